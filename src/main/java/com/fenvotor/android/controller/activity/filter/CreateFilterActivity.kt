/*
 * Runs a screen where the user picks cameras, groups, hardware events, cloud AI conditions and a
 * sort order to create, edit or immediately apply an event filter. The current picks live in
 * shared lists on UtilsMethod. Popups add to and remove from those lists, and the chip adapters
 * below the inputs display the same lists. The view model supplies the candidate lists and does
 * the loading and saving. onCreate binds the layout and then calls initView. initView resets the
 * lists, reads the "action" extra, starts the loads, wires listeners, builds the chip adapters and
 * registers LiveData observers, in that order. Every exit goes through finishScreen, which returns
 * RESULT_OK with the action under "callBack".
 */
package com.fenvotor.android.controller.activity.filter

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.ListPopupWindow
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.eventexplorer.CommonViewModel
import com.fenvotor.android.controller.activity.eventexplorer.adapter.RecyclerItemClick
import com.fenvotor.android.controller.activity.filter.adpter.CameraNameAdapter
import com.fenvotor.android.controller.activity.filter.adpter.GroupNameAdapter
import com.fenvotor.android.controller.activity.filter.adpter.SelectedCameraAdapter
import com.fenvotor.android.controller.activity.filter.adpter.SelectedGroupAdapter
import com.fenvotor.android.controller.activity.filter.adpter.event.CloudAiEventAdapter
import com.fenvotor.android.controller.activity.filter.adpter.event.EventNameAdapter
import com.fenvotor.android.controller.activity.filter.adpter.event.SelectedCloudAiAdapter
import com.fenvotor.android.controller.activity.filter.adpter.event.SelectedEventAdapter
import com.fenvotor.android.controller.activity.filter.response.Filter
import com.fenvotor.android.controller.activity.filter.response.Object
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.ActivityCreateFilterBinding
import com.fenvotor.android.model.Model
import com.google.android.flexbox.FlexboxLayoutManager

import io.paperdb.Paper

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also serves as the sort spinner's item listener; setSpinnerAdapter registers this activity on
 * timelineToggle.
 */
class CreateFilterActivity : MainAppTemplateActivity(), AdapterView.OnItemSelectedListener {
    lateinit var autocompleteCustomArrayAdapter: AutocompleteCustomArrayAdapter

    lateinit var binding: ActivityCreateFilterBinding
    lateinit var cameraNameAdapter: CameraNameAdapter

    private lateinit var cloudAiEventAdapter: CloudAiEventAdapter
    private lateinit var eventNameAdapter: EventNameAdapter
    lateinit var groupNameAdapter: GroupNameAdapter

    /**
     * Stays null until the camera dropdown is first opened. setupAutoCompleteTextView uses that
     * null to choose between building the popup and refreshing the one already built.
     */
    var popupWindow: PopupWindow? = null
    /**
     * Unlike the camera, group and event popups, this one is replaced by a new PopupWindow on
     * every open.
     */
    private var popupWindowCloudEvent: PopupWindow? = null
    private var popupWindowEvent: PopupWindow? = null
    var popupWindowForGroup: PopupWindow? = null
    /**
     * Holds the cloud AI type that the next added condition will use. It is filled by a tap in the
     * cloud AI popup or prefilled by setSelectedCloudAi.
     */
    lateinit var selectCloudAi: EditText

