/*
 * Shows the signed-in user's plan name, camera limit and add-on list, and lets users with a
 * suitable policy delete their account. intiView asks the view model for plan info, then observes
 * two LiveData streams: the plan-info JSON string fills the two labels, and the add-on list is
 * handed to a fresh PlanAdapter on the RecyclerView. Plan name keys become display text through
 * the local JSON table that setStaticPlan fills. The delete button's visibility comes from the
 * stored policies. Tapping it opens a confirmation dialog, then deleteUser runs, and an HTTP 200
 * leads to logoutSuccess, which clears Model and restarts at the welcome or login screen in a new
 * task.
 */
package com.fenvotor.android.controller.activity.settings.management

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.compose.foundation.text.AppHelpers
import androidx.recyclerview.widget.RecyclerView

import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.activity.viewmodel.UserPermissionViewModel
import com.fenvotor.android.controller.activity.welcome.LoginActivity
import com.fenvotor.android.controller.activity.welcome.WelcomeActivity
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.reseller.ResellerInfoModel

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import org.koin.androidx.viewmodel.ext.android.viewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlanActivity : MainAppTemplateActivity() {
    var TAG: String = "PlanActivity"
    lateinit var playListView: RecyclerView
    lateinit var planAdapter: PlanAdapter
    lateinit var cameraLimitText: TextView
    lateinit var currentPlanText: TextView
    lateinit var deleteButton: Button
    /**
     * Replaced as a whole each time add-ons arrive. As a lateinit, reading it before the first
     * assignment throws UninitializedPropertyAccessException, so setAdapter may only run after
     * planList has been set.
     */
    lateinit var planList: ArrayList<UserPlanObject>
    lateinit var model: Model
    private var resellerModel: ResellerInfoModel? = null
    var userId: String = ""
    /**
     * Written from the "cameras" entry of plan features or of the features list, with 0 when the
     * limit is absent or null.
     */
    var cameraLimitNumber: Int = 0
    /**
     * Maps plan name keys to display labels. It stays null until setStaticPlan runs, and while
     * null every lookup in returnPlanTextFromLocal returns "".
     */
    var planJsonObjectLocal: JSONObject? = null

    /**
     * Koin's viewModel delegate ties this instance to the activity, so it outlives configuration
     * changes while the activity re-subscribes in each onCreate.
     */
    private val userPermissionViewModel: UserPermissionViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_plan)
        intiView()
    }

    private fun intiView(){
        // This is the framework action bar, which is null when the theme has none, so both calls
        // are guarded.
        val actionBar = actionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)
        }
        title = getString(R.string.plan_information_text)

        // The shared Model singleton: its userModel is sent with the plan request and is later
        // read by setCameraLimit.
        model = Model.getInstance()

        // The request starts before the views are looked up. This ordering holds because observers
        // bound to this lifecycle only receive values once it is STARTED, after onCreate returns,
        // so the views and the lookup table exist by then.
        callUserPlanApi()
        observerLiveData()

        playListView = this.findViewById(R.id.PlanList)
        cameraLimitText = this.findViewById(R.id.cameraLimitText)
        currentPlanText = this.findViewById(R.id.currentPlanText)
        deleteButton = this.findViewById(R.id.deleteAccountButton)
        // The table has to be filled before plan info is delivered. Otherwise every key misses and
        // the label falls back to "<days> Day".
        setStaticPlan()
        handleDeleteButtonState()
        // Kept so logoutSuccess can remove the reseller theme after the account is deleted.
        resellerModel = ResellerInfoModel()
        deleteButton.setOnClickListener {
            // true means "user tapped delete": with a known user id, this goes straight to the
            // confirmation dialog.
            getUserId(true)
        }
        // false means "initial load": this shows the spinner and requests feature usage when a
        // user id is known. The spinner is hidden in onPlanListChanged.
        getUserId(false)

    }

    private fun observerLiveData(){
        userPermissionViewModel.getUserPlanInfoLiveData().observe(this) { onPlanInfoChanged(it) }
        // Each delivery of the add-on list also hides the spinner that getUserId showed.
        userPermissionViewModel.getUserAddOnsLiveData().observe(this) { onPlanListChanged(it) }
    }

    /**
     * Reads the content through getContentIfNotHandled, and a null result leaves both labels
     * unchanged. For example,
     * {"nameKey":"LANG_CCPLANS_PLAN_RET_30","mediaRetentionDays":30,"features":{"cameras":{"limit":4}}}
     * gives ". 30 Day" from the table and sets cameraLimitNumber to 4.
     */
    fun onPlanInfoChanged(event: SingleEvent<*>){
        val planJson = event.getContentIfNotHandled() as String?
        if (planJson != null) {
            try {
                val userPlanJson = JSONObject(planJson)
                // A missing nameKey gives "", which misses the table, so the fallback shows the
                // retention days. For example, a missing mediaRetentionDays gives ". 0 Day".
                val nameKey: String = userPlanJson.optString("nameKey", "")
                val mediaRetentionDays: Int = userPlanJson.optInt("mediaRetentionDays", 0)
                if (userPlanJson.has("features")) {
                    val featuresJson = userPlanJson.getJSONObject("features")
                    // getJSONObject throws JSONException when "cameras" is absent, and the catch
                    // below then skips both label updates. A missing "limit" inside it gives 0
                    // through optInt.
                    cameraLimitNumber = featuresJson.getJSONObject("cameras").optInt("limit")
                }
                setCurrentPlan(nameKey,mediaRetentionDays.toString())
                setCameraLimit()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Uses peekContent, so the list is applied on every delivery, repeats included. The cast
     * checks only the ArrayList type, because the element type is erased and any mismatch surfaces
     * later when an element is read.
     */
    @Suppress("UNCHECKED_CAST")
    fun onPlanListChanged(event: SingleEvent<*>){
        planList = ArrayList()
        planList = event.peekContent() as ArrayList<UserPlanObject>
        setAdapter()
        showProgress(false,"")
    }


    private fun deleteUser() {
        // The same Bearer header and device id pattern is built fresh for every request in this
        // class from IdentityManager.
        val accessToken = "Bearer " + IdentityManager.getAccessToken(this)
        val deviseId = IdentityManager.getDeviceId(this)
        // Deletes the account named by CommonMethods.globalUserId. The request is sent
        // asynchronously, and Retrofit runs the callbacks on the main thread on Android.
        val callUserDelete = AppHelpers.getApi(UtilsMethod.Companion).deleteUser(
            CommonMethods.globalUserId,
            deviseId,
            accessToken,
            "application/json"
        )
        callUserDelete.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // The body is read and discarded. OkHttp's string() consumes and closes the body.
                response.body()?.string()
                // Only an exact 200 signs the user out. Any other code, and onFailure, leave the
                // screen as it is with no message.
                if (response.code() == 200) {
                    logoutSuccess(false)
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {

            }
        })
    }

    /**
     * Expects a JSON array such as [{"name":"cameras","limit":8}]. Only entries named "cameras"
     * update cameraLimitNumber and redraw the camera label.
     */
    private fun getFeaturesList() {
        val accessToken = "Bearer " + IdentityManager.getAccessToken(this)
        val deviseId = IdentityManager.getDeviceId(this)
        val featuresList = AppHelpers.getApi(UtilsMethod.Companion)
            .getUserFeaturesList(CommonMethods.globalUserId, deviseId, accessToken)
        featuresList.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                val responseData = response.body()?.string()
                if (responseData != null) {
                    val featuresArray = JSONArray(responseData)
                    // Every matching entry is applied in order, so with repeated "cameras" entries
                    // the last one wins.
                    for (i in 0 until featuresArray.length()) {
                        val mFeatureObject = featuresArray.getJSONObject(i)
                        val mCameraLimitName = mFeatureObject.getString("name")
                        if (mCameraLimitName == "cameras") {
                            if (!mFeatureObject.isNull("limit")) {
                                cameraLimitNumber = mFeatureObject.getInt("limit")
                            } else {
                                cameraLimitNumber = 0
                            }
                            setCameraLimit()
                        }
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showProgress(false,"")
            }
        })
    }

    /**
     * Builds a new adapter around the current planList on each call instead of updating the
     * existing adapter.
     */
    private fun setAdapter() {
        planAdapter = PlanAdapter(planList)
        playListView.adapter = planAdapter
    }


    private fun callUserPlanApi() {
        userPermissionViewModel.getUserPlanInfo(model.userModel)
    }

    /**
     * Shows the spinner first. The dialog path hides it at once, while the load path relies on the
     * add-on delivery to hide it.
     */
    private fun getUserId(clickStatus:Boolean) {
        val message = getString(R.string.please_wait)
        showProgress(true,message)
        if (!CommonMethods.globalUserId.isNullOrEmpty() && clickStatus) {
            showProgress(false,"")
            showingDeleteAlert()
        } else {
            if (!CommonMethods.globalUserId.isNullOrEmpty()) {
                userPermissionViewModel.getFeatureUsageV1()
            }
        }
    }


    /**
     * Turns the add-ons array into rows. For example, {"type":"Ai","consumed":2,"provisioned":5}
     * becomes UserPlanObject("Cloud AI", 2, 5). A missing or null "provisioned" counts as 0, and
     * getInt("consumed") throws JSONException when that field is absent.
     */
    private fun getAddons(){
        val accessToken = "Bearer " + IdentityManager.getAccessToken(this)
        val deviseId = IdentityManager.getDeviceId(this)
        val addOnCallback = AppHelpers.getApi(UtilsMethod.Companion)
            .getUserAddons(CommonMethods.globalUserId,deviseId,accessToken)
        addOnCallback.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                val jsonData = response.body()?.string()
                planList = ArrayList()
                if (jsonData != null) {
                    val addonsArray = JSONArray(jsonData)
                    Log.e("addonsObject=>", "$addonsArray==>$jsonData")
                    var addonsObject: JSONObject
                    var addonsType: Any
                    var consumedUpdate = 0
                    var featureCount = 0
                    for (k in 0 until addonsArray.length()) {
                        addonsObject = addonsArray.getJSONObject(k)
                        // The value is typed Any, and == compares it with the String through
                        // equals, so a non-string "type" matches neither branch.
                        addonsType = addonsObject["type"]
                        if (addonsType=="Ai") {
                            consumedUpdate = addonsObject.getInt("consumed")
                            featureCount = if (addonsObject.has("provisioned") && !addonsObject.isNull("provisioned")) {
                                addonsObject.getInt("provisioned")
                            } else {
                                0
                            }
                            // uppercase turns "Ai" into "AI", so the row label reads "Cloud AI".
                            val addOnName = "Cloud " + addonsType.toString().uppercase()
                            val userPlanAddOn = UserPlanObject(
                                addOnName,
                                consumedUpdate, featureCount
                            )
                            planList.add(userPlanAddOn)
                        } else if (addonsType =="Uhd") {
                            consumedUpdate = addonsObject.getInt("consumed")
                            featureCount = if (addonsObject.has("provisioned") && !addonsObject.isNull("provisioned")) {
                                addonsObject.getInt("provisioned")
                            } else {
                                0
                            }
                            val addOnName: String = "Ultra HD"
                            UserPlanObject(
                                addOnName,
                                consumedUpdate,
                                featureCount
                            )
                        }
                    }
                }
                // Runs even when the body is null, so an empty list is shown in that case.
                setAdapter()
                showProgress(false,"")
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                showProgress(false,"")
            }
        })

    }

    private fun handleDeleteButtonState() {
        Log.e("PlanActivity=>","3=>" + deleteButtonStatus())
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        deleteButton.setVisibility(if (deleteButtonStatus()) View.VISIBLE else View.GONE)
    }

    // True when any policy grants a "user" resource (or "admin" too for the AMC and CC apps).
    fun deleteButtonStatus(): Boolean {
        // Matching is by prefix and runs over every policy with no early exit. For example,
        // resourceType "admin.users" counts only when getApplicationID returns "AMC" or "CC",
        // while "user.delete" counts in every app. A policy without "resourceType" makes getString
        // throw.
        val apiObject = UtilsMethod.readUserPoliciesResponse()
        Log.e("PlanActivity=>","1=>" + apiObject)
        var status = false
        if (apiObject.has("policies") && !apiObject.isNull("policies")) {
            val policies = apiObject.getJSONArray("policies")
            if (policies.length() > 0) {
                var j = 0
                val lengthAction = policies.length()
                while (j < lengthAction) {
                    val policyObj = policies.getJSONObject(j)
                    val resourceType = policyObj.getString("resourceType")
                    Log.e("PlanActivity=>","2=>" +UtilsMethod.getApplicationID())
                    val matches =
                        if (UtilsMethod.getApplicationID() == "AMC" || UtilsMethod.getApplicationID() == "CC") {
                            (resourceType.startsWith("user") || resourceType.startsWith("admin"))
                        } else {
                            resourceType.startsWith("user")
                        }
                    if (matches) {
                        status = true
                    }
                    ++j
                }
            }
        }
        return status
    }

    /**
     * The message is the spinner text when showing and is passed along unchanged when hiding.
     */
    private fun  showProgress(show:Boolean,messsage:String){
        if (show) {
            showRefreshSpinner("Loading...", messsage);
        } else {
            hideRefreshSpinner(messsage, null);
        }
    }

    /**
     * For example, key LANG_CCPLANS_PLAN_CC_BASIC shows ". Basic", while an unknown key with
     * retention "14" shows ". 14 Day".
     */
    private fun setCurrentPlan(nameKey: String,mediaRetention: String){
        var planValue = returnPlanTextFromLocal(nameKey);
        if(planValue.isEmpty()) {
            currentPlanText.text = ". "+mediaRetention+" Day"
        } else {
            currentPlanText.text = ". "+planValue;
        }
    }

    private fun setCameraLimit(){
        // The label text comes from the camera limit on the user model held by Model. For example,
        // a limit of 4 gives ". Camera Limit: 4".
        cameraLimitText.text = ". Camera Limit: "+model.userModel.user.cameraLimit
    }

    private fun showingDeleteAlert(){
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.delete_account_text)
        builder.setMessage(R.string.delete_account_alert_message)
        builder.setPositiveButton(R.string.okay_text) { _, _ ->
            deleteUser()
        }
        builder.setNegativeButton(R.string.cancel_text) { di, _ ->
            di.dismiss()
        }
        val dialog: AlertDialog = builder.create()
        // Not cancelable, so the back key or a tap outside does not close it. Only OK, which
        // deletes the account, or Cancel ends it.
        dialog.setCancelable(false)
        dialog.show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Always returns true, so every menu item counts as handled, and only the home arrow
        // triggers back navigation.
        super.onOptionsItemSelected(item)
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    /**
     * The target screen depends on SIGNUP_SUPPORTED. The reseller theme is removed only on the
     * login path and only in reseller apps.
     */
    fun logoutSuccess(showLogoutMessage: Boolean) {
        val welcome: Intent
        if (resources.getBoolean(R.bool.SIGNUP_SUPPORTED)) {
            welcome = Intent(this, WelcomeActivity::class.java)
        } else {
            welcome = Intent(this, LoginActivity::class.java)
            if (resources.getBoolean(R.bool.RESELLER_APP)) {
                if (resellerModel != null) {
                    resellerModel!!.removeAppTheme(applicationContext)
                }
            }
        }
        // Model is cleared before the next screen starts, so it opens with no stored user data.
        Model.getInstance().clear()
        // The extra's key comes from resources. deleteUser passes false here, so no logout message
        // is asked for.
        welcome.putExtra(resources.getString(R.string.key_show_message), showLogoutMessage)
        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so back
        // cannot return to this screen after deletion.
        welcome.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(welcome)
    }

    /**
     * Returns "" when the table is null, the key is absent, or the value is JSON null.
     * setCurrentPlan treats "" as a miss.
     */
    fun returnPlanTextFromLocal(planKey: String): String {
        var planTextNew = ""
        if (planJsonObjectLocal != null && planJsonObjectLocal!!.has(planKey) && !planJsonObjectLocal!!.isNull(
                planKey
            )
        ) {
            planTextNew = planJsonObjectLocal!!.getString(planKey)
        }
        return planTextNew
    }

    /**
     * Replaces any earlier table. JSONObject.put on an existing key replaces its value, so a key
     * written more than once keeps the last value written.
     */
    fun setStaticPlan() {
        planJsonObjectLocal = JSONObject()
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FREE_PLAN", "Free Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_1", "1 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_7", "7 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_7", "7 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_14", "14 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_14", "14 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_30", "30 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_30", "30 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_60", "60 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_60", "60 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_90", "90 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_90", "90 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_1_PLAN", "1 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_7_PLAN", "7 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_7_PLAN", "7 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_14_PLAN", "14 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_14_PLAN", "14 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_YEAR_30_PLAN", "30 Day")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_RET_30_PLAN", "30 Day")
        // Keys ending in "_PLAN" are separate entries from their shorter forms, so
        // "LANG_CCPLANS_PLAN_CC_FREE" shows "Free" while "LANG_CCPLANS_PLAN_CC_FREE_PLAN" shows
        // "Free Plan".
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_FREE", "Free")
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_CC_4HOUR",
            "Free plan - 4 hours retention"
        )
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_4HOUR_PLAN", "Free Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_FREE_PLAN", "Free Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_BASIC", "Basic")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_BASIC_PLAN", "Basic Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_STANDARD", "Standard")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_STANDARD_PLAN", "Standard Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_PREMIUM", "Premium")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_CC_PREMIUM_PLAN", "Premium Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_FREE", "Free")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_FREE_PLAN", "Free Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_BASIC", "Basic")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_BASIC_PLAN", "Basic Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_STANDARD", "Standard")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_STANDARD_PLAN", "Standard Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_PREMIUM", "Premium")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_FC_PREMIUM_PLAN", "Premium Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_FREE", "Free")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_FREE_PLAN", "Free Plan")
        // These two entries map BASIC keys to "Entry" labels, unlike the other families, where
        // BASIC maps to "Basic".
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_BASIC", "Entry")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_BASIC_PLAN", "Entry Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_STANDARD", "Standard")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_STANDARD_PLAN", "Standard Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_PREMIUM", "Premium")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HILLS_PREMIUM_PLAN", "Premium Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_FREE", "Free")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_FREE_PLAN", "Free Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_BASIC", "Basic")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_BASIC_PLAN", "Basic Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_STANDARD", "Standard")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_STANDARD_PLAN", "Standard Plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_PREMIUM", "Premium")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_AMC_PREMIUM_PLAN", "Premium Plan")
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_HCV_4HOUR",
            "4 hours retention"
        )
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HCV_4HOUR_PLAN", "4 hour plan")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_HCV_FREE_PLAN", "4 hour plan")
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_SV_4HOUR",
            "4 hours retention"
        )
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_SV_FREE_PLAN", "4 hour plan")
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_SV_4HOUR_PLAN",
            "4 hours retention"
        )
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_4HOUR", "4 Hours")
        planJsonObjectLocal!!.put("LANG_CCPLANS_PLAN_4HOUR_PLAN", "4 Hour plan")
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_PERSONAL_2",
            "2 Day (Personal)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_PERSONAL_7",
            "7 Day (Personal)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_PERSONAL_14",
            "14 Day (Personal)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_PERSONAL_30",
            "30 Day (Personal)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_2",
            "2 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_7",
            "7 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_14",
            "14 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_30",
            "30 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_60",
            "60 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_90",
            "90 Day (Business)"
        )
        // The key carries a day count but the label uses larger units: 180 shows "6 Month", and
        // 360 and 720 show "1 Year" and "2 Year".
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_180",
            "6 Month (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_360",
            "1 Year (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_720",
            "2 Year (Business)"
        )
        // Both activation keys give the same label, so a plan in either state reads ". Activation
        // Period".
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_ACTIVATION",
            "Activation Period"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_ACTIVATION_PLAN",
            "Activation Period"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_7",
            "7 Day (Business)"
        )
        planJsonObjectLocal!!.put(
            "LANG_CCPLANS_PLAN_RET_BUSINESS_7",
            "7 Day (Business)"
        )
    }

}
