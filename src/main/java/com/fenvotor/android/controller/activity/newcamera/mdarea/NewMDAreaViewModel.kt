/*
 * Builds motion-detection region data for a camera's editing screen and sends edited regions back
 * to the server. createAnalyticRegion reads the camera's motion entry through returnXYCoordinate,
 * pads the result to the camera's maximum region count and colors it; several helpers reset, add
 * or clear single regions by changing the AnalyticData they are given. saveAnalyticData turns
 * enabled regions into four-corner rectangles in an AnalyticDataApiRequest. updateAnalytics sends
 * that request in a coroutine, and on success getCameraAnalytics reloads the analytics into the
 * camera's settings. Progress text, error codes and save success reach observers as SingleEvent
 * values in LiveData, set with postValue from inside the coroutines.
 */
package com.fenvotor.android.controller.activity.newcamera.mdarea

import android.content.Context
import android.graphics.Color
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticData
import com.fenvotor.android.controller.activity.newcamera.apirequest.AnalyticDataApiRequest
import com.fenvotor.android.controller.activity.newcamera.apirequest.Area
import com.fenvotor.android.controller.activity.newcamera.apirequest.AreaData
import com.fenvotor.android.controller.activity.newcamera.apirequest.Vertice
import com.fenvotor.android.controller.activity.newcamera.apirequest.VerticeData
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.lib.R
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import com.google.gson.Gson
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import java.net.HttpURLConnection

/**
 * Keeps no region list of its own: callers pass regions in, and most helpers return the same
 * AnalyticData object they changed.
 */
class NewMDAreaViewModel (private val authRepo: AuthRepo, private val application: Context) : ViewModel() {
    private val TAG = "NewMDAreaViewModel"
    private val refreshUI = MutableLiveData<SingleEvent<Boolean?>>()
    /**
     * saveAnalyticData builds and sends a request only while this equals "motion"; any other value
     * makes a save do nothing.
     */
    var selectedAnalyticHeader: String = "motion"
    private val apiErrorResponse = MutableLiveData<SingleEvent<ResponseCode?>>()
    private val mdaAReaSaveSuccessfully = MutableLiveData<SingleEvent<Boolean?>>()
    private val loadingProgressStr = MutableLiveData<SingleEvent<String?>>()

    /**
     * Returns true only for the four bound keys and sensitivity or threshold; any other key,
     * including a different letter case, gives false.
     */
    fun isRegionField(key: String): Boolean {
        when (key) {
            "x0",
            "y0",
            "x1",
            "y1",
            "sensitivity",
            "threshold",
            -> {
                return true
            }
        }
        return false
    }

    /*=========================Region IMPOSITION FUNCTION START===============================*/

    private fun addEmptyRegionsIfNesseccary(
        camera: Camera,
        regionsList: ArrayList<AnalyticData>,
        maxRegionCountValue: Int
    ): ArrayList<AnalyticData> {
        // A maximum of 0 means no padding, because the target count becomes the list's own size.
        val maxRegionCount =
            if (maxRegionCountValue == 0) regionsList.size else maxRegionCountValue
        for (reg in regionsList) {
            Log.e("newMdArea44=>", reg.x1.toString() + "=>" + reg.y1.toString())
        }

        // A negative remainder, when the list is already longer than the maximum, runs the loop
        // zero times and does not trim the list.
        val remainingRegion = maxRegionCount - regionsList.size
        Log.e("newMdArea12=>", remainingRegion.toString() + "=>" + regionsList.size.toString())
        for (i in 0 until remainingRegion) {
            val reg = AnalyticData()
            // regionsList.size grows by one on each pass, so with a maximum of 4 and one starting
            // region the padding uses area indexes 1, 2 and 3 of the first region's areas. An
            // index past that list gives a region whose bounds come from no vertex and that
            // carries only the region-wide sensitivity and threshold.
            val data = returnXYCoordinate(regionsList[0], regionsList.size)
            // Only regions added by this padding loop get this flag in this class.
            reg.isLocalAdd = true
            reg.x0 = data.x0
            reg.x1 = data.x1
            reg.isRegionActive = data.isRegionActive
            reg.y0 = data.y0
            reg.y1 = data.y1
            reg.sensitivity = data.sensitivity
            reg.threshold = data.threshold
            reg.areas = data.areas
            reg.type = data.type
            reg.isSensitivityHandleGlobally = data.isSensitivityHandleGlobally
            reg.isThresholdHandleGlobally = data.isThresholdHandleGlobally
            reg.enabled = data.enabled
            reg.filters = data.filters
            regionsList.add(reg)
            Log.e("newMdArea22=>", reg.x1.toString() + "=>" + reg.y1.toString())
        }
        for (reg in regionsList) {
            Log.e("newMdArea33=>", reg.x1.toString() + "=>" + reg.y1.toString())
        }

        // Colors are applied after padding, so the padded regions also get colors by position and
        // index 0 is marked active.
        returnRegionWithColor(regionsList)
        Log.e("drawRegion77=>", regionsList.size.toString())
        for (reg in regionsList) {
            Log.e("newMdArea222=>", reg.x1.toString() + "=>" + reg.y1.toString())
        }
        return regionsList
    }

