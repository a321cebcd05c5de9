/*
 * Base for the main screens that share a left navigation drawer, an action-bar title and a badge
 * showing the upgrade center's new count. onCreate inflates the layout, builds the menu rows and
 * their adapter, wires the drawer toggle and row clicks, then sets up the action bar, which needs
 * the rows already built. onResume registers this activity with the model, the user model and the
 * upgrade center manager, copies each sub-model's loaded flag and rebuilds the drawer; onPause
 * removes those listeners and discards the adapter. As sub-models report progress through
 * onRefreshStateUpdated, flags move from false to true and the drawer is rebuilt so more rows
 * become enabled. Subclasses report their screen through getCurrentCellType, which picks the
 * title, the highlighted row, the row whose tap is ignored and the parent id passed to the
 * add-camera flow.
 */
package com.fenvotor.android.controller.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.UpgradeCenterManager;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.controller.activity.about.AboutActivity;
import com.fenvotor.android.controller.activity.adapter.MainAppDrawerAdapter;
import com.fenvotor.android.controller.activity.camera.AddCameraStepOneActivity;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.eventexplorer.EventExplorerActivity;
import com.fenvotor.android.controller.activity.schedule.SchedulesActivity;
import com.fenvotor.android.controller.activity.settings.NasListSettingsActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.upgrade_center.UpgradeCenterActivity;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.controller.activity.welcome.LoginActivity;
import com.fenvotor.android.controller.activity.welcome.WelcomeActivity;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Enums;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.reseller.ResellerInfoModel;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.CCView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.ArrayList;

public abstract class MainAppBaseActivity extends MainAppTemplateActivity implements Model.RefreshListener, UserModel.UserModelUpdateListener, UserModel.UserModelErrorListener, UpgradeCenterManager.UpgradeCenterListener
{
    /**
     * Consecutive ids 0 to 6, passed as an intent extra to the add-camera screen;
     * getParentActivityId returns only UNKNOWN, CAMERAS, SCHEDULES, SETTINGS, ABOUT and
     * EDGE_STORAGE, so TIMELINE is not produced in this class.
     */
    public static final int PARENT_ACTIVITY_UNKNOWN = 0;
    public static final int PARENT_ACTIVITY_CAMERAS = PARENT_ACTIVITY_UNKNOWN + 1;
    public static final int PARENT_ACTIVITY_SCHEDULES = PARENT_ACTIVITY_CAMERAS + 1;
    public static final int PARENT_ACTIVITY_SETTINGS = PARENT_ACTIVITY_SCHEDULES + 1;
    public static final int PARENT_ACTIVITY_ABOUT = PARENT_ACTIVITY_SETTINGS + 1;
    public static final int PARENT_ACTIVITY_TIMELINE = PARENT_ACTIVITY_ABOUT + 1;
    public static final int PARENT_ACTIVITY_EDGE_STORAGE = PARENT_ACTIVITY_TIMELINE + 1;

    /**
     * Replaced on every refreshDrawerItems call; its indexes are the ListView positions used by
     * the click handler and by the adapter's enable and highlight calls.
     */
    private MainAppSideMenuItemList sideMenuList;

    public Model model;
    public DrawerLayout drawerLayout;
    public ListView drawerListView;
    public MainAppDrawerAdapter drawerAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    private ResellerInfoModel resellerModel;
    /**
     * Load flags. onResume copies them from the models, and onRefreshStateUpdated only moves them
     * from false to true. refreshDrawerItems reads userDataLoaded, scheduleDataLoaded,
     * cameraDataLoaded and cameraTypesLoaded to decide which rows to enable; userEmailsLoaded and
     * userAccountLoaded only trigger a rebuild when they turn true.
     */
    public boolean userDataLoaded = false;
    public boolean userEmailsLoaded = false;
    public boolean userAccountLoaded = false;
    public boolean cameraDataLoaded = false;
    public boolean scheduleDataLoaded = false;
    public boolean cameraTypesLoaded = false;


    /**
     * One drawer row. Spacer and rule rows carry null title, icon name and image id; useFA is the
     * same value for every row of a list and is handed on to the adapter with the row.
     */
    public class MainAppSideMenuItem
    {
        public SideMenuCellType type;
        public String title;
        public Integer imageId;
        public String faIcon;
        public boolean useFA;

        /**
         * Stores the arguments as given, with no checks, so null text and icon fields are allowed.
         */
        public MainAppSideMenuItem(SideMenuCellType type, String title, String faIcon, Integer imageId, boolean useFA)
        {
            this.type = type;
            this.title = title;
            this.useFA = useFA;
            this.faIcon = faIcon;
            this.imageId = imageId;
        }
    }

