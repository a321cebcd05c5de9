/*
 * Keeps a user's notification email addresses in step with the server through three asynchronous
 * Retrofit calls that fetch, add and delete them. Each call sends a Bearer header built from the
 * stored access token and targets the user in CommonMethods.userUuid. Results arrive later on
 * callbacks, and successful ones are written into userModel.user. Add and delete then notify the
 * model's update listeners so the screen can refresh, but fetch does not. Construction reads the
 * context from the UserModel, so that model must already carry one.
 */
package com.fenvotor.android.controller.activity.settings

import android.content.Context
import android.content.res.Resources
import android.util.Log
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.IdentityManager
import com.fenvotor.android.model.user.UserModel
import java.util.ArrayList
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationEmailViewModel(userModel: UserModel){

    /**
     * Set once in init from the UserModel's context.
     */
    var context: Context
    var userModel: UserModel? = null

    private var resources: Resources? = null
    private var notificationEmailList: List<NotificationEmailItem>? = null

    val TAG="NotificationEmail"

    init {
        // The !! throws a NullPointerException if the model has no context.
        context = userModel.context!!
        this.userModel = userModel
        resources = context.resources
    }

    fun getNotificationEmails() {
        // The token is read again on every call, so a refreshed token is picked up without
        // rebuilding this object.
        val authorization: String = "Bearer " + IdentityManager.getAccessToken(context)
        // The cached list is emptied first and is replaced only by a 200 response.
        notificationEmailList = ArrayList<NotificationEmailItem>()
        val emailResponse: Call<NotificationEmailResponse?> = UtilsMethod.getApiService().getNotificationEmails(CommonMethods.userUuid,authorization)
        emailResponse.enqueue(object : Callback<NotificationEmailResponse?> {
            // A failed fetch leaves the user's stored emails unchanged and calls no listener.
            override fun onFailure(call: Call<NotificationEmailResponse?>, t: Throwable) {}
            override fun onResponse(call: Call<NotificationEmailResponse?>, response: Response<NotificationEmailResponse?>) {
                Log.e(TAG," responseCode=>"+response.code())
                // Only 200 counts as success here, so a 201 or 204 changes nothing.
                if (response.code() == 200) {
                    notificationEmailList = response.body()
                    userModel?.user?.setNotificationEmailWithPublic(notificationEmailList)
                }
            }
        })
    }


    fun addNewEmail(emailAddress: String) {
        val authorization: String = "Bearer " + IdentityManager.getAccessToken(context)
        notificationEmailList = ArrayList<NotificationEmailItem>()
        val add = AddEmailRequest(emailAddress)
        val emailResponse: Call<NotificationEmailItem?> = UtilsMethod.getApiService().addEmails(CommonMethods.userUuid,add,authorization)
        emailResponse.enqueue(object : Callback<NotificationEmailItem?> {
            override fun onFailure(call: Call<NotificationEmailItem?>, t: Throwable) {
                // Listeners fire on failure as well, with the stored list unchanged.
                userModel?.invokeUpdateListeners()
            }
            override fun onResponse(call: Call<NotificationEmailItem?>, response: Response<NotificationEmailItem?>) {
                Log.e(TAG," responseCode=>"+response.code())
                // Any status other than 200 ends the call without calling listeners, unlike
                // onFailure.
                if (response.code() == 200) {
                    val emailItem: NotificationEmailItem? = response.body()
                    // A 200 with an empty body adds nothing but still notifies listeners.
                    if (emailItem != null) {
                        userModel?.user?.addNotificationEmailWithPublic(emailItem)
                    }
                    userModel?.invokeUpdateListeners()
                }
            }
        })

    }



    /**
     * The server deletes by emailId, while the local copy is trimmed by the positions in
     * selectedIndexList, so both must point at the same entry.
     */
    fun deleteEmail(emailId:String,isPublish:Boolean,selectedIndexList:ArrayList<Int>) {
        val authorization: String = "Bearer " + IdentityManager.getAccessToken(context)
        notificationEmailList = ArrayList<NotificationEmailItem>()
        val emailResponse: Call<NotificationEmailItem?> = UtilsMethod.getApiService().deleteEmail(CommonMethods.userUuid,emailId,authorization)
        emailResponse.enqueue(object : Callback<NotificationEmailItem?> {
            override fun onFailure(call: Call<NotificationEmailItem?>, t: Throwable) {
                userModel?.invokeUpdateListeners()
            }
            override fun onResponse(call: Call<NotificationEmailItem?>, response: Response<NotificationEmailItem?>) {
                Log.e(TAG," responseCode=>"+response.code())
                // Both 200 and isPublish are needed. With isPublish false, a successful delete
                // leaves local data alone and fires no listener.
                if (response.code() == 200 && isPublish) {
                    userModel?.user?.removeNotificationEmailWithPublic(selectedIndexList)
                    userModel?.invokeUpdateListeners()
                }
            }
        })

    }

}
