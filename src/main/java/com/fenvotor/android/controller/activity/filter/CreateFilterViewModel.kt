/*
 * Backs a filter create/edit screen: it turns the camera, group, hardware-event and cloud-AI
 * selections stored on UtilsMethod into a Filter and then creates or updates it through AuthRepo.
 * The mutable action field picks the path in almost every method: ACTION_EDIT reads the stored
 * UtilsMethod.selectedFilter, ACTION_SIMPLE_FILTER reads UtilsMethod.applyFilter, and anything
 * else starts from empty selections. The getSelected… and selected… methods preload those shared
 * selections from the chosen source, and calculateAllValuesFromFilter later reads them back to
 * build the request. Network calls run in GlobalScope coroutines and report back through
 * single-use LiveData events: a saved filter, a loaded event list, or a ResponseCode error.
 */
package com.fenvotor.android.controller.activity.filter

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.filter.response.Attributes
import com.fenvotor.android.controller.activity.filter.response.Filter
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.filter.response.Object
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.Constant
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.model.Model
import com.fenvotor.android.model.camera.Camera
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CreateFilterViewModel(val authRepo: AuthRepo) : ViewModel() {
    /**
     * Only assigned by returnSortedCameraListCameraList, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cameraNameList: ArrayList<Camera>

    var filterResponse: FilterResponse? = null


    private val apiError = MutableLiveData<SingleEvent<ResponseCode>>()
    private val eventResponse = MutableLiveData<SingleEvent<String>>()

    private val createdFilterList = MutableLiveData<SingleEvent<FilterResponse>>()
    private val filterResponseMutable = MutableLiveData<SingleEvent<FilterResponse>>()
    private val loadingProgress = MutableLiveData<SingleEvent<Boolean>>()

    /**
     * Set by the screen before the preload methods run, because those methods only consult it when
     * they are called.
     */
    var action: String? = Constant.ACTION_ADD

    var labelList: ArrayList<CameraLabel> = ArrayList()
    var hardwareEventList: ArrayList<String> = ArrayList()
    var cloudAiEventList: ArrayList<String> = ArrayList()
    var signArrayList: ArrayList<String> = ArrayList()

    val apiErrorMessage: LiveData<SingleEvent<ResponseCode>>
        get() = apiError

    val filterResponseLiveData: LiveData<SingleEvent<FilterResponse>>
        get() = filterResponseMutable

    val loadingProgressData: LiveData<SingleEvent<Boolean>>
        get() = loadingProgress

    val eventResponseLiveData: LiveData<SingleEvent<String>>
        get() = eventResponse

    val createdFilterListLiveData: LiveData<SingleEvent<FilterResponse>>
        get() = createdFilterList


    init {
        // Runs once at construction, before any repository call this class makes.
        authRepo.updateAuthToke()
    }

    private fun createFilter(filter: FilterResponse){
        // The coroutine runs in GlobalScope rather than viewModelScope, so it is not cancelled
        // with the ViewModel, and results go out through postValue because it runs off the main
        // thread.
        GlobalScope.launch {
            when (val response = authRepo.createFilter(UtilsMethod.returnUserIdForFilter(), filter)) {
                is ResultWrapper.Success -> {
                    val data = response.value
                    filterResponseMutable.postValue(SingleEvent(data as FilterResponse))
                }
                is ResultWrapper.GenericError -> {
                    // HTTP 426 maps to UPGRADE_REQUIRED; every other generic error, and every
                    // non-success result other than GenericError, is reported as FAILURE.
                    if (response.code == 426) {
                        apiError.postValue(SingleEvent(ResponseCode.UPGRADE_REQUIRED))
                    } else {
                        apiError.postValue(SingleEvent(ResponseCode.FAILURE))
                    }
                }
                else -> apiError.postValue(SingleEvent(ResponseCode.FAILURE))
            }
        }
    }

    private fun updateFilter(filter: FilterResponse, filterId: String) {
        // setValue is used here, so this must be called on the main thread, as
        // calculateAllValuesFromFilter does.
        loadingProgress.value = SingleEvent(true)
        GlobalScope.launch {
            // filterId is empty when calculateAllValuesFromFilter found no selected filter; it is
            // passed to the repository unchanged.
            when (val response = authRepo.updateFilter(UtilsMethod.returnUserIdForFilter(), filterId, filter)) {
                is ResultWrapper.Success -> {
                    val data = response.value
                    filterResponseMutable.postValue(SingleEvent(data as FilterResponse))
                }
                is ResultWrapper.GenericError -> {
                    if (response.code == 426) {
                        apiError.postValue(SingleEvent(ResponseCode.UPGRADE_REQUIRED))
                    } else {
                        apiError.postValue(SingleEvent(ResponseCode.FAILURE))
                    }
                }
                else -> apiError.postValue(SingleEvent(ResponseCode.FAILURE))
            }

        }
    }

    /**
     * Reads the shared UtilsMethod selections and sends them as one filter: ACTION_EDIT updates
     * the stored filter and ACTION_ADD creates a new one. For any other action the progress event
     * is still posted, but no request is made.
     */
    fun calculateAllValuesFromFilter(filterName: String) {
        // Posted synchronously with setValue, so this method must be called on the main thread.
        loadingProgress.value = SingleEvent(true)

        val camerasList: ArrayList<String> = ArrayList()
        val groupIdList: ArrayList<String> = ArrayList()
        val userIdList: ArrayList<String> = ArrayList()
        // This local list hides the field of the same name, so the field is not touched while the
        // request is built.
        val hardwareEventList: ArrayList<String> = ArrayList()

        for (camera in UtilsMethod.selectedCameraListFilter) {
            camerasList.add(camera.cameraHash())
        }

        for (cameraGroup in UtilsMethod.selectedGroupListFilter) {
            groupIdList.add(cameraGroup.labelId)
        }

        for (data in UtilsMethod.selectedHardwareEvent) {
            // Events are stored lowercased; selectedHardwareEvent relies on this when it matches
            // them against a saved filter's events.
            hardwareEventList.add(data.lowercase())
        }


        // userIdList stays empty, and Attributes() is built with no arguments, so those parts of
        // the filter carry no selections.
        val filter = Filter(
                Attributes(),
                camerasList,
                hardwareEventList,
                groupIdList,
                UtilsMethod.selectedCloudAiList,
                userIdList)

        if (action == Constant.ACTION_EDIT) {
            val filterResponse = FilterResponse(filter, null, filterName)
            // With no selected filter the id falls back to an empty string instead of aborting the
            // update.
            val filterId = UtilsMethod.selectedFilter?.id ?: ""
            updateFilter(filterResponse, filterId)

        } else if (action == Constant.ACTION_ADD) {
            val filterResponse = FilterResponse(filter, null, filterName)
            createFilter(filterResponse)
        }

    }

    /**
     * A cached response is reused when present; otherwise one is fetched. Either way, the hardware
     * and cloud-AI lists are derived from it and an empty-string event tells observers they are
     * ready.
     */
    fun getHardwareCloudEvent() {
        // Fetch from the server only when no cached response is available
        if (UtilsMethod.hardwareCloudAiResponse?.isEmpty() != false) {
            GlobalScope.launch {
                when (val response = authRepo.getHardwareCloudEvent()) {
                    is ResultWrapper.Success -> {
                        // A null body is cached as "", which the emptiness check above treats as
                        // missing, so the next call fetches again.
                        UtilsMethod.hardwareCloudAiResponse = response.value?.string() ?: ""

                        hardwareEventList = CommonMethods.returnHardwareList(UtilsMethod.hardwareCloudAiResponse)
                        cloudAiEventList = CommonMethods.returnCloudAiList(UtilsMethod.hardwareCloudAiResponse)

                        eventResponse.postValue(SingleEvent(""))

                    }
                    is ResultWrapper.GenericError -> {
                        // 426 is reported as UPGRADE_REQUIRED. Other generic errors are reported
                        // as FAILURE.
                        if (response.code == 426) {
                            apiError.postValue(SingleEvent(ResponseCode.UPGRADE_REQUIRED))
                        } else {
                            apiError.postValue(SingleEvent(ResponseCode.FAILURE))
                        }
                    }
                    else -> apiError.postValue(SingleEvent(ResponseCode.FAILURE))
                }
            }
        }else{
            hardwareEventList = CommonMethods.returnHardwareList(UtilsMethod.hardwareCloudAiResponse)
            cloudAiEventList = CommonMethods.returnCloudAiList(UtilsMethod.hardwareCloudAiResponse)
            eventResponse.postValue(SingleEvent(""))
        }

    }

    /**
     * Picks the cameras from the model whose cameraHash occurs as a substring in the string form
     * of the saved camera ids. For example, "[a1, b2]".contains("a1") matches. When no saved
     * filter exists, the string compared against is "null".
     */
    fun getSelectedCameraList(){
        val model = Model.getInstance()
        val camerasList: ArrayList<Camera> = model.cameraModel.cameraList

        val tempCeameraList: ArrayList<Camera>
        when (action) {
            Constant.ACTION_EDIT -> {
                tempCeameraList = ArrayList()
                for (camera in camerasList) {

                    if (UtilsMethod.selectedFilter?.filter?.cameraIds.toString().contains(camera.cameraHash())) {
                        tempCeameraList.add(camera)
                    }
                }
            }
            Constant.ACTION_SIMPLE_FILTER -> {
                tempCeameraList = ArrayList()

                for (camera in camerasList) {
                    if (UtilsMethod.applyFilter?.cameraIds.toString().contains(camera.cameraHash())) {
                        tempCeameraList.add(camera)
                    }
                }
            }
            else -> {
                tempCeameraList = ArrayList()

            }

        }
        // Each branch makes a new list, so the shared selection is replaced, not appended to.
        UtilsMethod.selectedCameraListFilter = tempCeameraList
    }

    /**
     * Same substring matching as getSelectedCameraList, applied to the user's camera labels by
     * labelId. The result goes to UtilsMethod.selectedGroupListFilter, and labelList is reset to
     * every label.
     */
    fun getSelectedGroupListList(){
        labelList = ArrayList()
        labelList.addAll(Model.getInstance().userModel.user.cameraLabels)
        val tempCameraLabelList : ArrayList<CameraLabel>
        if (action == Constant.ACTION_EDIT){
            tempCameraLabelList = ArrayList()
            for (label in labelList){
                if (UtilsMethod.selectedFilter?.filter?.groupIds.toString().contains(label.labelId)){
                    tempCameraLabelList.add(label)
                }
            }
            UtilsMethod.selectedGroupListFilter = tempCameraLabelList
        }else if (action == Constant.ACTION_SIMPLE_FILTER){
            tempCameraLabelList = ArrayList()
            for (label in labelList){
                if (UtilsMethod.applyFilter?.groupIds.toString().contains(label.labelId)){
                    tempCameraLabelList.add(label)
                }
            }
            UtilsMethod.selectedGroupListFilter = tempCameraLabelList
        }else{
            // Besides the assignment, this call resets labelList to every label; the next line
            // then leaves the selection empty.
            UtilsMethod.selectedGroupListFilter = returnFilteredGroupName("")
            UtilsMethod.selectedGroupListFilter = ArrayList()

        }
    }

    /**
     * Returns true only when the user has two or more camera labels; with zero or one it returns
     * false.
     */
    fun isOnlyOneGroupExist(): Boolean {
        return Model.getInstance().userModel.user.cameraLabels.size > 1
    }

    /**
     * Builds the same Filter that calculateAllValuesFromFilter sends, from the same shared
     * selections, but only returns it and makes no request.
     */
    fun returnApplyFilter(): Filter {
        val camerasList: ArrayList<String> = ArrayList()
        val groupIdList: ArrayList<String> = ArrayList()
        val userIdList: ArrayList<String> = ArrayList()
        val hardwareEventList: ArrayList<String> = ArrayList()

        for (camera in UtilsMethod.selectedCameraListFilter) {
            camerasList.add(camera.cameraHash())
        }

        for (cameraGroup in UtilsMethod.selectedGroupListFilter) {
            groupIdList.add(cameraGroup.labelId)
        }

        for (data in UtilsMethod.selectedHardwareEvent) {
            hardwareEventList.add(data.lowercase())
        }

        return Filter(
                Attributes(),
                camerasList,
                hardwareEventList,
                groupIdList,
                UtilsMethod.selectedCloudAiList,
                userIdList)
    }

    /**
     * Re-derives the hardware list from the cached response on each call, then keeps events whose
     * lowercase form contains the lowercase search text. For example, "mot" keeps "Motion".
     */
    fun returnEventFilter(searchText: String): ArrayList<String> {
        hardwareEventList = CommonMethods.returnHardwareList(UtilsMethod.hardwareCloudAiResponse)
        Log.e("ssssss=>",hardwareEventList.size.toString())
        var filteredList = hardwareEventList

        filteredList = if (searchText.isNotEmpty()) {
            val filteredEventList = ArrayList<String>()
            for (event in filteredList) {
                if (event.lowercase().contains(searchText.lowercase())) {
                    filteredEventList.add(event)
                }
            }
            filteredEventList
        } else {
            // With an empty search the field itself is returned, so callers that modify the result
            // also modify hardwareEventList.
            hardwareEventList
        }

        return filteredList
    }

    /**
     * Rebuilds labelList from the user's labels on each call and narrows it by case-insensitive
     * substring match on labelName. The returned list is the field itself.
     */
    fun returnFilteredGroupName(searchText: String): ArrayList<CameraLabel> {
        labelList = ArrayList()
        labelList.addAll(Model.getInstance().userModel.user.cameraLabels)

        if (searchText.isNotEmpty()) {
            val sortedCameraLabelList = ArrayList<CameraLabel>()

            for (camera in labelList) {
                if (camera.labelName.lowercase().contains(searchText.lowercase())) {
                    sortedCameraLabelList.add(camera)
                }
            }

            labelList = sortedCameraLabelList
        }

        return labelList
    }

    fun returnSelectedCloudEventList(){

        // The edit and simple-filter branches hand back the stored filter's objects list itself,
        // through a cast, not a copy. Later changes to UtilsMethod.selectedCloudAiList therefore
        // also reach the saved filter's list.
        UtilsMethod.selectedCloudAiList = when (action) {
            Constant.ACTION_EDIT -> {
                // Like the simple-filter branch, a null selected filter or null objects fall back
                // to a new empty list.
                (UtilsMethod.selectedFilter?.filter?.objects as java.util.ArrayList<Object>?) ?: ArrayList()
            }
            Constant.ACTION_SIMPLE_FILTER -> {
                if (UtilsMethod.applyFilter?.objects == null){
                    ArrayList()
                }else{
                    UtilsMethod.applyFilter?.objects as java.util.ArrayList<Object>
                }
            }
            else -> {
                ArrayList()
            }
        }
    }

    /**
     * A fresh list is built on each call, always with the same five comparison signs in the same
     * order.
     */
    fun returnSignArrayList(): ArrayList<String> {
        signArrayList = ArrayList()
        signArrayList.add("=")
        signArrayList.add(">")
        signArrayList.add("<")
        signArrayList.add("≥")
        signArrayList.add("≤")
        return signArrayList
    }

    /**
     * cameraNameList first receives every camera in the model. A non-empty search then replaces it
     * with the cameras whose lowercase name contains the lowercase search text, and that list is
     * returned.
     */
    fun returnSortedCameraListCameraList(searchText: String): ArrayList<Camera> {
        var sortedCameraNameList = ArrayList<Camera>()
        cameraNameList = sortedCameraNameList
        val camerasList: ArrayList<Camera> = Model.getInstance().cameraModel.cameraList

        for (camera in camerasList) {
            Log.e("cameraName=>","${camera.name()}" )
            cameraNameList.add(camera)
        }

        if (searchText.isNotEmpty()) {
            sortedCameraNameList = ArrayList()

            for (camera in camerasList) {
                if (camera.name().lowercase().contains(searchText.lowercase())) {
                    sortedCameraNameList.add(camera)
                }
            }
            cameraNameList = sortedCameraNameList
        }

        return cameraNameList
    }

    /**
     * Keeps the hardware events whose lowercase form occurs in the string form of the saved
     * filter's events. The comparison is lowercase because calculateAllValuesFromFilter saves
     * events lowercased, while the selection keeps the original casing from the event list.
     */
    fun selectedHardwareEvent(){
        hardwareEventList = CommonMethods.returnHardwareList(UtilsMethod.hardwareCloudAiResponse)
        val tempHardwareEventList : java.util.ArrayList<String>
        if (action == Constant.ACTION_EDIT){
            tempHardwareEventList = ArrayList()
            for (label in hardwareEventList){
                if (UtilsMethod.selectedFilter?.filter?.events.toString().contains(label.lowercase())){
                    tempHardwareEventList.add(label)
                }
            }
            UtilsMethod.selectedHardwareEvent = tempHardwareEventList
        }else if (action == Constant.ACTION_SIMPLE_FILTER){
            tempHardwareEventList = ArrayList()
            for (label in hardwareEventList){
                if (UtilsMethod.applyFilter?.events.toString().contains(label.lowercase())){
                    tempHardwareEventList.add(label)
                }
            }
            UtilsMethod.selectedHardwareEvent = tempHardwareEventList
        }else{
            UtilsMethod.selectedHardwareEvent = ArrayList()

        }

    }

    fun validateCreateFilterData(filterName: String) {
    }
}
