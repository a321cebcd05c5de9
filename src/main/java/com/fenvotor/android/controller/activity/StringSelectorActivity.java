/*
 * Shows a list of strings for single or multiple selection and returns the chosen indices to the
 * activity that opened it. Callers fill an Intent through one of the prepareIntent overloads,
 * which store the list, selection, flags, title, separators and tag under keys taken from string
 * resources. onCreate reads those extras back, builds the adapter and applies the first selection.
 * Separator rows sit inside the display list, so incoming selected indices are shifted up past
 * them in onCreate and shifted back down in onBackPressed, which sets the result. An optional
 * static listener, shared by every instance, can supply a custom options menu and receives clicks.
 */
package com.fenvotor.android.controller.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.controller.activity.adapter.StringSelectorArrayAdapter;
import com.fenvotor.android.controller.activity.camera.CamerasActivity;
import com.fenvotor.android.controller.activity.schedule.SchedulesActivity;
import com.fenvotor.android.controller.activity.settings.SettingsActivity;
import com.fenvotor.android.controller.activity.timeline.TimelineActivity;
import com.fenvotor.android.data.CCFieldNameLocalizer;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.camera.field.CameraFieldOption;
import com.fenvotor.android.model.camera.field.StringSelectorOptions;
import com.fenvotor.android.utilities.CCUtils;
import com.fenvotor.android.view.camera.CCFieldListViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;

public class StringSelectorActivity extends MainAppTemplateActivity implements AdapterView.OnItemLongClickListener {

	private static final String TAG="StringSelectorActivity";
	/**
	 * Picks the screen clearStackToParent returns to: 1 cameras, 2 schedules, 3 settings, 5
	 * timeline; 0 (the value when the extra is missing) or any other value just goes back.
	 */
	private int parentActivityId = 0;
	public  ListView listView = null;
	private ArrayList<String> stringList = null;
	private ArrayList<StringSelectorOptions> selectableList = null;
	/**
	 * Read in onCreate with getBoolean, so a missing extra gives false; finishOnSelect is its
	 * inverse.
	 */
	private Boolean isMultiSelect = null;
	public StringSelectorArrayAdapter adapter = null;
	/**
	 * Header row positions in display coordinates, read once in onCreate to shift the incoming
	 * selection.
	 */
	private ArrayList<Integer> separatorIndexes = null;
	private String name = null;
	private String tag = null;
	public Boolean finishOnSelect=false;
	/**
	 * Static so the value set by the caller in prepareIntent reaches the new activity instance;
	 * every open selector sees the same listener, and onBackPressed clears it.
	 */
	public static StringSelectorListener listener = null;
	/**
	 * Overwritten by every full prepareIntent call, with null when no map is given.
	 */
	public static HashMap<String,String> alts = null;

	private StringSelectorActivity getActivity(){

	    return(this);
    }

    private int getDefaultOptionsMenu() {
		return R.menu.close_activity_menu;
	}

    /**
     * Unboxes menuId, so the caller must pass a non-null id, as onCreateOptionsMenu does.
     */
    private boolean isDefaultOptionsMenu(Integer menuId) {
    	return(menuId.intValue() == getDefaultOptionsMenu());
	}

	/**
	 * Turns auto-select on and passes no listener, tag or alternates, so any listener set by an
	 * earlier call is replaced with null.
	 */
	public static void prepareIntent(Context context, Intent intent, int parentActivityId, CCFieldListViewWrapper fieldWrapper) {
		prepareIntent(context, intent, parentActivityId, fieldWrapper, true, null, null, null);
	}

