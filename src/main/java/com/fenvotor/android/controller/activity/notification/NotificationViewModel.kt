/*
 * Loads and saves one camera's notification filter through authRepo. It turns server JSON into a
 * flat list of selected option strings and turns UI selections back into a request body.
 * getSelectedNotificationV3 resets selectedNotificationOptionV3 and fetches in a background
 * coroutine. It fills the list from healthCheck, event names and object types, then posts whether
 * anything was found. updateNotificationSetting builds the body, resolves a schedule hash, keeps
 * the body in UtilsMethod and sends it as a Gson object. Progress text is posted before each call
 * and cleared with an empty string afterwards.
 */
package com.fenvotor.android.controller.activity.notification

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.model.schedule.ScheduleModel
import com.fenvotor.android.model.schedule.ScheduleProfile
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

class NotificationViewModel(internal val authRepo: AuthRepo) : ViewModel() {
  val TAG = "NotificationViewModel "
  private val apiError = MutableLiveData<SingleEvent<String>>()
  internal val loadingProgress =
    MutableLiveData<SingleEvent<String>>()
  var selectedNotificationOptionV3: ArrayList<String> = ArrayList()
  internal val updateNotification = MutableLiveData<SingleEvent<Boolean>>()
  private val selectedNotificationV3 = MutableLiveData<SingleEvent<Boolean>>()

  val apiErrorMessage: LiveData<SingleEvent<String>>
    get() {
      return apiError
    }
  val loadingProgressData: LiveData<SingleEvent<String>>
    get() {
      return loadingProgress
    }

  /**
   * Appends healthCheck as text first, then each event name, then each object's type. For example,
   * healthCheck true, events ["motion"] and objects [{"type":"person"}] give
   * ["true","motion","person"]. A missing key makes org.json throw. A parsed body always adds at
   * least healthCheck, so it posts true.
   */
  private fun getSelectedNotificationOption(body: String?) {
    if (body != null) {
      val jsonData = JSONObject(body)
      val eventFilter = jsonData.getJSONObject("eventFilter")
      val events = eventFilter.getJSONArray("events")
      val objects = eventFilter.getJSONArray("objects")
      val healthCheck = jsonData.get("healthCheck")
      selectedNotificationOptionV3.add(healthCheck.toString())

      for (n in 0 until events.length()) {
        val event = events.getString(n)
        selectedNotificationOptionV3.add(event)
      }

      for (n in 0 until objects.length()) {

        val `object` = objects.getJSONObject(n).getString("type")

        selectedNotificationOptionV3.add(`object`)
      }

    }
    if (selectedNotificationOptionV3.size > 0) {
      selectedNotificationV3.postValue(SingleEvent(true))
    } else {
      selectedNotificationV3.postValue(SingleEvent(false))
    }
  }

  fun getSelectedNotificationV3(cameraId: String) {
    // A new list is assigned rather than cleared, so results never pile up across calls. Code
    // holding the old reference keeps the old contents.
    selectedNotificationOptionV3 = ArrayList()
    loadingProgress.postValue(SingleEvent("Loading.."))
    // Runs outside viewModelScope, so it is not cancelled with the ViewModel. postValue is used
    // because this is off the main thread.
    GlobalScope.launch {
      val result = authRepo.getNotificationV3(
        cameraId
      )
      when (result) {
        is ResultWrapper.Success -> {
          val response = result.value
          // A null body skips parsing, leaving the list empty so false is posted.
          getSelectedNotificationOption(response?.string())
          loadingProgress.postValue(SingleEvent(""))
        }
        else -> {
          selectedNotificationV3.postValue(SingleEvent(false))
          loadingProgress.postValue(SingleEvent(""))
        }
      }
    }
  }

  val selectedNotificationV3LiveData: LiveData<SingleEvent<Boolean>>
    get() {
      return selectedNotificationV3
    }

  val updateNotificationLiveData: LiveData<SingleEvent<Boolean>>
    get() {
      return updateNotification
    }

