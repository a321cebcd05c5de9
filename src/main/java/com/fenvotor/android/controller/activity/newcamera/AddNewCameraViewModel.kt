/*
 * Checks the camera form fields, runs a connection pre-test, and then submits the new camera,
 * reporting each outcome to observers as single-use events in LiveData. The call order is
 * formValidation, which builds and stores pretestConnectionRequest and starts the pre-test, then
 * addCameraRequest, which reuses that stored request. The host activity has to set protocolName
 * and cameraName before either call, because both requests read them. The loading stream is set
 * true before each request and false on every branch that handles the result.
 */
package com.fenvotor.android.controller.activity.newcamera

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.AddNewCameraRequestModel
import com.fenvotor.android.controller.activity.newcamera.apirequest.PretestConnectionRequest
import com.fenvotor.android.controller.activity.util.CommonMethods
import com.fenvotor.android.controller.activity.util.SingleEvent
import com.fenvotor.android.controller.activity.util.UtilsMethod
import com.fenvotor.android.controller.response.addcamera.CameraObject
import com.fenvotor.android.controller.response.testConnection.PreTestConnectionApResponse
import com.fenvotor.android.lib.R
import com.fenvotor.android.retrofit.AuthRepo
import com.fenvotor.android.retrofit.ResultWrapper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddNewCameraViewModel(
    private val authRepo: AuthRepo,
    private val application: Context
) : ViewModel() {
    /**
     * Posted only when a request fails with HTTP 409, and always carries the camera_already_use
     * text.
     */
    private val apiError: MutableLiveData<SingleEvent<String>> = MutableLiveData<SingleEvent<String>>()
    /**
     * Stays empty until the host sets it. It is sent to preTestConnection and mapped by
     * UtilsMethod.returnTypeForCamera into the camera type field of the request.
     */
    var protocolName: String = ""
    var cameraName: String = ""
    private val validationErrorMessage: MutableLiveData<SingleEvent<String>> =
        MutableLiveData<SingleEvent<String>>()
    private val testConnectionResponse: MutableLiveData<SingleEvent<PreTestConnectionApResponse>> =
        MutableLiveData<SingleEvent<PreTestConnectionApResponse>>()
    private val addCameraResponse: MutableLiveData<SingleEvent<CameraObject>> =
        MutableLiveData<SingleEvent<CameraObject>>()
    private val loadingProgress: MutableLiveData<SingleEvent<Boolean>> =
        MutableLiveData<SingleEvent<Boolean>>()
    /**
     * Assigned only when all three fields pass formValidation. Reading it before that, as
     * addCameraRequest does, throws UninitializedPropertyAccessException.
     */
    lateinit var pretestConnectionRequest: PretestConnectionRequest

    /**
     * The coroutine runs off the main thread, so every result goes out through postValue. A
     * success posts the response body, and only a 409 error posts a message.
     */
    private fun pretestConnectionApi(testRequest: PretestConnectionRequest) {
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch() {
            val response =
                authRepo.preTestConnection(
                    protocolName,
                    testRequest
                )
            if (response is ResultWrapper.Success) {
                loadingProgress.postValue(SingleEvent(false))
                val responseBody = response.value as PreTestConnectionApResponse
                testConnectionResponse.postValue(SingleEvent(responseBody))
            }
            else if (response is ResultWrapper.GenericError) {
                loadingProgress.postValue(SingleEvent(false))
                // Any other error code, such as 500, only hides the spinner and shows the user no
                // message.
                when (response.code) {
                    409 -> apiError.postValue(
                        SingleEvent(application.getString(R.string.camera_already_use))
                    )
                }
            } else {
                loadingProgress.postValue(SingleEvent(false))
            }
        }
    }

    private fun returnAddCameraRequest() : AddNewCameraRequestModel{
        // Bundles the validated credentials with the display name and protocol set by the host
        // activity.
        return AddNewCameraRequestModel(pretestConnectionRequest, cameraName, protocolName)
    }

    fun addCameraRequest(){
        // The request is built before launching, so a missing pre-test request fails right here,
        // on the calling thread.
        val cameraRequest = returnAddCameraRequest()
        loadingProgress.postValue(SingleEvent(true))
        GlobalScope.launch() {
            val response =
                authRepo.addNewCameraRequest(
                    CommonMethods.globalUserId,
                    cameraRequest
                )
            if (response is ResultWrapper.Success) {
                loadingProgress.postValue(SingleEvent(false))
                val responseBody = response.value as CameraObject
                addCameraResponse.postValue(SingleEvent(responseBody))
            }
            else if (response is ResultWrapper.GenericError) {
                loadingProgress.postValue(SingleEvent(false))
                when (response.code) {
                    409 -> apiError.postValue(
                        SingleEvent(application.getString(R.string.camera_already_use))
                    )
                }
            } else {
                loadingProgress.postValue(SingleEvent(false))
            }
        }
    }

    /**
     * The first empty field wins: with an empty serial and an empty username, only the serial
     * error is posted. The pre-test starts only when all three fields are non-empty.
     */
    fun formValidation(cameraSerialNumber: String, cameraUsername: String, cameraPassword: String) {
        when {
            cameraSerialNumber.isEmpty() -> {
                validationErrorMessage.postValue(SingleEvent(application.getString(R.string.camera_serial_error)))
            }

            cameraUsername.isEmpty() -> {
                validationErrorMessage.postValue(SingleEvent(application.getString(R.string.camera_username_error)))
            }

            cameraPassword.isEmpty() -> {
                validationErrorMessage.postValue(SingleEvent(application.getString(R.string.camera_password_error)))
            }

            else -> {
                // The serial number fills both the first and the third constructor arguments.
                pretestConnectionRequest = PretestConnectionRequest(
                    cameraSerialNumber,
                    cameraPassword,
                    cameraSerialNumber,
                    UtilsMethod.returnTypeForCamera(protocolName),
                    cameraUsername
                )
                pretestConnectionApi(pretestConnectionRequest)
            }
        }
    }

    /**
     * Exposes only the read-only LiveData type, so observers cannot post values.
     */
    fun getValidationErrorMessageLivedata(): LiveData<SingleEvent<String>> {
        return validationErrorMessage
    }

    fun getTestConnectionResponseLivedata(): LiveData<SingleEvent<PreTestConnectionApResponse>> {
        return testConnectionResponse
    }

    fun getAddCameraResponseLivedata(): LiveData<SingleEvent<CameraObject>> {
        return addCameraResponse
    }

    fun getLoadingProgressData(): LiveData<SingleEvent<Boolean>> {
        return loadingProgress
    }

    fun getApiErrorMessage(): LiveData<SingleEvent<String>> {
        return apiError
    }

}
