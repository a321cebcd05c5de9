/*
 * Shows the add-ons available for one camera and lets the user switch them on or off, then saves
 * the choice when leaving. onCreate sets the layout and calls initView, which reads the camera
 * hash from the intent, starts observing the view model and, for a logged-in user, fetches that
 * camera's already selected add-ons. Every outcome of that fetch calls getAddons, whose LiveData
 * result the observer turns into the title list, the availability map and the adapter. Taps toggle
 * titles in userSelectedAddOnsList. Back or home sends that list to the server, updates
 * EdgeAnalyticManager.purchaseStatus and then finishes.
 */
package com.fenvotor.android.controller.activity.addons

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ListView

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.settings.management.UserPlanObject
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.viewmodel.UserPermissionViewModel
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.viewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ManageAddOns : MainAppTemplateActivity() {
    var userId = ""
    lateinit var addOnList: ArrayList<String>
    /**
     * Maps each listed title to its plan's available count; the click listener toggles a title
     * only when this count is above zero.
     */
    var addOnsMap = HashMap<String, Int>()
    var userSelectedAddOnsList = ArrayList<String>()
    var selectedCameraHash = ""
    lateinit var addOnsAdapter: AddOnsAdapter
    private var isAddOnsAvailable = false
    private var listView: ListView? = null
    val userPermissionViewModel: UserPermissionViewModel by viewModel()


    /**
     * Success with a body, success with an empty body and failure all end in getAddons, so the
     * add-on list still loads when this fetch fails.
     */
    private fun getUserSelectedAddOns() {
        val mToken = "Bearer " + IdentityManager.getAccessToken(this)
        val deviceId = IdentityManager.getDeviceId(this)
        Log.e("aaa=>", "$selectedCameraHash=>$deviceId")
        userSelectedAddOnsList = ArrayList()
        val call = UtilsMethod.getApiService().getUserSelectedAddOns(
            selectedCameraHash,
            deviceId,
            mToken
        )
        call.enqueue(object : Callback<ResponseBody> {

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                val addonsObject = response.body()?.string()
                // Reset again so the response replaces the selection instead of adding to it.
                userSelectedAddOnsList = ArrayList()

                if (!addonsObject.isNullOrEmpty()) {
                    val json = JSONArray(addonsObject)
                    Log.e("addonsObject11=>", "" + json.toString())
                    for (i in 0 until json.length()) {
                        // Each array element is stored as its string form.
                        userSelectedAddOnsList.add(json.get(i).toString())
                    }
                    getAddons()
                }
                // Exactly one of these two branches runs, so getAddons is called once per
                // response.
                if (addonsObject.isNullOrEmpty()) {
                    getAddons()
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                getAddons()
            }
        })
    }

    /**
     * Sends the current selection as a JSON string array and finishes the activity on both success
     * and failure, so leaving waits for the request to end.
     */
    private fun updateUserAddons() {
        showProgress(true, getString(R.string.please_wait))
        val mToken = "Bearer " + IdentityManager.getAccessToken(this)
        val deviceId = IdentityManager.getDeviceId(this)
        val camera_addons = JSONObject()
        val cameraAddOnsArray = JSONArray()
        Log.e("selected=>", "" + userSelectedAddOnsList.toString())

        var jsonArray = JsonArray()
        // Each selected title is added as a JSON string element.
        for (addOn in userSelectedAddOnsList) jsonArray.add(JsonPrimitive(addOn))

        // Cleared before the request, so a failure or a non-200 reply leaves it false.
        EdgeAnalyticManager.purchaseStatus = false
        val call = UtilsMethod.getApiService().updateUserAddons(
            selectedCameraHash,
            jsonArray,
            deviceId,
            mToken
        )
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(
                call: Call<ResponseBody>,
                response: Response<ResponseBody>
            ) {
                Log.e("updateResponse=>", "" + response.code())
                if (response.code() ==200 ){
                    val isPurchased = userSelectedAddOnsList.toString()
                    // Checks the lowercased string form of the whole selection; for example
                    // ["Smart AI"] becomes "[smart ai]", which contains "ai" and sets the flag.
                    if (isPurchased.lowercase().contains("ai")) {
                        EdgeAnalyticManager.purchaseStatus = true
                    }
                }
                showProgress(false, "")
                finish()
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("updateResponse=>", "error")
                showProgress(false, getString(R.string.please_wait))
                finish()
            }
        })
    }

    /**
     * Returns nothing; the result arrives through the LiveData handled in observeViewModel.
     */
    private fun getAddons() {
        userPermissionViewModel.getFeatureUsageV1()
    }

    private fun loadUserSelectedAddOnsIfLoggedIn() {
        showProgress(true, getString(R.string.please_wait))
        // Without a global user id only the spinner is hidden, so no add-ons are fetched and no
        // adapter is set.
        if (CommonMethods.globalUserId.isNullOrEmpty()) {
            showProgress(false, "")
        } else {
            getUserSelectedAddOns()
        }
    }

    private fun initView() {
        val bundle: Bundle? = intent.extras
        // Registered before any fetch starts, so the emission caused by getAddons is observed.
        observeViewModel()
        if (bundle != null) {
            // A missing extra gives an empty camera hash.
            selectedCameraHash = bundle.getString(this.resources.getString(R.string.key_camera_hash), "")
        }
        listView = findViewById<View>(R.id.optionList) as ListView?
        listView?.setOnItemClickListener(clicklistener)
        val actionBar = this.actionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
        this.setTitle(" Add-Ons")

        loadUserSelectedAddOnsIfLoggedIn()
    }

    private val clicklistener = object : AdapterView.OnItemClickListener {
        override fun onItemClick(
            adapterView: AdapterView<*>?,
            view: View?,
            position: Int,
            l: Long
        ) {
            // Titles with zero available are never toggled, but the adapter is still refreshed. A
            // selected title is removed and any other is added, so tapping the same available
            // title twice adds it and then removes it.
            if (addOnsMap[addOnList[position]]!! > 0) {
                if (userSelectedAddOnsList.toString().contains(addOnList[position]))
                    userSelectedAddOnsList.remove(addOnList[position])
                else
                    userSelectedAddOnsList.add(addOnList[position])
            }
            addOnsAdapter.notifyAdapter(addOnList, userSelectedAddOnsList)
        }
    }

    private fun setAdapter(planObjectList: ArrayList<UserPlanObject>) {
        addOnsAdapter =
            AddOnsAdapter(
                this,
                addOnList,
                userSelectedAddOnsList,
                addOnsMap,
                isAddOnsAvailable,
                planObjectList
            )
        listView?.adapter = addOnsAdapter
    }

    /**
     * true shows the spinner with a fixed title and msg; false hides it, passing msg along.
     */
    private fun showProgress(show: Boolean, msg: String) {
        if (show) {
            showRefreshSpinner("Loading...", msg)
        } else {
            hideRefreshSpinner(msg, null)
        }
    }

    /**
     * Each emission rebuilds addOnList, but addOnsMap is never cleared, so its entries build up
     * over emissions. isAddOnsAvailable becomes true if any plan has available above zero and is
     * never set back to false.
     */
    fun observeViewModel() {
        userPermissionViewModel.getUserAddOnsLiveData().observe(this) { event ->
            val updatedAddOnsList = event.peekContent()
            this.addOnList = arrayListOf()
            val defaultAddOns = arrayListOf<String>()
            for (plan in updatedAddOnsList) {
                if (plan.available > 0) isAddOnsAvailable = true
                // Titles containing "CustomAi" are left out of the list and the map, but the
                // adapter still gets the full plan list; a null title is stored as "".
                if (!plan.cameraSettingTitle.toString().contains("CustomAi")) {
                    addOnList.add(plan.cameraSettingTitle ?: "")
                    addOnsMap[plan.cameraSettingTitle ?: ""] = plan.available
                }
            }
            setAdapter(updatedAddOnsList)
            showProgress(false, "")
        }
    }

    /**
     * Back starts the save instead of closing; finish is called from the update callback.
     */
    override fun onBackPressed() {
        updateUserAddons()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because initView looks up the list view.
        setContentView(R.layout.activity_manage_add_ons)
        this.initView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            android.R.id.home -> {
                // The home button goes through the same save path as back; the method always
                // returns true.
                onBackPressed()
            }
        }
        return true
    }
}