    /*=========================FULL SCREEN REGION IMPOSITION FUNCTION START===============================*/

    private fun addRegionValue(data: AnalyticData): AnalyticData {
        // Sets a full-frame box from 0 to 9999 on both axes and replaces any existing areas with
        // one default Area; the argument itself is changed and returned.
        val areasValue = ArrayList<Area>()
        val area = Area()
        data.x0 = 0
        data.x1 = 9999
        data.y0 = 0
        data.y1 = 9999
        areasValue.add(area)
        data.areas = areasValue
        return data
    }

    /*=========================FULL SCREEN REGION IMPOSITION FUNCTION END===============================*/

    /*=========================RETURN REGION WITH COLOR FUNCTION START===============================*/
    fun returnRegionWithColor(list: ArrayList<AnalyticData>) {
        for (region in list) {
            // indexOf returns the position of the first element equal to region.
            val index = list.indexOf(region)
            var color = ""
            when (index) {
                0 -> {
                    // Only the first region is made active here; the others keep their current
                    // isRegionActive value.
                    region.isRegionActive = true
                    color = "#f38d24"
                }
                1 -> {
                    color = "#f4de36"
                }
                2 -> {
                    color = "#24c9f7"
                }
                3 -> {
                    color = "#4afd2f"
                }
                4 -> {
                    color = "#6a5bcb"
                }
                5 -> {
                    color = "#10e7ff"
                }
                6 -> {
                    color = "#ff8aff"
                }
                7 -> {
                    color = "#da3d13"
                }
                // regions past the eighth keep their current color
                else -> continue
            }
            // parseColor turns the "#rrggbb" string into the packed color int stored on the
            // region.
            region.color = Color.parseColor(color)
        }
    }
    /*=========================RETURN REGION WITH COLOR FUNCTION END===============================*/

    /*=========================RETURN REGION POINT UI START===============================*/