	/**
	 * Builds one display label and one enable flag for each selectable option of the field, in the
	 * same order, then delegates to the list overload.
	 */
	public static void prepareIntent(Context context, Intent intent, int parentActivityId, CCFieldListViewWrapper fieldWrapper, Boolean autoSelectIfNoSelected, StringSelectorListener listener, String tag, HashMap<String,String> alts) {
		String key = context.getResources().getString(R.string.key_string_selector_name);
		intent.putExtra(key, fieldWrapper.getName());
		ArrayList<String> displayStringList = new ArrayList<>();
		ArrayList<StringSelectorOptions> selectableList = new ArrayList<>();
		for (CameraFieldOption option : fieldWrapper.getSelectableOptions()) {
			String label = CCFieldNameLocalizer.getOptionLabel(context, fieldWrapper.getName(), option.getValue(), option.getIdentifier());
			displayStringList.add(label);
			selectableList.add(new StringSelectorOptions(label, option.isEnabled()));
		}
		//Inserting separator
		//--------------------------------------------------------------------------------------------------------------
		ArrayList<Integer> separatorIndexList = new ArrayList<>();
		if(fieldWrapper.isMdScheduleList()) {
			String scheduleTitle=context.getResources().getString(R.string.title_schedules);
			// Example: options [Off, Daily, Weekly] become [Off, Schedules, Daily, Weekly] with
			// separators [1]; the field's selected positions stay in option coordinates until
			// onCreate shifts them. Inserting at index 1 needs at least one option.
			displayStringList.add(1,scheduleTitle);
			separatorIndexList.add(1);
			// Inserted at index 1 like the title, so selectableList stays aligned with the display
			// rows.
			selectableList.add(1,new StringSelectorOptions(context.getResources().getString(R.string.title_schedules),true));
		}
		//--------------------------------------------------------------------------------------------------------------
		prepareIntent(context, intent, parentActivityId, displayStringList, (ArrayList<Integer>) fieldWrapper.getSelectedPositions(), fieldWrapper.isMultiSelectList(), CCFieldNameLocalizer.getDescriptor(context, fieldWrapper.getName(), fieldWrapper.getIdentifier()),separatorIndexList, autoSelectIfNoSelected, tag, alts,selectableList);
		// Set after the delegate call, which only writes alts, so the listener passed here is the
		// one left in place.
		StringSelectorActivity.listener = listener;
	}

    /**
     * Passes no separators, tag, alternates or enable flags, and turns auto-select on.
     */
    public static void prepareIntent(Context context, Intent intent, int parentActivityId, ArrayList<String> stringList, ArrayList<Integer> selectedOptions, Boolean isMultiSelect, String title) {
        prepareIntent(context, intent, parentActivityId, stringList, selectedOptions, isMultiSelect, title, null, true, null, null,null);
    }

    /**
     * Each extra is written only when its argument is non-null, so onCreate falls back to
     * getBoolean's false and getString's null for the missing ones; the parent id is always
     * written.
     */
    public static void prepareIntent(Context context, Intent intent, int parentActivityId, ArrayList<String> stringList, ArrayList<Integer> selectedOptions, Boolean isMultiSelect, String title, ArrayList<Integer> separatorIndexes, Boolean autoSelectIfNoSelected, String tag, HashMap<String,String> alts,ArrayList<StringSelectorOptions> selectableList) {

	    String key;

        StringSelectorActivity.alts = alts;
        Resources res = context.getResources();
		if (stringList != null) {
			key = res.getString(R.string.key_string_selector_list);
			intent.putExtra(key, stringList);
		}
		if(selectableList!=null){
			key=res.getString(R.string.key_string_selector_list_);
			// One entry per display row, separators included; its presence chooses the adapter
			// constructor in onCreate and lets ItemClickListener ignore taps on disabled rows.
			intent.putParcelableArrayListExtra(key, selectableList);
		}
		if (selectedOptions != null) {
			key=res.getString(R.string.key_string_selector_selected_list);
			intent.putExtra(key, selectedOptions);
		}
		if (isMultiSelect != null) {
			key=res.getString(R.string.key_string_selector_is_multiselect);
			intent.putExtra(key, isMultiSelect);
		}
		if (autoSelectIfNoSelected != null) {
			key=res.getString(R.string.key_string_selector_auto_select_if_no_selected);
			intent.putExtra(key, autoSelectIfNoSelected);
		}
		if (title != null) {
			key=res.getString(R.string.key_string_selector_title);
			intent.putExtra(key, title);
		}
		if (separatorIndexes != null) {
			key=res.getString(R.string.key_string_selector_separator_list);
			intent.putExtra(key, separatorIndexes);
		}
		if (tag != null) {
			key=res.getString(R.string.key_string_selector_tag);
			intent.putExtra(key, tag);
		}

		key = res.getString(R.string.key_parent_activity_id);
		intent.putExtra(key, parentActivityId);
	}
	
	/**
	 * Parent id -1 reaches the default branch of clearStackToParent, so closing the screen just
	 * goes back.
	 */
	public static void prepareIntent(Context context, Intent intent, ArrayList<String> displayStringList, ArrayList<Integer> selectedOptions, Boolean isMultiSelect, String title) {
        prepareIntent(context, intent, -1, displayStringList, selectedOptions, isMultiSelect, title, null, true, null, null,null);
	}
	
    /**
     * Raw list; callers cast its elements to StringSelectorOptions.
     */
    public static ArrayList getSelectableList(StringSelectorActivity dda) {
    	return(dda.selectableList);
    }

    public static ArrayList getStringList(StringSelectorActivity dda) {
        return(dda.stringList);
    }

