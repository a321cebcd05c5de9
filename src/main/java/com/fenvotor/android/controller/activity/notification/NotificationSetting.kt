/*
 * Lets the user choose which notification events they receive and which schedule applies, either
 * for one camera (a hash passed in the intent) or, when that hash is empty, for the whole account.
 * On start it restores choices saved on the device or asks the view model and server for them. It
 * then loads the option groups from the notification-settings endpoint into NotificationResponse
 * entries: detectors, classifications, a health toggle when the server sends one, and schedules.
 * These are shown as a horizontal heading row above one option list. Tapping a heading swaps the
 * list; tapping an option edits selectedNotificationSetting or selectedScheduleSetting, chosen by
 * scheduleTabSelected. Back hands both lists to the view model, and the activity closes once the
 * view model reports the update.
 */
package com.fenvotor.android.controller.activity.notification

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.StringSelectorActivity
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.data.schedule.ScheduleViewModel
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.field.StringSelectorOptions
import com.fenvotor.android.model.schedule.ScheduleModel
import com.fenvotor.android.retrofit.RetrofitClient
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.IOException
import java.util.Collections
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also registered as the option list's long-click listener, which never consumes the event.
 */
class NotificationSetting: MainAppTemplateActivity(),AdapterView.OnItemLongClickListener {

    /**
     * Resolved lazily through Koin and scoped to this activity; its LiveData drives the spinner,
     * the initial load and closing the screen.
     */
    val notifcationViewModel by viewModel<NotificationViewModel>()

    private var adapter:NotificationOptionAdapter? = null
    private var notificationHeadingAdapter:NotificationHeadingAdapter? = null
    private var isMultiSelect:Boolean? = null
    private var selectableList :ArrayList<StringSelectorOptions> = ArrayList()
    private var stringList: ArrayList<String>? = null
    private var headingList: ArrayList<String>? = null
    private var dismissAfterSelect = false
    /**
     * Starts as the intent's "schedule_hash" extra; callUpdateScheduleSetting overwrites it with
     * the "id" field when the selected schedule entry is JSON text.
     */
    var selctedEventScheduleId: String? = null
    /**
     * Copied from UtilsMethod in callIntialApi. It shares its name with the
     * saveSelectedScheduleId() method; Kotlin tells them apart by the call parentheses.
     */
    var saveSelectedScheduleId:String = ""
    /**
     * Set to the hash of the schedule whose name matched the selection in
     * callUpdateScheduleSetting.
     */
    var selectedNotificationScheduleId:String = ""




    /**
     * The heading groups in display order. After getNotificationSetting reverses the list, index 0
     * is always the schedules tab.
     */
    var notificationResponsesList:ArrayList<NotificationResponse>? = null
    /**
     * Selected option names across all non-schedule groups, plus at most one "true" or "false"
     * marker written by the health toggle.
     */
    var selectedNotificationSetting:ArrayList<String>? = null
    /**
     * Selected schedule names. The click logic keeps at most one. An entry may arrive as JSON text
     * with "name" and "id", which callUpdateScheduleSetting reduces to the plain name.
     */
    var selectedScheduleSetting:ArrayList<String>? = null
    var scheduleViewModel:ScheduleViewModel? = null
    var selectedCameraHash:String? = null
    private var listView: ListView? = null
    var cloudAiDisableText:TextView? = null
    private var headingListView: RecyclerView? = null
    /**
     * Decides whether the option adapter and ItemClickListener read and write the schedule
     * selection or the notification selection.
     */
    private var scheduleTabSelected = false
    companion object {
        private const val TAG = "StringSelectorActivity"
        private var stringSelectorListener: StringSelectorActivity.StringSelectorListener? = null
        var alts:HashMap<String,String>? = null
    }
    private var parentActivityId = 0

