/*
 * Runs the event search screen. onCreate wires the views, adapters and LiveData observers, then
 * asks commonViewModel for the user id. When the features answer reaches updateRecordingLayout and
 * searching is allowed, it posts an EventExplorerRunnable exactly once. When the saved filter list
 * arrives in onFilterItemsChanged, the first search starts with TODAY_RANGE; after that, changes
 * to the filter, sort or date range call resetList and search again. Results, errors and progress
 * come back as SingleEvent values, handled by companion functions that take the activity as their
 * first argument. Static fields in UtilsMethod and CommonMethods are set before EventPlayer or
 * CreateFilterActivity is started.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.camera.ClickRouter
import com.fenvotor.android.controller.activity.eventexplorer.adapter.EventExplorerInterface
import com.fenvotor.android.controller.activity.eventexplorer.adapter.FilterAdapter
import com.fenvotor.android.controller.activity.eventexplorer.adapter.FilterItemListener
import com.fenvotor.android.controller.activity.eventexplorer.adapter.PaginationAdapter
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem
import com.fenvotor.android.controller.activity.eventplayer.EventPlayer
import com.fenvotor.android.controller.activity.filter.CreateFilterActivity
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.lib.databinding.ActivityEventExplorerBinding
import com.fenvotor.android.model.Model
import com.fenvotor.android.timepickerwithseconds.MyTimePickerDialog
import com.fenvotor.android.timepickerwithseconds.TimePicker
import com.fenvotor.android.view.CCOKDialog
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The drawer's Event Explorer: searches the account's events (eventsV2) over a date range, newest
 * or oldest first, 20 a page, narrowed by the selected saved filter or by the simple filter; lists
 * them with their thumbnails and labels, opens one in the EventPlayer and exports its clip or its
 * Cloud AI image. Saved filters are listed here and created, edited or deleted through
 * CreateFilterActivity and the filter row's menu.
 */