    private lateinit var selectedCameraAdapter: SelectedCameraAdapter
    private lateinit var selectedCloudAiAdapter: SelectedCloudAiAdapter
    private lateinit var selectedEventAdapter: SelectedEventAdapter
    private lateinit var selectedGroupAdapter: SelectedGroupAdapter
    /**
     * Holds the sign text for the next cloud AI condition. It is set only from the sign list
     * popup.
     */
    lateinit var signInput: EditText
    /**
     * Rebuilt on every open of the sign dropdown.
     */
    private var signListPopupWindow: ListPopupWindow? = null
    /**
     * Spinner positions index this array: 0 is the newest label and 1 is the oldest, as set up in
     * setSpinnerAdapter.
     */
    var timeLineToggleOptionArray = arrayOf<String>()
    /**
     * Both view models are obtained through Koin's viewModel delegate and created on first access.
     */
    val createFilterViewModel by viewModel<CreateFilterViewModel>()
    val commonViewModel by viewModel<CommonViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding =
            DataBindingUtil.setContentView(this, R.layout.activity_create_filter) as ActivityCreateFilterBinding
        // Runs after the binding exists, because every step of initView reads views through
        // binding.
        initView()
    }

    /**
     * Wires every control on the screen. This runs again whenever clearFilter reruns initView.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun clickEvent() {
        // Back and cancel finish through the same path as a successful save, so the caller gets
        // RESULT_OK and the action in both cases.
        binding.backImage.setOnClickListener {
            finishScreen(createFilterViewModel.action)
        }


        binding.cancelText.setOnClickListener {
            finishScreen(createFilterViewModel.action)
        }

        binding.clearFilterText.setOnClickListener {
            clearFilter()
        }

        binding.cameraDropDown.setOnClickListener {
            // Toggles the camera popup. A showing popup is dismissed; otherwise an empty search
            // opens it with the full camera list, or builds it on first use.
            if (popupWindow != null && popupWindow?.isShowing == true) {
                binding.cameraDropDown.setImageResource(R.drawable.ic_down_drop_arrow_gray)
                popupWindow?.dismiss()
            } else {
                binding.cameraDropDown.setImageResource(R.drawable.ic_drop_up_arrow)
                setupAutoCompleteTextView("")
            }
        }


        binding.groupDropDown.setOnClickListener {
            if (popupWindowForGroup != null && popupWindowForGroup?.isShowing == true) {
                binding.groupDropDown.setImageResource(R.drawable.ic_down_drop_arrow_gray)
                popupWindowForGroup?.dismiss()
            } else {
                binding.groupDropDown.setImageResource(R.drawable.ic_drop_up_arrow)
                setupAutoCompleteForGroup("")
            }
        }


        // Same toggle for hardware events. That popup is placed with showAtLocation rather than
        // dropped below its anchor.
        binding.hardwareEventDropDown.setOnClickListener {
            if (popupWindowEvent != null && popupWindowEvent?.isShowing == true) {
                binding.hardwareEventDropDown.setImageResource(R.drawable.ic_down_drop_arrow_gray)
                popupWindowEvent?.dismiss()
            } else {
                binding.hardwareEventDropDown.setImageResource(R.drawable.ic_drop_up_arrow)
                setEventAutoComplete("")
            }
        }

        // The cloud AI popup is rebuilt on each open, so its list reflects the view model's
        // cloudAiEventList at that moment.
        binding.cloudAiDropDown.setOnClickListener {
            if (popupWindowCloudEvent != null && popupWindowCloudEvent?.isShowing == true) {
                binding.cloudAiDropDown.setImageResource(R.drawable.ic_down_drop_arrow_gray)
                popupWindowCloudEvent?.dismiss()
            } else {
                binding.cloudAiDropDown.setImageResource(R.drawable.ic_drop_up_arrow)
                showPopUpForCloudAi(binding.selectCloudAi)
            }
        }

        binding.signDropDown.setOnClickListener {
            if (signListPopupWindow != null && signListPopupWindow?.isShowing == true) {
                binding.signDropDown.setImageResource(R.drawable.ic_down_drop_arrow_gray)
                signListPopupWindow?.dismiss()
            } else {
                binding.signDropDown.setImageResource(R.drawable.ic_drop_up_arrow)
                showSignPopWindow(binding.signInput)
            }
        }


        // Each edit reruns the camera search with the current text. When no popup exists yet, the
        // popup is built from the unfiltered list and the text takes effect on the next edit.
        binding.searchCameraName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setupAutoCompleteTextView(s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        binding.searchGroupName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setupAutoCompleteForGroup(s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        binding.searchHardwareEvent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                setEventAutoComplete(s.toString())
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })


        binding.addCloudAiFilter.setOnClickListener(addCloudAiFilterClickListener)

        binding.applyButton.setOnClickListener(applyFilterClick)


    }

    /**
     * Appends one cloud AI condition per tap and never checks for duplicates, so adding the same
     * value, sign and type twice gives two chips.
     */
    private val addCloudAiFilterClickListener = View.OnClickListener {

        // Empty input and text that is not a valid int are ignored. A type and sign are not
        // required; whatever the two fields hold is stored as it is.
        if (binding.valueInput.text.toString().toIntOrNull() != null) {
            val sign = UtilsMethod.returnSignEnum(binding.signInput.text.toString())


            // Example: valueInput "12" passes the check above and gives Object(12,
            // returnSignEnum(signInput text), selectCloudAi text). Because the check already
            // passed, the second parse cannot fail.
            val value = Object(
                binding.valueInput.text.toString().toInt(),
                sign,
                binding.selectCloudAi.text.toString()
            )
            // The chip adapter was built over this same list in setSelectedCloudAiAdapter.
            // clearFilter swaps in a new list and then rebuilds the adapter through initView,
            // which keeps the two paired.
            UtilsMethod.selectedCloudAiList.add(value)
            selectedCloudAiAdapter.notifyDataSetChanged()
        }

    }

    /**
     * The simple-filter action stores and persists the filter and leaves at once, with no name or
     * selection check. The create and edit actions first validate and then hand off to the view
     * model.
     */
    private val applyFilterClick = View.OnClickListener {

        if (createFilterViewModel.action == Constant.ACTION_SIMPLE_FILTER) {
            UtilsMethod.applyFilter = createFilterViewModel.returnApplyFilter()
            UtilsMethod.saveApplyFilter()
            finishScreen(createFilterViewModel.action)
        } else {
            val name = binding.filterNameEditText.text.toString()
            // The emptiness check runs on the untrimmed text, and the trimmed name is what gets
            // passed on.
            if (name.isNotEmpty()) {
                // At least one of the four selection lists must be non-empty. The sort order alone
                // does not count as a filter.
                if (UtilsMethod.selectedCameraListFilter.isNotEmpty() || UtilsMethod.selectedGroupListFilter.isNotEmpty()
                    || UtilsMethod.selectedHardwareEvent.isNotEmpty() || UtilsMethod.selectedCloudAiList.isNotEmpty()
                ) {
                    // The screen stays open here; it closes when filterResponseLiveData emits, in
                    // observerViewModel.
                    createFilterViewModel.calculateAllValuesFromFilter(name.trim())
                } else {
                    val messsage = resources.getString(R.string.filter_empty_message)
                    UtilsMethod.showSnackBar(this@CreateFilterActivity, messsage)
                }


            } else {
                val errorEmptyMessage = resources.getString(R.string.cc_field_required_not_empty)
                val filterText = resources.getString(R.string.filter_name_str)
                // The required-field message is a format string; the filter name label fills its
                // placeholder.
                val messsage = String.format(errorEmptyMessage, filterText)


                UtilsMethod.showSnackBar(this@CreateFilterActivity, messsage)
            }
        }


    }

    /**
     * Walks the tree depth-first and sets enabled and clickable on every descendant, but not on
     * viewGroup itself. The features observer uses this to lock or unlock the cloud AI section.
     */
    private fun enableDisableView(viewGroup: ViewGroup, enabled: Boolean) {
        for (idx in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(idx)
            child.isEnabled = enabled
            child.isClickable = enabled

            if (child is ViewGroup) {
                enableDisableView(child, enabled)
            }
        }
    }

    /**
     * The result intent carries only the action string under "callBack"; the filter itself travels
     * through UtilsMethod.
     */
    private fun finishScreen(action: String?) {
        val intent = Intent()
        intent.putExtra("callBack", action)
        setResult(RESULT_OK, intent)
        finish()
    }

    private fun hideShowDateFilter(status: Boolean) {
        if (status)
            binding.dateFilter.visibility = View.VISIBLE
        else
            binding.dateFilter.visibility = View.GONE
    }

    /**
     * The group section shows only when the access flag is true and the view model's
     * isOnlyOneGroupExist check also passes; otherwise it is removed with GONE.
     */
    private fun hideShowGroupLayout(status: Boolean) {
        if (status && createFilterViewModel.isOnlyOneGroupExist()) {
            binding.groupLayout.visibility = View.VISIBLE
        } else {
            binding.groupLayout.visibility = View.GONE
        }
    }

    /**
     * Order matters here. The shared lists are replaced before the set*Adapter calls, which hand
     * those exact list objects to the chip adapters. selectedCloudAiList is not reset here; only
     * clearFilter resets it.
     */
    private fun initView() {
        selectCloudAi = findViewById(R.id.selectCloudAi)
        signInput = findViewById(R.id.signInput)

        UtilsMethod.selectedCameraListFilter = ArrayList()
        UtilsMethod.selectedGroupListFilter = ArrayList()
        UtilsMethod.selectedHardwareEvent = ArrayList()
        // Reads the action before any adapter or observer is set up. Later steps such as
        // finishScreen and the apply click branch on createFilterViewModel.action.
        intialApiCall()

        clickEvent()
        setSelectedCameraAdapter()
        setSelectedGroupAdapter()
        setSelectedHardwareEventAdapter()
        setSelectedCloudAiAdapter()
        observerViewModel()
        setSpinnerAdapter()
    }

    private fun intialApiCall() {
        // A missing extra falls through to the create branch below.
        createFilterViewModel.action = intent.getStringExtra("action")
        setFilterNameVisibility(true)

        createFilterViewModel.getHardwareCloudEvent()
        commonViewModel.getFeatures()

        if (createFilterViewModel.action == Constant.ACTION_EDIT) {
            binding.applyButton.text = resources.getText(R.string.update_text)
            // In edit mode the name is prefilled from UtilsMethod.selectedFilter, or left empty
            // when no filter is selected.
            binding.filterNameEditText.setText(UtilsMethod.selectedFilter?.name ?: "")

        } else {

            if (createFilterViewModel.action == Constant.ACTION_SIMPLE_FILTER) {
                // Paper returns the given default, null, when nothing has been saved under
                // APPLY_FILTER_SAVE_KEY.
                UtilsMethod.applyFilter = Paper.book().read(Constant.APPLY_FILTER_SAVE_KEY, null)
                binding.applyButton.text = resources.getText(R.string.apply_text)
                // Simple filtering is never saved by name, so the name label and field are hidden.
                setFilterNameVisibility(false)
            } else
                binding.applyButton.text = resources.getText(R.string.create_text)
        }

    }

    private fun notifyCameraNameAdapter() {
        // Reads createFilterViewModel.cameraNameList, not the return value of the search call. A
        // search shows here only if that call updates this field.
        cameraNameAdapter.notifiyDataSetChanged(createFilterViewModel.cameraNameList)
        popupWindow?.showAsDropDown(binding.searchCameraName)
        selectedCameraAdapter.notifyDataSetChanged()

    }

    private fun notifyEventNameAdapter(returnEventFilter: ArrayList<String>) {
        eventNameAdapter.notifyEventAdapter(returnEventFilter)
        // showAtLocation with NO_GRAVITY at 0,0 uses the anchor only for its window. The popup is
        // placed at the window's top-left rather than under the search box.
        popupWindowEvent?.showAtLocation(binding.searchHardwareEvent, Gravity.NO_GRAVITY, 0, 0)
        // Passes the current list object so the chip adapter follows checkEventBox, which replaces
        // UtilsMethod.selectedHardwareEvent instead of clearing it.
        selectedEventAdapter.notifyAdapter(UtilsMethod.selectedHardwareEvent)
    }

    private fun notifyGroupNameAdapter() {
        // As with cameras, this reads labelList rather than the result of returnFilteredGroupName.
        groupNameAdapter.notifyGroupAdapter(createFilterViewModel.labelList)
        popupWindowForGroup?.showAsDropDown(binding.searchGroupName)
        selectedGroupAdapter.notifyDataSetChanged()
    }

    private fun observerViewModel() {
        createFilterViewModel.apiErrorMessage.observe(this, {
            showProgress(false, "")
            // Apart from the upgrade-required code, errors only hide the spinner; no message is
            // shown from here.
            if (it.getContentIfNotHandled() == ResponseCode.UPGRADE_REQUIRED) {
                Model.getInstance().invokeAuthenticationFailureListeners()
            }
        })


        // Fires once getHardwareCloudEvent delivers. The event chips are rebuilt and the cloud AI
        // type field is prefilled from the loaded data.
        createFilterViewModel.eventResponseLiveData.observe(this, {
            setSelectedHardwareEventAdapter()
            setSelectedCloudAi()
        })


        createFilterViewModel.loadingProgressData.observe(this, {
            // The spinner follows hasBeenHandled directly: true shows it and false hides it.
            if (it.hasBeenHandled) {
                showProgress(true, resources.getString(R.string.loading_text))
            } else {
                showProgress(false, "")
            }
        })

        createFilterViewModel.filterResponseLiveData.observe(this, {
            showProgress(false, "")
            finishScreen(createFilterViewModel.action)

        })


        // When the cloud AI feature is off, the whole section stays visible but is disabled and
        // dimmed to half opacity.
        commonViewModel.getFeaturesLiveData().observe(this, {
            if (commonViewModel.returnCloudAiStatus()) {
                enableDisableView(binding.cloudAiLayout, true)
                binding.cloudAiLayout.alpha = 1.0f
            } else {
                enableDisableView(binding.cloudAiLayout, false)
                binding.cloudAiLayout.alpha = 0.5f
            }
            hideShowGroupLayout(commonViewModel.returnGroupAccessStatus())
        })
    }

    /**
     * dropDownStatus 0 means cameras; any other value means groups. The list is cleared in place
     * so the chip adapter keeps the same object.
     */
    private fun selectedAll(selectAllStatus: Boolean, dropDownStatus: Int) {
        if (dropDownStatus == 0) {
            UtilsMethod.selectedCameraListFilter.clear();
            if (selectAllStatus) {
                // Clearing the search text fires the text watcher, which refreshes the popup once
                // more before the list is filled.
                binding.searchCameraName.setText("")
                UtilsMethod.selectedCameraListFilter.addAll(createFilterViewModel.returnSortedCameraListCameraList(""))
            }
            notifyCameraNameAdapter()
        } else {
            UtilsMethod.selectedGroupListFilter.clear();
            if (selectAllStatus) {
                binding.searchGroupName.setText("")
                UtilsMethod.selectedGroupListFilter.addAll(createFilterViewModel.returnFilteredGroupName(""))
            }
            notifyGroupNameAdapter()
        }
    }

    /**
     * Stores the new adapter in the matching field. Later notify calls then reach the adapter
     * inside the current popup; 0 means cameras and any other value means groups.
     */
    private fun setCameraAdapter(reclyerView: RecyclerView, dropDownStatus: Int) {
        val adapter =
            if (dropDownStatus == 0) {
                cameraNameAdapter =
                    CameraNameAdapter(createFilterViewModel.returnSortedCameraListCameraList(""))
                cameraNameAdapter
            } else {
                groupNameAdapter = GroupNameAdapter(createFilterViewModel.returnFilteredGroupName(""))
                groupNameAdapter
            }
        reclyerView.adapter = adapter
    }

    private fun setCloudAiEventAdapter(reclyerView: RecyclerView) {

        // A tap closes the popup and copies the item into selectCloudAi; items must be Strings for
        // the cast to hold.
        cloudAiEventAdapter =
            CloudAiEventAdapter(createFilterViewModel.cloudAiEventList, object : RecyclerItemClick {
                override fun onItemClick(item: Any, position: Int) {
                    popupWindowCloudEvent?.dismiss()
                    selectCloudAi.setText(item as String)
                }

            })
        reclyerView.adapter = cloudAiEventAdapter
    }

    private fun setEventAdapter(reclyerView: RecyclerView) {
        // Starts from the unfiltered event list; typed searches later go through
        // notifyEventNameAdapter.
        eventNameAdapter =
            EventNameAdapter(createFilterViewModel.returnEventFilter(""))
        reclyerView.adapter = eventNameAdapter
    }

    /**
     * The first call builds the popup with the full list; later calls filter by searchText and
     * reshow it.
     */
    private fun setEventAutoComplete(searchText: String) {
        if (popupWindowEvent != null) {
            notifyEventNameAdapter(createFilterViewModel.returnEventFilter(searchText))
        } else {
            showPopupWindowForEvent(binding.searchHardwareEvent)
        }

    }

    private fun setFilterNameVisibility(showStatus: Boolean) {

        if (showStatus) {
            binding.filterText.visibility = View.VISIBLE
            binding.filterNameEditText.visibility = View.VISIBLE
        } else {
            binding.filterText.visibility = View.GONE
            binding.filterNameEditText.visibility = View.GONE
        }

    }

    /**
     * FlexboxLayoutManager wraps the chips onto new lines. getSelectedCameraList runs before the
     * adapter is created over UtilsMethod.selectedCameraListFilter.
     */
    private fun setSelectedCameraAdapter() {
        val layoutManager = FlexboxLayoutManager(binding.selectedCameraList.context)
        binding.selectedCameraList.layoutManager = layoutManager
        createFilterViewModel.getSelectedCameraList()
        selectedCameraAdapter =
            SelectedCameraAdapter(
                UtilsMethod.selectedCameraListFilter
            )
        binding.selectedCameraList.adapter = selectedCameraAdapter
    }

    /**
     * Prefills the type field. It takes the first saved condition's type, or otherwise the first
     * loaded cloud AI event; with no loaded events the field is left as it is.
     */
    private fun setSelectedCloudAi() {

        if (createFilterViewModel.cloudAiEventList.size > 0) {
            if (UtilsMethod.selectedCloudAiList.isNotEmpty()) {
                selectCloudAi.setText(UtilsMethod.selectedCloudAiList[0].type)
            } else {

                selectCloudAi.setText(createFilterViewModel.cloudAiEventList[0])
            }
        }

    }

    /**
     * returnSelectedCloudEventList runs before the adapter is handed
     * UtilsMethod.selectedCloudAiList.
     */
    private fun setSelectedCloudAiAdapter() {
        createFilterViewModel.returnSelectedCloudEventList()
        val layoutManager = FlexboxLayoutManager(binding.selectedCloudAiList.context)
        binding.selectedCloudAiList.layoutManager = layoutManager
        selectedCloudAiAdapter = SelectedCloudAiAdapter(UtilsMethod.selectedCloudAiList)
        binding.selectedCloudAiList.adapter = selectedCloudAiAdapter

    }

    private fun setSelectedGroupAdapter() {
        val layoutManager = FlexboxLayoutManager(binding.selectedCameraList.context)
        binding.selectedGroupName.layoutManager = layoutManager
        // The view model is asked for the selected groups before the chip adapter is built over
        // UtilsMethod.selectedGroupListFilter.
        createFilterViewModel.getSelectedGroupListList()
        selectedGroupAdapter =
            SelectedGroupAdapter(UtilsMethod.selectedGroupListFilter)
        binding.selectedGroupName.adapter = selectedGroupAdapter
    }

    private fun setSelectedHardwareEventAdapter() {
        val layoutManager = FlexboxLayoutManager(binding.selectedCameraList.context)
        binding.selectedHardwareEvent.layoutManager = layoutManager

        // Also called from the eventResponseLiveData observer, so the event chips are rebuilt once
        // events arrive.
        createFilterViewModel.selectedHardwareEvent()
        selectedEventAdapter =
            SelectedEventAdapter(UtilsMethod.selectedHardwareEvent)
        binding.selectedHardwareEvent.adapter = selectedEventAdapter
    }

    /**
     * Builds the two-item sort spinner and selects position 0, the newest label.
     */
    private fun setSpinnerAdapter() {
        timeLineToggleOptionArray = arrayOf<String>(
            getString(R.string.newest_filter_name),
            getString(R.string.oldest_filter_name)
        )
        val spinnerSortByArrayAdapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_item, timeLineToggleOptionArray
        )

        spinnerSortByArrayAdapter.setDropDownViewResource(
            android.R.layout.simple_spinner_dropdown_item
        )
        binding.timelineToggle.adapter = spinnerSortByArrayAdapter
        binding.timelineToggle.onItemSelectedListener = this
        val timeLineToggleOptionIndex = 0

        binding.timelineToggle.setSelection(timeLineToggleOptionIndex)
    }

    private fun setToggleSpinnerSelection(index: Int) {
        // Stores the label text, not the index. index must be 0 or 1 to stay inside the array.
        UtilsMethod.selectedSortFilter = timeLineToggleOptionArray[index]
        Log.e(
            "vvaaa=>",
            commonViewModel.selectedSortFilter
        )
    }

    /**
     * The first call builds the group popup; later calls run the group search and refresh it.
     */
    private fun setupAutoCompleteForGroup(searchText: String) {
        if (popupWindowForGroup != null) {
            createFilterViewModel.returnFilteredGroupName(searchText)
            notifyGroupNameAdapter()
        } else {
            showPopupWindowForGroupName(binding.searchGroupName)
        }

    }

    /**
     * The first call builds the camera popup; later calls run the camera search and refresh it.
     */
    private fun setupAutoCompleteTextView(searchText: String) {
        if (popupWindow != null) {
            createFilterViewModel.returnSortedCameraListCameraList(searchText)
            notifyCameraNameAdapter()
        } else {
            showPopupWindow(binding.searchCameraName)
        }
    }

    /**
     * Cloud AI picks a single type, so the list's apply text and select-all box are hidden.
     */
    private fun showPopUpForCloudAi(view: View) {
        val inflater = view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.simple_selection, null, false)
        val width = ViewGroup.LayoutParams.WRAP_CONTENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        // focusable is false, so the popup does not take focus from the window.
        // INPUT_METHOD_NEEDED lets the keyboard stay up while it shows.
        popupWindowCloudEvent = PopupWindow(popupView, width, height, false)
        popupWindowCloudEvent!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        val handler = Handler()
        // The show is posted 100 ms later on the current thread's looper, so it runs after the
        // adapter and touch listener below are set.
        handler.postDelayed(
            {
                popupWindowCloudEvent?.showAsDropDown(view)

            }, 100
        )
        val recyclerViewCameraList: RecyclerView = popupView.findViewById(R.id.simpleList)
        val applyView = popupView.findViewById<AppCompatTextView>(R.id.applyText)
        val checkBox = popupView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        applyView.visibility = View.GONE
        checkBox.visibility = View.GONE

        setCloudAiEventAdapter(recyclerViewCameraList)
        popupView.setOnTouchListener(onCloudAiPopupTouch)
    }

    /**
     * Dismisses on any touch that reaches the popup's root view and is not handled by a child, and
     * consumes that touch.
     */
    val onCloudAiPopupTouch = View.OnTouchListener { _, _ ->
        popupWindowCloudEvent?.dismiss()
        true
    }

    val onCameraPopupTouch = View.OnTouchListener { _, _ ->
        popupWindow?.dismiss()
        true
    }

    /**
     * The select-all box for cameras: checked selects every camera, unchecked clears the
     * selection.
     */
    private val checkBoxClick = View.OnClickListener {
        if ((it as CheckBox).isChecked) {
            selectedAll(true, 0)
        } else {
            selectedAll(false, 0)
        }
    }

    /**
     * Dismisses the camera popup and refreshes the camera chips.
     */
    private val applyCameraClick = View.OnClickListener {
        popupWindow?.dismiss()
        selectedCameraAdapter.notifyDataSetChanged()
    }


    /**
     * Built once and kept. Later opens and searches reuse it through setupAutoCompleteTextView.
     */
    private fun showPopupWindow(view: View) {
        val inflater =
            view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.simple_selection, null, false)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindow = PopupWindow(popupView, width, height, false)
        popupWindow!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        val handler = Handler()
        handler.postDelayed(
            {
                popupWindow?.showAsDropDown(view)

            }, 100
        )
        val recyclerViewCameraList: RecyclerView = popupView.findViewById(R.id.simpleList)
        val applyView = popupView.findViewById<AppCompatTextView>(R.id.applyText)
        val checkBox = popupView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        checkBox.setOnClickListener(
            checkBoxClick
        )
        setCameraAdapter(recyclerViewCameraList, 0)
        applyView.setOnClickListener(
            applyCameraClick
        )
        popupView.setOnTouchListener(onCameraPopupTouch)
    }

    /**
     * Builds the hardware event popup once. Later opens reuse it through setEventAutoComplete.
     */
    private fun showPopupWindowForEvent(view: View) {
        val inflater =
            view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.simple_selection, null, false)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupView.measure(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        popupWindowEvent = PopupWindow(popupView, width, height, false)
        popupWindowEvent!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        val handler = Handler()
        handler.postDelayed(
            {
                popupWindowEvent?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)

            }, 100
        )
        val recyclerViewCameraList: RecyclerView = popupView.findViewById(R.id.simpleList)
        val applyView = popupView.findViewById<AppCompatTextView>(R.id.applyText)
        val checkBox = popupView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        checkBox.setOnClickListener(
            checkEventBox
        )
        setEventAdapter(recyclerViewCameraList)
        applyView.setOnClickListener(
            applyEventClick
        )
        popupView.setOnTouchListener(onEventPopupTouch)
    }

    /**
     * Replaces the selected-event list rather than clearing it. Checked takes the whole unfiltered
     * event list; unchecked takes a new empty list.
     */
    private val checkEventBox = View.OnClickListener {
        UtilsMethod.selectedHardwareEvent = if ((it as CheckBox).isChecked) {
            createFilterViewModel.returnEventFilter("")
        } else {
            ArrayList()
        }
        // Hands the new list object to the event chip adapter through notifyEventNameAdapter,
        // which keeps the chips bound after the replacement.
        notifyEventNameAdapter(createFilterViewModel.returnEventFilter(""))
    }

    /**
     * Refreshes the event chips, then dismisses the event popup.
     */
    private val applyEventClick = View.OnClickListener {
        selectedEventAdapter.notifyDataSetChanged()
        popupWindowEvent?.dismiss()
    }

    /**
     * Builds the group popup once, using the shared setCameraAdapter with status 1. Later opens
     * reuse it.
     */
    private fun showPopupWindowForGroupName(view: View) {
        val inflater =
            view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.simple_selection, null, false)
        val width = LinearLayout.LayoutParams.MATCH_PARENT
        val height = LinearLayout.LayoutParams.WRAP_CONTENT
        popupWindowForGroup = PopupWindow(popupView, width, height, false)
        popupWindowForGroup!!.inputMethodMode = PopupWindow.INPUT_METHOD_NEEDED

        val handler = Handler()
        handler.postDelayed(
            {
                popupWindowForGroup?.showAsDropDown(view)

            }, 100
        )
        val recyclerViewGroupName: RecyclerView = popupView.findViewById(R.id.simpleList)
        val applyView = popupView.findViewById<AppCompatTextView>(R.id.applyText)
        val checkBox = popupView.findViewById<AppCompatCheckBox>(R.id.checkBox)
        checkBox.setOnClickListener(
            checkGroupBox
        )

        setCameraAdapter(recyclerViewGroupName, 1)

        applyView.setOnClickListener(
            applyGroupClick
        )
        popupView.setOnTouchListener(onGroupPopupTouch)
    }

    /**
     * The select-all box for groups: checked selects every group, unchecked clears the selection.
     */
    private val checkGroupBox = View.OnClickListener {
        if ((it as CheckBox).isChecked) {
            selectedAll(true, 1)
        } else {
            selectedAll(false, 1)
        }
    }

    /**
     * Refreshes the group chips, then dismisses the group popup.
     */
    private val applyGroupClick = View.OnClickListener {
        selectedGroupAdapter.notifyDataSetChanged()
        popupWindowForGroup?.dismiss()
    }

    val onGroupPopupTouch = View.OnTouchListener { _, _ ->
        popupWindowForGroup?.dismiss()
        true
    }

    val onEventPopupTouch = View.OnTouchListener { _, _ ->
        popupWindowEvent?.dismiss()
        true
    }

    /**
     * When shown, the title is always the fixed "Loading..." text; when hidden, the message is
     * passed on with null.
     */
    private fun showProgress(show: Boolean, messsage: String) {
        if (show) {
            showRefreshSpinner("Loading...", messsage)
        } else {
            hideRefreshSpinner(messsage, null)
        }

    }

    /**
     * The popup is modal and anchored under the sign field. Its rows come from
     * returnSignArrayList.
     */
    private fun showSignPopWindow(view: View) {
        signListPopupWindow = ListPopupWindow(this)
        signListPopupWindow!!.setAdapter(
            ArrayAdapter(
                this, android.R.layout.simple_spinner_dropdown_item,
                createFilterViewModel.returnSignArrayList()
            )
        )
        signListPopupWindow!!.anchorView = view
        signListPopupWindow!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
        signListPopupWindow!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
        signListPopupWindow!!.isModal = true
        signListPopupWindow!!.setOnItemClickListener(
            selectSignItem
        )
        signListPopupWindow!!.show()
    }

    private val selectSignItem = AdapterView.OnItemClickListener { _, _, position, _ ->
        signInput.setText(createFilterViewModel.signArrayList[position])
        signListPopupWindow?.dismiss()
    }

    /**
     * Empties all four selections and the stored filters, persists that empty state, and rebuilds
     * the screen. The rebuild is needed because the lists are new objects that the old chip
     * adapters do not hold.
     */
    fun clearFilter() {
        UtilsMethod.selectedCameraListFilter = ArrayList()
        UtilsMethod.selectedGroupListFilter = ArrayList()
        UtilsMethod.selectedHardwareEvent = ArrayList()
        UtilsMethod.selectedCloudAiList = ArrayList()
        val filter =
            Filter(null, ArrayList(), ArrayList(), ArrayList(), ArrayList(), ArrayList())
        // The edited filter is reset only when one is selected; applyFilter is replaced either
        // way.
        UtilsMethod.selectedFilter?.filter = filter
        UtilsMethod.applyFilter = filter
        UtilsMethod.saveApplyFilter()
        initView()
    }



    /**
     * view may be null or not a TextView. The cast then throws, and the catch still records the
     * position, so the sort choice is kept even when recoloring fails.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        try {
            (view as TextView).setTextColor(
                resources.getColor(R.color.time_line_black_color)
            )
            setToggleSpinnerSelection(position)
        } catch (e: java.lang.Exception) {
            setToggleSpinnerSelection(position)
        }

    }

    /**
     * Nothing is changed, so the last stored sort label stays in UtilsMethod.selectedSortFilter.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
