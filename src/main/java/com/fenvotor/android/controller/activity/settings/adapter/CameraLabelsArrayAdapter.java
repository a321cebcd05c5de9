/*
 * Shows camera labels as rows, each with its name, a check box and the names of the cameras filed
 * under that label's id, or a placeholder line when there are none. Selection is single: ticking a
 * box clears the flag on the previously selected label, records the new one in selectedLabel,
 * redraws the rows and then calls the listener's reportSelection. The constructor seeds
 * selectedLabel from the labels already flagged as selected. removeSelectedLabel only takes the
 * label out of the list, and getSelectedLabel afterwards notices it is gone and returns null.
 */
package com.fenvotor.android.controller.activity.settings.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraLabel;
import com.fenvotor.android.model.camera.CameraList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CameraLabelsArrayAdapter extends ArrayAdapter<CameraLabel> {

    private Context context = null;
    private List<CameraLabel> labelsList = new ArrayList<CameraLabel>();
    /**
     * The one label treated as selected, or null when none is; it always matches the label whose
     * selected flag was last set through this adapter.
     */
    private CameraLabel selectedLabel = null;
    private CameraLabelsArrayAdapterListener listener = null;
    /**
     * Keyed by the label id from getLabelId; a missing key or an empty list makes the row show the
     * no-cameras text instead.
     */
    private HashMap<String, CameraList> camerasByLabel = new HashMap<String, CameraList>();

    public CameraLabelsArrayAdapter(Context context, int textViewResourceId, List<CameraLabel> labelList, CameraLabelsArrayAdapterListener listener, HashMap<String, CameraList> camerasByLabel) {
        super(context, textViewResourceId, labelList);
        this.context = context;
        // The same list object is handed to the superclass, so removals here also change what the
        // base adapter counts.
        this.labelsList = labelList;
        this.listener = listener;
        this.camerasByLabel = camerasByLabel;
        // Only the first flagged label is tracked; any later label that is also flagged keeps its
        // flag but is not cleared when another box is ticked.
        for (CameraLabel currentLabel : labelList) {
            if (currentLabel.isSelected()) {
                selectedLabel = currentLabel;
                break;
            }
        }

    }

    /**
     * Clears every flag and the tracked label but does not redraw, so visible check boxes keep
     * their old state until the data set is refreshed.
     */
    public void clearSelectedLabels() {
        for (CameraLabel currentLabel : labelsList) {
            currentLabel.setSelected(false);
        }
        selectedLabel = null;
    }

    /**
     * Returns null instead of throwing for positions outside the list, e.g. -1 or size().
     */
    public CameraLabel getCameraLabelAtPosition(int position) {
        CameraLabel returnedCameraLabel = null;
        if ((0 <= position) && (position < labelsList.size())) {
            returnedCameraLabel = labelsList.get(position);
        }
        return returnedCameraLabel;
    }

    public CameraLabel getSelectedLabel() {

        // The tracked label may have been removed from the list, so it is dropped here before
        // being returned.
        if ((selectedLabel != null) && (labelsList.contains(selectedLabel) == false)) {
            selectedLabel = null;
        }

        return selectedLabel;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        // Unlike getCameraLabelAtPosition, this assumes position is within range.
        CameraLabel currentLabel = labelsList.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is built only when no recycled view is offered; its click listener is attached
        // once and reads the label from the check box tag, so it follows whichever label the row
        // is later bound to.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.camera_label_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.labelName);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.labelSelect);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.labelLayout);

            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    CameraLabel clickedLabel = (CameraLabel) cb.getTag();
                    boolean isChecked = cb.isChecked();
                    // Example: with A selected, ticking B clears A's flag, sets B's and makes B
                    // the tracked label; unticking B leaves no label selected.
                    if (isChecked){
                        if (selectedLabel != null) {
                            selectedLabel.setSelected(false);
                        }
                        //set label clicked to select
                        clickedLabel.setSelected(true);
                        selectedLabel = clickedLabel;
                    } else {
                        clickedLabel.setSelected(false);
                        selectedLabel = null;
                    }

                    // Redraws so the row of the previously selected label shows its box unticked.
                    notifyDataSetChanged();

                    if (listener != null) {
                        listener.reportSelection();
                    }
                }
            });

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.nameText.setText(currentLabel.getLabelName());
        // The tag is set before setChecked; setChecked does not fire the click listener, so
        // binding a row never changes the selection.
        holder.selectBox.setTag(currentLabel);
        holder.selectBox.setChecked(currentLabel.isSelected());
        // A recycled row still holds the camera rows of its previous label, so they are cleared
        // before refilling.
        holder.labelLayout.removeAllViews();

        CameraList cams = camerasByLabel.get(currentLabel.getLabelId());
        if ((cams!=null)&&(cams.size()>0)) {

            for (Camera cam : cams) {
                TextView cameraTextRow = (TextView) inflater.inflate(R.layout.view_table_row_text, parent, false);
                cameraTextRow.setText(cam.getCameraSettings().getName());
                holder.labelLayout.addView(cameraTextRow);
            }
        } else {
            TextView cameraTextRow = new TextView(context);
            // setPadding takes pixels, so this 16 px indent does not scale with screen density.
            cameraTextRow.setPadding(16, 0, 0, 0);
            cameraTextRow.setText(context.getResources().getString(R.string.camera_labels_no_cameras));
            holder.labelLayout.addView(cameraTextRow);
        }

        return convertView;
    }

    /**
     * Leaves selectedLabel set and does not redraw; getSelectedLabel detects the removal on its
     * next call.
     */
    public void removeSelectedLabel() {
        if (selectedLabel!=null){
            labelsList.remove(selectedLabel);
        }
    }

    public interface CameraLabelsArrayAdapterListener {
        void reportSelection();
    }

    /**
     * Caches the row's child views in the row's tag so getView avoids repeated findViewById calls.
     */
    public class ViewHolder {
        public TextView nameText = null;
        public CheckBox selectBox = null;
        public LinearLayout labelLayout = null;
    }
}