  /**
   * Matching is a substring test on the list's string form, e.g. "[Person, Car]". So an option
   * matches whenever its name appears anywhere in that text.
   */
  fun updateNotificationSetting(
    notificationResponsesList: ArrayList<NotificationResponse>?,
    selectedNotificationSetting: ArrayList<String>?,
    selectedScheduleSetting: ArrayList<String>?,
    cameraId: String,
  ) {
    val scheduleId = returnNotificationScheduledId(selectedScheduleSetting)

    val json = JSONObject()
    val events = JSONArray()
    val objects = JSONArray()

    json.put("healthCheck", false)
    val eventFilter = JSONObject()
    if (notificationResponsesList != null) {
      for (notificationResponse in notificationResponsesList) {
        // indexOf returns the first equal element. A duplicate entry therefore takes the index of
        // its first occurrence.
        val index = notificationResponsesList.indexOf(notificationResponse)
        notificationResponse?.optionList?.forEach {
          // Only the first heading can set healthCheck. It is set by any of that heading's option
          // names, or by "true" (as produced from healthCheck when loading) appearing in the
          // selections.
          if (index == 0) {
            if (selectedNotificationSetting != null) {
              if (selectedNotificationSetting.toString().contains(it.name) || selectedNotificationSetting.toString()
                  .contains("true")
              ) {
                json.put("healthCheck", true)
              }
            }
          }
        }

        // Only headings named "detectors" or "classifications" contribute. If neither is present,
        // the "events" or "objects" key is left out of eventFilter.
        if (notificationResponse?.headingName == "detectors") {
          notificationResponse?.optionList?.forEach {
            if (selectedNotificationSetting.toString().contains(it.name)) {
              events.put(it.name.lowercase(Locale.getDefault()))
            }
          }
          eventFilter.put("events", events)
        } else if (notificationResponse?.headingName == "classifications") {
          notificationResponse?.optionList?.forEach {
            if (selectedNotificationSetting.toString().contains(it.name)) {
              val object1=JSONObject()
              object1.put("type", it.name)
              // A count of at least 1 ("ge") of this object type.
              object1.put("argument",1.toInt())
              object1.put("operator","ge")
              object1.put("conditionType","count")
              objects.put(object1)
            }
          }
          eventFilter.put("objects", objects)
        }
      }
    }

    // These empty sections are always sent, whatever was selected.
    eventFilter.put("types", JSONArray())
    eventFilter.put("actions", JSONArray())
    eventFilter.put("attributes", JSONObject())

    val lpr = JSONObject()
    lpr.put("attributes", JSONArray())
    lpr.put("plates", JSONArray())
    eventFilter.put("lpr", lpr)

    json.put("eventFilter", eventFilter)
    // A null scheduleId removes the key in org.json, so no schedule is sent.
    json.put("scheduleId", scheduleId)

    UtilsMethod.notificationUpdateRequestBody = JSONObject()
    // The shared field holds the same instance that is sent below.
    UtilsMethod.notificationUpdateRequestBody = json

    updateNotificationV3(convertJSONObjectToGson(json), cameraId)
  }

  /**
   * Uses only the first selected name and returns the scheduleHash of the first profile whose name
   * matches. It returns null when nothing is selected, no profile list exists, or nothing matches.
   */
  private fun returnNotificationScheduledId(selectedSchedule: ArrayList<String>?): String? {
    if (selectedSchedule.isNullOrEmpty()) {
      return null
    }
    val allSchedule = ScheduleModel.scheduleProfileList ?: return null

    val result = ArrayList<ScheduleProfile>()
    for (schedule in allSchedule) {
      if (schedule.scheduleName == selectedSchedule!![0]) {
        result.add(schedule)
      }
    }

    val returnResult = result.map {
      it.scheduleHash
    }
    return if (returnResult.isNotEmpty()) {
      return returnResult[0]
    } else {
      null
    }

  }

  /**
   * Clears progress and posts an updateNotification event once the call returns.
   */
  private fun updateNotificationV3(jsonObject: JsonObject, cameraId: String) {
    loadingProgress.postValue(SingleEvent("Updating.."))
    GlobalScope.launch {
      val result =
        authRepo.updateNotificationV3(cameraId,jsonObject)
      when (result) {
        is ResultWrapper.Success -> {
          val response = result.value
          loadingProgress.postValue(SingleEvent(""))
          updateNotification.postValue(SingleEvent(true))
        }
        else -> {
          updateNotification.postValue(SingleEvent(true))
          loadingProgress.postValue(SingleEvent(""))
        }
      }
    }
  }
  /**
   * Round-trips through a string to convert an org.json object into Gson's JsonObject.
   */
  private fun convertJSONObjectToGson(jsonObject: JSONObject): JsonObject {
    val gsonString = jsonObject.toString()
    // a parser to parse json into Json data type of gson
    val parser = JsonParser()
    return parser.parse(gsonString).asJsonObject
  }
}
