package com.fenvotor.android.controller.activity.about;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvotor.android.adapter.about_screen.CCAdapter_AboutScreen;
import com.fenvotor.android.controller.activity.MainAppBaseActivity;
import com.fenvotor.android.lib.R;

/**
 * The About screen (drawer About): terms of use, support e-mail, rate us and the app version, as
 * CCAdapter_AboutScreen lists them.
 */
public class AboutActivity extends MainAppBaseActivity {

    private CCAdapter_AboutScreen adapter = null;

    @Override
    public SideMenuCellType getCurrentCellType() {
        return SideMenuCellType.SideMenuCellType_About;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up after super.onCreate; the cast throws ClassCastException if about_list is not
        // a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.about_list);
        // The adapter is given the list view itself and kept for the activity's lifetime.
        adapter = new CCAdapter_AboutScreen(recyclerView);
    }
}