    fun returnXYCoordinate(analyticData: AnalyticData, indexValue: Int): AnalyticData {
        // Builds a new AnalyticData for the area at indexValue and leaves analyticData unchanged.
        val data = AnalyticData()
        /**
         * A sensitivity or threshold of -1 means the value is unset.
         */
        if (indexValue < (analyticData.areas?.size ?: 0)) {
            data.enabled = true
            Log.e("newMDArea=> ", indexValue.toString())
            val area = analyticData.areas?.get(indexValue)

            data.isRegionActive = true
            // The new object shares the same areas list rather than a copy, so changes to one show
            // in the other.
            data.areas = analyticData.areas
            // A region-wide value of -1 or null makes the area's own value, if any, the
            // sensitivity.
            if (!(analyticData.sensitivity == -1 || analyticData.sensitivity == null)) {
                // Example: a region-wide 60 with area -1 gives 60 and sets the global flag; a
                // region-wide 60 with area 80 gives 80 and clears the flag.
                data.sensitivity = if (area?.sensitivity == -1 || area?.sensitivity == null) {
                    data.isSensitivityHandleGlobally = true
                    analyticData.sensitivity
                } else {
                    data.isSensitivityHandleGlobally = false
                    area.sensitivity
                }
            } else {
                // With no region-wide value, the area's value is used as it is, which may itself
                // be -1 or null.
                data.isSensitivityHandleGlobally = false
                data.sensitivity = area?.sensitivity
            }
            if (!(analyticData.threshold == -1 || analyticData.threshold == null)) {
                // The same rule as for sensitivity: a region-wide 5 with a null area threshold
                // gives 5 and marks the threshold as global.
                data.threshold = if (area?.threshold == -1 || area?.threshold == null) {
                    data.isThresholdHandleGlobally = true
                    analyticData.threshold
                } else {
                    data.isThresholdHandleGlobally = false
                    area.threshold
                }
            } else {
                data.isThresholdHandleGlobally = false
                data.threshold = area?.threshold
            }
            if (area != null) {
                val vertices = area.vertices
                if (vertices != null) {
                    for (point in vertices) {
                        // indexOf finds the first equal vertex, so two identical vertices share
                        // the index of the first one.
                        val pointIndex = area.vertices?.indexOf(point)
                        if (pointIndex != null) {
                            // x0 comes from vertex 0 and x1 from vertex 2, the same corners used
                            // for y0 and y1 below.
                            if (pointIndex == 0) {
                                data.x0 = point.x
                            } else if (pointIndex == 2) {
                                data.x1 = point.x
                            }
                        }
                        // y0 comes from vertex 0 and y1 from vertex 2. This matches the order
                        // saveAnalyticData writes: y0 for points 0 and 1, y1 for points 2 and 3.
                        if (pointIndex == 0) data.y0 = point.y
                        if (pointIndex == 2) data.y1 = point.y
                    }
                }
            }
            Log.e("drawRegion7777=>", analyticData.x1.toString()+"=>"+analyticData.y1.toString()+"=>"+indexValue)
        } else {
            // With no area at this index, bounds, areas, enabled and isRegionActive stay at their
            // defaults; only the region-wide sensitivity and threshold are copied, when they are
            // set.
            if (!(analyticData.sensitivity == -1 || analyticData.sensitivity == null)) {
                data.isSensitivityHandleGlobally = true
                data.sensitivity = analyticData.sensitivity
            } else {
                data.isSensitivityHandleGlobally = false
            }
            if (!(analyticData.threshold == -1 || analyticData.threshold == null)) {
                data.isThresholdHandleGlobally = true
                data.threshold = analyticData.threshold
            } else {
                data.isThresholdHandleGlobally = false
            }
        }
        return data
    }
    /*=========================RETURN REGION POINT UI END===============================*/

/*=========================DYNAMIC MD AREA START===============================*/

    fun returnMdAreaDataList(): ArrayList<Int> {
        // Returns the fixed values 1 to 4, whatever the camera's own region limit is.
        val data = arrayListOf<Int>()
        data.add(1)
        data.add(2)
        data.add(3)
        data.add(4)
        return data
    }

    /**
     * Default settings for a new region: sensitivity 60, threshold 5 and inactive, with no bounds
     * or areas set.
     */
    fun addDefaultValue(): AnalyticData {
        val data = AnalyticData()
        data.sensitivity = 60
        data.threshold = 5
        data.isRegionActive = false
        return data
    }
    /*=========================DYNAMIC MD AREA END===============================*/