    /**
     * Inner class, so getResources refers to the enclosing activity. Rows are added in a fixed
     * order, but the edge-storage and upgrade-center rows are optional and shift every row after
     * them. For example, without edge storage the rule is at 5 and Refresh at 6; with it they are
     * at 6 and 7. Callers therefore look rows up with getPositionForType rather than fixed
     * indexes.
     */
    public class MainAppSideMenuItemList extends ArrayList<MainAppSideMenuItem>
    {
        public MainAppSideMenuItemList(boolean useFA)
        {
            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Cameras, getResources().getString(R.string.title_cameras),
                    getResources().getString(R.string.APP_MENU_CAMERAS_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_CAMERAS_IMAGE_NAME)), useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Event_Explorer, getResources().getString(R.string.title_event_explorer),
                    getResources().getString(R.string.APP_MENU_EVENT_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_EVENT_IMAGE_NAME)), useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Schedules, getResources().getString(R.string.title_schedules),
                    getResources().getString(R.string.APP_MENU_SCHEDULES_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_SCHEDULES_IMAGE_NAME)), useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Settings, getResources().getString(R.string.title_settings),
                    getResources().getString(R.string.APP_MENU_SETTINGS_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_SETTINGS_IMAGE_NAME)), useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_About, getResources().getString(R.string.title_about),
                    getResources().getString(R.string.APP_MENU_ABOUT_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_ABOUT_IMAGE_NAME)), useFA));


            // Reads the current user while the list is built, so the user model must already hold
            // a user whenever refreshDrawerItems runs.
            if (Model.getInstance().getUserModel().getUser().isCapabilityMet("edge_storage_supported", "1")) {
                add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_EdgeStorage, getResources().getString(R.string.title_edge_storage),
                        getResources().getString(R.string.APP_MENU_EDGE_STORAGE_FA_ICON),
                        CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                                getResources(), getResources().getString(R.string.APP_MENU_EDGE_STORAGE_IMAGE_NAME)), useFA));
            }

            // Divider row with no text or icon; it is never enabled by refreshDrawerItems and has
            // no case in the click switch.
            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_HorizontalRule, null, null, null, useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Refresh, getResources().getString(R.string.action_refresh),
                    getResources().getString(R.string.APP_MENU_REFRESH_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_REFRESH_IMAGE_NAME)), useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_AddCamera, getResources().getString(R.string.action_add_camera),
                    getResources().getString(R.string.APP_MENU_ADD_CAMERA_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_ADD_CAMERA_IMAGE_NAME)), useFA));

            // Checked each time the list is built, so a change in the manager's enabled state
            // shows up on the next refreshDrawerItems.
            if (UpgradeCenterManager.getInstance().isEnabled())
            {
                add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_UpgradeCenter, getResources().getString(R.string.title_upgrade_center),
                        getResources().getString(R.string.APP_MENU_UPGRADE_CAMERAS_FA_ICON),
                        CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                                getResources(), getResources().getString(R.string.APP_MENU_UPGRADE_CAMERAS_IMAGE_NAME)), useFA));
            }
            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Signout, getResources().getString(R.string.action_signout),
                    getResources().getString(R.string.APP_MENU_SIGN_OUT_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_CAMERAS_IMAGE_NAME)), useFA));

            // Blank spacer row placed between Sign out and the global motion row; like the rule
            // row it has no click case.
            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_Spacer, null, null, null, useFA));

            add(new MainAppSideMenuItem(SideMenuCellType.SideMenuCellType_GlobalMotionDetection, getResources().getString(R.string.action_turn_cameras_off),
                    getResources().getString(R.string.APP_MENU_GLOBAL_MOTION_FA_ICON),
                    CCUtils.INSTANCE.getImageIdFromDrawableName(Model.getInstance().getContext(),
                            getResources(), getResources().getString(R.string.APP_MENU_CAMERAS_IMAGE_NAME)), useFA));
        }

        /**
         * Linear scan returning the index of the first row with the given type, or null when no
         * row has it. Optional rows can be absent, so callers pass this null straight on to the
         * adapter. Example: with edge storage and the upgrade center both absent, Signout is found
         * at 8.
         */
        public Integer getPositionForType(SideMenuCellType type)
        {
            Integer index = null;
            for(int i = 0; i < size(); i++)
            {
                MainAppSideMenuItem item = get(i);
                if (item.type==type) return i;
            }
            return index;
        }
    }

    //-------------------------------------------------------------------------
    // region - Authentication failure handling

    public void authenticationFailureLogout()
    {
        // Passes true so the welcome or login screen receives the show-message extra set to true.
        logout(true);
    }

    private void logout()
    {
        logout(false);
    }

    /**
     * Asynchronous: only the success callback leaves the screen, through logoutSuccess. On failure
     * a toast is shown and the activity and model stay as they were.
     */
    private void logout(final boolean showMessage)
    {
        model.logout(new Model.LogoutCallBack() {
            @Override
            public void onSuccess() {
                logoutSuccess(showMessage);
            }

            @Override
            public void onFailed() {
                Toast.makeText(MainAppBaseActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks camera types loaded once the add-camera model holds at least one type. This method
     * never clears the flag, so an empty list returns whatever the flag already held.
     */
    public Boolean getCameratypeList()
     {
         if(model.getAddCameraControlModel().getCameraTypeList().size() > 0)
         {
             cameraTypesLoaded = true;
         }
        return  cameraTypesLoaded;
     }

    // endregion

    //-------------------------------------------------------------------------
    // region - Lifecycle handling

    private void setupActionBar() {
        // Without an action bar, setup stops here, and the badge and title are never configured;
        // updateBadgeCount makes the same check.
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.upgrade_center_toolbar);

        // Setup side menu button
        IconTextView sideMenu = (IconTextView) actionBar.getCustomView().findViewById(R.id.back_button);
        // The layout's back_button view is reused as the menu button: it shows a bars icon and
        // opens the drawer through the toggle.
        sideMenu.setText("{fa-bars}", TextView.BufferType.NORMAL);
        sideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showSideMenu();
            }
        });

        // Setup badge icon
        TextView badgeIcon = (TextView) actionBar.getCustomView().findViewById(R.id.badgeIcon);
        // Gives the badge its red skin once; updateBadgeCount later only changes its text and
        // visibility.
        CCView.skin(badgeIcon, Color.RED, 26, 2, Color.RED);

        // Setup title
        Integer pos = sideMenuList.getPositionForType(getCurrentCellType());
        // The title comes from the row matching the current screen's type. When that type has no
        // row, pos is null and the title view keeps its layout text.
        if (pos != null)
        {
            MainAppSideMenuItem item = sideMenuList.get(pos);
            if (item != null)
            {
                TextView title = (TextView) actionBar.getCustomView().findViewById(R.id.title);
                title.setTextColor(getResources().getColor(R.color.time_line_black_color));
                title.setText(item.title);
            }
        }

        // don't show the title
        setTitle("");
    }

    private void setupDrawer()
    {
        // Opening or closing the drawer invalidates the options menu, so the menu is rebuilt for
        // the drawer's new state.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,             /* host Activity */
                drawerLayout,                   /* DrawerLayout object */
                R.string.action_drawer_open,    /* "open drawer" description for accessibility */
                R.string.action_drawer_close    /* "close drawer" description for accessibility */
        ) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }
        };
        mDrawerToggle.setDrawerIndicatorEnabled(true);
        drawerLayout.addDrawerListener(mDrawerToggle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its indicator after rotation or other configuration
        // changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout from getContentLayoutId must contain drawer_layout and navList;
        // refreshDrawerItems sets the adapter on navList without a null check.
        setContentView(getContentLayoutId());

        model = Model.getInstance();

        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawerListView = (ListView)findViewById(R.id.navList);

        // Order matters: refreshDrawerItems needs drawerListView, setupDrawer needs drawerLayout,
        // and setupActionBar below reads sideMenuList to find the title.
        refreshDrawerItems();

        setupDrawer();

        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Defaults to closing the drawer. It stays open when
                // openScreenForMainAppMenuItemType returns false, on the global motion row, and
                // when the early return below is taken.
                boolean closeSideMenu = true;

                MainAppBaseActivity ctx = MainAppBaseActivity.this;
                SideMenuCellType type = ctx.getCurrentCellType();

                Integer pos = MainAppBaseActivity.getSideMenuList(ctx).getPositionForType(type);
                // pos is an Integer and position an int, so this compares by value after unboxing;
                // if the current screen's type has no menu row, pos is null and every row is
                // handled. Tapping the row of the current screen does nothing except close the menu.
                if (pos == null || pos != position)
                {
                    // A position past the list's end is ignored and the listener returns without
                    // closing the drawer.
                    if (position >= MainAppBaseActivity.getSideMenuList(ctx).size()) return;
                    MainAppSideMenuItem item = MainAppBaseActivity.getSideMenuList(ctx).get(position);
                    switch(item.type)
                    {
                        case SideMenuCellType_AddCamera:
                        case SideMenuCellType_Cameras:
                        case SideMenuCellType_Schedules:
                        case SideMenuCellType_Settings:
                        case SideMenuCellType_About:
                        case SideMenuCellType_EdgeStorage:
                        case SideMenuCellType_UpgradeCenter:
                        case SideMenuCellType_Event_Explorer:
                            // Screen rows go through the overridable method, whose result decides
                            // whether the drawer closes.
                            closeSideMenu = ctx.openScreenForMainAppMenuItemType(item.type);
                            break;

                        case SideMenuCellType_Refresh:
                            // Media is cleared before the refresh starts, so the refresh starts
                            // with no cached media.
                            ctx.model.getMediaModel().clear();
                            ctx.model.refresh();
                            break;

                        case SideMenuCellType_Signout:
                            // Goes through the static helper because the no-argument logout is
                            // private; no message is requested for the next screen.
                            MainAppBaseActivity.performLogout(ctx);
                            break;

                        case SideMenuCellType_GlobalMotionDetection:
                            // Only admin or owner users can switch it. ENABLED becomes DISABLED,
                            // and any other status becomes ENABLED; the adapter is then told to
                            // redraw the rows.
                            if (ctx.model.getUserModel().getUser().isUSerAdminOrOwnerType())
                            {
                                Enums.Status currentStatus = Model.getInstance().getUserModel().getUser().getSystemStatus();
                                Enums.Status newStatus = (currentStatus == Enums.Status.ENABLED) ? Enums.Status.DISABLED : Enums.Status.ENABLED;
                                ctx.model.getUserModel().updateGlobalMotionDetection(newStatus);
                                ctx.drawerAdapter.notifyDataSetChanged();
                            }
                            break;
                    }

                    // The drawer stays open after this row is tapped, whatever the user's type, so
                    // the user can see the row's new state.
                    if (item.type == SideMenuCellType.SideMenuCellType_GlobalMotionDetection)
                    {
                        closeSideMenu = false;
                    }
                }

                if (closeSideMenu) MainAppBaseActivity.this.closeSideMenu();
            }
        });

        // Must run after refreshDrawerItems, because the title lookup reads sideMenuList.
        setupActionBar();

        int numNew = UpgradeCenterManager.getInstance().newCount();
        // Shows the manager's current count at once instead of waiting for the next
        // onNewValueChanged.
        updateBadgeCount(numNew);

        // Kept for logoutSuccess, which uses it to remove a reseller's theme.
        resellerModel = new ResellerInfoModel();
    }

    public void refreshSidemenu(){
         refreshDrawerItems();
    }

    /**
     * Returns the toggle's result, that is, whether it handled the home id.
     */
    public boolean showSideMenu()
    {
        // ActionBarDrawerToggle opens or closes the drawer when it receives a menu item whose id
        // is android.R.id.home. FakeMenuItem reports that id, so the toggle acts on it.
        return onOptionsItemSelected(new FakeMenuItem());
    }

    public final void closeSideMenu()
    {
        // Acts only on the left drawer and only when it is open; the null check covers calls made
        // before onCreate sets drawerLayout.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle gets the item first; when it handles the home id, the superclass is not
        // called.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume()
    {
        // Listeners are registered before the flags are copied, so a load that finishes after the
        // copy still reaches onRefreshStateUpdated.
        model.addRefreshListener(this);
        model.getUserModel().addUpdateListener(this);
        model.getUserModel().addErrorListener(this);

        userDataLoaded = model.getUserModel().isUserDataLoaded();
        userEmailsLoaded = model.getUserModel().isUserEmailsLoaded();
        userAccountLoaded = model.getUserModel().isUserAccountLoaded();
        cameraDataLoaded = model.getCameraModel().isCameraDataLoaded();
        scheduleDataLoaded = model.getScheduleModel().isScheduleDataLoaded();
        cameraTypesLoaded = model.getAddCameraControlModel().isXMLDataLoaded();

        // Rebuilds the list and adapter, which onPause discarded, using the flags just copied.
        refreshDrawerItems();

        UpgradeCenterManager.getInstance().addListener(this);

        int numNew = UpgradeCenterManager.getInstance().newCount();
        updateBadgeCount(numNew);

        // The superclass's onResume runs last, after the listeners, flags, drawer and badge are
        // set.
        super.onResume();
    }

    // ----------------------------
    // SubActivity callbacks

    @Override
    public final boolean isCameraRefreshSkipped() {
        // Final and always true for every drawer screen; subclasses cannot change it.
        return true;
    }

    /**
     * Removes each listener added in onResume, so models do not call this activity while it is
     * paused.
     */
    public void onPause()
    {
        model.getUserModel().removeUpdateListener(this);
        model.getUserModel().removeErrorListener(this);
        model.removeRefreshListener(this);

        // The adapter is cleaned up and set to null. Every notifyDataSetChanged caller checks for
        // null, and onResume builds a new adapter.
        if (drawerAdapter != null)
        {
            drawerAdapter.cleanup();
            drawerAdapter = null;
        }

        UpgradeCenterManager.getInstance().removeListener(this);

        super.onPause();
    }

    @Override
    public void onStop()
    {
        // Closes the drawer so the screen is not still showing it open when the user comes back.
        closeSideMenu();
        super.onStop();
    }

    /**
     * Each call builds a new row list and a new adapter, cleaning up the old adapter first.
     * Icon-font rows always get false as the adapter's third argument; drawable rows read it from
     * APP_MENU_TINT_IMAGES.
     */
    public void refreshDrawerItems()
    {
        boolean useFA = getResources().getBoolean(R.bool.APP_MENU_USE_FA);
        Log.e("",  " Observer1=>" );

        this.sideMenuList = new MainAppSideMenuItemList(useFA);

        if (drawerAdapter != null) drawerAdapter.cleanup();

        if (useFA)
        {
            this.drawerAdapter = new MainAppDrawerAdapter(this, sideMenuList, false);
        }
        else
        {
            this.drawerAdapter = new MainAppDrawerAdapter(this, sideMenuList, getResources().getBoolean(R.bool.APP_MENU_TINT_IMAGES));
        }

        drawerListView.setAdapter(drawerAdapter);

        SideMenuCellType type = this.getCurrentCellType();
        // Marks the current screen's row for the adapter; null when the screen has no row.
        drawerAdapter.setCurrentPositionIndex(sideMenuList.getPositionForType(type));

        Log.e("scheduleMenu1=>", ""+userDataLoaded);
        // Until user data has loaded this method enables no rows. After that, most rows are
        // enabled unconditionally; positions of absent optional rows are passed as null.
        if (userDataLoaded)
        {
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Cameras));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Event_Explorer));
            Log.e("",  " Observer12=>" );
            Log.e("scheduleMenu=>",  model.getUserModel().getUser().isSchedulingEnable()+"=>=>"+scheduleDataLoaded+"=>"+cameraDataLoaded );
            // Schedules needs an admin or owner user with scheduling enabled, plus schedule and
            // camera data loaded.
            if (model.getUserModel().getUser().isUSerAdminOrOwnerType() && model.getUserModel().getUser().isSchedulingEnable() &&
                    scheduleDataLoaded &&
                    cameraDataLoaded)
                drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Schedules));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Settings));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_About));

            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_EdgeStorage));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Refresh));
            // Add camera needs the camera types loaded, and also schedule data unless scheduling
            // is disabled. Example: scheduling disabled and types loaded enables it before any
            // schedule data arrives.
            if ((model.getUserModel().getUser().isSchedulingEnable() == false || scheduleDataLoaded) && cameraTypesLoaded)
            {
                drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_AddCamera));
            }
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_UpgradeCenter));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_Signout));
            drawerAdapter.enableItem(sideMenuList.getPositionForType(SideMenuCellType.SideMenuCellType_GlobalMotionDetection));
        }
        // Called after all enable calls so the adapter can apply them.
        drawerAdapter.updateUI();
    }

    /**
     * Static entry point to the private no-argument logout, which requests no message on the next
     * screen.
     */
    public static void performLogout(MainAppBaseActivity ctx)
    {
        ctx.logout();
    }

    /**
     * Picks the welcome screen when signup is supported and the login screen otherwise. The
     * reseller theme is removed only on the login path.
     */
    public void logoutSuccess(boolean showMessage)
    {
        Intent mainIntent;

        // show Welcome activity instead of login activity when signup is supported
        if (getResources().getBoolean(R.bool.SIGNUP_SUPPORTED)) {
            mainIntent = new Intent(MainAppBaseActivity.this, WelcomeActivity.class);
        } else {
            mainIntent = new Intent(MainAppBaseActivity.this, LoginActivity.class);

            if (getResources().getBoolean(R.bool.RESELLER_APP)) {
                // remove custom theme of this reseller
                if (resellerModel != null) {
                    resellerModel.removeAppTheme(getApplicationContext());
                }
            }
        }

        // Cached features and model data are cleared before the next screen starts. NEW_TASK with
        // CLEAR_TASK removes every activity in the task, so back cannot return to a signed-in
        // screen.
        UtilsMethod.Companion.clearFeatiresList();
        model.clear();
        mainIntent.putExtra(MainAppBaseActivity.this.getResources().getString(R.string.key_show_message), showMessage);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainAppBaseActivity.this.startActivity(mainIntent);
    }

    public static MainAppSideMenuItemList getSideMenuList(MainAppBaseActivity ctx)
    {
        // Static accessor to the private list for the click listener; it returns the list current
        // at call time, which changes after each refreshDrawerItems.
        return ctx.sideMenuList;
    }

    /**
     * Minimal MenuItem for showSideMenu. Only getItemId matters, returning the home id the drawer
     * toggle looks for; other setters return this without storing anything, and getters return
     * null, zero or false, except isEnabled, which returns true.
     */
    private class FakeMenuItem implements MenuItem
    {
        @Override
        public int getItemId() {
            return android.R.id.home;
        }

        @Override
        public int getGroupId() {
            return 0;
        }

        @Override
        public int getOrder() {
            return 0;
        }

        @Override
        public MenuItem setTitle(CharSequence title) {
            return this;
        }

        @Override
        public MenuItem setTitle(int title) {
            return this;
        }

        @Override
        public CharSequence getTitle() {
            return null;
        }

        @Override
        public MenuItem setTitleCondensed(CharSequence title) {
            return this;
        }

        @Override
        public CharSequence getTitleCondensed() {
            return null;
        }

        @Override
        public MenuItem setIcon(Drawable icon) {
            return this;
        }

        @Override
        public MenuItem setIcon(int iconRes) {
            return this;
        }

        @Override
        public Drawable getIcon() {
            return null;
        }

        @Override
        public MenuItem setIntent(Intent intent) {
            return this;
        }

        @Override
        public Intent getIntent() {
            return null;
        }

        @Override
        public MenuItem setShortcut(char numericChar, char alphaChar) {
            return this;
        }

        @Override
        public MenuItem setNumericShortcut(char numericChar) {
            return this;
        }

        @Override
        public char getNumericShortcut() {
            return 0;
        }

        @Override
        public MenuItem setAlphabeticShortcut(char alphaChar) {
            return this;
        }

        @Override
        public char getAlphabeticShortcut() {
            return 0;
        }

        @Override
        public MenuItem setCheckable(boolean checkable) {
            return this;
        }

        @Override
        public boolean isCheckable() {
            return false;
        }

        @Override
        public MenuItem setChecked(boolean checked) {
            return this;
        }

        @Override
        public boolean isChecked() {
            return false;
        }

        @Override
        public MenuItem setVisible(boolean visible) {
            return this;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        @Override
        public MenuItem setEnabled(boolean enabled) {
            return this;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public boolean hasSubMenu() {
            return false;
        }

        @Override
        public SubMenu getSubMenu() {
            return null;
        }

        @Override
        public MenuItem setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
            return this;
        }

        @Override
        public ContextMenu.ContextMenuInfo getMenuInfo() {
            return null;
        }

        @Override
        public void setShowAsAction(int actionEnum) {
        }

        @Override
        public MenuItem setShowAsActionFlags(int actionEnum) {
            return this;
        }

        @Override
        public MenuItem setActionView(View view) {
            return this;
        }

        @Override
        public MenuItem setActionView(int resId) {
            return this;
        }

        @Override
        public View getActionView() {
            return null;
        }

        @Override
        public MenuItem setActionProvider(ActionProvider actionProvider) {
            return this;
        }

        @Override
        public ActionProvider getActionProvider() {
            return null;
        }

        @Override
        public boolean expandActionView() {
            return false;
        }

        @Override
        public boolean collapseActionView() {
            return false;
        }

        @Override
        public boolean isActionViewExpanded() {
            return false;
        }

        @Override
        public MenuItem setOnActionExpandListener(OnActionExpandListener arg0) {
            return null;
        }
    }

    // endregion

   //------------------------------------------------------------------------------------------------
   // region - Side Menu

    public int getContentLayoutId()
    {
        // Default drawer layout; a subclass may return another layout that has the same
        // drawer_layout and navList ids.
        return R.layout.activity_main_base_drawer;
    }

    /**
     * Each subclass returns its own row type; the title, highlighted row, ignored tap and parent
     * id all follow from it.
     */
    public abstract SideMenuCellType getCurrentCellType();

    /**
     * Declaration order is not menu order; rows are ordered by the MainAppSideMenuItemList
     * constructor.
     */
    public enum SideMenuCellType
    {
        SideMenuCellType_Spacer,
        SideMenuCellType_HorizontalRule,
        SideMenuCellType_Cameras,
        SideMenuCellType_Event_Explorer,
        SideMenuCellType_Schedules,
        SideMenuCellType_Settings,
        SideMenuCellType_About,
        SideMenuCellType_EdgeStorage,
        SideMenuCellType_Refresh,
        SideMenuCellType_AddCamera,
        SideMenuCellType_Signout,
        SideMenuCellType_GlobalMotionDetection,
        SideMenuCellType_UpgradeCenter
    }

    /**
     * Returns true when it started a screen. The EdgeStorage case starts its own activity for a
     * result and returns without reaching the shared block below. Any type without a case returns
     * false.
     */
    protected boolean openScreenForMainAppMenuItemType(SideMenuCellType type)
    {
        Intent intent = null;

        switch (type)
        {
            case SideMenuCellType_UpgradeCenter:
                intent = new Intent(MainAppBaseActivity.this, UpgradeCenterActivity.class);
                break;
            case SideMenuCellType_Cameras:
                intent = new Intent(MainAppBaseActivity.this, CamerasActivity.class);
                break;
            case SideMenuCellType_Event_Explorer:
                intent = new Intent(MainAppBaseActivity.this, EventExplorerActivity.class);
                break;
            case SideMenuCellType_Schedules:
                intent = new Intent(MainAppBaseActivity.this, SchedulesActivity.class);
                break;
            case SideMenuCellType_Settings:
                intent = new Intent(MainAppBaseActivity.this, SettingsActivity.class);
                break;
            case SideMenuCellType_About:
                intent = new Intent(MainAppBaseActivity.this, AboutActivity.class);
                break;
            case SideMenuCellType_AddCamera:
                intent = new Intent(MainAppBaseActivity.this, AddCameraStepOneActivity.class);
                // The add-camera screen receives the parent id computed from the current screen's
                // type.
                intent.putExtra(MainAppBaseActivity.this.getResources().getString(R.string.key_parent_activity_id), MainAppBaseActivity.this.getParentActivityId());
                break;
            case SideMenuCellType_EdgeStorage:
                intent = new Intent(MainAppBaseActivity.this, NasListSettingsActivity.class);

                // An empty selection list is passed, so no NAS entry starts out selected; the NAS
                // names come from the user model.
                ArrayList<Integer> selectedNasIds = new ArrayList<Integer>();
                ArrayList<String> nasList = this.model.getUserModel().getNasItemList().toStringList();

               StringSelectorActivity.prepareIntent(MainAppBaseActivity.this, intent, -1, nasList, selectedNasIds, false, "NAS LIST", null, false, null, null, null);

                // Started for a result with request code 1, without the flags and transition used
                // for the other screens.
                startActivityForResult(intent, 1);

                return true;
        }

        if (intent != null)
        {
            // CLEAR_TOP with SINGLE_TOP reuses an instance of the target already in the back stack
            // and removes the screens above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            // Overrides the standard transition with the push_up_in and fadeout animations.
            overridePendingTransition(R.anim.push_up_in, R.anim.fadeout);
            return true;
        }

        return false;
    }



    /**
     * Maps the current screen to a parent id; types without a case, such as Event Explorer and
     * Upgrade Center, give UNKNOWN. Example: a screen reporting Cameras gives 1.
     */
    public final int getParentActivityId()
    {
        int parentActivityId = PARENT_ACTIVITY_UNKNOWN;
        SideMenuCellType type = this.getCurrentCellType();
        switch(type)
        {
            case SideMenuCellType_Cameras:
                parentActivityId = PARENT_ACTIVITY_CAMERAS;
                break;
            case SideMenuCellType_Schedules:
                parentActivityId = PARENT_ACTIVITY_SCHEDULES;
                break;
            case SideMenuCellType_Settings:
                parentActivityId = PARENT_ACTIVITY_SETTINGS;
                break;
            case SideMenuCellType_About:
                parentActivityId = PARENT_ACTIVITY_ABOUT;
                break;
            case SideMenuCellType_EdgeStorage:
                parentActivityId = PARENT_ACTIVITY_EDGE_STORAGE;
                break;
            default:
                parentActivityId = PARENT_ACTIVITY_UNKNOWN;
                break;
        }
        return parentActivityId;
    }
    // endregion

    @Override
    public final void onPostCreate(Bundle savedInstanceState)
    {
        // Final so subclasses cannot skip syncState, which makes the toggle indicator match
        // whether the drawer is open.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }


    //-------------------------------------------------------------------------
    // region - New Cameras Badge Handling

    @Override
    public void onItemUpdate(UpgradeCenterItem item, boolean camerasAddedOrRemoved)
    {

    }

    /**
     * Called by the upgrade center manager with the new count; the badge updates at once.
     */
    @Override
    public void onNewValueChanged(int newValue) {
        updateBadgeCount(newValue);
    }

    /**
     * Counts of zero or less hide the badge. A positive count is shown and animates only when its
     * text changes: showing 3 and receiving 3 does nothing, while receiving 4 scales the badge up
     * from its center over 300 ms with an overshoot. Hiding keeps the old text, so 3, then 0, then
     * 3 shows without animation.
     */
    public final void updateBadgeCount(final int badgeCount)
    {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) return;

        TextView badgeIcon = (TextView) actionBar.getCustomView().findViewById(R.id.badgeIcon);
        if (badgeIcon != null)
        {
            if (badgeCount <= 0)
            {
                badgeIcon.setVisibility(View.GONE);
            } else {
                badgeIcon.setVisibility(View.VISIBLE);
                boolean animate = !(badgeIcon.getText().toString().equals(String.valueOf(badgeCount)));
                badgeIcon.setText(String.valueOf(badgeCount));
                if (animate) {
                    ScaleAnimation scaleInAnim = new ScaleAnimation(0f, 1f, 0f, 1f,
                            Animation.RELATIVE_TO_SELF, .5f,
                            Animation.RELATIVE_TO_SELF, .5f);

                    scaleInAnim.setDuration(300);
                    scaleInAnim.setInterpolator(new OvershootInterpolator());

                    badgeIcon.startAnimation(scaleInAnim);
                }
            }
        }
    }

    /**
     * Upgrade center callbacks that drawer screens ignore; only onNewValueChanged affects the
     * badge.
     */
    public void onUpgradeItemsAdded(UpgradeCenterManager.UpgradeCenterItemList items) {}
    public void onUpgradeItemsRemoved(UpgradeCenterManager.UpgradeCenterItemList items) {}

    public void onSetPassword(UpgradeCenterItem item, String password) {}
    public void onSuccess(UpgradeCenterItem item) {}
    public void onFailure(UpgradeCenterItem item) {}

    // endregion

//-------------------------------------------------------------------------
    // region - Model.RefreshListener implementation

    public void onRefreshStart() {
    }
    public void onRefreshFinish() {
    }
    /**
     * Returning false from every drawer screen, since none of them handles model dialogs here.
     */
    public boolean onShowDialog(String title, String message) {
        return false;
    }
    public void onScanStart() {
    }
    public void onScanStop() {
    }

    /**
     * Called by the model when the refresh state of a sub-model changes
     */
    public void onRefreshStateUpdated(Model.SubModel modelID)
    {
        // Only a loaded flag turning true schedules a rebuild; a report for a sub-model whose flag
        // is already true does not rebuild the drawer.
        boolean refreshDrawer = false;
        switch (modelID)
        {
            case USER :

                // Each flag is read from its model only while it is still false, so once true it
                // stays true until onResume copies it again.
                if (userDataLoaded == false)
                {
                    userDataLoaded = model.getUserModel().isUserDataLoaded();
                    refreshDrawer = userDataLoaded;
                }

                if (userEmailsLoaded == false)
                {
                    userEmailsLoaded = model.getUserModel().isUserEmailsLoaded();
                    // refreshDrawer may already be true from user data; the check keeps it true
                    // and sets it when the emails have loaded.
                    if (refreshDrawer || userEmailsLoaded)
                    {
                        refreshDrawer = true;
                    }
                }

                if (userAccountLoaded == false)
                {
                    userAccountLoaded = model.getUserModel().isUserAccountLoaded();
                    if (refreshDrawer || userAccountLoaded)
                    {
                        refreshDrawer = true;
                    }
                }

                // While the user model is refreshing or processing a change, no redraw is
                // requested; once it is idle, existing rows redraw without a rebuild.
                if (this.model.getUserModel().isProcessingChange() == false && this.model.getUserModel().isRefreshing() == false)
                {
                    if (drawerAdapter != null) drawerAdapter.notifyDataSetChanged();
                }
                break;

            case CAMERA :
                if (cameraDataLoaded == false)
                {
                    cameraDataLoaded = model.getCameraModel().isCameraDataLoaded();
                    refreshDrawer = cameraDataLoaded;
                }
                break;

            // Schedule data counts toward both the Schedules row and the Add camera row in
            // refreshDrawerItems.
            case SCHEDULE :
                if (scheduleDataLoaded == false)
                {
                    scheduleDataLoaded = model.getScheduleModel().isScheduleDataLoaded();
                    refreshDrawer = scheduleDataLoaded;
                }
                break;

            // Camera types enable the Add camera row once user data has also loaded.
            case ADD_CAMERA_XML :
                if (cameraTypesLoaded == false)
                {
                    cameraTypesLoaded = model.getAddCameraControlModel().isXMLDataLoaded();
                    refreshDrawer = cameraTypesLoaded;
                }
                break;
        }

        if (refreshDrawer)
        {
            // Rebuilds the list and adapter so rows re-evaluate their enabled state against the
            // new flags.
            refreshDrawerItems();
        }
    }
    // endregion

    //-------------------------------------------------------------------------
    // region - UserModel.UserModelUpdateListener implementation

    public void onUserModelUpdate() {
        // User changes only redraw the current rows; which rows exist and are enabled changes only
        // through refreshDrawerItems.
        if (drawerAdapter != null) drawerAdapter.notifyDataSetChanged();
    }
    // endregion

    //-------------------------------------------------------------------------
    // region - UserModel.UserModelErrorListener implementation

    public void onUserModelError(ResponseCode responseCode) {
        // An error also only redraws the rows; the drawer's contents stay as they are.
        if (drawerAdapter != null) drawerAdapter.notifyDataSetChanged();
    }

    // endregion
}