    public static Boolean getMultiSelect(StringSelectorActivity dda) {
        return(dda.isMultiSelect);
    }

	public static String getTag(StringSelectorActivity dda) {
		return(dda.tag);
	}

	/**
	 * With no adapter yet, appends to stringList and builds an adapter that is not attached to the
	 * list view here; with neither adapter nor list it does nothing. Needs the launching intent to
	 * have extras.
	 */
	public void addString(String string) {
		if (adapter == null) {
			if (stringList == null) { return; }
			stringList.add(string);
			boolean autoSelectIfNoSelected = getIntent().getExtras().getBoolean(getResources().getString(R.string.key_string_selector_auto_select_if_no_selected));
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected);
		} else {
            adapter.add(string);
        }
    }
    
    /**
     * Starts the parent screen with CLEAR_TOP and SINGLE_TOP, so activities above an existing
     * instance of it are finished and that instance is reused.
     */
    public void clearStackToParent() {
    	Intent intent = null;

    	switch(parentActivityId) {
	    	case 1: {
	    		intent = new Intent(getActivity(), CamerasActivity.class);    		    		
	    		break;
	    	}
	    	case 2: {
	    		intent = new Intent(getActivity(), SchedulesActivity.class);
	    		break;
	    	}
	    	case 3: {
	    		intent = new Intent(getActivity(), SettingsActivity.class);
	    		break;
	    	}
	    	case 5: {
	    		intent = new Intent(getActivity(), TimelineActivity.class);
	    		break;
	    	}
	    	// Goes through the superclass, not this class's onBackPressed, so no second result is
	    	// built here.
	    	default: {
	    		super.onBackPressed();
	    		overridePendingTransition( R.anim.fadein, R.anim.push_right_out );
				return;
			}
    	}
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    /**
     * Builds the result in option coordinates by skipping separator rows, then finishes. The
     * result is set even with no adapter, and then it holds an empty list.
     */
    @Override
    public void onBackPressed() {
    	StringSelectorActivity.listener = null;

    	//-- Build results list indicating which options have been selected
    	ArrayList<Integer> selectedOptions = new ArrayList<>();
    	if (adapter != null) {
        	SparseBooleanArray selectedPositions = adapter.getSelectedPositions();
    	    // Counts separators passed so far. Example: rows [Off, Schedules, Daily, Weekly],
    	    // separator 1, rows 0 and 3 selected: i=0 adds 0, i=1 makes subtract 1, i=3 adds 2,
    	    // giving [0, 2].
    	    int subtract = 0;
            int i;
    		for (i = 0; i < stringList.size(); i++) {
    			if (adapter.isSeparatorIndex(i)) {
                    subtract++;
                } else if (selectedPositions.get(i)) {
    				selectedOptions.add(i - subtract);
    			}
    	    }
    	}
    	Intent resultIntent = new Intent();
		String key = getResources().getString(R.string.key_string_selector_selected_list_response);
		resultIntent.putExtra(key, selectedOptions);
    	
		if (name != null) {
    		key=getResources().getString(R.string.key_string_selector_name);
			resultIntent.putExtra(key, name);
		}
		
    	// Set before super.onBackPressed so the result is in place when the activity finishes.
    	setResult(Activity.RESULT_OK, resultIntent);
        super.onBackPressed();
        overridePendingTransition( R.anim.fadein, R.anim.push_right_out );
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CCAndroidLog.d(this, TAG,"onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_basic_list_view);

		Bundle extras = getIntent().getExtras();
		// Without extras the empty layout stays shown and no adapter exists, so going back returns
		// an empty list.
		if (extras == null) {
			return;
		}

		String key=getResources().getString(R.string.key_string_selector_name);
		name = extras.getString(key);
		key=getResources().getString(R.string.key_string_selector_list);
		stringList = extras.getStringArrayList(key);
		key=getResources().getString(R.string.key_string_selector_list_);
		selectableList=extras.getParcelableArrayList(key);
		// With no string list there is no adapter and the remaining fields keep their defaults
		// (parent id 0, finishOnSelect false).
		if (stringList == null) {
			return;
		}

		key=getResources().getString(R.string.key_string_selector_is_multiselect);
		isMultiSelect = extras.getBoolean(key);
		key=getResources().getString(R.string.key_string_selector_auto_select_if_no_selected);
		boolean autoSelectIfNoSelected = extras.getBoolean(key);
		key=getResources().getString(R.string.key_string_selector_tag);
		tag = extras.getString(key);

		if (selectableList != null) {
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected,selectableList);
		} else {
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected);
		}

		listView = (ListView) findViewById(R.id.basic_list_view);
		listView.setLongClickable(true);
		listView.setOnItemLongClickListener(this);

		if (adapter != null) {
			listView.setAdapter(adapter);
			// The click listener is attached through post, so it is set on a later pass of the
			// main thread's queue rather than during onCreate.
			listView.post(new Runnable() {
				public void run() {
					listView.setOnItemClickListener(new ItemClickListener());
				}
			});
		}

		key=getResources().getString(R.string.key_string_selector_selected_list);
		ArrayList<Integer> selectedOptions = extras.getIntegerArrayList(key);
		key=getResources().getString(R.string.key_string_selector_separator_list);
		separatorIndexes = extras.getIntegerArrayList(key);
		// Separators are registered with the adapter only inside this branch, when a selection
		// list was also passed. Each option moves up once for every separator at or below it, and
		// the list is walked in order, so ascending separators cascade: option 1 with separators
		// [1, 2] becomes 2, then 3.
		if (separatorIndexes != null && separatorIndexes.size() > 0 && selectedOptions != null) {
			adapter.setSeparatorIndexes(separatorIndexes);
			ArrayList<Integer> newSelectedOptions = new ArrayList<>();
			for (Integer option : selectedOptions) {
				for (Integer index : separatorIndexes) {
					if (index.intValue() <= option.intValue()) {
						option = option.intValue() + 1;
					}
				}
				newSelectedOptions.add(option);
			}
			selectedOptions = newSelectedOptions;
		}
		// An empty or missing selection clears every row.
		if (selectedOptions != null && selectedOptions.size() > 0) {
			adapter.setSelections(selectedOptions);
		} else {
			adapter.clearSelections();
		}

		key=getResources().getString(R.string.key_parent_activity_id);
		parentActivityId = extras.getInt(key, 0);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24);
		}

		key=getResources().getString(R.string.key_string_selector_title);
		String title = extras.getString(key);
		if (title != null && title.length() > 0) {
			// The title is shown with one leading space.
			setTitle(" "+title);
		}

		// Unboxes isMultiSelect, which is set whenever this line is reached.
		finishOnSelect = !isMultiSelect;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		CCAndroidLog.d(this, TAG,"onCreateOptionsMenu");
		MenuInflater inflater = getMenuInflater();
		Integer menuId = null;
		// A listener may supply its own menu; a null answer, or no listener, falls back to the
		// close-only menu.
		if (listener != null) {
			menuId = listener.getStringSelectorOptionsMenu(this);
		}
		if (menuId == null) {
			menuId = getDefaultOptionsMenu();
		}
		inflater.inflate(menuId, menu);
		// The close icon is prepared only for the default menu; a custom menu is prepared by the
		// listener instead.
		if (isDefaultOptionsMenu(menuId)) {
			CCUtils.INSTANCE.prepareMenuItem(this, getResources(), menu, R.id.action_close, R.string.CLOSE_VIEW_FA_ICON, R.string.MENU_CLOSE_IMAGE_NAME);
		} else if (listener != null) {
			listener.prepareMenuitems(this, getResources(), menu);
		}

		return super.onCreateOptionsMenu(menu);
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener
	{
		/**
		 * Taps on disabled rows or separators are ignored. In multi-select, row 0 is exclusive:
		 * tapping it clears the rest first, tapping any other row clears row 0, and if the toggle
		 * leaves nothing selected row 0 is selected again. Example: only row 2 selected, tap row
		 * 2, the set is empty, so row 0 is chosen.
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Uses the raw display position, which lines up because the schedule title row was
			// also inserted into the selectable list.
			if(getSelectableList(getActivity())!=null){
				Log.e("dataaa=>",((StringSelectorOptions)getSelectableList(getActivity()).get(position)).isEnable()+"=>"+((StringSelectorOptions)getSelectableList(getActivity()).get(position)).getName()+"==>"+getStringList(getActivity()).toString());
				if(!((StringSelectorOptions)getSelectableList(getActivity()).get(position)).isEnable()){
					return;
				}
			}
			if (adapter.isSeparatorIndex(position)) {
				return;
			}

			if (getMultiSelect(getActivity())) {
                if (position == 0) {
                	adapter.clearSelections();
                } else {
                    adapter.clearSelection(0);
                }
            }

			boolean isSelected = adapter.toggleSelection(position);

			if (getMultiSelect(getActivity())) {
				if (adapter.getSelectedPositions().size() == 0) {
					adapter.setSelection(0);
				}
			}

			// The position given to the listener is the display position, separators included,
			// unlike the indices in the result.
			if (listener != null) {
				listener.onStringSelectorClick(StringSelectorActivity.getTag(getActivity()), position, (String)adapter.getItem(position), isSelected);
			}

			// Single-select returns the result as soon as a row is tapped.
			if(finishOnSelect) {
            	 onBackPressed();
			}
		
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			listener.onStringSelectorLongClick(this, tag, position, (String)(adapter.getItem(position)));
		}
		// Returns true so the long click counts as handled.
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CCAndroidLog.d(this, TAG,"onOptionsItemSelected");
        super.onOptionsItemSelected(item);

        // Handle item selection
        int menuItemId = item.getItemId();
        // Home is not action_close, so after going back it also reaches the listener branch below
        // with the home id.
        if (menuItemId == android.R.id.home) {
            onBackPressed();
        }

        if (menuItemId == R.id.action_close) {
            // Finishes here through onBackPressed first so a result is set, then starts the
            // parent with CLEAR_TOP.
            onBackPressed();
            clearStackToParent();
        } else {
            if (listener != null) {
                listener.onStringSelectorMenuButtonClick(this, menuItemId);
            }
        }

        return true;
    }

	@Override
	public final void onPause() {
		CCAndroidLog.d(this, TAG,"onPause");
		super.onPause();
	}

	@Override
	public final void onResume() {
		CCAndroidLog.d(this, TAG,"onResume");
		super.onResume();
	}	
	
	/**
	 * Same pattern as addString: without an adapter it edits stringList and builds an unattached
	 * adapter; otherwise it removes through the adapter.
	 */
	public void removeString(String string) {
		if (adapter == null) {
			if (stringList == null) {
				return;
			}
			if (stringList.contains(string)) {
				stringList.remove(string);
			}
			boolean autoSelectIfNoSelected = getIntent().getExtras().getBoolean(getResources().getString(R.string.key_string_selector_auto_select_if_no_selected));
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected);
		} else {
            adapter.remove(string);
        }
	}
	
	/**
	 * The error alert is shown only when stopping the spinner and at least one of title or message
	 * is non-null.
	 */
	public void setLoadingSpinnerVisibility(boolean start, String errorAlertTitle, String errorAlertMessage) {
    	if (start) {
			final String title_label_updating = getString(R.string.label_updating);
			showRefreshSpinner(title_label_updating, null, true);
    	} else {
			hideRefreshSpinner(null, null, true);
			if (errorAlertTitle != null || errorAlertMessage != null) {
				showAlert(errorAlertTitle, errorAlertMessage);
			}
    	}		
	}	

	/**
	 * Replaces the list and rebuilds the adapter. The selectable list gets one enabled entry named
	 * after the new last string when the new list is longer; otherwise the entry at the new last
	 * index is dropped, e.g. 4 entries and a 3-string list remove index 2.
	 */
	public void updateStringList(ArrayList<String> newStringList) {
		this.stringList = newStringList;
        
if (selectableList != null && newStringList.size() > selectableList.size()) {
	selectableList.add(new StringSelectorOptions(newStringList.get(newStringList.size() - 1), true));
} else if (selectableList != null) {
	selectableList.remove(newStringList.size() - 1);
}
		
		listView.setAdapter(adapter);
		boolean autoSelectIfNoSelected = getIntent().getExtras().getBoolean(getResources().getString(R.string.key_string_selector_auto_select_if_no_selected));
		// The new adapter gets no separator indexes or selections here, unlike the one built in
		// onCreate.
		if (selectableList != null) {
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected,selectableList);
		} else {
			adapter = new StringSelectorArrayAdapter(getActivity(), stringList, isMultiSelect, autoSelectIfNoSelected);
		}
		listView.setAdapter(adapter);
	}
	
	/**
	 * Callbacks for whoever opened the selector, kept in the static listener field; all of them
	 * run on the selector's own events.
	 */
	public interface StringSelectorListener {
		/**
		 * Returning null keeps the close-only default menu.
		 */
		public Integer getStringSelectorOptionsMenu(StringSelectorActivity stringSelectorActivity);                     
		public void onStringSelectorMenuButtonClick(StringSelectorActivity stringSelectorActivity, int menuItemId);
		public void onStringSelectorLongClick(StringSelectorActivity stringSelectorActivity, String tag, int position, String value);
		public void onStringSelectorClick(String tag, int position, String value, boolean isSelected);
		/**
		 * Called only when a custom menu from getStringSelectorOptionsMenu was inflated.
		 */
		public void prepareMenuitems(@NonNull Context context, @NonNull Resources resources, @NonNull Menu menu);
	}
}