    /*=========================DYNAMIC MD MANAGEMENT START===============================*/
    fun addDefaultValue(analyticData: AnalyticData): AnalyticData {
        // Shrinks the region to a zero-size box at the origin and replaces its areas with one
        // default Area. Sensitivity, threshold and the global flags are not changed, and the same
        // object is returned.
        val areasValue = ArrayList<Area>()
        val area = Area()
        analyticData.x0 = 0
        analyticData.x1 = 0
        analyticData.y0 = 0
        analyticData.y1 = 0
        areasValue.add(area)
        analyticData.areas = areasValue
        return analyticData
    }

    /**
     * Works like addRegionValue, giving a full frame and one default Area, but also resets
     * sensitivity to 60; threshold keeps its value.
     */
    fun resetRegionValues(analyticData: AnalyticData): AnalyticData {
        val areasValue = ArrayList<Area>()
        val area = Area()
        analyticData.x0 = 0
        analyticData.x1 = 9999
        analyticData.y0 = 0
        analyticData.y1 = 9999
        analyticData.sensitivity = 60
        areasValue.add(area)
        analyticData.areas = areasValue
        return analyticData
    }

    fun addDefaultValueToCurrentRegion(analyticData: AnalyticData): AnalyticData {
        // The region is marked active in both branches.
        analyticData.isRegionActive = true
        val vertices = ArrayList<Vertice>()
        // Existing areas are kept, and each one gets bounds taken from its own vertices.
        if (!analyticData.areas.isNullOrEmpty()) {
            val areas = analyticData.areas
            if (areas != null) {
                for (area in areas) {
                    val areaVertices = area.vertices
                    if (areaVertices != null) {
                        for (point in areaVertices) {
                            val pointIndex = area.vertices?.indexOf(point)
                            if (pointIndex != null) {
                                // This takes y0 and y1 from the same vertices as
                                // returnXYCoordinate, but writes the bounds onto each Area instead
                                // of onto the AnalyticData.
                                if (pointIndex < area.vertices!!.size - 2) {
                                    // Later vertices overwrite earlier ones, so with four vertices
                                    // x0 keeps vertex 1's x and x1 keeps vertex 3's x.
                                    area.x0 = point.x
                                } else {
                                    area.x1 = point.x
                                }
                            }
                            if (pointIndex == 0) area.y0 = point.y
                            if (pointIndex == 2) area.y1 = point.y
                        }
                    }
                }
            }
        } else {
            // With no areas, one full-frame Area from 0 to 9999 is added; the AnalyticData's own
            // bounds are left unchanged.
            val areasValue = ArrayList<Area>()
            val area = Area()
            area.x0 = 0
            area.x1 = 9999
            area.y0 = 0
            area.y1 = 9999
            areasValue.add(area)
            analyticData.areas = areasValue
        }
        return analyticData
    }

    /*=========================DYNAMIC MD MANAGEMENT END===============================*/

    /*=========================MD AREA SAVE AND CREATION START===============================*/

    fun createAnalyticRegion(camera: Camera, editedAreas: ArrayList<AnalyticData>): ArrayList<AnalyticData> {
        // regionsList is replaced for each motion entry, so only the last motion entry's regions
        // are returned; with no motion entry the result is empty.
        var regionsList = arrayListOf<AnalyticData>()

        for (analyticData in editedAreas) {
            analyticData.areas?.size

            // Entries of any other type are skipped.
            if (analyticData.type == "motion") {
                val data = arrayListOf<AnalyticData>()
                val maxMdRegion = camera.cameraSettings.maxAreaMotionCount
                // data is still empty here, so index 0 reads the first area of the motion entry.
                val analyticDataNew = returnXYCoordinate(analyticData, data.size)
                Log.e("newMdArea1=>", analyticDataNew.x1.toString() + "=>" + analyticDataNew.y1.toString() + "=>")
                data.add(analyticDataNew)
                // Pads up to maxAreaMotionCount; a count of 0 keeps just this one region.
                regionsList = addEmptyRegionsIfNesseccary(
                    camera,
                    data,
                    maxMdRegion
                )
                for (reg in regionsList) {
                    Log.e("newMdArea11=>", reg.x1.toString() + "=>" + reg.y1.toString() + "=>")
                }
            }
        }

        return regionsList
    }

