/*
 * Wraps the schedule REST endpoints for a ScheduleModel. Each public method builds a request
 * carrying the access token from CommonMethods and enqueues it on the Retrofit client. Results go
 * back one of three ways: through a callback class paired with a DataResponse subtype and this
 * view model, through one of the two listener interfaces declared here, or by changing a Camera
 * directly. A fetched schedule list is first reshaped by CommonMethods.returnScheduleArray. It
 * then streams through readSchedulesStream, readSchedule, readCameraIdArrayList and readEntries
 * into ScheduleProfile objects before scheduleModel receives it. Outgoing bodies are built with
 * org.json and converted to Gson objects by returnJsonObject.
 */
package com.fenvotor.android.data.schedule

import android.content.Context
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.JsonReader
import android.util.JsonToken
import android.util.Log

import com.fenvotor.android.CCAndroidLog
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.schedule.ScheduleEntry
import com.fenvotor.android.model.schedule.ScheduleEntryList
import com.fenvotor.android.model.schedule.ScheduleModel
import com.fenvotor.android.model.schedule.ScheduleProfile
import com.fenvotor.android.retrofit.RetrofitClient
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ScheduleViewModel(scheduleModel: ScheduleModel) {

    val TAG = "ScheduleViewModel"
    /**
     * Property initializers run in declaration order, so context is taken from the constructor
     * parameter before resources reads it. The !! throws a NullPointerException at construction if
     * the model has no context.
     */
    var context: Context = scheduleModel.context!!
    var scheduleModel: ScheduleModel? = null
    /**
     * Nullable, and every field-name lookup goes through resources?.getString. If this were null,
     * each lookup would yield null and no JSON key would match.
     */
    private var resources: Resources? = context.resources

    init {
        // The stored model is the one that receives the parsed list in getscheduleList. The
        // callback classes get this view model passed in as well.
        this.scheduleModel = scheduleModel
    }

    /**
     * Deletes by the profile's scheduleHash. The outcome is handled by DeleteScheduleCallback,
     * which receives the DeleteScheduleDataResponse and this view model.
     */
    fun deleteSchedule(scheduleProfile: ScheduleProfile) {
        val response = DeleteScheduleDataResponse()
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.deleteSchedule(scheduleProfile.scheduleHash,   CommonMethods.getAccessToken(context))
        call.enqueue(DeleteScheduleCallback(response, this))
    }

    /**
     * A new schedule is sent with only a name and an empty entries array. For example, "Night"
     * becomes {"name":"Night","entries":[]}. The body is converted once for the log and again for
     * the call.
     */
    fun createSchedule(scheduleName: String) {
        val response = AddScheduleDataResponse(scheduleName)
        val jsonObject = returnScheduleJsonObject(scheduleName)
        Log.e(TAG, "=>" + returnJsonObject(jsonObject))
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.createSchedules(CommonMethods.globalUserId, returnJsonObject(jsonObject), CommonMethods.getAccessToken(context))
        call.enqueue(CreateScheduleCallback(response, this))
    }

    /**
     * Reads a camera's schedule setting and passes the listener a list of zero or one schedule
     * names. The listener is not called on a non-200 status, a missing body or a network failure.
     * JSON errors here are not caught, so they leave onResponse.
     */
    fun getScheduleSetting(cameraId: String, getScheduleSettingCallBack: GetScheduleSettingCallBack) {
        val call =
            RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.getScheduleSetting(cameraId ,CommonMethods.getAccessToken(context))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                // ResponseBody.string() consumes the body, so the text is read once and kept. For
                // non-2xx responses Retrofit's body() is null, so stringRes is null there.
                var stringRes = response.body()?.string()
                when (response.code()) {
                    200 -> {
                        //success
                        if (stringRes != null) {
                            Log.e(TAG, "sentjson=>4" + stringRes)

                                val selectedIdList=ArrayList<String>()
                                var notificationScheduleId=""
                                val jsonObject = JSONObject(stringRes)
                                // Checking both has and isNull means that a missing key and a JSON
                                // null both leave the list empty.
                                if (jsonObject.has("notifications") && !jsonObject.isNull("notifications")) {
                                    // The "notifications" value is read as text and re-parsed as
                                    // an object. Its "name" field, not an id, is what goes into
                                    // the list.
                                    var notificationNode = jsonObject.getString("notifications")
                                    val object1 = JSONObject(notificationNode)
                                    notificationScheduleId = object1.getString("name")
                                    selectedIdList.add(notificationScheduleId)
                                }
                                // Runs for every 200 response with a body, even when the list
                                // stayed empty.
                                getScheduleSettingCallBack.onResult(selectedIdList)


                            Log.e(TAG, " scheduleSetting=>" + stringRes)
                        }


                    }

                    else -> {}
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            }
        })
    }
    /**
     * Listener for getScheduleSetting; onResult runs on the thread Retrofit uses for callbacks.
     */
    interface GetScheduleSettingCallBack {
        fun onResult(selectedIdList: ArrayList<String>)
    }

    /**
     * Fetches which cameras use a schedule for events and which for notifications. A null profile
     * sends an empty hash. Only a 200 response with a body reaches the listener. Status 426, 401
     * and the other codes set a code on a local response object, and the listener is not called.
     */
    fun getScheduleUsageV1(profile: ScheduleProfile?, updateSelectedCameraList: UpdateSelectedCameraList) {
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.getScheduleUsageV1(profile?.scheduleHash ?: "", CommonMethods.getAccessToken(context))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseObj: DataResponse = GetScheduleDataResponse()
                var stringRes = response.body()?.string()

                when (response.code()) {
                    200 -> {
                        //success
                        if (stringRes != null) {
                            val eventCameraIds = ArrayList<String>()
                            val notificationCameraIds = ArrayList<String>()

                            Log.e(TAG, " sentjson=>3" + stringRes)
                            val jsonObject = JSONObject(stringRes)
                            // A missing or null array leaves that list empty. For example,
                            // {"notifications":["a","b"]} without "events" gives
                            // notificationCameraIds ["a","b"] and eventCameraIds [].
                            if (jsonObject.has("notifications") && !jsonObject.isNull("notifications")) {
                                val notificationArray = jsonObject.getJSONArray("notifications")
                                val size = notificationArray.length()
                                for (n in 0 until size) {
                                    val value = notificationArray.getString(n)
                                    notificationCameraIds.add(value)
                                }
                            }
                            if (jsonObject.has("events") && !jsonObject.isNull("events")) {
                                val eventsArray = jsonObject.getJSONArray("events")
                                val size = eventsArray.length()
                                for (n in 0 until size) {
                                    val value = eventsArray.getString(n)
                                    eventCameraIds.add(value)
                                }
                            }
                            // The argument order matches UpdateSelectedCameraList: event ids
                            // first, then notification ids.
                            updateSelectedCameraList.update(eventCameraIds, notificationCameraIds)
                        }
                    }
                    426 ->  // Upgrade Required
                        responseObj.responseCode = ResponseCode.UPGRADE_REQUIRED
                    401 -> responseObj.responseCode = ResponseCode.AUTH_FAILURE
                    else -> responseObj.responseCode = ResponseCode.REFRESH_FAILURE
                }

            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            }
        })
    }

    /**
     * Loads the schedules of CommonMethods.globalUserId. Every HTTP response ends in
     * processGetScheduleDataResponse. Status 426 maps to UPGRADE_REQUIRED, 401 to AUTH_FAILURE,
     * and any other non-200 code to REFRESH_FAILURE. A 200 without a body leaves responseCode at
     * its initial value. A network failure reaches no one.
     */
    fun getscheduleList() {
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.getSchedulesList(CommonMethods.globalUserId, CommonMethods.getAccessToken(context))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                val responseObj = GetScheduleDataResponse()
                var stringRes = response.body()?.string()

                when (response.code()) {
                    200 -> {
                        //success
                        if (stringRes != null) {
                            Log.e(TAG, "sentjson=>7" + stringRes)

                            val response = CommonMethods.returnScheduleArray(stringRes)
                            Log.e(TAG, " response=>" + response)
                            // JsonReader reads from a stream, so the reshaped text is re-encoded
                            // as UTF-8 bytes. readSchedulesStream decodes them with the same
                            // charset.
                            val stream: InputStream = ByteArrayInputStream(response.toString().toByteArray(charset("UTF-8")))
                            // A ParseException or IOException from parsing is not caught here. On
                            // malformed input, SUCCESS is then never set and the model is not
                            // called.
                            readSchedulesStream(stream, responseObj)
                            responseObj.responseCode = ResponseCode.SUCCESS
                        }
                    }
                    426 ->  // Upgrade Required
                        responseObj.responseCode = ResponseCode.UPGRADE_REQUIRED
                    401 -> responseObj.responseCode = ResponseCode.AUTH_FAILURE
                    else -> responseObj.responseCode = ResponseCode.REFRESH_FAILURE
                }

                scheduleModel?.processGetScheduleDataResponse(responseObj)
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            }
        })
    }

    /**
     * Expects a top-level JSON array of schedule objects. Each element is parsed by readSchedule,
     * and elements without an id come back null and are dropped. The rest are appended to the list
     * returned by response.scheduleProfileList, in array order.
     */
    @Throws(IOException::class)
    private fun readSchedulesStream(input: InputStream?, response: GetScheduleDataResponse) {
        val reader = JsonReader(InputStreamReader(input, "UTF-8"))
        val scheduleProfileList: ArrayList<ScheduleProfile> = response.scheduleProfileList

        try {
            // Peeking before beginArray turns a wrong top-level shape into a ParseException with a
            // readable message. Its offset of 0 is not a real position.
            if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                throw ParseException("Token is not BEGIN_ARRAY", 0)
            }

            reader.beginArray()

            while (reader.hasNext()) {
                val schedule = readSchedule(reader)
                if (schedule != null) {
                    scheduleProfileList.add(schedule)
                }
            }

            reader.endArray()
        } finally {
            // Closing happens even when parsing throws. A failure while closing is only logged,
            // and only when it has a message, so it never replaces the parsing exception.
            try {
                reader.close()
            } catch (e: IOException) {
                if (e.message != null) {
                    CCAndroidLog.d(context, TAG, e.message)
                }
            }
        }
    }


    /**
     * Parses one schedule object. The id, name and entries keys come from string resources, while
     * "cameraIds" is a literal. Unknown keys are skipped so the reader stays aligned with the next
     * key. A repeated key overwrites the earlier value. The result is null when no id was found,
     * and the name may stay null.
     */
    @Throws(IOException::class)
    private fun readSchedule(reader: JsonReader): ScheduleProfile? {
        if (reader.peek() != JsonToken.BEGIN_OBJECT) {
            throw ParseException("Token is not BEGIN_OBJECT", 0)
        }

        reader.beginObject()

        var scheduleId: String? = null
        var scheduleName: String? = null
        var cameraIds: ArrayList<String>? = null
        var scheduleEntryList: ScheduleEntryList? = null

        while (reader.hasNext()) {
            val name = reader.nextName()
            // Null values are consumed up front, because nextString or beginArray on a NULL token
            // would throw. Null therefore behaves like an absent key.
            if (reader.peek() == JsonToken.NULL) {
                reader.skipValue()
                continue
            }

            // When resources is null, the right side is null and never equals the non-null name.
            // Every key is then skipped and the method returns null.
            if (name == resources?.getString(R.string.json_field_schedule_id) ?: null) {
                scheduleId = reader.nextString()
            } else if (name == resources?.getString(R.string.json_field_schedule_name_key) ?: null) {
                scheduleName = reader.nextString()
            } else if (name == "cameraIds") {
                cameraIds = readCameraIdArrayList(reader)
            } else if (name == resources?.getString(R.string.json_field_schedule_entries) ?: null) {
                scheduleEntryList = readEntries(reader)
            } else {
                reader.skipValue()
            }
        }

        reader.endObject()

        if (scheduleId == null) {
            return null
        }

        val schedule = ScheduleProfile(scheduleId, scheduleName)
        // cameraIds stays null when the key was absent. entryList is replaced only when entries
        // were present, so otherwise the profile keeps the value its constructor set.
        schedule.cameraIds = cameraIds
        if (scheduleEntryList != null) {
            schedule.entryList = scheduleEntryList
        }
        return schedule
    }

    /**
     * Reads a JSON array of strings in order. An empty array gives an empty list, and any other
     * token throws ParseException.
     */
    @Throws(IOException::class)
    private fun readCameraIdArrayList(reader: JsonReader): ArrayList<String> {
        val cameraIds = ArrayList<String>()
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            throw ParseException("Token is not BEGIN_ARRAY", 0)
        }

        reader.beginArray()

        while (reader.hasNext()) {
            cameraIds.add(reader.nextString())
        }

        reader.endArray()

        Log.e("cameraId=>", cameraIds.toString())
        return cameraIds
    }

    /**
     * Parses an array of entry objects. Day flags are stored Sunday-first at indices 0 to 6; for
     * example, true for Sunday and Saturday only gives [true,false,false,false,false,false,true].
     * All-day is true only when the value, read as text, equals "1". Entries whose hash is missing
     * or empty are dropped.
     */
    @Throws(IOException::class)
    private fun readEntries(reader: JsonReader): ScheduleEntryList {
        val scheduleEntryList = ScheduleEntryList()
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            throw ParseException("Token is not BEGIN_ARRAY", 0)
        }

        reader.beginArray()

        while (reader.hasNext()) {
            // A fresh array for each entry, so entries never share day flags. Days absent from the
            // JSON stay false.
            val effectiveDays = BooleanArray(7)

            if (reader.peek() != JsonToken.BEGIN_OBJECT) {
                throw ParseException("Token is not BEGIN_OBJECT", 0)
            }

            reader.beginObject()

            var scheduleEntryHash: String? = null
            var allDay = false
            var startHour = 0
            var startMinute = 0
            var endHour = 0
            var endMinute = 0

            while (reader.hasNext()) {
                val name = reader.nextName()
                if (reader.peek() === JsonToken.NULL) {
                    reader.skipValue()
                    continue
                }

                if (name == resources?.getString(R.string.json_field_schedule_entry_hash) ?: null) {
                    scheduleEntryHash = reader.nextString()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_all_day) ?: null) {
                    allDay = reader.nextString() == "1"
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_sun) ?: null) {
                    effectiveDays[0] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_mon) ?: null) {
                    effectiveDays[1] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_tue) ?: null) {
                    effectiveDays[2] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_wed) ?: null) {
                    effectiveDays[3] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_thu) ?: null) {
                    effectiveDays[4] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_fri) ?: null) {
                    effectiveDays[5] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_sat) ?: null) {
                    effectiveDays[6] = reader.nextBoolean()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_start_hour) ?: null) {
                    startHour = reader.nextInt()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_start_minute) ?: null) {
                    startMinute = reader.nextInt()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_end_hour) ?: null) {
                    endHour = reader.nextInt()
                } else if (name == resources?.getString(R.string.json_field_schedule_entry_end_minute) ?: null) {
                    endMinute = reader.nextInt()
                } else {
                    reader.skipValue()
                }
            }
            reader.endObject()
            // endObject has already consumed the object, so skipping here keeps the reader
            // positioned at the next array element.
            if (scheduleEntryHash == null) {
                continue
            }

            if (scheduleEntryHash.length > 0) {
                val scheduleEntry = ScheduleEntry()
                scheduleEntry.entryHash = scheduleEntryHash
                // id is set to the same hash, and updateScheduleEntry later puts id into the URL.
                scheduleEntry.id = scheduleEntryHash
                scheduleEntry.effectiveDays = effectiveDays
                scheduleEntry.isAllDay = allDay
                // For all-day entries the parsed times are discarded, and the entry keeps whatever
                // times ScheduleEntry defaults to.
                if (!allDay) {
                    scheduleEntry.startHour = startHour
                    scheduleEntry.startMinute = startMinute
                    scheduleEntry.endHour = endHour
                    scheduleEntry.endMinute = endMinute
                }

                scheduleEntryList.add(scheduleEntry)
            }

        }
        reader.endArray()
        return scheduleEntryList
    }

    /**
     * A newly created schedule always starts with no entries; entries are added one at a time
     * through addScheduleEntry.
     */
    private fun returnScheduleJsonObject(scheduleName: String): JSONObject {
        val mainJsonObject = JSONObject()
        val entriesArray = JSONArray()
        mainJsonObject.put("name", scheduleName)
        mainJsonObject.put("entries", entriesArray)
        return mainJsonObject
    }

    /**
     * Rebuilds the whole schedule body: the name, and for each entry its day flags under the
     * resource keys plus a "range" from returnRangeObject. Index 0 is Sunday and index 6 is
     * Saturday, so indices beyond 6 are ignored and a shorter array emits only the days it has.
     * Entry hashes are not included.
     */
    private fun returnUpdateSchedule(scheduleName: String, scheduleProfile: ScheduleProfile): JSONObject {
        val entriesArray = JSONArray()
        val mainJsonObject = JSONObject()
        val entryList = scheduleProfile.entryList
        for (entry in entryList) {
            val jsonObject = JSONObject()
            val daysCount = entry.effectiveDays.size
            for (i in 0 until daysCount) {
                if (i == 0) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_sun),  entry.effectiveDays[i])
                if (i == 1) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_mon), entry.effectiveDays[i])
                if (i == 2) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_tue), entry.effectiveDays[i])
                if (i == 3) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_wed), entry.effectiveDays[i])
                if (i == 4) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_thu), entry.effectiveDays[i])
                if (i == 5) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_fri), entry.effectiveDays[i])
                if (i == 6) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_sat), entry.effectiveDays[i])
            }

            jsonObject.put("range", returnRangeObject(entry))
            entriesArray.put(jsonObject)
        }

        mainJsonObject.put("name", scheduleName)
        mainJsonObject.put("entries", entriesArray)
        return mainJsonObject
    }

    /**
     * Sends the new name together with the full entry list under the profile's scheduleHash.
     * UpdateScheduleCallback receives the EditScheduleDataResponse and this view model.
     */
    fun updateSchedule(scheduleProfile: ScheduleProfile, scheduleName: String) {
        val response = EditScheduleDataResponse(scheduleName, scheduleProfile)
        val jsonObject = returnUpdateSchedule(scheduleName, scheduleProfile)
        Log.e(TAG, "=>" + returnJsonObject(jsonObject))
        val call =
            RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.updateSchedule(scheduleProfile.scheduleHash, returnJsonObject(jsonObject), CommonMethods.getAccessToken(context))
        call.enqueue(UpdateScheduleCallback(response, this))
    }

    /**
     * Replaces the set of cameras using the schedule for events and for notifications. Unlike the
     * other callbacks, UpdateCameraListCallback receives no response object or view model.
     */
    fun updateCameraList(   scheduleHash: String, selectedEventCameraList: ArrayList<Camera>, selectedNotificationCameraList: ArrayList<Camera>) {
        val jsonObject = returnScheduleUsageJson(selectedEventCameraList, selectedNotificationCameraList)
        Log.e(TAG, "=>" + returnJsonObject(jsonObject))
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.updateScheduleUsage(scheduleHash,  returnJsonObject(jsonObject), CommonMethods.getAccessToken(context))
        call.enqueue(UpdateCameraListCallback())
    }

    fun addScheduleEntry(scheduleEntry: ScheduleEntry, schedule_id: String) {
        // The range must be stored on the entry first, because returnUpdateScheduleEntryObject
        // sends scheduleEntry.range as it stands. Swapping these two lines would send the entry's
        // previous range.
        scheduleEntry.range = returnRangeObject(scheduleEntry)
        val jsonObject = returnUpdateScheduleEntryObject(scheduleEntry)
        val response = AddScheduleEntryDataResponse(scheduleEntry, schedule_id)
        Log.e(TAG, "sentjson=>" + returnJsonObject(jsonObject))
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.addScheduleEntry(schedule_id, returnJsonObject(jsonObject), CommonMethods.getAccessToken(context))
        call.enqueue(AddScheduleEntryCallback(response, this))
    }

    /**
     * The entryHash is used both in the request path and in the DeleteScheduleEntryDataResponse
     * that DeleteScheduleEntryCallback receives.
     */
    fun deleteScheduleEntry(scheduleEntry: ScheduleEntry, schedule_id: String) {
        val response = DeleteScheduleEntryDataResponse(scheduleEntry.entryHash)
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.deleteScheduleEntry(schedule_id, scheduleEntry.entryHash, CommonMethods.getAccessToken(context))
        call.enqueue(DeleteScheduleEntryCallback(response, this))
    }

    fun updateScheduleEntry(scheduleEntry: ScheduleEntry, schedule_id: String) {
        // Same ordering as addScheduleEntry: the range is refreshed on the entry before the body
        // reads it.
        scheduleEntry.range = returnRangeObject(scheduleEntry)
        val jsonObject = returnUpdateScheduleEntryObject(scheduleEntry)
        val response = EditScheduleEntryDataResponse(scheduleEntry, schedule_id)
        Log.e(TAG, "sentjson=>9" + returnJsonObject(jsonObject))
        val call =
            RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.updateScheduleEntry(schedule_id, scheduleEntry.id, returnJsonObject(jsonObject), CommonMethods.getAccessToken(context))
        call.enqueue(UpdateScheduleEntryCallback(response, this))
    }

    /**
     * Converts org.json to Gson by serialising to text and parsing it again. The cast holds
     * because a JSONObject always serialises to object text. The initial empty JsonObject is
     * replaced by the parsed one.
     */
    private fun returnJsonObject(jsonObject: JSONObject): JsonObject {
        var gsonObject = JsonObject()
        val jsonParser = JsonParser()
        gsonObject = jsonParser.parse(jsonObject.toString()) as JsonObject
        return gsonObject
    }

    /**
     * Builds an entry body with the seven day flags, using the same index-to-day mapping as
     * returnUpdateSchedule, plus the range already stored on the entry.
     */
    private fun returnUpdateScheduleEntryObject(scheduleEntry: ScheduleEntry): JSONObject {
        val jsonObject = JSONObject()
        Log.e(TAG, "update1=>" + scheduleEntry.getEffectiveDays() + "=>" + scheduleEntry.getEffectiveDays().size)

        for (i in scheduleEntry.getEffectiveDays().indices) {
            if (i == 0) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_sun),  scheduleEntry.getEffectiveDays()[i])
            if (i == 1) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_mon), scheduleEntry.getEffectiveDays()[i])
            if (i == 2) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_tue), scheduleEntry.getEffectiveDays()[i])
            if (i == 3) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_wed), scheduleEntry.getEffectiveDays()[i])
            if (i == 4) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_thu), scheduleEntry.getEffectiveDays()[i])
            if (i == 5) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_fri), scheduleEntry.getEffectiveDays()[i])
            if (i == 6) jsonObject.put(resources?.getString(R.string.json_field_schedule_entry_sat), scheduleEntry.getEffectiveDays()[i])
        }

        jsonObject.put("range", scheduleEntry.range)
        return jsonObject
    }

    /**
     * Builds the "range" object for an entry as {"start", "endExclusive"}, each a time plus ":00"
     * seconds. A start later than the end is kept, so 22:00 to 06:00 is sent as an overnight range
     * that ends the next day. Any exception while parsing or formatting is only printed, and an
     * empty object is returned.
     */
    private fun returnRangeObject(scheduleEntry: ScheduleEntry): JSONObject {
        var jsonObject = JSONObject()
        jsonObject = JSONObject()
        try {
            val startHour = scheduleEntry.getStartHour()
            val startMinute = scheduleEntry.getStartMinute()
            val endHour = scheduleEntry.getEndHour()
            val endMinute = scheduleEntry.getEndMinute()
            Log.e(TAG, "=>time=>" + scheduleEntry.getEndHour() + "=>" + scheduleEntry.getEndMinute())

            val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.US)
            // Hours and minutes are zero-padded to "HH:mm" before parsing, so 9 and 5 become
            // "09:05". Parsing only the time of day puts both values on the same date.
            val dateObjectStart = simpleDateFormat.parse(String.format(Locale.getDefault(), "%1\$02d:%2\$02d", startHour, startMinute))
            val dateObjectEnd = simpleDateFormat.parse(String.format(Locale.getDefault(), "%1\$02d:%2\$02d", endHour, endMinute))


            // The output pattern comes from the TIME_FORMAT_HOUR_MINUTES string resource in the
            // default locale, through context rather than the nullable resources field. If that
            // pattern were "HH:mm", 9 and 5 would become "09:05:00" after the suffix.
            val timeFormat = SimpleDateFormat(context.getResources().getString(R.string.TIME_FORMAT_HOUR_MINUTES), Locale.getDefault())
            timeFormat.format(dateObjectStart)

            jsonObject.put("start", timeFormat.format(dateObjectStart) + ":00")
            jsonObject.put("endExclusive", timeFormat.format(dateObjectEnd) + ":00")
        } catch (e: Exception) {
            System.out.println("$TAG=>" + e.message)
        }

        return jsonObject
    }

    /**
     * Listener for getScheduleUsageV1; it receives event camera ids first, then notification
     * camera ids.
     */
    interface UpdateSelectedCameraList {
        fun update(eventCameraIds: ArrayList<String>, notificationCameraIds: ArrayList<String>)

    }

    /**
     * Maps each camera to its cameraHash(), keeping list order. Empty lists give empty arrays; for
     * example, event cameras [A] and no notification cameras give
     * {"notifications":[],"events":["<hash of A>"]}.
     */
    fun returnScheduleUsageJson(   selectedEventCameraList: ArrayList<Camera>, selectedNotificationCameraList: ArrayList<Camera>): JSONObject {
        val eventArray = ArrayList<String>()
        val notificationArray = ArrayList<String>()
        for (camera in selectedEventCameraList) {
            eventArray.add(camera.cameraHash())
        }

        for (camera in selectedNotificationCameraList) {
            notificationArray.add(camera.cameraHash())
        }

        val jsonObject = JSONObject()
        jsonObject.put("notifications", JSONArray(notificationArray))
        jsonObject.put("events", JSONArray(eventArray))

        return jsonObject
    }

    /**
     * Waits one second, then sends the camera's schedule setting as an UpdateScheduleModel. The
     * notification id is set only when non-empty, and the event id only when non-null and
     * non-empty, so otherwise those fields keep their defaults. UpdateScheduleSettingCallback
     * receives the notification id.
     */
    fun updateScheduleSetting(cameraId: String, notificationId: String, eventScheduleId: String?) {
        val runnable = Runnable {
            val jsonObject = CommonMethods.returnRequestBody(notificationId, eventScheduleId)
            val updateScheduleModel = UpdateScheduleModel()
            if (notificationId.isNotEmpty()) {
                updateScheduleModel.notificationsScheduleId = notificationId
            }
            if (eventScheduleId != null && eventScheduleId.isNotEmpty()) {
                updateScheduleModel.eventScheduleId = eventScheduleId
            }
            var data = returnJsonObject(jsonObject)
            Log.e(TAG, "=>" + data)
            val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.updateScheduleSetting(cameraId, updateScheduleModel, CommonMethods.getAccessToken(context))
            call.enqueue(UpdateScheduleSettingCallback(notificationId))
        }
        // The runnable runs on the main thread after 1000 ms whatever thread calls this. enqueue
        // is asynchronous, so the request itself does not block the main thread.
        Handler(Looper.getMainLooper()).postDelayed(runnable, 1000)
    }

    /**
     * A null or empty event id goes through put with a null value. org.json removes the key in
     * that case, so ("n1", "") gives {"notificationsScheduleId":"n1"}.
     */
    fun returnSetScheduleSettingJson(notificationScheduleId: String, eventScheduleId: String?): JSONObject {

        val jsonObject = JSONObject()
        jsonObject.put("notificationsScheduleId", notificationScheduleId)

        if (eventScheduleId == null || eventScheduleId.isEmpty()) {
            jsonObject.put("eventScheduleId", null)
        } else {
            jsonObject.put("eventScheduleId", eventScheduleId)
        }

        return jsonObject
    }

    fun getEventScheduleForCamera() {}

    /**
     * Uses the same setting endpoint as getScheduleSetting, keyed by the camera settings hash.
     * Here "events" and "notifications" are read as objects, and their "id" values are written
     * straight into the camera's scheduleHash and scheduleHashForNotification. There is no
     * callback. A missing or null node leaves the earlier value in place.
     */
    fun getEventScheduleForCamera(camera: Camera) {
        val call = RetrofitClient.getInstance(UtilsMethod.BASE_URL).myApi.getScheduleSetting(camera.cameraSettings.hash,  CommonMethods.getAccessToken(context))
        call.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody?>, response: Response<ResponseBody?>) {
                var stringRes = response.body()?.string()

                when (response.code()) {
                    200 -> {
                        //success
                        if (stringRes != null) {
                            Log.e(TAG, "sentjson=>5" + stringRes)
                            try {
                                val jsonObject = JSONObject(stringRes)
                                if (jsonObject.has("events") && !jsonObject.isNull("events")) {
                                    val eventsNode = jsonObject.getJSONObject("events")
                                    var eventScheduleId = eventsNode.getString("id")
                                    camera.getCameraSettings().scheduleHash = eventScheduleId
                                }
                                if (jsonObject.has("notifications") && !jsonObject.isNull("notifications")) {
                                    val notificationNode = jsonObject.getJSONObject("notifications")
                                    var notificationScheduleId = notificationNode.getString("id")
                                    camera.getCameraSettings().scheduleHashForNotification = notificationScheduleId
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }
                    else -> {}
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
            }
        })
    }
}