    /**
     * Builds the JSON body from the groups and the current selection, stores it through
     * CommonMethods, then posts it for selectedCameraHash. The screen closes on any HTTP response
     * or failure. Example: groups [schedules(A,B), health("true"),
     * classifications(person,vehicle), detectors(motion)] with selection ["person","motion"] give
     * {"chc":false, <health title>:[], "classifications":["person"], "detectors":["motion"]}.
     */
    private fun updateNotificationSetting() {

        showProgress(true,getString(R.string.please_wait))
        val token = "Bearer ${IdentityManager.getAccessToken(this@NotificationSetting)}"
        val deviceID = IdentityManager.getDeviceId(this@NotificationSetting)

        val body: JSONObject = JSONObject()
        val jsonArray = JSONArray()

       // Nothing has loaded yet, so there is no body to send; the spinner is cleared and the
       // screen closes without a request.
       if (notificationResponsesList==null){
           showProgress(false,getString(R.string.please_wait))
           finish()
           return
       }

        Log.e("updateValue=>",selectedNotificationSetting.toString())

        for (j in 0 until notificationResponsesList!!.size) {
            val perBoxArray = JSONArray()

            val notificationResponse = notificationResponsesList!![j]

            for (model in notificationResponse.optionList){
                val subHeadingName = model.component1()

                // The group at index 0 is not sent as an array. It only sets the "chc" flag: true
                // if any of its option names, or the "true" marker, is selected. A group with no
                // options leaves "chc" unset.
                if (j==0){
                    try {
                        if (selectedNotificationSetting!!.contains(subHeadingName) || selectedNotificationSetting!!.contains((true).toString())){
                            body.put("chc", true)
                        }else{
                            body.put("chc", false)
                        }
                    }catch (e:Exception){

                    }


                }else{
                    if (selectedNotificationSetting!!.contains(subHeadingName))perBoxArray.put(subHeadingName)
                }
            }
            // Every later group becomes a key named after its heading, holding only its selected
            // names. Groups with none selected still get an empty array.
            if (j>0){
                try {
                    body.put(notificationResponse.getHeadingName(),perBoxArray)
                }catch ( e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        Log.e("updateNotification=>", "${body}=>$selectedCameraHash")


        // The org.json body is stored locally first, then re-parsed into a Gson JsonObject because
        // the Retrofit call takes a Gson tree.
        CommonMethods.setNotificationSetting(body)
        val gsonObj = JsonObject()
        val jsonElement: JsonElement = JsonParser().parse(body.toString())
        val gsonObject:JsonObject = jsonElement as JsonObject

                RetrofitClient.getInstance(UtilsMethod!!.BASE_URL).myApi.updateNotificationSetting(selectedCameraHash, gsonObject, deviceID, token)
                    .enqueue(object : Callback<ResponseBody> {
                        override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                        ) {
                            Log.e("updateResponse=>","${response.code()}" )
                            showProgress(false,"")
                            finish()
                        }

                        override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                            Log.e("updateResponse=>","error" )
                            showProgress(false,getString(R.string.please_wait))
                            finish()
                        }
                    })

    }
    /**
     * Appends the schedules group, with every profile name as an enabled option. The group is
     * added even when there are no profiles, so the schedules tab always exists. It needs
     * notificationResponsesList to have been created by getNotificationSetting.
     */
    private fun addScheduleTab(){
        val optionList = ArrayList<StringSelectorOptions>()
        if (!ScheduleModel.scheduleProfileList.isNullOrEmpty() && ScheduleModel.scheduleProfileList.size>0){
           ScheduleModel.scheduleProfileList.map {
               Log.e(TAG, " =>Schedule=>"+it.scheduleName )
               optionList.add(StringSelectorOptions(it.scheduleName!!, true))
           }
               val scheduleListModel = NotificationResponse(getString(R.string.schedules_title),optionList,false,"")
               notificationResponsesList!!.add(scheduleListModel)

        }else{
            val scheduleListModel = NotificationResponse(getString(R.string.schedules_title),optionList,false,"")
            notificationResponsesList!!.add(scheduleListModel)
        }
    }

    /**
     * Decides where the starting selections come from, then starts the option load. It
     * dereferences selectedCameraHash with !!, so initView must have set it from the extras first.
     * getSelectedNotificationV3 answers through selectedNotificationV3LiveData, whose observer
     * also calls getNotificationSetting.
     */
    private fun callIntialApi(){
        saveSelectedScheduleId = UtilsMethod.saveSelectedScheduleId
        scheduleViewModel = ScheduleViewModel(Model.getInstance().scheduleModel)
        notifcationViewModel.getSelectedNotificationV3(selectedCameraHash?:"")
        val notificationSaved = UtilsMethod.fetchNotificationSelectedOption(selectedCameraHash?:"")
        val savedScheduleId = UtilsMethod.returnStringValueFromKey("${selectedCameraHash}selectedScheduleId")
        Log.e("notificationSaved=>","$notificationSaved=>$savedScheduleId" )
        // Nothing is saved on the device for a camera, so the chosen schedule is fetched from the
        // server. The early return skips the direct load here; the V3 observer starts it instead.
        if (notificationSaved.size<=0 && savedScheduleId.isEmpty() && selectedCameraHash!!.isNotEmpty()){
            scheduleViewModel!!.getScheduleSetting(selectedCameraHash!!,object : ScheduleViewModel.GetScheduleSettingCallBack{
                override fun onResult(selectedIdList: ArrayList<String>) {
                    selectedScheduleSetting = ArrayList()
                    Log.e("ssss1=>",selectedIdList.toString())
                    selectedScheduleSetting = selectedIdList
                    notifcationViewModel.selectedNotificationOptionV3
                }
            })
            return
       }else if (selectedCameraHash!!.isNotEmpty()){
            if (savedScheduleId.isNotEmpty()){
                selectedScheduleSetting = ArrayList()
                ScheduleModel.scheduleProfileList.map {
                    if (it.scheduleHash.contains(savedScheduleId)){
                        selectedScheduleSetting!!.add(it.scheduleName!!)
                    }
                }


            }
            if (notificationSaved.size>0)selectedNotificationSetting = notificationSaved
            // The saved choices are cleared right after being read, so they are only restored
            // once.
            UtilsMethod.saveNotificationSelectedOption(ArrayList<String>(),selectedCameraHash!!)
            UtilsMethod.saveStringValue("${selectedCameraHash}selectedScheduleId","")
        }
        // Also reached when the camera hash is empty, so account-wide settings always load
        // directly here.
        showProgress(true,getString(R.string.please_wait))
        getNotificationSetting()

    }
    /**
     * Sends the chosen schedule for this camera. For each profile, the first selection entry is
     * compared by exact name. A matching profile posts its scheduleHash together with
     * selctedEventScheduleId. Only entry 0 is ever looked at.
     */
    private fun callUpdateScheduleSetting(){

        if (!ScheduleModel.scheduleProfileList.isNullOrEmpty() && ScheduleModel.scheduleProfileList.size>0){
            var eventScheduleName = ""
            ScheduleModel.scheduleProfileList.map {
                if (selectedScheduleSetting!=null && selectedScheduleSetting!!.size>0){
                    // Example: ["{\"name\":\"Night\",\"id\":\"s1\"}"] yields name "Night" and id
                    // "s1". The list becomes ["Night"], so the profile named Night matches.
                    // eventScheduleName persists across iterations, so later passes just rewrite
                    // the same single name.
                    if (selectedScheduleSetting!![0].startsWith("{")){
                        try {
                            eventScheduleName =  JSONObject(selectedScheduleSetting!![0]).getString("name")
                            selctedEventScheduleId =  JSONObject(selectedScheduleSetting!![0]).getString("id")
                        }catch (e: JSONException){
                            e.printStackTrace()
                        }

                    }
                    if (eventScheduleName.isNotEmpty()){
                        selectedScheduleSetting!!.clear()
                        selectedScheduleSetting!!.add(eventScheduleName)
                    }
                    if (it.scheduleName.equals(selectedScheduleSetting!![0])){
                        Log.e("UpdateScheduleSetting",it.scheduleName!!)
                        selectedNotificationScheduleId = it!!.scheduleHash!!
                        scheduleViewModel!!.updateScheduleSetting(selectedCameraHash!!,it!!.scheduleHash!!,selctedEventScheduleId)
                    }
                }
            }

        }
    }


    /**
     * Fetches the option catalogue for this device, rebuilds notificationResponsesList from
     * scratch, and fills both adapters. Results arrive on Retrofit's callback, so every UI update
     * here happens after the request returns.
     */
    private fun getNotificationSetting(){
        val token = "Bearer ${IdentityManager.getAccessToken(this@NotificationSetting)}"
        val deviceID = IdentityManager.getDeviceId(this@NotificationSetting)
        RetrofitClient.getInstance(UtilsMethod!!.BASE_URL).myApi.getNotificationSetting(deviceID,token)
            .enqueue(object : Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    try {
                        showProgress(false,getString(R.string.please_wait))
                        // An empty body returns from onResponse, which leaves the old list and
                        // adapters in place after the spinner is hidden.
                        val jsonResponse = JSONObject(response.body()?.string() ?: return)
                        Log.e("responseNotification==>","${jsonResponse.toString()}" )
                        notificationResponsesList = ArrayList()
                        val optionList = ArrayList<StringSelectorOptions>()
                        if (jsonResponse.has("children")){
                            val detailsArray = jsonResponse.getJSONArray("children")
                            for (j in 0 until detailsArray.length()) {
                                val jsonObject = detailsArray.getJSONObject(j)
                                val name = jsonObject.getString("name")
                                val jsonArray = jsonObject.getJSONArray("defaults")
                                // Detector events are offered if CommonMethods reports the filter
                                // as supported, or if the event is motion, custom or Scheduled.
                                // Children with names other than detectors and classifications are
                                // skipped.
                                if (name.equals("detectors")){
                                    val optionList = ArrayList<StringSelectorOptions>()
                                    for (i in 0 until jsonArray.length() ){
                                        val jsonObject = jsonArray.getJSONObject(i)
                                        val eventName = jsonObject.getString("name")
                                        val eventStatus = jsonObject.getBoolean("enabled")
                                        Log.e("hardwareEventStatus=>","${CommonMethods.getFilterSupported(eventName)}=>$eventName")
                                        if (CommonMethods.getFilterSupported(eventName) || eventName.equals("motion") || eventName.equals("custom") || eventName.equals("Scheduled")){
                                            optionList.add(StringSelectorOptions(eventName,true))
                                        }
                                    }
                                    // If no detector is offered, a single localized motion option
                                    // is added so the group is never empty.
                                    if (optionList.isEmpty()){
                                        optionList.add(StringSelectorOptions(getString(R.string.motion_text),true))
                                    }
                                    val notificationListModel = NotificationResponse(name,optionList,false,"")
                                    notificationResponsesList!!.add(notificationListModel)
                                    saveSelectedOptionInLocal(optionList)
                                }
                                else if (name.equals("classifications")){

                                    val optionList = ArrayList<StringSelectorOptions>()
                                    for (i in 0 until jsonArray.length() ){
                                        val jsonObject = jsonArray.getJSONObject(i)
                                        val eventName = jsonObject.getString("name")
                                        val eventStatus = jsonObject.getBoolean("enabled")
                                        // Classification options can only be tapped when the
                                        // analytics add-on is purchased; otherwise they are listed
                                        // disabled.
                                        val selectList = if(EdgeAnalyticManager.purchaseStatus){
                                            StringSelectorOptions(eventName,true)
                                        }else{
                                            StringSelectorOptions(eventName,false)}
                                        optionList.add(selectList)
                                    }
                                    val notificationListModel = NotificationResponse(name,optionList,false,"")
                                    notificationResponsesList!!.add(notificationListModel)
                                    saveSelectedOptionInLocal(optionList)
                                    }
                            }
                        }
                        // Only the first element of the top-level "defaults" is used. Its enabled
                        // flag becomes both the option's label ("true" or "false") and its enabled
                        // state, under the health title.
                        if (jsonResponse.has("defaults") && !jsonResponse.isNull("defaults")){
                            val optionList = ArrayList<StringSelectorOptions>()
                            val defaultArray = jsonResponse.getJSONArray("defaults")
                            if (defaultArray.length()>0){
                                val jsonObject = defaultArray.getJSONObject(0)
                                val name = jsonObject.getString("name")
                                val eventStatus = jsonObject.getBoolean("enabled")
                                optionList.add(StringSelectorOptions(eventStatus.toString(),eventStatus))
                                val notificationListModel = NotificationResponse(getString(R.string.health_text),optionList,false,"")
                                notificationResponsesList!!.add(notificationListModel)
                                saveSelectedOptionInLocal(optionList)
                            }
                        }
                        // Example: children [detectors, classifications] plus defaults build
                        // [detectors, classifications, health, schedules]. After the reverse this
                        // is [schedules, health, classifications, detectors], and index 4-2 = 2,
                        // classifications, is expanded and shown.
                        addScheduleTab()
                        if (notificationResponsesList!!.size>0){
                            Collections.reverse(notificationResponsesList)
                            // After the reverse the list runs schedules, health (when present),
                            // then the server's children in reverse order; size-2 is the entry
                            // just before the last, the one opened first. With fewer than two
                            // entries the first entry is opened instead.
                            notificationResponsesList!![maxOf(notificationResponsesList!!.size-2, 0)].run { expanded = true }
                            setBothAdapter()
                        }
                        Log.e("response11==>","${notificationResponsesList!!.size}" )
                    }catch (e: JSONException){
                        e.printStackTrace()
                        showProgress(false,getString(R.string.please_wait))
                    }catch (e: IOException){
                        e.printStackTrace()
                        showProgress(false,getString(R.string.please_wait))
                    }
                }

                // Network failure only reports the error; the screen stays open with whatever was
                // shown before.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    showProgress(false,getString(R.string.please_wait))
                    Toast.makeText(applicationContext, "An error has occured", Toast.LENGTH_LONG)
                        .show()
                }
            })
    }

    private fun initView(){

        // A missing "camera_hash" extra leaves selectedCameraHash null, and the later !! uses need
        // it non-null.
        intent.extras?.let {
            selectedCameraHash = it.getString("camera_hash"?:"","")
            selctedEventScheduleId = it.getString("schedule_hash")


        }
        cloudAiDisableText = findViewById(R.id.cloudAiDisableText)
        listView = findViewById(R.id.optionList)
        headingListView = findViewById(R.id.topHeadingList)
        // The long-click listener returns false, so long presses fall through to normal handling.
        listView!!.isLongClickable = true
        listView!!.onItemLongClickListener = this
        // Both selections must exist before callIntialApi, because saveSelectedOptionInLocal and
        // the click handlers add to them with !!.
        selectedScheduleSetting = ArrayList()
        selectedNotificationSetting = ArrayList()
        callIntialApi()
        // Observers are registered while the activity is still being created; LiveData delivers
        // any value already posted once the activity starts.
        observeViewModel()
        actionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
        }

        title = " Notifications"
    }
    private fun observeViewModel(){
        // Any non-empty loading payload shows the spinner and an empty one hides it.
        notifcationViewModel.loadingProgressData.observe(this, Observer {
            if (it.peekContent().isNotEmpty()) {
                showProgress(true, "")
            } else {
                showProgress(false, "")
            }
        })
        // This is the only shown path that closes the screen after Back, since onBackPressed does
        // not call super.
        notifcationViewModel.updateNotificationLiveData.observe(this, Observer {
            if (it.peekContent()) {
                finish()
            }
        })
        // The server selection replaces the local one only when the view model reports success;
        // the option load runs in both cases.
        notifcationViewModel.selectedNotificationV3LiveData.observe(this,  Observer {
            if (it.peekContent()) {
                selectedNotificationSetting = notifcationViewModel.selectedNotificationOptionV3
            }
            getNotificationSetting()
        })
    }

    /**
     * Used only for account-wide settings (empty camera hash). With nothing stored under
     * "selectedNotificationOption", every option name of the group is added, so everything starts
     * selected. Otherwise the stored list replaces the selection, once per group.
     */
    private fun saveSelectedOptionInLocal(selectedSchedule:ArrayList<StringSelectorOptions>){
        if (selectedCameraHash!!.isEmpty()){
            val notificationSaved = UtilsMethod.fetchNotificationSelectedOption("selectedNotificationOption")
            if (notificationSaved.size<=0){
                for (sch in selectedSchedule){
                    val selectedValue = sch.component1()
                    selectedNotificationSetting!!.add(selectedValue)
                }
            }
            else{
                selectedNotificationSetting = UtilsMethod.fetchNotificationSelectedOption("selectedNotificationOption")
            }
        }
    }
    /**
     * Stores, under "selectedScheduleId", the hash of the profile whose name exactly equals the
     * first selected schedule. It stops at the first match and stores nothing when the selection
     * is empty.
     */
    private fun saveSelectedScheduleId(){
        for (scheduleProfile in ScheduleModel.scheduleProfileList) {

            if (selectedScheduleSetting==null || selectedScheduleSetting!!.size<=0) continue
                Log.e("selectorList2=>","${scheduleProfile.scheduleName}=>${selectedScheduleSetting!![0]}")
            if (scheduleProfile.scheduleName.equals(selectedScheduleSetting!![0])){
                UtilsMethod.saveStringValue("selectedScheduleId",scheduleProfile.scheduleHash)
                break
            }

        }
    }

    /**
     * Uses the same index that getNotificationSetting marked expanded, so the highlighted heading
     * and the visible options match.
     */
    private fun setBothAdapter(){
        setHeadingAdapter()
        setOptionAdapter(maxOf(notificationResponsesList!!.size-2, 0), false)
    }
    private fun setHeadingAdapter(){
        // reverseLayout=true places item 0 at the far end of the row, so the reversed list reads
        // in the order it was built; scrolling to the last index brings the row's start into view.
        val horizontalLayoutManagaer
                = LinearLayoutManager(this@NotificationSetting, LinearLayoutManager.HORIZONTAL, true)
        headingListView!!.layoutManager = horizontalLayoutManagaer
        notificationHeadingAdapter = NotificationHeadingAdapter(notificationResponsesList,object : HeadingCallback{
            override fun headingItemClick(position: Int) {
                Log.e("heading=>",notificationResponsesList!![position].getHeadingName()+"=>"+position)

                // Only the classifications tab can show the "Cloud AI unavailable" notice; every
                // other tab hides it.
                if (notificationResponsesList!![position].getHeadingName().equals("classifications")){
                    updateCloudAiUnavailableText(true)
                }else{
                    updateCloudAiUnavailableText(false)
                }

                // Exactly one heading is expanded at a time: the tapped one.
                for (j in 0 until notificationResponsesList!!.size){
                    if (j==position){
                        notificationResponsesList!![j].run { expanded = true }
                    }else{
                        notificationResponsesList!![j].run { expanded = false}
                    }
                }
                notificationHeadingAdapter!!.notifyAdapter(notificationResponsesList)
                scheduleTabSelected = false
                // Position 0 is the schedules tab after the reverse. The health entry is the only
                // one shown with toggle rows.
                if (position == 0){
                    scheduleTabSelected = true
                    setOptionAdapter(position,false)
                }else if (notificationResponsesList!![position].getHeadingName()==getString(R.string.health_text)){
                    setOptionAdapter(position,true)
                }else{
                    setOptionAdapter(position,false)
                }
            }
        })
        headingListView!!.adapter = notificationHeadingAdapter
        // With an empty list this scrolls to -1.
        headingListView!!.scrollToPosition(notificationResponsesList!!.size-1)
    }

    /**
     * Points the option list at one group and picks the selection it edits. toggleStatus is passed
     * to the adapter and is true only for the health group. isMultiSelect is always true, so
     * dismissAfterSelect always ends false.
     */
    private fun setOptionAdapter(position:Int, toggleStatus:Boolean){
        selectableList = ArrayList()
        selectableList = notificationResponsesList!![position].getOptionList()
        stringList = ArrayList()
        for (j in 0 until selectableList.size){
            Log.e("otpionList=>","${selectableList[j].name}==>${selectableList[j].isEnable}")
            stringList!!.add(selectableList[j].name!!)
        }
        isMultiSelect = true


        Log.e("selectorList=>","${selectableList.size}")

        // The schedules tab binds selectedScheduleSetting and every other tab binds
        // selectedNotificationSetting, so a tab switch never mixes the two lists.
        adapter = if (scheduleTabSelected) {
            NotificationOptionAdapter(
                this@NotificationSetting,
                selectableList, selectedScheduleSetting,
                toggleStatus,
                object : OptionAdapterCallback {
                    override fun switchCallback(index: Int, isChecked: Boolean) {
                        // The switch keeps one boolean marker: both markers are removed before the
                        // new one is added. Example: ["motion","true"] switched off becomes
                        // ["motion","false"]. The row is relabelled to match and the adapter is
                        // refreshed.
                        if (selectedScheduleSetting!!.contains(true.toString()) || selectedScheduleSetting!!.contains(false.toString())) {

                            selectedScheduleSetting!!.remove(true.toString())
                            selectedScheduleSetting!!.remove(false.toString())
                        }
                        selectedScheduleSetting!!.add(isChecked.toString())
                        selectableList[index] = if (isChecked) {
                            StringSelectorOptions(true.toString(), true)
                        } else {
                            StringSelectorOptions(false.toString(), true)
                        }
                        adapter!!.notifyAdapter(
                            selectableList,
                            selectedScheduleSetting
                        )
                    }
                })
        }else{
            NotificationOptionAdapter(
                this@NotificationSetting,
                selectableList, selectedNotificationSetting,
                toggleStatus,
                object : OptionAdapterCallback {
                    override fun switchCallback(index: Int, isChecked: Boolean) {
                    if (selectedNotificationSetting!!.contains(true.toString()) || selectedNotificationSetting!!.contains(false.toString())){

                        selectedNotificationSetting!!.remove(true.toString())
                        selectedNotificationSetting!!.remove(false.toString())
                    }
                    selectedNotificationSetting!!.add(isChecked.toString())
                    selectableList[index] = if (isChecked) StringSelectorOptions(true.toString(),true) else StringSelectorOptions(false.toString(),true)
                    adapter!!.notifyAdapter(selectableList,selectedNotificationSetting)
                }
            })
        }
        listView!!.adapter = adapter

        // attach the item click listener on the next UI pass
        listView!!.post {
            listView!!.onItemClickListener = ItemClickListener()
        }
        dismissAfterSelect = !isMultiSelect!!
    }


    inner class ItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

            // Schedule taps are single-choice. If the list text does not contain the tapped name,
            // the list is cleared first. Example: ["Day"] then tap Night gives ["Night"], and
            // tapping Night again gives [].
            if (scheduleTabSelected){

                val selectedSchedule = selectableList[position]
                val schedule = selectedSchedule.component1()
                val isEnabled = selectedSchedule.component2()

                selectedScheduleSetting.toString()
                if (!selectedScheduleSetting.toString().contains(schedule)){
                    selectedScheduleSetting!!.clear()
                }
                Log.e("selected=>",selectedScheduleSetting.toString())
                // Disabled options ignore taps, but the clearing above has already happened.
                if (selectedScheduleSetting != null && isEnabled) {
                    if (selectedScheduleSetting.toString().contains(schedule)) {
                        selectedScheduleSetting!!.remove(schedule)
                    } else {
                        selectedScheduleSetting!!.add(schedule)
                    }
                    adapter!!.notifyAdapter(selectableList,selectedScheduleSetting)
                }
            }else{

                val selectedSchedule = selectableList[position]
                val schedule = selectedSchedule.component1()
                val isEnabled = selectedSchedule.component2()

                if (selectedNotificationSetting != null && isEnabled){

                    // Notification taps toggle. The test is a substring match on the list's text,
                    // and removal drops every entry containing the name. Example:
                    // ["person","motion"] then tap person gives ["motion"].
                    if (selectedNotificationSetting.toString().contains(schedule)){
                        selectedNotificationSetting!!.removeAll { it.contains(schedule) }
                    }else{
                        selectedNotificationSetting!!.add(schedule)
                    }
                    adapter!!.notifyAdapter(selectableList,selectedNotificationSetting)

                    Log.e("selected=>",selectedNotificationSetting.toString()+"=>"+schedule)

                }
            }
        }
    }
    private fun showProgress(status:Boolean,messsage:String){
        if (status)showRefreshSpinner("Loading...",messsage)
        else hideRefreshSpinner(messsage,null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CCAndroidLog.d(this, "StringSelectorActivity", "onCreate")
        super.onCreate(savedInstanceState)
        // the camera's own add-ons decide whether its Cloud AI classes are offered (asked first, before the options load)
        intent.getStringExtra("camera_hash")?.let { if (it.isNotEmpty()) Model.getInstance().getUserSelectedAddonsForCamera(it, this) }
        setContentView(R.layout.activity_notification_setting)

        initView()


    }

    /**
     * Returns null until a successful load has run setBothAdapter.
     */
    fun getHeadingAdapter():NotificationHeadingAdapter?{
        return notificationHeadingAdapter
    }

    fun getOptionAdapter():NotificationOptionAdapter?{
        return adapter
    }

    /**
     * Home goes through the same save path as the Back key. True is returned for every item, so no
     * other handler sees the menu event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        CCAndroidLog.d(this, "StringSelectorActivity", "onOptionsItemSelected")
        super.onOptionsItemSelected(item)
        when {
            item.itemId == android.R.id.home -> {
                this@NotificationSetting.onBackPressed()
            }
        }
        return true
    }
    /**
     * The list is dimmed and the notice shown only when Cloud AI is not purchased and the
     * classifications tab is open; every other combination restores full opacity.
     */
    private fun updateCloudAiUnavailableText(isCloudAI:Boolean){
        if (!EdgeAnalyticManager.purchaseStatus && isCloudAI){
            cloudAiDisableText!!.visibility = View.VISIBLE
            listView!!.alpha = .5f
        }else{
            listView!!.alpha = 1f
            cloudAiDisableText!!.visibility = View.GONE
        }
    }

    override fun onItemLongClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ): Boolean {
        return false
    }

    /**
     * Does not call super. The screen closes only when updateNotificationLiveData turns true. The
     * view model receives all three lists and the hash, or "" when there is none.
     */
    override fun onBackPressed() {
        notifcationViewModel.updateNotificationSetting(notificationResponsesList,selectedNotificationSetting,selectedScheduleSetting,selectedCameraHash?:"")


        // For a camera, the schedule is also sent to the server. For account-wide settings, the
        // schedule id and the selection are stored on the device instead, under the key that
        // saveSelectedOptionInLocal reads on the next visit.
        if (selectedCameraHash!!.length>0){
            callUpdateScheduleSetting()
        }else{
            saveSelectedScheduleId()
            UtilsMethod.saveNotificationSelectedOption(selectedNotificationSetting!!,"selectedNotificationOption")
        }
    }

}
