package com.fenvotor.android.controller.activity.upgrade_center;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraLabel;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Upgrade Center (drawer): the cameras found on the local network, by firmware/SDK state, in
 * UpgradeCenterFragment. The action bar's refresh button scans the network again and spins while a
 * scan runs; the title picks the camera label (group) the pages show, all cameras at first.
 */
public class UpgradeCenterActivity extends MainAppBaseActivity {

    /** The label id UpgradeCenterManager reads as "every camera". */
    private static final String ALL_CAMERAS_LABEL_ID = "-1";

    /**
     * The label whose cameras the pages show; UpgradeCenterFragment reads its id.
     */
    public CameraLabel selectedLabel = null;

    private String screenTitle = null;

    @Override
    public final SideMenuCellType getCurrentCellType() {
        return SideMenuCellType.SideMenuCellType_UpgradeCenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is never null once the base setup runs; updateTitle
        // skips the title while it is null.
        selectedLabel = new CameraLabel(getResources().getString(R.string.all_cameras_button_title), ALL_CAMERAS_LABEL_ID);

        super.onCreate(savedInstanceState);

        // After recreation the fragment found here is reused; a new instance is made only when
        // frame_container holds none.
        UpgradeCenterFragment fragment = (UpgradeCenterFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment == null) {
            fragment = UpgradeCenterFragment.newInstance();
        }
        // After recreation the fragment manager has re-added the fragment already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, fragment).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        // Without a custom view none of the refresh or label-chooser wiring happens for this menu
        // creation.
        if (actionBar != null && actionBar.getCustomView() != null) {
            View view = actionBar.getCustomView();
            // right_button is hidden because right_button_2 serves as the refresh button on this
            // screen.
            view.findViewById(R.id.right_button).setVisibility(View.GONE);

            IconTextView refreshButton = (IconTextView) view.findViewById(R.id.right_button_2);
            refreshButton.setVisibility(View.VISIBLE);
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The icon is not changed here; it follows the scan state when
                    // updateScanButton is called.
                    UpgradeCenterManager.getInstance().doScan();
                }
            });

            View.OnClickListener chooseLabel = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLabelChooser();
                }
            };
            view.findViewById(R.id.title).setOnClickListener(chooseLabel);
            view.findViewById(R.id.groupSelectorIcon).setOnClickListener(chooseLabel);
            updateTitle();
            updateScanButton();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A scan may have started or ended while paused, so the icon is read again on resume.
        updateScanButton();
    }

    /**
     * Shows the spinning refresh icon while the manager is scanning (the fragment calls this when a
     * scan starts or stops).
     */
    public void updateScanButton() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || actionBar.getCustomView() == null) {
            return;
        }
        IconTextView refreshButton = (IconTextView) actionBar.getCustomView().findViewById(R.id.right_button_2);
        if (refreshButton != null) {
            int icon = UpgradeCenterManager.getInstance().isScanning() ? R.string.fa_refresh_spin : R.string.fa_refresh;
            refreshButton.setText(getString(icon), TextView.BufferType.NORMAL);
        }
    }

    /**
     * The screen's own title (the drawer item's) for all cameras, the label's name for a label.
     */
    private void updateTitle() {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || actionBar.getCustomView() == null) {
            return;
        }
        TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
        if (title == null || selectedLabel == null) {
            return;
        }
        // Caches the layout's original text before any label name replaces it, so choosing "all
        // cameras" later can restore it.
        if (screenTitle == null) {
            screenTitle = title.getText().toString();
        }
        // Compared by id, not by object, so both the label made in onCreate and the chooser's
        // fresh "all" entry match.
        title.setText(ALL_CAMERAS_LABEL_ID.equals(selectedLabel.getLabelId()) ? screenTitle : selectedLabel.getLabelName());
    }

    /**
     * All cameras, then the user's camera labels; the pages are reloaded for the one picked.
     */
    private void showLabelChooser() {
        final List<CameraLabel> labels = new ArrayList<>();
        // The "all" entry is always at index 0, ahead of the user's labels, so the dialog's index
        // maps straight into this list.
        labels.add(new CameraLabel(getResources().getString(R.string.all_cameras_button_title), ALL_CAMERAS_LABEL_ID));
        List<CameraLabel> userLabels = Model.getInstance().getUserModel().getUser().getCameraLabels();
        if (userLabels != null) {
            labels.addAll(userLabels);
        }
        // names[i] is labels.get(i)'s name; the dialog's "which" indexes both.
        String[] names = new String[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            names[i] = labels.get(i).getLabelName();
        }
        new AlertDialog.Builder(this)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picks from the list built when the dialog opened, even if the user's
                        // labels have changed since.
                        selectedLabel = labels.get(which);
                        updateTitle();
                        UpgradeCenterFragment fragment = (UpgradeCenterFragment) getSupportFragmentManager().findFragmentById(R.id.frame_container);
                        // With no fragment in frame_container only the title changes.
                        if (fragment != null) {
                            fragment.reloadAndRefreshBadges();
                        }
                    }
                })
                .show();
    }
}
