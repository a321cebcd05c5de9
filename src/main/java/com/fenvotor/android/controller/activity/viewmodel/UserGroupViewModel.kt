/*
 * Manages a user's camera groups (labels) through a remote API: it creates, deletes, lists and
 * renames groups and sets which groups each camera belongs to. Each operation builds a request and
 * launches a coroutine on GlobalScope that calls AuthRepo, most of them with
 * CommonMethods.globalUserId. Most operations wrap the outcome in a data-response object marked
 * SUCCESS or FAILURE and pass it to the given UserModel on the main dispatcher. Renaming instead
 * posts the new label to a LiveData, and assignGroupToCamera reports nothing. Because the work
 * runs on GlobalScope rather than viewModelScope, requests keep running after the ViewModel is
 * cleared.
 */
package com.fenvotor.android.controller.activity.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.data.ResponseCode
import com.fenvotor.android.data.user.AddCameraLabelDataResponse
import com.fenvotor.android.data.user.DeleteCameraLabelDataResponse
import com.fenvotor.android.data.user.GetCameraLabelsDataResponse
import com.fenvotor.android.data.user.SetCameraLabelDataResponse
import com.fenvotor.android.model.camera.CameraLabel
import com.fenvotor.android.model.camera.CameraList
import com.fenvotor.android.model.user.UserModel
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class UserGroupViewModel(
    private val authRepo: AuthRepo
) : ViewModel() {

    private val TAG: String = "UserGroupViewModel"

    /**
     * Holds each renamed label, wrapped in SingleEvent; it is written only by updateCameraLabel,
     * after a successful call with a non-empty body.
     */
    private val updateCameraLabel: MutableLiveData<SingleEvent<CameraLabel>> =
        MutableLiveData<SingleEvent<CameraLabel>>()

    /**
     * Backing store for getApiErrorCodeLiveData, exposed only as read-only LiveData.
     */
    private val apiErrorCode = MutableLiveData<SingleEvent<ResponseCode>>()

    init {
        // Runs once at construction, before any request method on this instance can be called.
        authRepo.updateAuthToke()
    }

    fun addGroup(groupName: String, userModel: UserModel) {
        val parmeter = AddGroupApiRequest(groupName)
        GlobalScope.launch {
            val addGroupDataResponse = AddCameraLabelDataResponse()
            val addGroupResult = authRepo.addGroup(CommonMethods.globalUserId, parmeter)
            if (addGroupResult is ResultWrapper.Success) {
                // The success body is parsed as a JSON object whose integer "id" and string "name"
                // describe the created group.
                val jsonObject = JSONObject(addGroupResult.value?.string() ?: "")
                val labelId = jsonObject.getInt("id")
                val labelName = jsonObject.getString("name")

                val cameraLabel = CameraLabel()
                // CameraLabel keeps the id as a string, so deleteGroup and the assign methods
                // convert it back with toInt.
                cameraLabel.setLabelId(labelId.toString())
                cameraLabel.setLabelName(labelName)
                addGroupDataResponse.setCameraLabel(cameraLabel)
                addGroupDataResponse.setResponseCode(ResponseCode.SUCCESS)
                // The UserModel callback runs on the main dispatcher, while the network call and
                // parsing stay on the background dispatcher.
                withContext(Dispatchers.Main) {
                    userModel.processAddCameraLabelDataResponse(addGroupDataResponse)
                }
            } else {
                // On failure the response code is set and the user model is told of the failed add.
                withContext(Dispatchers.Main) {
                    addGroupDataResponse.setResponseCode(ResponseCode.FAILURE)
                    userModel.processAddCameraLabelDataResponse(addGroupDataResponse)
                }
            }
        }
    }

    fun deleteGroup(cameraLabel: CameraLabel, userModel: UserModel) {
        GlobalScope.launch {
            val deleteCameraLabelDataResponse = DeleteCameraLabelDataResponse(cameraLabel)
            // labelId must hold a decimal integer, as set by addGroup and getGroupList, or toInt
            // throws before any request is sent.
            val getCameraLabelsResult = authRepo.deleteGroup(CommonMethods.globalUserId, cameraLabel.labelId.toInt())
            if (getCameraLabelsResult is ResultWrapper.Success) {
                deleteCameraLabelDataResponse.setResponseCode(ResponseCode.SUCCESS)
                withContext(Dispatchers.Main) {
                    userModel.processDeleteCameraLabelDataResponse(deleteCameraLabelDataResponse)
                }
            } else {
                deleteCameraLabelDataResponse.setResponseCode(ResponseCode.FAILURE)
                withContext(Dispatchers.Main) {
                    userModel.processDeleteCameraLabelDataResponse(deleteCameraLabelDataResponse)
                }
            }
        }
    }

    fun getGroupList(model: UserModel) {
        GlobalScope.launch {
            val getCameraLabelsDataResponse = GetCameraLabelsDataResponse()
            val getCameraLabelsResult = authRepo.getGroupList(CommonMethods.globalUserId)
            if (getCameraLabelsResult is ResultWrapper.Success) {
                val cameraLabelArrayList = ArrayList<CameraLabel>()
                val result = getCameraLabelsResult.value
                // A successful call with a null list still produces an empty label list reported
                // as SUCCESS.
                if (result != null) {
                    for (itm in result) {
                        val cameraLabel = CameraLabel()
                        cameraLabel.setLabelId(itm.id.toString())
                        cameraLabel.setLabelName(itm.name)
                        cameraLabelArrayList.add(cameraLabel)
                    }
                }
                getCameraLabelsDataResponse.setCameraLabels(cameraLabelArrayList)
                getCameraLabelsDataResponse.setResponseCode(ResponseCode.SUCCESS)
                // Logs each label name at error level; this has no effect on the result.
                for (label in getCameraLabelsDataResponse.cameraLabels) {
                    Log.e(TAG, "=>" + label.labelName)
                }

                withContext(Dispatchers.Main) {
                    model.processGetCameraLabelsDataResponse(getCameraLabelsDataResponse)
                }
            } else {
                getCameraLabelsDataResponse.setResponseCode(ResponseCode.FAILURE)
                withContext(Dispatchers.Main) {
                    model.processGetCameraLabelsDataResponse(getCameraLabelsDataResponse)
                }
            }
        }
    }

    /**
     * For every selected camera, its current groups are read from the comma-separated
     * "camera_labels" setting and the label id is appended. For every deselected camera, the label
     * id is removed from that list. The full list is then sent as the camera's new group set.
     * Example: setting "3,7" with label 9 sends [3,7,9] for a selected camera, and deselecting
     * label 7 from "3,7" sends [3]. Each camera gets its own coroutine, so
     * processSetCameraLabelDataResponse is called once per camera, in whatever order the replies
     * arrive.
     */
    fun assignsCameraToGroup(cameraLabel: CameraLabel, selectedCameraHash: List<String>, deSelectCameraHash: List<String>, userModel: UserModel, cameraList: CameraList, camerasForGroup: CameraList
    ) {
        for (selectedHash in selectedCameraHash) {
            val groupArrayList = ArrayList<Int>()
            Log.e(TAG, "enter")
            // The camera is matched by comparing cameraHash() with the hash from the selection
            // list; a hash not found in cameraList contributes no existing groups.
            for (camera in cameraList) {
                if (camera.cameraHash() == selectedHash) {
                    Log.e(TAG, "=>label" + camera.cameraSettings.getValueForKey("camera_labels"))
                    val labels = camera.cameraSettings.getValueForKey("camera_labels")
                    var str = labels
                    if (!str.isNullOrEmpty()) {
                        // Empty pieces are skipped, so "3,,7," yields [3,7]; a value without
                        // commas is parsed as a single id.
                        if (str.contains(",")) {
                            val test = str.split(",")
                            for (itm in test) {
                                if(!itm.isNullOrEmpty())
                                    groupArrayList.add(itm.toInt())
                            }
                        } else if (!str.isEmpty()) {
                            groupArrayList.add(str.toInt())
                        }
                    }
                }
            }
            // The id is appended even if the camera already has it, so "3,9" with label 9 sends
            // [3,9,9].
            groupArrayList.add(cameraLabel.labelId.toInt())
            Log.e(TAG, "enter=>" + groupArrayList)
            val request = AssignGroupToCameraRequest(groupArrayList)
            // Created before the launch and captured by the coroutine, which sets its response
            // code once the call finishes.
            var setCameraLabelDataResponse = SetCameraLabelDataResponse(cameraLabel, selectedCameraHash)
            GlobalScope.launch {
                val updateCameraResult = authRepo.assignGroupsToCamera(selectedHash, request)
                if (updateCameraResult is ResultWrapper.Success) {
                    setCameraLabelDataResponse.setResponseCode(ResponseCode.SUCCESS)
                    withContext(Dispatchers.Main) {
                        userModel.processSetCameraLabelDataResponse(setCameraLabelDataResponse)
                    }
                } else {
                    setCameraLabelDataResponse.setResponseCode(ResponseCode.FAILURE)
                    withContext(Dispatchers.Main) {
                        userModel.processSetCameraLabelDataResponse(setCameraLabelDataResponse)
                    }
                }
            }
        }


        for (deSelectHash in deSelectCameraHash) {
            var setCameraLabelDataResponse = SetCameraLabelDataResponse(cameraLabel, selectedCameraHash)
            val groupArrayList = ArrayList<Int>()
            for (camera in cameraList) {
                if (camera.cameraHash() == deSelectHash) {
                    Log.e(TAG, "=>label" + camera.cameraSettings.getValueForKey("camera_labels"))
                    var str = camera.cameraSettings.getValueForKey("camera_labels")
                    // Here only null is excluded up front; an empty string falls through to the
                    // isEmpty check and adds nothing.
                    if (str != null) {
                        if (str.contains(",")) {
                            val test = str.split(",")
                            for (itm in test) {
                                if (!itm.isEmpty())
                                    groupArrayList.add(itm.toInt())
                            }
                        } else if (!str.isEmpty()) {
                            groupArrayList.add(str.toInt())
                        }
                    }

                }
            }
            // remove deselected group
            groupArrayList.remove(cameraLabel.labelId.toInt())
            // remove takes the id as an element, not an index, and drops only its first
            // occurrence: [3,7,7] minus 7 leaves [3,7]. If the id is absent, the list is sent
            // unchanged.
            Log.e(TAG, "=>enter3=>" + groupArrayList)
            val request = AssignGroupToCameraRequest(groupArrayList)
            GlobalScope.launch {
                val updateCameraResult = authRepo.assignGroupsToCamera(deSelectHash, request)
                if (updateCameraResult is ResultWrapper.Success) {
                    setCameraLabelDataResponse.setResponseCode(ResponseCode.SUCCESS)
                    withContext(Dispatchers.Main) {
                        userModel.processSetCameraLabelDataResponse(setCameraLabelDataResponse)
                    }
                } else {
                    setCameraLabelDataResponse.setResponseCode(ResponseCode.FAILURE)
                    withContext(Dispatchers.Main) {
                        userModel.processSetCameraLabelDataResponse(setCameraLabelDataResponse)

                    }
                }
            }
        }
    }

    /**
     * Live data for API error codes.
     */
    fun getApiErrorCodeLiveData(): LiveData<SingleEvent<ResponseCode>> {
        return apiErrorCode
    }

    fun getUpdateCameraLabelLiveData(): LiveData<SingleEvent<CameraLabel>> {
        return updateCameraLabel
    }


    /**
     * Renames a group; a successful reply with a JSON body posts the returned id and name, while a
     * failure or an empty body posts nothing.
     */
    fun updateCameraLabel(cameraLabelName: String, groupId: Int) {
        val updateCameraLabelRequest = UpdateCameraLabelRequest(cameraLabelName)

        GlobalScope.launch {

            val updateNameResult =
                authRepo.updateGroupName(updateCameraLabelRequest, CommonMethods.globalUserId, groupId)
            if (updateNameResult is ResultWrapper.Success) {
                // the response body can only be read once
                val body = updateNameResult.value?.string()
                if (!body.isNullOrEmpty()) {
                    val jsonObject = JSONObject(body)
                    val id = jsonObject.getInt("id")
                    val labelName = jsonObject.getString("name")
                    val cameraLabel = CameraLabel()
                    cameraLabel.setLabelId(id.toString())
                    cameraLabel.setLabelName(labelName)

                    // postValue is used because this coroutine runs on a background dispatcher,
                    // where setValue would throw.
                    updateCameraLabel.postValue(SingleEvent(cameraLabel))
                }
            }
        }
    }


    /**
     * Request bodies handed to AuthRepo for rename, create and camera-group assignment.
     */
    data class UpdateCameraLabelRequest(val name: String)
    data class AddGroupApiRequest(val name: String)
    data class AssignGroupToCameraRequest(val ids: ArrayList<Int>)

    /**
     * Sends groupIdArray as the camera's full group set without reading its current labels; the
     * result is discarded and no callback or LiveData is updated.
     */
    fun assignGroupToCamera(groupIdArray: ArrayList<Int>, cameraId: String) {
        val request = AssignGroupToCameraRequest(groupIdArray)
        GlobalScope.launch {
            authRepo.assignGroupsToCamera(cameraId, request)
        }
    }

}