    /**
     * Builds the motion request body; a sensitivity or threshold of -1 is left out of the request.
     */
    fun saveAnalyticData(analyticsList: ArrayList<AnalyticData>, camera: Camera) {
        val motionData = AnalyticDataApiRequest()
        if (selectedAnalyticHeader == "motion") {   // verify the motion header
            motionData.type = selectedAnalyticHeader
            val areasData = arrayListOf<AreaData>()
            for (analyticData in analyticsList) {
                val areas = AreaData()
                // Regions whose enabled is false or null are left out of the request entirely.
                if (analyticData.enabled == true) {
                    val verticeList = arrayListOf<VerticeData>()
                    // Corners go in the order (x0,y0), (x1,y0), (x1,y1), (x0,y1); for x0=100,
                    // y0=200, x1=500, y1=700 that gives (100,200), (500,200), (500,700),
                    // (100,700).
                    for (i in 0 until 4) {
                        val point = VerticeData()
                        point.x = if (i == 0 || i == 3) analyticData.x0 else analyticData.x1
                        point.y = if (i == 0 || i == 1) analyticData.y0 else analyticData.y1
                        verticeList.add(point)
                    }
                    areas.vertices = verticeList
                    areas.enabled = true
                    // Only an explicit false makes the value per area. A true or null flag writes
                    // the request-wide sensitivity instead, so a later global region overwrites an
                    // earlier one.
                    if (analyticData.isSensitivityHandleGlobally == false) {
                        areas.sensitivity =
                            if (analyticData.sensitivity == -1 || analyticData.sensitivity == null) null else analyticData.sensitivity
                    } else {
                        motionData.sensitivity = analyticData.sensitivity
                    }
                    if (analyticData.isThresholdHandleGlobally == false) {
                        areas.threshold =
                            if (analyticData.threshold == -1 || analyticData.threshold == null) null else analyticData.threshold
                    } else {
                        motionData.threshold = analyticData.threshold
                    }
                    // The request-wide threshold is turned from -1 into null after each region;
                    // the request-wide sensitivity gets no such step.
                    motionData.threshold =
                        if (motionData.threshold == -1 || motionData.threshold == null) null else motionData.threshold
                    areasData.add(areas)
                }
            }
            // When no region is enabled, an empty areas list is still sent.
            motionData.areas = areasData
            Log.e("save1=>", Gson().toJson(motionData).toString())
            updateAnalytics(motionData, camera)
        }
    }

    private fun updateAnalytics(jsonObject: AnalyticDataApiRequest, cameraObjet: Camera) {
        // The loading text is posted before the coroutine starts, so observers see it at once.
        loadingProgressStr.postValue(SingleEvent(application.getString(R.string.loading_text)))
        // GlobalScope is not tied to the ViewModel, so the call keeps running after the ViewModel
        // is cleared.
        GlobalScope.launch {
            AnalyticData()
            // A camera with no hash sends an empty string as its identifier.
            val response = authRepo.updateAnalyticsMDA(
                cameraObjet.cameraHash() ?: "",
                jsonObject
            )
            when (response) {
                is ResultWrapper.Success -> {
                    val res: ResponseBody? = response.value
                    // The success body is not read; the analytics are fetched again so the
                    // camera's settings match the server.
                    getCameraAnalytics(cameraObjet)
                }
                else -> {
                    handleError(response)
                }
            }
        }
    }
    /*=========================MD AREA SAVE AND CREATION END===============================*/


    /*=========================DYNAMIC ANALYTIC MANAGEMENT START===============================*/

    fun deleteRegionData(analyticData: AnalyticData): AnalyticData {
        // addDefaultValue returns the argument itself, so data and analyticData are the same
        // object and the color line assigns the color to itself. The result is an inactive
        // zero-size region.
        val data = addDefaultValue(analyticData)
        data.isRegionActive = false
        data.color = analyticData.color
        return data
    }

