/*
 * Shows the account management screen, where a delete-account button opens a confirmation dialog
 * and a plan row opens PlanActivity. Leaving through the system back button or the action bar's up
 * arrow goes through onBackPressed and plays a fade-in and push-down animation. Two nested
 * AsyncTask classes run blocking HTTP GETs on a background thread with the stored access token.
 * They hand the raw response body to onPostExecute on the UI thread, or null after a protocol or
 * I/O error. GetPlanInformation picks its camera hash in onPreExecute before doInBackground builds
 * the URL from it.
 */
package com.fenvotor.android.controller.activity.settings.management

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import android.widget.RelativeLayout
import com.fenvotor.android.controller.activity.MainAppTemplateActivity
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.Model
import cz.msebera.android.httpclient.client.ClientProtocolException
import cz.msebera.android.httpclient.client.HttpClient
import cz.msebera.android.httpclient.client.methods.HttpGet
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient
import cz.msebera.android.httpclient.util.EntityUtils
import java.io.IOException
import org.json.JSONException
import org.json.JSONObject

/**
 * AccountManagement
 * Extends the MainAppTemplateActivity class to let the user delete the account and open the plan information
 */
class AccountManagementActivity() : MainAppTemplateActivity() {

    /**
     * An AsyncTask instance can run only once, so each fetch needs a new GetPlanInformation.
     */
    var getPlanInformation:GetPlanInformation? = null


    private val TAG = "AccountManagementActivity"

    /**
     * This is separate from GetPlanInformation's own selectedCameraHash, which the task fills in
     * itself.
     */
    var selectedCameraHash:String = ""

    override fun onBackPressed() {
        super.onBackPressed()
        // Called after super.onBackPressed finishes the activity, so this transition replaces the
        // default exit animation.
        overridePendingTransition(R.anim.fadein,R.anim.push_down_out)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // Set the layout
        setContentView(R.layout.activity_account_management)
        // actionBar is null when the theme has none, so the calls below are null-safe.
        val mActionBar = actionBar
        mActionBar?.setDisplayHomeAsUpEnabled(true)
        mActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24)


        // It must follow setContentView, because findViewById needs the inflated layout.
        intiView()

    }

    private fun intiView(){
        findViewById<Button>(R.id.deleteAccountButton).setOnClickListener { showingDeleteAlert() }
        findViewById<RelativeLayout>(R.id.planInformationLayout).setOnClickListener { startActivity(Intent(this, PlanActivity::class.java)) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater: MenuInflater = menuInflater
        // Adds no items itself, and the result comes from the parent class.
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * onOptionsItemSelected
     *
     * @param item
     * @return
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id: Int = item.itemId
        // The up arrow goes through onBackPressed, so both ways out share the same animation.
        if (id == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Other items are not handled here and are reported as unconsumed.
        return false
    }

    /**
     * If no installed app handles ACTION_VIEW for the URI, startActivity throws
     * ActivityNotFoundException.
     */
    fun redirectToBrowser(url:String){
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        startActivity(browserIntent)
    }

    private fun showingDeleteAlert(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.delete_account_text)
        builder.setMessage(R.string.delete_account_alert_message)
        // The Okay button only closes the dialog, which AlertDialog does automatically for its
        // buttons.
        builder.setPositiveButton(R.string.okay_text) { _, _ -> }
        builder.setNegativeButton(R.string.cancel_text) { dialogInterface, _ -> dialogInterface.dismiss() }
        val dialog: Dialog = builder.create()
        // The back key and touches outside do not close the dialog, so only its two buttons can.
        dialog.setCancelable(false)
        dialog.show()
    }


    /**
     * Use class to fire off http command for deleting account
     *
     */
    class DeleteAccount : AsyncTask<String?, Void?, String?>() {

        public override fun onPreExecute() {
        }

        /**
         * Runs on a worker thread, and httpclient.execute blocks until the server answers or
         * fails.
         */
        public override fun doInBackground(vararg params: String?): String? {
            val httpclient: HttpClient = DefaultHttpClient()
            val url: String = Model.getInstance().context.getString(R.string.DOWN_MEDIA_URL)
            // The format specifiers in the DOWN_MEDIA_URL resource are filled with the
            // api_url_host_name resource.
            val urlnew: String = String.format(
                url,
                Model.getInstance().context.getString(R.string.api_url_host_name)
            )
            val httpGet = HttpGet(urlnew)
            return try {
                val mappViewToken = IdentityManager.getAccessToken(Model.getInstance().context) // getting the Token Value
                val currentDeviceId = IdentityManager.getDeviceId(Model.getInstance().context)
                // The token is sent as the whole Authorization value, next to an X-Device-Id
                // header.
                httpGet.addHeader("Authorization", mappViewToken)
                httpGet.addHeader("X-Device-Id", currentDeviceId)
                val response = httpclient.execute(httpGet)
                // The body is returned whatever the status code, and only an exception gives null.
                EntityUtils.toString(response.entity)
            } catch (e: ClientProtocolException) {
                e.message?.let { Log.e("exception", it) }
                null
            } catch (e: IOException) {
                e.message?.let { Log.e("exception", it) }
                null
            }
        }

        public override fun onPostExecute(response: String?) {
            var jsonResponse: String? = null
            try {
                jsonResponse = response
                // A null response means the request threw, so there is nothing to parse.
                if (jsonResponse == null) {
                    return
                }
                val jsonObject = JSONObject(jsonResponse)
                // A body that is not a JSON object, or has no "jobs" array, throws a
                // JSONException, which is caught and logged below.
                jsonObject.getJSONArray("jobs")

            } catch (e: JSONException) {
                e.message?.let { Log.e("exception->", it) }
                e.printStackTrace()
            }
        }
    }

    class GetPlanInformation : AsyncTask<String?, Void?, String?>() {

        /**
         * Written in onPreExecute on the UI thread and read afterwards in doInBackground.
         */
        var selectedCameraHash:String = ""

        public override fun onPreExecute() {

            // The !! throws if cameraList is null. An empty list leaves the hash as "", which
            // gives the path "v1/cameras//addons".
            val camList = Model.getInstance().cameraModel.cameraList!!
            for (camera in camList) {
                // Each pass overwrites the hash, so for cameras A, B and C the task keeps C's
                // hash.
                selectedCameraHash = camera.cameraHash()
            }
        }

        public override fun doInBackground(vararg params: String?): String? {
            val httpclient: HttpClient = DefaultHttpClient()
            // With hash "abc", this requests BASE_URL + "v1/cameras/abc/addons".
            val httpGet = HttpGet(UtilsMethod.BASE_URL+"v1/cameras/"+selectedCameraHash+"/addons")

            Log.e("planUrl=>",httpGet.uri.toString())
            return try {
                val mappViewToken = IdentityManager.getAccessToken(Model.getInstance().context) // getting the Token Value
                IdentityManager.getDeviceId(Model.getInstance().context)
                httpGet.addHeader("Authorization", "Bearer "+mappViewToken)
                // setHeader replaces any Accept header already present instead of adding a second
                // one.
                httpGet.setHeader("Accept", "application/json")
                val response = httpclient.execute(httpGet)
                EntityUtils.toString(response.entity)
            } catch (e: ClientProtocolException) {
                e.message?.let { Log.e("exception", it) }
                null
            } catch (e: IOException) {
                e.message?.let { Log.e("exception", it) }
                null
            }
        }

        public override fun onPostExecute(response: String?) {
        }
    }

}
