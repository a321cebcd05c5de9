/*
 * Runs a pretest of camera credentials against the backend and, when the reported state counts as
 * reachable, sends the same request to update the camera's connection info.
 * requestUpdateCameraInfo reads the username and password from the other view model's list, builds
 * the request and hands it to pretestConnectionApi. That method posts a progress message, awaits
 * the result in a coroutine and clears the message on every outcome. Only a success whose state is
 * online, success or healthy triggers updateCameraConnectionInfo, which stores the returned JSON
 * on the camera settings. Results reach observers through SingleEvent-wrapped LiveData.
 */
package com.fenvotor.android.controller.activity.newcamera.setting

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.activity.newcamera.enum_.CameraSubSettingModel
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.json.JSONObject
import java.util.ArrayList

class CommonSettingViewModel(
    internal val authRepo: AuthRepo
) : ViewModel() {

  private val cameraSettingUiResponse = MutableLiveData<SingleEvent<CameraSettingUi>>()
    var addCameraSettingJson = ""

    /**
     * Set to "Test Connection" when a pretest starts and to an empty string when any outcome
     * arrives.
     */
    private val loadingProgressStr = MutableLiveData<SingleEvent<String>>()
    val loadingProgressDataStr: LiveData<SingleEvent<String>> get() = loadingProgressStr

    /**
     * Receives the pretest response whether or not its state passed the check, so observers must
     * inspect the state themselves.
     */
    private val updatePasswordConnection = MutableLiveData<SingleEvent<PreTestConnectionApResponse>>()
    val updatePasswordConnectionLiveData: LiveData<SingleEvent<PreTestConnectionApResponse>> get() = updatePasswordConnection


    val cameraSettingUiResponseLivedata: LiveData<SingleEvent<CameraSettingUi>> get() = cameraSettingUiResponse

    /**
     * Requires userNamePasswordList to hold at least two CameraSubSettingModel entries, with the
     * username at index 0 and the password at index 1, or the index or cast throws. A null id
     * becomes an empty string, and nothing happens if the camera or its settings are null.
     */
    fun requestUpdateCameraInfo( settingViewModel: NewCameraSettingViewModel
    ) {

        settingViewModel.camera?.getCameraSettings()?.let {
            // Extract necessary values from the camera settings and the credentials list
            val protocol = UtilsMethod.returnProtocolForCamera(it.type)
            // The MAC address fills both the request's macAddress and its serialNumber.
            val cameraName = it.cameraMac
            val password = (settingViewModel.userNamePasswordList[1] as CameraSubSettingModel).id ?: ""
            val cameraMac = it.cameraMac
            // The model type is derived from the protocol, which itself comes from the camera
            // type.
            val cameraModel = UtilsMethod.returnTypeForCamera(protocol)
            val username = (settingViewModel.userNamePasswordList[0] as CameraSubSettingModel).id ?: ""


            // Create PretestConnectionRequest object with extracted values
            val pretestConnectionRequest = PretestConnectionRequest(
                macAddress = cameraName,
                password = password,
                serialNumber = cameraMac,
                type = cameraModel,
                username = username
            )

            // Call pretestConnectionApi with necessary parameters and pretestConnectionRequest
            pretestConnectionApi(
                pretestConnectionRequest,
                protocol,
                settingViewModel
            )
        }
    }

    private fun pretestConnectionApi(pretestConnectionRequest: PretestConnectionRequest,
                                     protocol: String,
                                     newCameraRepo: NewCameraSettingViewModel) {
        loadingProgressStr.postValue(SingleEvent("Test Connection"))

        // The coroutine runs on the default dispatcher, so every LiveData update inside it uses
        // postValue.
        GlobalScope.launch {

            val response = authRepo.preTestConnection(protocol, pretestConnectionRequest)

            when(response){

                is ResultWrapper.Success -> {
                    // When value is null, output is null and each state check below is false,
                    // because equals on a null String with a non-null argument returns false, so
                    // the else branch runs.
                    val output = response.value as PreTestConnectionApResponse?

                    if (output?.state.equals("online", true) ||
                        output?.state.equals("success", true) ||
                        output?.state.equals("healthy", true)
                    ) {
                        // This launches its own coroutine, so the info update may finish after
                        // observers already have the pretest result.
                        updateCameraConnectionInfo(pretestConnectionRequest,newCameraRepo)
                        loadingProgressStr.postValue(SingleEvent(""))
                        updatePasswordConnection.postValue(SingleEvent(output) as SingleEvent<PreTestConnectionApResponse>)
                    } else {
                        loadingProgressStr.postValue(SingleEvent(""))
                        updatePasswordConnection.postValue(SingleEvent(output) as SingleEvent<PreTestConnectionApResponse>)
                    }
                }

                is ResultWrapper.GenericError -> {
                    // The error branches only clear the progress message and publish nothing on
                    // updatePasswordConnection.
                    loadingProgressStr.postValue(SingleEvent(""))
                    response.code?.let {
                    }
                }

                is ResultWrapper.NetworkError -> {
                    loadingProgressStr.postValue(SingleEvent(""))
                }

                is ResultWrapper.NullResponse ->{
                    loadingProgressStr.postValue(SingleEvent(""))
                }

            }
        }

    }

    /**
     * Sends the pretest request to the update endpoint under cameraHash, or under an empty string
     * when the hash is null. Results other than Success are ignored.
     */
    private fun updateCameraConnectionInfo(
        pretestConnectionRequest: PretestConnectionRequest,
        newCameraRepo: NewCameraSettingViewModel
    ) {

        // Launch a coroutine for network operation
        GlobalScope.launch {

            // Perform the API call to update camera information
            val response = authRepo.updateCameraInfo(
                newCameraRepo.cameraHash ?: "",
                pretestConnectionRequest
            )


            // Store the returned connection info on the camera settings
            if (response is ResultWrapper.Success) {

                // ResponseBody.string() consumes the body, so it is read only once here.
                val validationResponse = response.value as ResponseBody?
                val output = validationResponse?.string()
                // A null body gives a null string, which JSONObject rejects, so no connection
                // info is set.
                val jsonObject = try { JSONObject(output) } catch (e: Exception) { null }

                // Skipped if the camera or its settings are null by the time the response arrives.
                if (jsonObject != null) newCameraRepo.camera?.getCameraSettings()?.setConnectionInfo(jsonObject)

            }

        }
    }

    /**
     * Builds a new list on each call, but its three entries are one object, so changing any entry
     * changes all three.
     */
    fun returnCommonSettingList(): ArrayList<CameraSubSettingModel> {

        val commonSettingSubModule = ArrayList<CameraSubSettingModel>()

        // The same model instance is added three times
        val labelModel = CameraSubSettingModel("Label")
        commonSettingSubModule.add(labelModel)
        commonSettingSubModule.add(labelModel)
        commonSettingSubModule.add(labelModel)


        return commonSettingSubModule
    }

    private val loadingProgress = MutableLiveData<SingleEvent<Boolean>>()

    val loadingProgressData: LiveData<SingleEvent<Boolean>> get() = loadingProgress

}