class EventExplorerActivity : MainAppTemplateActivity(), EventExplorerInterface, FilterItemListener,
    AdapterView.OnItemSelectedListener {
    /**
     * Assigned by setContentView in onCreate. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityEventExplorerBinding
    /**
     * Built on first access by the initializer, with this activity passed as its first argument.
     * LazyThreadSafetyMode.NONE adds no locking, so the first access must come from a single
     * thread.
     */
    val eventExplorelViewModel: EventExplorelViewModel by lazy(LazyThreadSafetyMode.NONE) {
        EventExplorelViewModelInitializer(this, null, null, null).invoke() as EventExplorelViewModel
    }
    val commonViewModel: CommonViewModel by lazy(LazyThreadSafetyMode.NONE) {
        CommonViewModelInitializer(this, null, null, null).invoke() as CommonViewModel
    }
    /**
     * Set in onCreate before observeViewModels, so the companion handlers that observers call can
     * use it.
     */
    lateinit var paginationAdapter: PaginationAdapter
    lateinit var filterAdapter: FilterAdapter
    /**
     * Index 0 is the newest label and index 1 the oldest. onItemSelected indexes this array by
     * spinner position.
     */
    var sortOptionArray = arrayOf<String>()

    /** True once the first search has been started; later filter or sort changes search again. */
    var eventsLoaded = false
    /**
     * Keeps updateRecordingLayout from posting its runnable more than once, even when the features
     * arrive again.
     */
    private var filtersRequested = false
    /**
     * Remembered from clickOnDownloadButton, so the popup can still be built after the permission
     * answer comes back.
     */
    private var downloadItem: SearchEventListItem? = null
    /**
     * May be null; onRequestPermissionsResult then anchors the popup to the event list instead.
     */
    private var downloadAnchor: View? = null
    /**
     * Kept so onDestroy can dismiss a popup that is still showing.
     */
    private var downloadPopup: PopupWindow? = null
    /**
     * Replaced with calendars in the user's time zone each time the date dialog opens. The pickers
     * change them in place, and onDateRangeApply saves them as the range.
     */
    var startCalendar: Calendar = Calendar.getInstance()
    var endCalendar: Calendar = Calendar.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_event_explorer)
        // Cleared here and again in onResume, so the flag set in eventImageClick does not outlive
        // the return from EventPlayer.
        CommonMethods.playVideoFromEventExplorer = false
        // Row labels are coloured from these lists, so they must exist before rows are bound.
        Model.getInstance().callHardwareColor()
        // The token is kept with the "Bearer " prefix already attached.
        eventExplorelViewModel.accessToken = "Bearer " + IdentityManager.getAccessToken(this)
        // Matches the spinner's initial selection of index 0, the newest label.
        eventExplorelViewModel.selectedSortValue = UtilsMethod.returnSortFilterValue(UtilsMethod.NEWEST_FILTER)
        // Adapters are created before observeViewModels, because the handlers it registers touch
        // paginationAdapter and filterAdapter.
        setClickListeners()
        setEventExplorerAdapter()
        setFilterAdapter()
        setSortSpinner()
        observeViewModels()
        // Shows the spinner until the first handler that calls showProgress(false) hides it.
        showProgress(true)
        // The user id is needed for the saved filters; the features that gate this screen follow it.
        commonViewModel.getUserID()
    }

    override fun onResume() {
        super.onResume()
        CommonMethods.playVideoFromEventExplorer = false
    }

    override fun onDestroy() {
        // Dismissed before super.onDestroy, while the window is still attached.
        downloadPopup?.dismiss()
        super.onDestroy()
    }

    private fun setClickListeners() {
        // Each view gets its own listener instance with a distinct index.
        binding.backIcon.setOnClickListener(EventExplorerButtonListener(this, 0))
        binding.backImage.setOnClickListener(EventExplorerButtonListener(this, 1))
        binding.addImage.setOnClickListener(EventExplorerButtonListener(this, 2))
        binding.filterIcon.setOnClickListener(EventExplorerButtonListener(this, 3))
        binding.dateFilter.setOnClickListener(EventExplorerButtonListener(this, 4))
    }

    private fun setEventExplorerAdapter() {
        // Tablets get two columns, other devices one.
        val layoutManager = GridLayoutManager(this, if (CommonMethods.isTablet(this)) 2 else 1)
        binding.cameraEventList.layoutManager = layoutManager
        paginationAdapter = PaginationAdapter(this, commonViewModel, this)
        binding.cameraEventList.adapter = paginationAdapter
        // The scroll listener gets the same layout manager the list uses.
        binding.cameraEventList.addOnScrollListener(EventExplorerPaginationListener(this, layoutManager))
    }

    private fun setFilterAdapter() {
        binding.filterList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // Starts from commonViewModel.filterList. onFilterItemsChanged later hands new lists over
        // through notifyAdapter.
        filterAdapter = FilterAdapter(commonViewModel.filterList, this)
        binding.filterList.adapter = filterAdapter
    }

    private fun setSortSpinner() {
        sortOptionArray = arrayOf(getString(R.string.newest_filter_name), getString(R.string.oldest_filter_name))
        val sortAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, sortOptionArray)
        sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.timelineToggle.adapter = sortAdapter
        binding.timelineToggle.onItemSelectedListener = this
        // If this selection fires onItemSelected, eventsLoaded is still false, so only
        // selectedSortValue is set and no search runs.
        binding.timelineToggle.setSelection(0)
    }

    private fun observeViewModels() {
        // Each observer gets a distinct index. The handlers behind them read the content through
        // SingleEvent.
        eventExplorelViewModel.filterItemLiveData.observe(this, SingleEventObserver(this, 0))
        commonViewModel.getFeaturesLiveData().observe(this, SingleEventObserver(this, 1))
        commonViewModel.getLoadingProgressData().observe(this, SingleEventObserver(this, 2))
        eventExplorelViewModel.searchEventResult.observe(this, SingleEventObserver(this, 3))
        commonViewModel.getMatchedJobIdDataLiveData().observe(this, SingleEventObserver(this, 4))
        commonViewModel.getApiErrorMessage().observe(this, SingleEventObserver(this, 5))
        eventExplorelViewModel.apiErrorMessage.observe(this, SingleEventObserver(this, 6))
        eventExplorelViewModel.loadingProgressData.observe(this, SingleEventObserver(this, 7))
        commonViewModel.getCreatedFilterListLiveData().observe(this, SingleEventObserver(this, 8))
        commonViewModel.getApiErrorMessageResponse().observe(this, SingleEventObserver(this, 9))
        eventExplorelViewModel.downloadImageData.observe(this, SingleEventObserver(this, 10))
    }

    fun showProgress(show: Boolean) {
        if (show) {
            // Both showProgress(true) and showProgress(false) go to the template's refresh
            // spinner.
            showRefreshSpinner(getString(R.string.please_wait), "")
        } else {
            hideRefreshSpinner("", null)
        }
    }

    /** Empties the list and the paging state before a new search. */
    private fun resetList() {
        // The adapter rows and the static searchEventList are both emptied, so a new search cannot
        // show rows from the previous one.
        paginationAdapter.clearAll()
        UtilsMethod.searchEventList = arrayListOf()
        // Resets paging: isLastPage false lets scrolling load again, isLoading false drops a load
        // flag left from the previous search, and the page and XnextPage go back to their start
        // values.
        eventExplorelViewModel.isLastPage = false
        eventExplorelViewModel.isLoading = false
        eventExplorelViewModel.currentPage = eventExplorelViewModel.PAGE_START
        eventExplorelViewModel.XnextPage = ""
        // Hidden until onNoDataEvent finds the new search empty.
        binding.noDataTextView.visibility = View.GONE
    }

    /** Searches the current range again with the simple filter or the selected saved filter. */
    private fun reloadEvents() {
        resetList()
        // simpleFilterApply chooses the path. True searches with the simple filter's values; false
        // searches with the saved filter selected in commonViewModel.filterList.
        if (eventExplorelViewModel.simpleFilterApply) {
            eventExplorelViewModel.applyFilterWithApplyValue()
        } else {
            eventExplorelViewModel.applyFilter(commonViewModel.filterList)
        }
    }

    private fun openCreateFilter(action: String) {
        val intent = Intent(this, CreateFilterActivity::class.java)
        // The action extra is one of Constant.ACTION_ADD, ACTION_EDIT or ACTION_SIMPLE_FILTER.
        intent.putExtra("action", action)
        startActivityForResult(intent, REQUEST_CREATE_FILTER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK answer to this request code acts. A cancelled result leaves the list as
        // it is.
        if (requestCode == REQUEST_CREATE_FILTER && resultCode == RESULT_OK) {
            // A null data intent makes the safe call null, which is not ACTION_SIMPLE_FILTER, so
            // it takes the else branch and reloads the filter list.
            if (data?.getStringExtra("callBack") == Constant.ACTION_SIMPLE_FILTER) {
                eventExplorelViewModel.simpleFilterApply = true
                reloadEvents()
            } else {
                // A created or edited filter is read back with the list, which then searches again.
                launchFilterApi(this)
            }
        }
    }

    private fun showDownloadPopup(anchor: View) {
        // Without a remembered row, no popup is built.
        val item = downloadItem ?: return
        val popupView = LayoutInflater.from(this).inflate(R.layout.event_download_popup, null, false)
        // Made focusable with wrap-content size, anchored below the tapped view by showAsDropDown.
        val popup = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        val videoText = popupView.findViewById<TextView>(R.id.downloadVideoText)!!
        // The media type comes from the event's start, end and record mode.
        val mediaType = UtilsMethod.returnMediaType(item.start, item.end, item.recordMode)
        // An image event has no clip to export, only its snapshot.
        videoText.visibility = if (mediaType.equals("Image", true)) View.GONE else View.VISIBLE
        videoText.setOnClickListener(ClickRouter(this, popup, 3))
        popupView.findViewById<TextView>(R.id.downloadImageText)!!
            .setOnClickListener(EventExplorerClickListener(this, item, popup, 2))
        popupView.findViewById<TextView>(R.id.cancelText)!!.setOnClickListener(PopupClickListener(popup, 0))
        popupView.setOnTouchListener(PopupTouchListener(popup, 0))
        // Stored only after every listener is set, so onDestroy can dismiss it.
        downloadPopup = popup
        popup.showAsDropDown(anchor)
    }

    private fun showDateRangeDialog() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.event_date_range_dialog)
        // The formatter uses the same time zone as the calendars below, so the shown text matches
        // their values.
        val dateFormat = SimpleDateFormat("dd MMM yyyy HH:mm:ss", Locale.getDefault())
        dateFormat.timeZone = UtilsMethod.returnUserTimeZone()
        startCalendar = Calendar.getInstance(UtilsMethod.returnUserTimeZone())
        // A saved start wins. Otherwise the view model's startTime is passed through inMillis,
        // which turns a seconds value into milliseconds.
        startCalendar.timeInMillis = UtilsMethod.returnSaveStartDateTimeRange()?.timeInMillis ?: inMillis(eventExplorelViewModel.startTime)
        endCalendar = Calendar.getInstance(UtilsMethod.returnUserTimeZone())
        // The end works the same way as the start: the saved end, or endTime through inMillis.
        endCalendar.timeInMillis = UtilsMethod.returnSaveEndDateTimeRange()?.timeInMillis ?: inMillis(eventExplorelViewModel.endTime)

        val startText = dialog.findViewById<TextView>(R.id.startDateTimeText)!!
        val endText = dialog.findViewById<TextView>(R.id.endDateTimeText)!!
        startText.text = dateFormat.format(startCalendar.time)
        endText.text = dateFormat.format(endCalendar.time)
        // Indexes 0 and 1 tell the start text and the end text apart.
        startText.setOnClickListener(EventExplorerClickListener(this, dateFormat, startText, 0))
        endText.setOnClickListener(EventExplorerClickListener(this, dateFormat, endText, 1))

        // Each preset passes its fixed value to calculateStartTime through setPresetClick.
        setPresetClick(dialog, R.id.last15MinutesText, 15)
        setPresetClick(dialog, R.id.lastHourText, 60)
        setPresetClick(dialog, R.id.todayText, TODAY_RANGE)
        setPresetClick(dialog, R.id.yesterdayText, 2880)

        // Only Apply commits the edited calendars. Close and Cancel get their own listeners.
        dialog.findViewById<View>(R.id.applyDateRangeText)!!.setOnClickListener(ClickRouter(this, dialog, 2))
        dialog.findViewById<View>(R.id.closeDateRangeImage)!!.setOnClickListener(DialogClickListener(dialog, 0))
        dialog.findViewById<View>(R.id.cancelDateRangeText)!!.setOnClickListener(DialogClickListener(dialog, 1))
        dialog.show()
    }

    /** A preset (15, 60, today, yesterday) searches at once from its start to its end. */
    private fun setPresetClick(dialog: Dialog, viewId: Int, value: Int) {
        // Dismisses first, then empties the list, then searches. The current filter list goes
        // along, so the preset keeps the selected saved filter.
        dialog.findViewById<View>(viewId)!!.setOnClickListener {
            dialog.dismiss()
            resetList()
            eventExplorelViewModel.calculateStartTime(value, commonViewModel.filterList)
        }
    }

    private fun pickDateTime(calendar: Calendar, dateFormat: SimpleDateFormat, timeView: TextView, mode: Int) {
        // The date is picked first. Its callback sets the date fields and keeps the time fields,
        // then opens the time picker seeded with the calendar's current time.
        DatePickerDialog(this, { _, year, month, dayOfMonth ->
            calendar.set(year, month, dayOfMonth)
            // Seconds are picked as well; the final true sets 24-hour display.
            MyTimePickerDialog(
                this, EventExplorerTimeSetListener(this, dateFormat, timeView, mode),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), true
            ).show()
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Writes the picked time into the calendar and redraws the text. Milliseconds stay as they
     * were.
     */
    private fun setTime(calendar: Calendar, dateFormat: SimpleDateFormat, timeView: TextView, hourOfDay: Int, minute: Int, seconds: Int) {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, minute)
        calendar.set(Calendar.SECOND, seconds)
        timeView.text = dateFormat.format(calendar.time)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_MEDIA) {
            // Every requested permission must be granted. An empty result array, as from a
            // cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
                // Shows the popup for the row remembered before the request was made.
                showDownloadPopup(downloadAnchor ?: binding.cameraEventList)
            } else {
                Toast.makeText(this, getString(R.string.permission_denied_message), Toast.LENGTH_SHORT).show()
            }
        }
    }

    //region EventExplorerInterface, FilterItemListener, sort spinner ===================================
    override fun eventImageClick(searchEventListItem: SearchEventListItem, position: Int) {
        // The chosen item and its position are stored statically before EventPlayer starts.
        UtilsMethod.selectedSearchEventItem = searchEventListItem
        UtilsMethod.selectedSearchEventItemPosition = position
        // onResume and onCreate clear this flag again.
        CommonMethods.playVideoFromEventExplorer = true
        startActivity(Intent(this, EventPlayer::class.java))
    }

    override fun clickOnDownloadButton(searchEventListItem: SearchEventListItem, position: Int, view: View) {
        // Stored before the permission check, because granting may finish later in
        // onRequestPermissionsResult.
        downloadItem = searchEventListItem
        downloadAnchor = view
        // When the permission is already held, the popup opens at once. Otherwise it waits for the
        // permission answer.
        if (checkMediaPermission(this, TwoButtonDialogResultListener(this, 0), TwoButtonDialogResultListener(this, 1))) {
            showDownloadPopup(view)
        }
    }

    override fun onItemSelected(filterResponse: FilterResponse, action: String) {
        when (action) {
            // Marks the filter as selected, redraws the chips, turns the simple filter off, and
            // searches with the saved filter.
            Constant.ACTION_Apply -> {
                commonViewModel.setSelectedValueForFilterList(filterResponse)
                filterAdapter.notifyDataSetChanged()
                eventExplorelViewModel.simpleFilterApply = false
                reloadEvents()
            }
            Constant.ACTION_EDIT -> {
                // CreateFilterActivity is opened with the filter to edit stored statically.
                UtilsMethod.selectedFilter = filterResponse
                openCreateFilter(Constant.ACTION_EDIT)
            }
            Constant.ACTION_DELETE -> {
                // The filter name and action are handed to the view model before the delete
                // request; a null name is passed as "".
                eventExplorelViewModel.filterOnClick(filterResponse.name ?: "", action)
                commonViewModel.deleteFilter(filterResponse)
            }
        }
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // position indexes sortOptionArray: 0 is the newest label, 1 the oldest.
        eventExplorelViewModel.selectedSortValue = UtilsMethod.returnSortFilterValue(sortOptionArray[position])
        // Before the first search only the sort value is stored. It then applies to that first
        // search.
        if (eventsLoaded) {
            reloadEvents()
        }
    }

    /**
     * With nothing selected, the previous sort value stays.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
    //endregion ======================================================================================

    companion object {
        const val TAG = "EventExplorerActivity"
        const val PERMISSION_REQUEST_MEDIA = 1
        private const val REQUEST_CREATE_FILTER = 101

        /** calculateStartTime's value for "today from midnight". */
        private const val TODAY_RANGE = 1460

        /**
         * Treats values of ten digits or fewer as seconds. For example, 1700000000 becomes
         * 1700000000000, while a thirteen-digit value is returned unchanged.
         */
        private fun inMillis(time: Long): Long {
            return if (time.toString().length <= 10) time * 1000 else time
        }

        /**
         * True when the media permissions are held. Otherwise asks for them, first through the
         * given explanation dialog when the system says one is due; the answer then arrives in
         * onRequestPermissionsResult.
         */
        fun checkMediaPermission(
            activity: MainAppTemplateActivity,
            readMediaResult: CCOKDialog.CCTwoButtonDialogResult,
            writeStorageResult: CCOKDialog.CCTwoButtonDialogResult
        ): Boolean {
            // From API 33 (TIRAMISU) the image and video read permissions are used; below it,
            // WRITE_EXTERNAL_STORAGE.
            val readMedia = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            // Only permissions not yet granted are kept.
            val needed = mediaPermissions(readMedia).filter {
                ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
            }
            if (needed.isEmpty()) {
                return true
            }
            // The rationale is checked for the first missing permission only.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, needed.first())) {
                activity.showDecisionAlert(
                    activity.getString(R.string.label_alert_write_permission_required_title),
                    activity.getString(R.string.label_alert_write_permission_required_message),
                    if (readMedia) readMediaResult else writeStorageResult
                )
            } else {
                requestMediaPermission(activity, readMedia)
            }
            // Returns false whenever something was missing, even if a request was just sent.
            return false
        }

        fun requestMediaPermission(activity: Activity, readMedia: Boolean) {
            ActivityCompat.requestPermissions(activity, mediaPermissions(readMedia), PERMISSION_REQUEST_MEDIA)
        }

        private fun mediaPermissions(readMedia: Boolean): Array<String> {
            return if (readMedia) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
            } else {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * Stores the image in Pictures (through MediaStore from Android Q) and returns its Uri, or
         * null when it could not be written.
         */
        fun saveImageToGallery(context: Context, bitmap: Bitmap, name: String): Uri? {
            var imageUri: Uri? = null
            try {
                // From API 29 (Q) a MediaStore row with a relative Pictures path is inserted and
                // written through the resolver.
                val outputStream = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                    imageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    // If insert returns null, the stream is null too, and the method returns null
                    // below.
                    imageUri?.let { context.contentResolver.openOutputStream(it) }
                } else {
                    // Below API 29 a .jpeg file is written directly to the public Pictures folder.
                    // A MediaStore row pointing at its path is inserted, and that row's Uri is
                    // returned.
                    val image = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "$name.jpeg")
                    val contentValues = ContentValues()
                    contentValues.put(MediaStore.MediaColumns.DATA, image.absolutePath)
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                    imageUri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    FileOutputStream(image)
                }
                if (outputStream == null) {
                    return null
                }
                // use closes the stream even if compress throws. Quality 100 is the JPEG maximum.
                outputStream.use {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)) {
                        // If compress returns false, null is returned.
                        imageUri = null
                    }
                }
            } catch (e: Exception) {
                // Any exception here, including a refused file write, ends in a null result.
                e.printStackTrace()
                imageUri = null
            }
            return imageUri
        }

        fun openImage(activity: Activity, uri: Uri?) {
            if (uri == null) {
                return
            }
            val openURL = Intent(Intent.ACTION_VIEW)
            // Grants the viewing app read access to this one Uri.
            openURL.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            openURL.setDataAndType(uri, "image/*")
            activity.startActivity(openURL)
        }

        @JvmStatic
        fun closeDateRangeDialog(d: Dialog, view: View?) {
            d.dismiss()
        }

        @JvmStatic
        fun dismissDialog(d: Dialog, view: View?) {
            d.dismiss()
        }

        @JvmStatic
        fun dismissPopup(window: PopupWindow, view: View?) {
            window.dismiss()
        }

        @JvmStatic
        fun launchFilterApi(activity: EventExplorerActivity) {
            // The coroutine is launched in GlobalScope, not a scope tied to this activity's
            // lifecycle.
            GlobalScope.launch {
                CallFilterApiCoroutine(activity).invoke()
            }
        }

        @JvmStatic
        fun loadMoreItems(activity: EventExplorerActivity) {
            // Asks the view model for the next page.
            activity.eventExplorelViewModel.getCameraEvents()
        }

        @JvmStatic
        fun onAddFilterClicked(activity: EventExplorerActivity, view: View?) {
            activity.openCreateFilter(Constant.ACTION_ADD)
        }

        @JvmStatic
        fun onBackClicked(activity: EventExplorerActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun onBackImageClicked(activity: EventExplorerActivity, view: View?) {
            activity.finish()
        }

        @JvmStatic
        fun onCloudAiImageReceived(activity: EventExplorerActivity, event: SingleEvent<*>) {
            // A null here, from either no bitmap or an already handled event, ends in the failure
            // toast.
            val bitmap = event.getContentIfNotHandled() as Bitmap?
            activity.showProgress(false)
            // The current time in milliseconds keeps each saved name distinct.
            val savedUri = if (bitmap != null) saveImageToGallery(activity, bitmap, "Cloud_AI_" + System.currentTimeMillis()) else null
            if (savedUri == null) {
                Toast.makeText(activity, activity.getString(R.string.image_download_fail_message), Toast.LENGTH_SHORT).show()
                return
            }
            // The Uri is wrapped in an ObjectRef so the alert's listener can open it.
            val target = Ref.ObjectRef<Uri>()
            target.element = savedUri
            activity.showAlert(activity.getString(R.string.file_saved_title), activity.getString(R.string.image_download_message), ClickRouter(target, activity, 1))
        }

        @JvmStatic
        fun onDateRangeApply(activity: EventExplorerActivity, dialog: Dialog, view: View?) {
            // The range is saved here, and showDateRangeDialog prefers it next time.
            UtilsMethod.saveStartTimeRange(activity.startCalendar)
            UtilsMethod.saveEndTimeRange(activity.endCalendar)
            dialog.dismiss()
            // The list is emptied before the custom range search starts.
            activity.resetList()
            activity.eventExplorelViewModel.selectedCustomDate(activity.startCalendar, activity.endCalendar)
        }

        /** Opens the date range dialog once the first search has set the range and the filter. */
        @JvmStatic
        fun onDateSortClicked(activity: EventExplorerActivity, view: View?) {
            // Before the first search the tap does nothing.
            if (activity.eventsLoaded) {
                activity.showDateRangeDialog()
            }
        }

        @JvmStatic
        fun onDownloadJobIdReceived(activity: EventExplorerActivity, event: SingleEvent<*>) {
            // An already handled event returns before the spinner is hidden.
            val url = event.getContentIfNotHandled() as String? ?: return
            activity.showProgress(false)
            // The download starts from the URL carried by the event.
            Model.getInstance().mediaModel.startDownloading(url)
        }

        @JvmStatic
        fun onEndTimeClicked(activity: EventExplorerActivity, dateFormat: SimpleDateFormat, timeView: TextView, view: View?) {
            activity.pickDateTime(activity.endCalendar, dateFormat, timeView, 1)
        }

        @JvmStatic
        fun onEndTimeSet(activity: EventExplorerActivity, dateFormat: SimpleDateFormat, timeView: TextView, timePicker: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
            activity.setTime(activity.endCalendar, dateFormat, timeView, hourOfDay, minute, seconds)
        }

        /** The saved filter list arrived: show it, then search (again) with the selected filter. */
        @JvmStatic
        fun onFilterItemsChanged(activity: EventExplorerActivity, event: SingleEvent<*>) {
            @Suppress("UNCHECKED_CAST")
            val filters = event.getContentIfNotHandled() as ArrayList<FilterResponse>? ?: return
            // The list is shown before any search starts.
            activity.showProgress(false)
            activity.filterAdapter.notifyAdapter(filters)
            // The first arrival starts the first search with TODAY_RANGE. Later arrivals, such as
            // after a create or edit, search again on the current filter path.
            if (!activity.eventsLoaded) {
                activity.eventsLoaded = true
                activity.resetList()
                activity.eventExplorelViewModel.calculateStartTime(TODAY_RANGE, activity.commonViewModel.filterList)
            } else {
                activity.reloadEvents()
            }
        }

        @JvmStatic
        fun onFilterLoadingChanged(activity: EventExplorerActivity, event: SingleEvent<*>) {
            // peekContent reads the value even after it was handled, so the spinner follows every
            // loading update.
            activity.showProgress(event.peekContent() == true)
        }

        @JvmStatic
        fun onNoDataEvent(activity: EventExplorerActivity, event: SingleEvent<*>) {
            val message = event.getContentIfNotHandled() as String? ?: return
            activity.showProgress(false)
            activity.eventExplorelViewModel.isLoading = false
            // "no_data" ends paging. The no-data text appears only when no rows are listed, so an
            // empty later page keeps the earlier rows.
            if (message == "no_data") {
                activity.eventExplorelViewModel.isLastPage = true
                if (activity.paginationAdapter.isEmpty) {
                    activity.binding.noDataTextView.visibility = View.VISIBLE
                }
            } else {
                // Any other message gives the generic error toast.
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun onNoVideoFound(activity: EventExplorerActivity, event: SingleEvent<*>) {
            val message = event.getContentIfNotHandled() as String? ?: return
            activity.showProgress(false)
            // Other messages only hide the spinner.
            if (message == UtilsMethod.NO_VIDEO_FOUND) {
                Toast.makeText(activity, activity.getString(R.string.no_job_find), Toast.LENGTH_LONG).show()
            }
        }

        /** The row's Cloud AI image download. */
        @JvmStatic
        fun onPopupActionClick(activity: EventExplorerActivity, item: SearchEventListItem, window: PopupWindow, view: View?) {
            window.dismiss()
            activity.showProgress(true)
            // The download runs on the view model, with the spinner shown until it answers.
            activity.eventExplorelViewModel.downloadCloudImageAi(item)
        }

        /** Exports the row's clip; the download starts when the export job has a URL. */
        @JvmStatic
        fun onPopupDownloadClicked(activity: EventExplorerActivity, window: PopupWindow, view: View?) {
            window.dismiss()
            // Returns silently when no row was remembered, after the popup is already gone.
            val item = activity.downloadItem ?: return
            activity.showProgress(true)
            // A null camera sends "" as the id. Start and end are sent as ISO 8601 stamps.
            activity.commonViewModel.downloadMediaTask(
                item.camera?.id ?: "",
                CommonMethods.returnISO8601DateTimeStamp(item.start),
                CommonMethods.returnISO8601DateTimeStamp(item.end)
            )
        }

        @JvmStatic
        fun onPopupTouchOutside(window: PopupWindow, view: View?, motionEvent: MotionEvent?): Boolean {
            window.dismiss()
            // Returning true consumes the touch.
            return true
        }

        @JvmStatic
        fun onReadMediaPermissionResult(activity: EventExplorerActivity, result: Boolean) {
            if (result) {
                // Reached only when the user agreed in the explanation dialog; then the API 33+
                // media permissions are requested.
                requestMediaPermission(activity, true)
            }
        }

        @JvmStatic
        fun onResponseCodeReceived(activity: EventExplorerActivity, event: SingleEvent<*>) {
            val responseCode = event.getContentIfNotHandled() as ResponseCode? ?: return
            activity.showProgress(false)
            // UPGRADE_REQUIRED is passed to the authentication failure listeners. Every other code
            // gives the generic toast.
            if (responseCode == ResponseCode.UPGRADE_REQUIRED) {
                Model.getInstance().invokeAuthenticationFailureListeners()
            } else {
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }

        @JvmStatic
        fun onSearchResultLoaded(activity: EventExplorerActivity, event: SingleEvent<*>) {
            @Suppress("UNCHECKED_CAST")
            val events = event.getContentIfNotHandled() as ArrayList<SearchEventListItem>? ?: return
            activity.showProgress(false)
            activity.binding.noDataTextView.visibility = View.GONE
            activity.eventExplorelViewModel.isLoading = false
            // Rows are appended, so earlier pages stay in place.
            activity.paginationAdapter.addAll(events)
            // Without an X-NextOffset header there is no further page.
            if (activity.eventExplorelViewModel.XnextPage.isEmpty()) {
                // Once isLastPage is set, further pages stop until resetList clears it.
                activity.eventExplorelViewModel.isLastPage = true
            }
        }

        @JvmStatic
        fun onSimpleFilterClicked(activity: EventExplorerActivity, view: View?) {
            activity.openCreateFilter(Constant.ACTION_SIMPLE_FILTER)
        }

        @JvmStatic
        fun onStartTimeClicked(activity: EventExplorerActivity, dateFormat: SimpleDateFormat, timeView: TextView, view: View?) {
            // Index 0 marks the start calendar; onEndTimeClicked passes 1 for the end.
            activity.pickDateTime(activity.startCalendar, dateFormat, timeView, 0)
        }

        @JvmStatic
        fun onStartTimeSet(activity: EventExplorerActivity, dateFormat: SimpleDateFormat, timeView: TextView, timePicker: TimePicker?, hourOfDay: Int, minute: Int, seconds: Int) {
            activity.setTime(activity.startCalendar, dateFormat, timeView, hourOfDay, minute, seconds)
        }

        @JvmStatic
        fun onWriteStoragePermissionResult(activity: EventExplorerActivity, result: Boolean) {
            // Reached only when the user agreed; then WRITE_EXTERNAL_STORAGE is requested.
            if (result) {
                requestMediaPermission(activity, false)
            }
        }

        @JvmStatic
        fun openSavedImage(target: Ref.ObjectRef<*>, activity: EventExplorerActivity, view: View?) {
            // The stored value is cast back to Uri, and openImage ignores a null.
            openImage(activity, target.element as Uri?)
        }

        @JvmStatic
        fun showFilterActionToast(activity: EventExplorerActivity, event: SingleEvent<*>) {
            val filterName = event.getContentIfNotHandled() as String? ?: return
            // The toast appears only when the recorded action is a delete.
            if (activity.eventExplorelViewModel.filterActionStr == Constant.ACTION_DELETE) {
                Toast.makeText(activity, activity.getString(R.string.filter_deleted_message, filterName), Toast.LENGTH_SHORT).show()
            }
        }

        /** The same handler shape as CreateFilterActivity's loading observer. */
        @JvmStatic
        fun showLoadingIfHandled(activity: EventExplorerActivity, event: SingleEvent<*>) {
            // The spinner shows when the event was already handled and hides otherwise.
            activity.showProgress(event.hasBeenHandled)
        }

        /**
         * The account's features decide whether events can be searched: recording (continuous or
         * analytics) for account users, the playback permission for a viewer.
         */
        @JvmStatic
        fun updateRecordingLayout(activity: EventExplorerActivity, event: SingleEvent<*>) {
            val viewModel = activity.commonViewModel
            // The "VIEWER" check ignores case.
            val allowed = if (UtilsMethod.returnUserType().equals("VIEWER", true)) {
                viewModel.recordingStatus
            } else {
                viewModel.returnRecordingStatus() || viewModel.returnAnalyticsRecordingStatus()
            }
            // Rows are redrawn each time features arrive.
            activity.paginationAdapter.notifyDataSetChanged()
            if (allowed) {
                activity.binding.recordingDisableLayout.visibility = View.GONE
                activity.binding.mainLayout.visibility = View.VISIBLE
                if (!activity.filtersRequested) {
                    activity.filtersRequested = true
                    // Posted to the main looper, so it runs after this observer callback returns.
                    Handler(Looper.getMainLooper()).post(EventExplorerRunnable(activity, 0))
                }
            } else {
                // Hides the spinner from onCreate, since no search will run while the screen is
                // disabled.
                activity.showProgress(false)
                activity.binding.mainLayout.visibility = View.GONE
                activity.binding.recordingDisableLayout.visibility = View.VISIBLE
            }
        }
    }
}
