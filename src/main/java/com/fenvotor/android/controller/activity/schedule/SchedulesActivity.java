package com.fenvotor.android.controller.activity.schedule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.controller.activity.adapter.StringArrayAdapter;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.schedule.ScheduleModel;
import com.fenvotor.android.model.schedule.ScheduleProfile;
import com.fenvotor.android.model.schedule.ScheduleProfileList;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCOKDialog;

import java.util.ArrayList;

/**
 * The schedule profiles of the account (drawer Schedules; also opened from the add-camera
 * screens). A tap opens the profile (ScheduleProfileActivity), the add action creates a profile
 * by name and a long press deletes one after confirmation. The list follows ScheduleModel and is
 * rebuilt on each of its updates.
 */
public class SchedulesActivity extends MainAppBaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ScheduleModel.ScheduleModelUpdateListener, ScheduleModel.ScheduleModelErrorListener,
        ScheduleModel.ScheduleModelAddListener, ScheduleModel.ScheduleModelDeleteListener {

    private static final String TAG = "SchedulesActivity";
    // Same limit as the profile screen's name field.
    private static final int SCHEDULE_NAME_MAX_LENGTH = 20;

    private ScheduleModel scheduleModel = null;
    private final ScheduleProfileList profiles = new ScheduleProfileList();
    private final ArrayList<String> names = new ArrayList<>();
    private StringArrayAdapter adapter = null;
    private ListView schedulesList = null;
    private TextView noSchedulesLabel = null;

    @Override
    public SideMenuCellType getCurrentCellType() {
        return SideMenuCellType.SideMenuCellType_Schedules;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_schedules;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CCAndroidLog.d(this, TAG, "onCreate");
        super.onCreate(savedInstanceState);

        scheduleModel = model.getScheduleModel();

        schedulesList = (ListView) findViewById(R.id.schedules_list);
        noSchedulesLabel = (TextView) findViewById(R.id.schedules_none_label);
        adapter = new StringArrayAdapter(this, names, true);
        schedulesList.setAdapter(adapter);
        schedulesList.setOnItemClickListener(this);
        schedulesList.setOnItemLongClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        scheduleModel.addUpdateListener(this);
        scheduleModel.addErrorListener(this);
        scheduleModel.addAddListener(this);
        scheduleModel.addDeleteListener(this);
        reloadSchedules();
    }

    @Override
    public void onPause() {
        scheduleModel.removeUpdateListener(this);
        scheduleModel.removeErrorListener(this);
        scheduleModel.removeAddListener(this);
        scheduleModel.removeDeleteListener(this);
        hideRefreshSpinner(null, null);
        super.onPause();
    }

    private void reloadSchedules() {
        profiles.clear();
        names.clear();
        profiles.addAll(scheduleModel.getScheduleList());
        for (ScheduleProfile profile : profiles) {
            names.add(profile.getScheduleName());
        }
        adapter.notifyDataSetChanged();

        boolean empty = profiles.isEmpty();
        noSchedulesLabel.setVisibility(empty ? View.VISIBLE : View.GONE);
        schedulesList.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.schedules_menu, menu);
        CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_add_schedule, R.string.APP_MENU_ADD_CAMERA_FA_ICON, 0);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_schedule) {
            addScheduleClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for the new profile's name; an empty name is refused with the same message as the
     * profile screen's rename.
     */
    public void addScheduleClicked() {
        final EditText input = new EditText(this);
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SCHEDULE_NAME_MAX_LENGTH)});
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.label_schedule_add))
                .setMessage(getResources().getString(R.string.label_schedule_add_message))
                .setView(input)
                .setPositiveButton(getResources().getString(R.string.label_schedule_add), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        if (TextUtils.isEmpty(name)) {
                            Toast.makeText(SchedulesActivity.this, getString(R.string.schedule_error), Toast.LENGTH_SHORT).show();
                        } else {
                            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
                            scheduleModel.add(name);
                        }
                    }
                })
                .setNegativeButton(getResources().getString(R.string.label_alert_cancel), null)
                .show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ScheduleProfileActivity.class);
        intent.putExtra(getResources().getString(R.string.key_schedule_hash), profiles.get(position).getScheduleHash());
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final ScheduleProfile profile = profiles.get(position);
        showDecisionAlert(getString(R.string.label_alert_confirm_schedule_delete_title),
                String.format(getString(R.string.label_alert_confirm_schedule_delete_message), profile.getScheduleName()),
                new CCOKDialog.CCTwoButtonDialogResult() {
                    public void onComplete(boolean okPressed) {
                        if (okPressed) {
                            showRefreshSpinner(getString(R.string.label_add_camera_processing), null);
                            scheduleModel.delete(profile);
                            reloadSchedules();
                        }
                    }
                });
        return true;
    }

    @Override
    public void onScheduleModelUpdate() {
        reloadSchedules();
    }

    @Override
    public void onScheduleModelError(ResponseCode responseCode) {
        hideRefreshSpinner(null, null);
        reloadSchedules();
    }

    @Override
    public void onScheduleModelAdd(ResponseCode responseCode) {
        hideRefreshSpinner(null, null);
        reloadSchedules();
        if (responseCode != ResponseCode.SUCCESS) {
            showAlert(getString(R.string.label_schedule_add), responseCode.getLabel(this));
        }
    }

    @Override
    public void onScheduleDeleted() {
        hideRefreshSpinner(null, null);
        reloadSchedules();
    }

    @Override
    public void onRefreshStateUpdated(Model.SubModel modelID) {
        super.onRefreshStateUpdated(modelID);
        if (modelID == Model.SubModel.SCHEDULE) {
            reloadSchedules();
        }
    }
}
