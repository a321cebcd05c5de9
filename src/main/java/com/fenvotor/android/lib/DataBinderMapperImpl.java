/*
 * Resolves layout resource ids and root-view tags to concrete binding classes for the data binding
 * runtime. A layout id from R.layout is first narrowed to a local key through
 * INTERNAL_LAYOUT_ID_LOOKUP. getDataBinder then checks the inflated root view's tag string against
 * each known configuration variant and builds the matching binding from the given component and
 * view. getLayoutId runs the other way, turning a tag back into a layout id through
 * InnerLayoutIdLookup, and convertBrIdToString turns a binding field id into its name through
 * InnerBrLookup. All lookup tables are static, are filled once in static initializers, and are
 * shared by every instance.
 */
package com.fenvotor.android.lib;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fenvotor.android.lib.databinding.ActivityCommonSubSettingBindingImpl;
import com.fenvotor.android.lib.databinding.ActivityCreateFilterBindingImpl;
import com.fenvotor.android.lib.databinding.ActivityEventExplorerBindingImpl;
import com.fenvotor.android.lib.databinding.ActivityEventExplorerBindingSw600dpImpl;
import com.fenvotor.android.lib.databinding.ActivityEventPlayerBindingImpl;
import com.fenvotor.android.lib.databinding.ActivityEventPlayerBindingLandImpl;
import com.fenvotor.android.lib.databinding.ActivityNewCameraSettingBindingImpl;
import com.fenvotor.android.lib.databinding.AddNewCameraFragmentBindingImpl;
import com.fenvotor.android.lib.databinding.AddedNewCameraActivityBindingImpl;
import com.fenvotor.android.lib.databinding.AdvanceResolutionSettingAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.AdvanceResolutionSettingDialogBindingImpl;
import com.fenvotor.android.lib.databinding.CameraSettingSectionBindingImpl;
import com.fenvotor.android.lib.databinding.CameraSettingSectionItemAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.CommonSubSettingAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.EventAdapterInnerBindingImpl;
import com.fenvotor.android.lib.databinding.ExplorerAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.FilterAdpterBindingImpl;
import com.fenvotor.android.lib.databinding.ItemProgressBindingImpl;
import com.fenvotor.android.lib.databinding.MdAreaAdapterLayoutBindingImpl;
import com.fenvotor.android.lib.databinding.MdAreasPlaybackBindingImpl;
import com.fenvotor.android.lib.databinding.NewMdAreaFragmentBindingImpl;
import com.fenvotor.android.lib.databinding.NewResolutionDilaogBindingImpl;
import com.fenvotor.android.lib.databinding.ResolutionAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.SelectSelectionCrossBindingImpl;
import com.fenvotor.android.lib.databinding.SelectedSelectionAdapterBindingImpl;
import com.fenvotor.android.lib.databinding.SingleListItemBindingImpl;
import com.fenvotor.android.lib.databinding.TestConnectionDialogBindingImpl;
import com.fenvotor.android.lib.databinding.ViewMediaPlaybackBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout keys run from 1 to 26 with no gaps, and none may be 0: the SparseIntArray lookup
   * returns 0 for a layout id it does not hold, and getDataBinder treats 0 as unknown. Adding a
   * layout means adding a constant here, a put in the static block, a switch case and a tag entry
   * in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_ACTIVITYCOMMONSUBSETTING = 1;

  private static final int LAYOUT_ACTIVITYCREATEFILTER = 2;

  private static final int LAYOUT_ACTIVITYEVENTEXPLORER = 3;

  private static final int LAYOUT_ACTIVITYEVENTPLAYER = 4;

  private static final int LAYOUT_ACTIVITYNEWCAMERASETTING = 5;

  private static final int LAYOUT_ADDNEWCAMERAFRAGMENT = 6;

  private static final int LAYOUT_ADDEDNEWCAMERAACTIVITY = 7;

  private static final int LAYOUT_ADVANCERESOLUTIONSETTINGADAPTER = 8;

  private static final int LAYOUT_ADVANCERESOLUTIONSETTINGDIALOG = 9;

  private static final int LAYOUT_CAMERASETTINGSECTION = 10;

  private static final int LAYOUT_CAMERASETTINGSECTIONITEMADAPTER = 11;

  private static final int LAYOUT_COMMONSUBSETTINGADAPTER = 12;

  private static final int LAYOUT_EVENTADAPTERINNER = 13;

  private static final int LAYOUT_EXPLORERADAPTER = 14;

  private static final int LAYOUT_FILTERADPTER = 15;

  private static final int LAYOUT_ITEMPROGRESS = 16;

  private static final int LAYOUT_MDAREAADAPTERLAYOUT = 17;

  private static final int LAYOUT_MDAREASPLAYBACK = 18;

  private static final int LAYOUT_NEWMDAREAFRAGMENT = 19;

  private static final int LAYOUT_NEWRESOLUTIONDILAOG = 20;

  private static final int LAYOUT_RESOLUTIONADAPTER = 21;

  private static final int LAYOUT_SELECTSELECTIONCROSS = 22;

  private static final int LAYOUT_SELECTEDSELECTIONADAPTER = 23;

  private static final int LAYOUT_SINGLELISTITEM = 24;

  private static final int LAYOUT_TESTCONNECTIONDIALOG = 25;

  private static final int LAYOUT_VIEWMEDIAPLAYBACK = 26;

  /**
   * Maps each R.layout id this module binds to its local key, and is sized for exactly the 26
   * entries put below. Looking up a layout id from anywhere else gives the default 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(26);

  static {
    // Each R.layout id appears once. Layouts with several configuration variants still share one
    // layout id and therefore one entry here.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_sub_setting, LAYOUT_ACTIVITYCOMMONSUBSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_create_filter, LAYOUT_ACTIVITYCREATEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_explorer, LAYOUT_ACTIVITYEVENTEXPLORER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_event_player, LAYOUT_ACTIVITYEVENTPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_new_camera_setting, LAYOUT_ACTIVITYNEWCAMERASETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.add_new_camera_fragment, LAYOUT_ADDNEWCAMERAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.added_new_camera_activity, LAYOUT_ADDEDNEWCAMERAACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advance_resolution_setting_adapter, LAYOUT_ADVANCERESOLUTIONSETTINGADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.advance_resolution_setting_dialog, LAYOUT_ADVANCERESOLUTIONSETTINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_setting_section, LAYOUT_CAMERASETTINGSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.camera_setting_section_item_adapter, LAYOUT_CAMERASETTINGSECTIONITEMADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_sub_setting_adapter, LAYOUT_COMMONSUBSETTINGADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.event_adapter_inner, LAYOUT_EVENTADAPTERINNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.explorer_adapter, LAYOUT_EXPLORERADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.filter_adpter, LAYOUT_FILTERADPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_progress, LAYOUT_ITEMPROGRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.md_area_adapter_layout, LAYOUT_MDAREAADAPTERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.md_areas_playback, LAYOUT_MDAREASPLAYBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_md_area_fragment, LAYOUT_NEWMDAREAFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_resolution_dilaog, LAYOUT_NEWRESOLUTIONDILAOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.resolution_adapter, LAYOUT_RESOLUTIONADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_selection_cross, LAYOUT_SELECTSELECTIONCROSS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.selected_selection_adapter, LAYOUT_SELECTEDSELECTIONADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.single_list_item, LAYOUT_SINGLELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.test_connection_dialog, LAYOUT_TESTCONNECTIONDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_media_playback, LAYOUT_VIEWMEDIAPLAYBACK);
  }

  /**
   * Builds the binding for a single-root layout in three steps: translate layoutId to a local key,
   * require a non-null tag on the root view, then match that tag against the variant strings for
   * the key. It returns null only when layoutId is not in this module's table. A known layout
   * whose tag does not match throws instead.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_event_player yields 4 (LAYOUT_ACTIVITYEVENTPLAYER). An id
    // absent from the table yields 0 and skips straight to the final null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the layout is known to be in the table, so views of unknown
      // layouts are never required to carry a tag.
      final Object tag = view.getTag();
      // A known layout with no tag throws a RuntimeException instead of falling through to the
      // null return used for unknown layouts.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case compares the tag with equals against string literals, so the tag must be a
      // String with exactly that text. A tag of any other type never matches and reaches the
      // case's throw.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMMONSUBSETTING: {
          // A layout with one configuration accepts exactly one tag string. Anything else, such as
          // the tag of a different layout, falls through to the exception below.
          if ("layout/activity_common_sub_setting_0".equals(tag)) {
            return new ActivityCommonSubSettingBindingImpl(component, view);
          }
          // The message includes the received tag, so the mismatched view's actual tag can be seen
          // in the stack trace.
          throw new IllegalArgumentException("The tag for activity_common_sub_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCREATEFILTER: {
          if ("layout/activity_create_filter_0".equals(tag)) {
            return new ActivityCreateFilterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_create_filter is invalid. Received: " + tag);
        }
        // Two variants share this layout id: the sw600dp tag selects
        // ActivityEventExplorerBindingSw600dpImpl, and the plain layout tag selects
        // ActivityEventExplorerBindingImpl. The two tags are distinct strings, so the order of the
        // checks does not change which class is chosen.
        case  LAYOUT_ACTIVITYEVENTEXPLORER: {
          if ("layout-sw600dp/activity_event_explorer_0".equals(tag)) {
            return new ActivityEventExplorerBindingSw600dpImpl(component, view);
          }
          if ("layout/activity_event_explorer_0".equals(tag)) {
            return new ActivityEventExplorerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_explorer is invalid. Received: " + tag);
        }
        // Follows the same pattern as the explorer case. The tag
        // layout-land/activity_event_player_0 gives ActivityEventPlayerBindingLandImpl, and
        // layout/activity_event_player_0 gives ActivityEventPlayerBindingImpl. A tag such as
        // layout-sw600dp/activity_event_player_0 throws, because no branch lists it.
        case  LAYOUT_ACTIVITYEVENTPLAYER: {
          if ("layout-land/activity_event_player_0".equals(tag)) {
            return new ActivityEventPlayerBindingLandImpl(component, view);
          }
          if ("layout/activity_event_player_0".equals(tag)) {
            return new ActivityEventPlayerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_event_player is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNEWCAMERASETTING: {
          if ("layout/activity_new_camera_setting_0".equals(tag)) {
            return new ActivityNewCameraSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_new_camera_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDNEWCAMERAFRAGMENT: {
          if ("layout/add_new_camera_fragment_0".equals(tag)) {
            return new AddNewCameraFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for add_new_camera_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ADDEDNEWCAMERAACTIVITY: {
          if ("layout/added_new_camera_activity_0".equals(tag)) {
            return new AddedNewCameraActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for added_new_camera_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ADVANCERESOLUTIONSETTINGADAPTER: {
          if ("layout/advance_resolution_setting_adapter_0".equals(tag)) {
            return new AdvanceResolutionSettingAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for advance_resolution_setting_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_ADVANCERESOLUTIONSETTINGDIALOG: {
          if ("layout/advance_resolution_setting_dialog_0".equals(tag)) {
            return new AdvanceResolutionSettingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for advance_resolution_setting_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERASETTINGSECTION: {
          if ("layout/camera_setting_section_0".equals(tag)) {
            return new CameraSettingSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_setting_section is invalid. Received: " + tag);
        }
        case  LAYOUT_CAMERASETTINGSECTIONITEMADAPTER: {
          if ("layout/camera_setting_section_item_adapter_0".equals(tag)) {
            return new CameraSettingSectionItemAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_setting_section_item_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_COMMONSUBSETTINGADAPTER: {
          if ("layout/common_sub_setting_adapter_0".equals(tag)) {
            return new CommonSubSettingAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_sub_setting_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_EVENTADAPTERINNER: {
          if ("layout/event_adapter_inner_0".equals(tag)) {
            return new EventAdapterInnerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for event_adapter_inner is invalid. Received: " + tag);
        }
        case  LAYOUT_EXPLORERADAPTER: {
          if ("layout/explorer_adapter_0".equals(tag)) {
            return new ExplorerAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for explorer_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERADPTER: {
          if ("layout/filter_adpter_0".equals(tag)) {
            return new FilterAdpterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for filter_adpter is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPROGRESS: {
          if ("layout/item_progress_0".equals(tag)) {
            return new ItemProgressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_progress is invalid. Received: " + tag);
        }
        case  LAYOUT_MDAREAADAPTERLAYOUT: {
          if ("layout/md_area_adapter_layout_0".equals(tag)) {
            return new MdAreaAdapterLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for md_area_adapter_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_MDAREASPLAYBACK: {
          if ("layout/md_areas_playback_0".equals(tag)) {
            return new MdAreasPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for md_areas_playback is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWMDAREAFRAGMENT: {
          if ("layout/new_md_area_fragment_0".equals(tag)) {
            return new NewMdAreaFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_md_area_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWRESOLUTIONDILAOG: {
          if ("layout/new_resolution_dilaog_0".equals(tag)) {
            return new NewResolutionDilaogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_resolution_dilaog is invalid. Received: " + tag);
        }
        case  LAYOUT_RESOLUTIONADAPTER: {
          if ("layout/resolution_adapter_0".equals(tag)) {
            return new ResolutionAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for resolution_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTSELECTIONCROSS: {
          if ("layout/select_selection_cross_0".equals(tag)) {
            return new SelectSelectionCrossBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_selection_cross is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTEDSELECTIONADAPTER: {
          if ("layout/selected_selection_adapter_0".equals(tag)) {
            return new SelectedSelectionAdapterBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for selected_selection_adapter is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLELISTITEM: {
          if ("layout/single_list_item_0".equals(tag)) {
            return new SingleListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for single_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TESTCONNECTIONDIALOG: {
          if ("layout/test_connection_dialog_0".equals(tag)) {
            return new TestConnectionDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for test_connection_dialog is invalid. Received: " + tag);
        }
        // This is the last case, key 26. The switch has no default, but every key the table can
        // return has a case, so a nonzero key always returns or throws inside the switch.
        case  LAYOUT_VIEWMEDIAPLAYBACK: {
          if ("layout/view_media_playback_0".equals(tag)) {
            return new ViewMediaPlaybackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_media_playback is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP, because every case either
    // returns or throws.
    return null;
  }

  /**
   * Returns a fresh list on each call, holding a new instance of the data binding library's base
   * adapters mapper. The list's capacity of 1 matches that single entry.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Resolves a binding field id to its name through InnerBrLookup. Only id 0, matching BR._all, is
   * registered, so convertBrIdToString(0) gives "_all" and any other id gives null, the
   * SparseArray default for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.brNameById.get(localId);
  }

  /**
   * Multi-root variant of getDataBinder. A null or empty array returns null at once. For a layout
   * in this module's table, the first view must still carry a tag, but no case builds a binding
   * from several roots, so every path that does not throw returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only views[0] is inspected; the other views in the array are not read here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for layouts outside the table and for known layouts whose first view has a tag.
    return null;
  }

  /**
   * Turns a root-view tag string back into the R.layout id it belongs to. A null tag and an
   * unrecognized tag both return 0, the same value the SparseIntArray lookup uses for a missing
   * layout.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Variant tags collapse to one id: both layout-sw600dp/activity_event_explorer_0 and
    // layout/activity_event_explorer_0 give R.layout.activity_event_explorer. The Integer is
    // checked for null before unboxing, because unboxing a missing value would throw
    // NullPointerException.
    Integer tmpVal = InnerLayoutIdLookup.layoutIdByName.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Holds the table from binding field id to name. As a nested class, it is initialized on its
   * first use, by convertBrIdToString, rather than when the mapper class loads.
   */
  public static class InnerBrLookup {
    /**
     * Keys are BR field ids; the table is sized for its single entry.
     */
    public static final SparseArray<String> brNameById = new SparseArray<String>(1);

    static {
      // Key 0 pairs with BR._all. Any other BR field would need an entry here under the same id to
      // have a name.
      brNameById.put(0, "_all");
    }

    /**
     * The private constructor prevents instances; the class only carries static data.
     */
    private InnerBrLookup() {}
  }

  /**
   * Holds the tag-to-layout-id table for getLayoutId and, like InnerBrLookup, is initialized on
   * first use. It has 28 tags for 26 layouts because two layouts have two configuration variants
   * each.
   */
  public static class InnerLayoutIdLookup {
    /**
     * Keys are the same tag strings that getDataBinder checks. Keep each entry in step with a
     * branch there; otherwise a tag could resolve to an id whose binding creation throws.
     */
    public static final HashMap<String, Integer> layoutIdByName = new HashMap<String, Integer>(28);

    static {
      layoutIdByName.put("layout/activity_common_sub_setting_0", R.layout.activity_common_sub_setting);
      layoutIdByName.put("layout/activity_create_filter_0", R.layout.activity_create_filter);
      layoutIdByName.put("layout-sw600dp/activity_event_explorer_0", R.layout.activity_event_explorer);
      layoutIdByName.put("layout/activity_event_explorer_0", R.layout.activity_event_explorer);
      // Both player tags map to the same R.layout id, so getLayoutId cannot tell the landscape
      // variant from the default. Only getDataBinder distinguishes them.
      layoutIdByName.put("layout-land/activity_event_player_0", R.layout.activity_event_player);
      layoutIdByName.put("layout/activity_event_player_0", R.layout.activity_event_player);
      layoutIdByName.put("layout/activity_new_camera_setting_0", R.layout.activity_new_camera_setting);
      layoutIdByName.put("layout/add_new_camera_fragment_0", R.layout.add_new_camera_fragment);
      layoutIdByName.put("layout/added_new_camera_activity_0", R.layout.added_new_camera_activity);
      layoutIdByName.put("layout/advance_resolution_setting_adapter_0", R.layout.advance_resolution_setting_adapter);
      layoutIdByName.put("layout/advance_resolution_setting_dialog_0", R.layout.advance_resolution_setting_dialog);
      layoutIdByName.put("layout/camera_setting_section_0", R.layout.camera_setting_section);
      layoutIdByName.put("layout/camera_setting_section_item_adapter_0", R.layout.camera_setting_section_item_adapter);
      layoutIdByName.put("layout/common_sub_setting_adapter_0", R.layout.common_sub_setting_adapter);
      layoutIdByName.put("layout/event_adapter_inner_0", R.layout.event_adapter_inner);
      layoutIdByName.put("layout/explorer_adapter_0", R.layout.explorer_adapter);
      layoutIdByName.put("layout/filter_adpter_0", R.layout.filter_adpter);
      layoutIdByName.put("layout/item_progress_0", R.layout.item_progress);
      layoutIdByName.put("layout/md_area_adapter_layout_0", R.layout.md_area_adapter_layout);
      layoutIdByName.put("layout/md_areas_playback_0", R.layout.md_areas_playback);
      layoutIdByName.put("layout/new_md_area_fragment_0", R.layout.new_md_area_fragment);
      layoutIdByName.put("layout/new_resolution_dilaog_0", R.layout.new_resolution_dilaog);
      layoutIdByName.put("layout/resolution_adapter_0", R.layout.resolution_adapter);
      layoutIdByName.put("layout/select_selection_cross_0", R.layout.select_selection_cross);
      layoutIdByName.put("layout/selected_selection_adapter_0", R.layout.selected_selection_adapter);
      layoutIdByName.put("layout/single_list_item_0", R.layout.single_list_item);
      layoutIdByName.put("layout/test_connection_dialog_0", R.layout.test_connection_dialog);
      // This is the last of the 28 entries. Every value in this table is also a key of
      // INTERNAL_LAYOUT_ID_LOOKUP.
      layoutIdByName.put("layout/view_media_playback_0", R.layout.view_media_playback);
    }

    /**
     * As in InnerBrLookup, the private constructor prevents instances of this static-only holder.
     */
    private InnerLayoutIdLookup() {}
  }
}
