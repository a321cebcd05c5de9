/*
 * Gathers the view holders for each kind of camera details row. Each holder takes the inflated row
 * view and looks up any child views by id once, in its constructor. It keeps them in public fields
 * so they can be bound without repeated look-ups. Five holders keep no child views and only wrap
 * the row.
 */
package com.fenvotor.android.obfuscation.viewholders;

import android.view.View;
import android.widget.Button;

import com.fenvotor.android.adapter.CCRecyclerViewAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.view.CCTextView;
import com.fenvotor.android.view.camera.CCFieldButton;
import com.fenvotor.android.view.camera.CCFieldLabel;
import com.fenvotor.android.view.camera.CCFieldPasswordField;
import com.fenvotor.android.view.camera.CCFieldSlider;
import com.fenvotor.android.view.camera.CCFieldSwitch;
import com.fenvotor.android.view.camera.CCFieldTextField;
import com.fenvotor.android.view.camera.CCSectionLabel;
import com.joanzapata.iconify.widget.IconTextView;

/**
 * ViewHolder_CameraDetails contains the ViewHolders for the camera details cells
 */
public class ViewHolder_CameraDetails {

    /**
     * CC Recycler View Holder that represents the camera section header
     */
    public static class ViewHolder_CameraSectionCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCSectionLabel title;
        /**
         * Disclosure icon shown beside the heading; it is an IconTextView, the same type the
         * selector cell uses.
         */
        public IconTextView chevron;

        /**
         * The casts require the row layout to hold a CCSectionLabel under title and an
         * IconTextView under chevron; a view of another type under either id makes construction
         * throw ClassCastException.
         */
        public ViewHolder_CameraSectionCell(View v) {
            super(v);

            //title
            title = (CCSectionLabel) v.findViewById(R.id.title);

            //icon
            chevron = (IconTextView) v.findViewById(R.id.chevron);
        }
    }

    /**
     * CC Recycler View Holder that represents an action
     */
    public static class ViewHolder_CameraActionCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCTextView title;

        /**
         * The title is looked up once here; if the layout lacks that id, findViewById returns null
         * and the field stays null.
         */
        public ViewHolder_CameraActionCell(View v) {
            super(v);

            //title
            title = (CCTextView) v.findViewById(R.id.title);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsSelectorCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCFieldLabel title;
        public IconTextView chevron;

        /**
         * Pairs a field label with a chevron, using the section cell's ids but casting title to
         * CCFieldLabel.
         */
        public ViewHolder_CameraDetailsSelectorCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //disclosure icon
            chevron = (IconTextView) v.findViewById(R.id.chevron);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsSwitchCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCFieldLabel title;
        public CCFieldSwitch ccFieldSwitch;

        /**
         * The switch is looked up under the CCFieldSwitch id, so the layout must use that exact id
         * and type.
         */
        public ViewHolder_CameraDetailsSwitchCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //switch
            ccFieldSwitch = (CCFieldSwitch) v.findViewById(R.id.CCFieldSwitch);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsSliderCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCFieldLabel title;
        public CCFieldSlider ccFieldSlider;

        /**
         * Follows the switch cell's pattern, with the slider under the CCFieldSlider id.
         */
        public ViewHolder_CameraDetailsSliderCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //slider
            ccFieldSlider = (CCFieldSlider) v.findViewById(R.id.CCFieldSlider);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsTextFieldCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCFieldLabel title;
        public CCFieldTextField value;

        public ViewHolder_CameraDetailsTextFieldCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //field value
            value = (CCFieldTextField) v.findViewById(R.id.value);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsImmutableTextFieldCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        /**
         * Its fields and look-ups match the editable text field holder, with value also a
         * CCFieldTextField; nothing in this holder itself makes the value read-only.
         */
        public CCFieldLabel title;
        public CCFieldTextField value;

        public ViewHolder_CameraDetailsImmutableTextFieldCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //field value
            value = (CCFieldTextField) v.findViewById(R.id.value);
        }
    }

    /**
     * CC Recycler View Holder that represents the contents of a field
     */
    public static class ViewHolder_CameraDetailsPasswordFieldCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCFieldLabel title;
        public CCFieldPasswordField value;

        /**
         * Differs from the text field holders only in casting value to CCFieldPasswordField, so
         * its layout must put that type under the value id.
         */
        public ViewHolder_CameraDetailsPasswordFieldCell(View v) {
            super(v);

            //field label
            title = (CCFieldLabel) v.findViewById(R.id.title);

            //field value
            value = (CCFieldPasswordField) v.findViewById(R.id.value);
        }
    }

    /**
     * Keeps no child views of its own; it holds only the row view passed to super.
     */
    public static class ViewHolder_CameraNetworkSettingsCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public ViewHolder_CameraNetworkSettingsCell(View v) {
            super(v);

        }
    }

    /**
     * Like the network settings holder, it stores no child view references.
     */
    public static class ViewHolder_CameraWirelessSettingsCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public ViewHolder_CameraWirelessSettingsCell(View v) {
            super(v);

        }
    }

    /**
     * Holds only the row view, with no child look-ups.
     */
    public static class ViewHolder_CameraDeleteAllCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public ViewHolder_CameraDeleteAllCell(View v) {
            super(v);

        }
    }

    /**
     * Also holds only the row view.
     */
    public static class ViewHolder_CameraTestConnectionCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public ViewHolder_CameraTestConnectionCell(View v) {
            super(v);

        }
    }

    /**
     * No child look-ups; only the row view reaches super.
     */
    public static class ViewHolder_CameraReconfigureCameraCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public ViewHolder_CameraReconfigureCameraCell(View v) {
            super(v);

        }
    }

    /**
     * Unlike the other action rows, exposes its delete button as a plain Button found under
     * action_delete_camera.
     */
    public static class ViewHolder_CameraDeleteCameraCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public Button action_delete_camera;

        public ViewHolder_CameraDeleteCameraCell(View v) {
            super(v);

            action_delete_camera = (Button) v.findViewById(R.id.action_delete_camera);
        }
    }

    /**
     * CC Recycler View Holder that represents a line of text
     */
    public static class ViewHolder_CameraTextCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder {

        public CCTextView title;

        public ViewHolder_CameraTextCell(View v) {
            super(v);

            //title
            title = (CCTextView) v.findViewById(R.id.title);
        }
    }

    /**
     * Wraps a single CCFieldButton under the button id, with no label view.
     */
    public static class ViewHolder_CameraButtonCell extends CCRecyclerViewAdapter.CCRecyclerViewHolder  {

        public CCFieldButton button;

        public ViewHolder_CameraButtonCell(View v) {
            super(v);
            // No title is looked up, so any label text must come from the button itself.
            button = (CCFieldButton) v.findViewById(R.id.button);
        }
    }
}
