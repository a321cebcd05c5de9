/*
 * Loads camera events from a search API for a chosen time window, filter and sort order, and
 * fetches a single event image. Results, errors and loading flags reach the screen through
 * read-only LiveData views of private SingleEvent streams. Every search path sets startTime,
 * endTime and selectedFilter, then calls getCameraEvents, which picks one of four endpoints and
 * stores the X-NextOffset response header in XnextPage for the next page. startTime and endTime
 * move between milliseconds and seconds in place, so setStartEndDate must run before a repeated
 * search.
 */
package com.fenvotor.android.controller.activity.eventexplorer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.fenvotor.android.controller.activity.eventexplorer.model.BoundingBoxModel
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventList
import com.fenvotor.android.controller.activity.eventexplorer.model.SearchEventListItem
import com.fenvotor.android.controller.activity.eventexplorer.request.SearchEventBody
import com.fenvotor.android.controller.activity.filter.response.Attributes
import com.fenvotor.android.controller.activity.filter.response.Filter
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.cloudaievent.CloudAiResponse
import com.fenvotor.android.model.Model
import com.fenvotor.android.retrofit.AuthRepo
import com.google.gson.Gson

import java.io.IOException
import java.util.ArrayList
import java.util.Calendar

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EventExplorelViewModel(
    val authRepo: AuthRepo
) : ViewModel() {
    val TAG = "EventExplorel=>"
    lateinit var searchEventBody: SearchEventBody

    /**
     * Offset of the next page as text; empty means the first page, and getCameraEvents parses it
     * with toInt, so a non-numeric value throws NumberFormatException before any request is sent.
     */
    var XnextPage: String = ""
    lateinit var jsonObject: JSONObject
    var isLastPage = false
    val PAGE_START = 0
    val TOTAL_PAGES = 3
    var currentPage = PAGE_START
    var isLoading = false

    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    private val filterItemPrivate = MutableLiveData<SingleEvent<String>>()
    private val searchEventResultLieData =
        MutableLiveData<SingleEvent<ArrayList<SearchEventListItem>>>()

    private val downloadImage = MutableLiveData<SingleEvent<Bitmap>>()
    var filterList = ArrayList<String>()
    var cameraListWithEvent = ArrayList<String>()


    /**
     * Requests one event image by camera id and the event's start value, sending the event's
     * bounding boxes; a 200 answer is decoded into a Bitmap and posted to downloadImageData.
     */
    fun downloadCloudImageAi(searchEventListItem: SearchEventListItem) {
        var boundingBoxModelList = ArrayList<BoundingBoxModel>()
        // A cloudAi value of exactly "{}" means no boxes, so the request carries an empty list;
        // any other value is parsed by CommonMethods.returnBoundingBoxArray.
        if (searchEventListItem.cloudAi == "{}") {
            boundingBoxModelList = ArrayList()
        } else {
            boundingBoxModelList = CommonMethods.returnBoundingBoxArray(searchEventListItem.cloudAi)
        }
        val cloudAiResponse = CloudAiResponse()
        val imageUrl = searchEventListItem.start

        val imageAiResponse = UtilsMethod.getApi().getCloudAiImageWithBoundingBox(
            searchEventListItem.camera?.id,imageUrl,"",accessToken,boundingBoxModelList)
        imageAiResponse.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) {
                // A 401 or 426 answer triggers the authentication failure listeners; other errors
                // are reported through apiError.
                if (response.code() == 200) {
                    val bufferedInputStream = response.body()?.byteStream()
                    val bmp = BitmapFactory.decodeStream(bufferedInputStream)
                    // Assigning value directly is only allowed on the main thread, so this relies
                    // on the callback being delivered there.
                    downloadImage.value = SingleEvent(bmp)
                } else if (response.code() == 401 || response.code() == 426) {
                    Model.getInstance().invokeAuthenticationFailureListeners()
                } else {
                    apiError.value = SingleEvent("")
                }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.e("Error=>", "" + t.message)
                apiError.value = SingleEvent("")
            }
        })
    }


    /**
     * Turns the time window into ISO 8601 strings and requests 20 events per page, choosing the
     * endpoint by sort value and offset.
     */
    fun getCameraEvents() {
        // Timestamps with more than 10 digits are in milliseconds; the search API takes seconds
        if (startTime.toString().length > 10) {
            // For example, a startTime of 1700000000000 has 13 digits and becomes 1700000000;
            // endTime is divided along with it even though only startTime's length is checked.
            startTime /= 1000
            endTime /= 1000
        }

        val selectedDateTime = CommonMethods.returnISO8601Date(startTime)
        val selectedDateTimeEnd: String = CommonMethods.returnISO8601Date(endTime)
        // A header of "40" gives offset 40; an empty value or "0" gives 0, which selects the
        // variants that send no offset.
        val offSetValue = if (XnextPage.isNotEmpty()) XnextPage.toInt() else 0
        Log.d(
            TAG,
            "selectedDateTime: $selectedDateTime     $selectedDateTimeEnd=>$startTime=>$endTime"
        )
        // A null or empty selectedSortValue selects the unsorted endpoints; all four pass the ISO
        // 8601 zero duration PT0S and a page size of 20.
        val filterDataEvent = if (!selectedSortValue.isNullOrEmpty()) {
            if (offSetValue > 0) {
                UtilsMethod.getApi()
                    .getSearchEventWithSortFilter(
                        CommonMethods.globalUserId, selectedDateTime,
                        selectedDateTimeEnd,
                        "PT0S", selectedSortValue,
                        selectedFilter,
                        accessToken,
                        20, offSetValue
                    )
            } else {
                UtilsMethod.getApi()
                    .getSearchEventWithSortFilterWithoutOffset(
                        CommonMethods.globalUserId, selectedDateTime,
                        selectedDateTimeEnd,
                        "PT0S", selectedSortValue,
                        selectedFilter, accessToken,
                        20
                    )
            }
        } else {
            if (offSetValue > 0) {
                UtilsMethod.getApi()
                    .getSearchEvent(
                        CommonMethods.globalUserId, selectedDateTime,
                        selectedDateTimeEnd,
                        "PT0S",
                        selectedFilter, accessToken,
                        20, offSetValue
                    )
            } else {
                UtilsMethod.getApi().getSearchEventWithoutOffset(
                    CommonMethods.globalUserId, selectedDateTime,
                    selectedDateTimeEnd,
                    "PT0S", selectedFilter, accessToken, 20
                )
            }
        }
        filterDataEvent.enqueue(object : Callback<ResponseBody?> {
            override fun onResponse(
                call: Call<ResponseBody?>,
                response: Response<ResponseBody?>
            ) { try {
                if (response.code() == 200) {
                    val responseEvent: String = response.body()!!.string()
                    val cameraInfo =
                        CommonMethods.parseEventExplorerResponse(responseEvent)
                    // Re-serializes the parsed result and maps it with Gson; a null result is
                    // treated the same as an empty list.
                    val eventList: SearchEventList? =
                        Gson().fromJson(
                            cameraInfo.toString(),
                            SearchEventList::class.java
                        )
                    val headerResponse: String? = response.headers().get("X-NextOffset")
                    Log.e("headerResponse=>", headerResponse ?: "")
                    // Stored even when the page is empty; a missing header resets paging to the
                    // first page for the next call.
                    XnextPage = headerResponse ?: ""
                    if (eventList != null && eventList.isNotEmpty()) {
                        searchEventResultLieData.value = SingleEvent(eventList)
                    } else {
                        // "no_data" lets observers tell an empty result apart from a failed
                        // request, which sends an empty string.
                        apiError.value = SingleEvent("no_data")
                    }
                    Log.e("responseEvent=>", responseEvent)
                } else if (response.code() == 401 || response.code() == 426) {
                    Model.getInstance().invokeAuthenticationFailureListeners()
                } else {
                    apiError.value = SingleEvent("")
                }
            } catch (e: IOException) {
                Log.e("responseEvent=>", "exception=>" + e.message)
                e.printStackTrace()
            } catch (e: JSONException) {
                Log.e("responseEvent=>", "exception=>" + e.message)
                e.printStackTrace()
            }
            }

            override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                Log.e("cameraCapability=>", "error=>")
                apiError.value = SingleEvent("")
            }
        })
    }

    /**
     * Baseline filter with default Attributes and five empty lists, used whenever nothing is
     * selected.
     */
    private fun returnEmptyFilter(): Filter {
        return Filter(
            Attributes(),
            ArrayList(),
            ArrayList(),
            ArrayList(),
            ArrayList(),
            ArrayList<String>()
        )
    }

    /**
     * Rebuilds selectedFilter from the list: a null list or no selected item leaves the empty
     * filter, and if several items are selected the last one with a non-null filter wins.
     */
    private fun returnSelectedFilter(filterList: ArrayList<FilterResponse>?) {
        selectedFilter = returnEmptyFilter()
        if (filterList != null) {

            for (item in filterList) {
                val index = filterList.indexOf(item)
                if (item.selected == true) {
                    val filter = item.filter
                    if (filter != null) {
                        selectedFilter = filter
                    }
                }
            }
        }
    }


    // Converts second-based timestamps back to milliseconds
    private fun setStartEndDate() {
        // getCameraEvents divided the times in place, so a repeated search first restores
        // milliseconds; for example, 1700000000 becomes 1700000000000, while a startTime of 0
        // stays 0.
        if (startTime.toString().length <= 10) {
            startTime *= 1000
            endTime *= 1000
        }
    }

    /**
     * Starts a fresh search from the first page with the filter chosen in the given list, showing
     * the loading indicator before the request.
     */
    fun applyFilter(filterList: ArrayList<FilterResponse>) {
        setStartEndDate()
        XnextPage = ""
        returnSelectedFilter(filterList)
        loadingProgress.value = SingleEvent(true)
        getCameraEvents()
    }

    /**
     * Same as applyFilter, except that the filter comes from UtilsMethod.applyFilter; a null value
     * there leaves the empty filter.
     */
    fun applyFilterWithApplyValue() {
        selectedFilter = returnEmptyFilter()
        setStartEndDate()
        XnextPage = ""
        val filterData = UtilsMethod.applyFilter
        if (filterData != null) {
            selectedFilter = filterData
        }
        loadingProgress.value = SingleEvent(true)
        getCameraEvents()
    }

    private val apiError = MutableLiveData<SingleEvent<String>>()
    private val apiErrorResponse = MutableLiveData<SingleEvent<ResponseCode>>()
    private val loadingProgress = MutableLiveData<SingleEvent<Boolean>>()

    /**
     * Epoch times set by the callers in milliseconds and converted to seconds by getCameraEvents.
     */
    var startTime: Long = 0
    var endTime: Long = 0
    /**
     * Must be set by returnSelectedFilter or applyFilterWithApplyValue before getCameraEvents
     * reads it; selectedCustomDate does not set it, so calling that first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var selectedFilter: Filter
    /**
     * Forwarded unchanged to every API call, including when it is null.
     */
    var accessToken: String? = null
    /**
     * Sets the window for a preset value of 15, 60, 1460 or 2880; any other value leaves both
     * times at 0 and still runs a search.
     */
    fun calculateStartTime(value: Int, filterList: ArrayList<FilterResponse>) {
        startTime = 0
        endTime = 0
        when (value) {
            15 -> {
                startTime = CommonMethods.returnMinus15()
                endTime = CommonMethods.returnCurrentTime()
            }
            60 -> {
                startTime = CommonMethods.returnMinus1Hour()
                endTime = CommonMethods.returnCurrentTime()
            }
            1460 -> {
                startTime = CommonMethods.returnToday12Am()
                endTime = CommonMethods.returnCurrentTime()
            }
            2880 -> {
                startTime = CommonMethods.returnYesterday12Am()
                endTime = CommonMethods.returnYesterday12PM()
            }
            else -> {}
        }
        // With simpleFilterApply set, the search resets paging and uses UtilsMethod.applyFilter;
        // otherwise it uses the given list and keeps the current XnextPage.
        if (simpleFilterApply) {
            applyFilterWithApplyValue()
        } else {
            returnSelectedFilter(filterList)
            loadingProgress.value = SingleEvent(true)
            getCameraEvents()
        }

    }

    /**
     * Takes both times in milliseconds from the Calendars and reuses the current filter, sort
     * value and paging offset.
     */
    fun selectedCustomDate(startDate: Calendar, endDate: Calendar) {
        startTime = startDate.timeInMillis
        endTime = endDate.timeInMillis
        loadingProgress.value = SingleEvent(true)
        getCameraEvents()
    }

    var filterActionStr: String? = null
    fun filterOnClick(filterItem: String, action: String?) {
        // The action is stored before the item is emitted, so an observer notified by the
        // assignment below reads the new action.
        filterActionStr = action
        filterItemPrivate.value = SingleEvent(filterItem)
    }

    val filterItemLiveData: LiveData<SingleEvent<String>>
        get() = filterItemPrivate
    val searchEventResult: LiveData<SingleEvent<ArrayList<SearchEventListItem>>>
        get() = searchEventResultLieData
    val downloadImageData: LiveData<SingleEvent<Bitmap>>
        get() = downloadImage
    val apiErrorMessage: LiveData<SingleEvent<String>>
        get() = apiError
    val apiErrorMessageResponse: LiveData<SingleEvent<ResponseCode>>
        get() = apiErrorResponse
    val loadingProgressData: LiveData<SingleEvent<Boolean>>
        get() = loadingProgress

    /**
     * Chooses which filter source calculateStartTime uses.
     */
    var simpleFilterApply: Boolean = false
    var selectedSortValue: String? = null
    /**
     * Builds a request body with default attributes, CommonMethods.cameraIdList and four empty
     * lists, and keeps it in searchEventBody so later reads of that lateinit field do not throw.
     */
    fun returnSearchEventBody(): SearchEventBody {
        searchEventBody = SearchEventBody(
            com.fenvotor.android.controller.activity.eventexplorer.request.Attributes(),
            CommonMethods.cameraIdList,
            ArrayList<String>(),
            ArrayList<String>(),
            ArrayList<String>(),
            ArrayList<String>()
        )
        return searchEventBody
    }

}
