package com.fenvotor.android.controller.activity.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenvotor.android.controller.activity.MainAppTemplateActivity;
import com.fenvotor.android.controller.activity.adapter.StringArrayAdapter;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.user.CCTimezone;
import com.fenvotor.android.model.user.UserModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the timezones of the timezone catalogue (UserModel.getTimezones, loaded with the user's
 * data) by name. Tapping one returns its value under key_timezone_value with RESULT_OK; leaving
 * without a choice returns nothing.
 */
public class TimezoneSelectActivity extends MainAppTemplateActivity implements AdapterView.OnItemClickListener {

    private final List<CCTimezone> timezones = new ArrayList<>();
    private ListView listView = null;

    @Override
    public int getRes() {
        return R.layout.layout_basic_list_view;
    }

    @Override
    public void loadUI() {
        super.loadUI();

        UserModel userModel = Model.getInstance().getUserModel();
        timezones.addAll(userModel.getTimezones());

        ArrayList<String> names = new ArrayList<>();
        for (CCTimezone timezone : timezones) {
            names.add(timezone.name);
        }

        listView = (ListView) findViewById(R.id.basic_list_view);
        listView.setAdapter(new StringArrayAdapter(this, names, false));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void loadActionBar(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
        }
        setTitle(" " + getResources().getString(R.string.settings_timezone_select_title));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent result = new Intent();
        result.putExtra(getResources().getString(R.string.key_timezone_value), timezones.get(position).value);
        setResult(Activity.RESULT_OK, result);
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fadein, R.anim.push_right_out);
    }
}