    /**
     * addRegionValue also returns the argument, so the copies below assign fields to themselves
     * and areas stays the single default Area just set. The returned object is the changed
     * argument, active and full-frame.
     */
    fun addRegion(analyticData: AnalyticData): AnalyticData {
        val data = addRegionValue(analyticData)
        data.color = analyticData.color
        data.sensitivity = analyticData.sensitivity
        data.threshold = analyticData.threshold
        data.enabled = analyticData.enabled
        data.isRegionActive = true
        data.type = analyticData.type
        data.areas = analyticData.areas
        return analyticData
    }

    /**
     * The new list holds the same objects, each changed in place. Because enabled becomes false,
     * saveAnalyticData leaves all of them out.
     */
    fun removeAllRegion(analyticsDataRegion: ArrayList<AnalyticData>): ArrayList<AnalyticData> {
        val regions = arrayListOf<AnalyticData>()
        for (region in analyticsDataRegion) {
            val data = deleteRegionData(region)
            data.enabled = false
            regions.add(data)
        }
        return regions
    }
    /*=========================DYNAMIC ANALYTIC MANAGEMENT END===============================*/


    /*camera analytics API call*/
    private fun getCameraAnalytics(camera: Camera) {
        loadingProgressStr.postValue(SingleEvent(application.getString(R.string.loading_text)))
        GlobalScope.launch {
            val response = authRepo.getCameraAnalytics(camera.cameraHash() ?: "")
            when (response) {
                is ResultWrapper.Success -> {
                    // Loading is cleared before parsing, so a parse failure also leaves the
                    // indicator cleared.
                    loadingProgressStr.postValue(SingleEvent(""))
                    val dataRes: ResponseBody? = response.value
                    // The body is expected to be a JSON array. A null or non-array body makes the
                    // JSONArray constructor throw, and that is reported as a failure.
                    val data = try {
                        JSONArray(dataRes?.string())
                    } catch (e: JSONException) {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                        return@launch
                    }
                    // An empty array leaves the camera settings unchanged but still reports
                    // success.
                    if (data.length() > 0){
                        handleMdAreas(data, camera)
                    }
                    loadingProgressStr.postValue(SingleEvent(""))
                    // Success is posted only after the reload, so it marks both the save and the
                    // refresh as done.
                    mdaAReaSaveSuccessfully.postValue(SingleEvent(true))
                }

                else -> {
                    handleError(response)
                }
            }
        }
    }


    /*API error handling*/
    internal fun handleError(response: ResultWrapper<ResponseBody?>) {
        // A GenericError with code 401 becomes AUTH_FAILURE; any other code, and any other
        // non-success result, becomes FAILURE.
        when (response) {
            is ResultWrapper.GenericError -> {
                when (response.code) {
                    HttpURLConnection.HTTP_UNAUTHORIZED-> {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.AUTH_FAILURE))
                    }

                    else -> {
                        apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
                    }
                }
            }

            else -> {
                apiErrorResponse.postValue(SingleEvent(ResponseCode.FAILURE))
            }
        }
    }

    private fun  handleMdAreas(jsonArray: JSONArray, camera: Camera){
        // Parsing of the array is left to the camera settings object.
        camera.cameraSettings.setMDAreaFromApiResponse(jsonArray)
    }


    //GETTER SETTER
    val loadingProgressDataStr: LiveData<SingleEvent<String?>>
        get() = loadingProgressStr

    /**
     * The private MutableLiveData fields are exposed only as read-only LiveData, so values are
     * posted from inside this ViewModel alone.
     */
    val apiErrorMessageResponse: LiveData<SingleEvent<ResponseCode?>>
        get() = apiErrorResponse

    val mdaAReaSaveSuccessfullyLiseData: LiveData<SingleEvent<Boolean?>>
        get() = mdaAReaSaveSuccessfully

    val refreshUILiveData: LiveData<SingleEvent<Boolean?>>
        get() = refreshUI
}
