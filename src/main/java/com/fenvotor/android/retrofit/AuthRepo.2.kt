package com.fenvotor.android.retrofit

import com.fenvotor.android.controller.activity.filter.response.FilterArrayResponse
import com.fenvotor.android.controller.activity.filter.response.FilterResponse
import com.fenvotor.android.controller.activity.model.UserPermissionResponse
import okhttp3.ResponseBody

// Suspending API calls for users, filters, cameras and groups. Each call is wrapped
// in safeApiCall and its outcome is mapped to a ResultWrapper.
class AuthRepo {

    private val apiService: ApiService = RetrofitInstance.apiCall
    private lateinit var accessToken: String

    //  Login
    suspend fun loginUser(loginRequest: LoginRequest): ResultWrapper<LoginResponse> {
        return when (val result = safeApiCall { apiService.loginResponse(loginRequest) }) {
            is ResultWrapper.Success -> {
                val loginResponse = result.value

                accessToken = loginResponse.jwt_page.jwt
                val accessToken = loginResponse.jwt_page.jwt
                if (accessToken != null) {
                    dbInstance.insertUser(loginRequest.username, loginRequest.password, loginRequest.account_id, accessToken)
                    ResultWrapper.Success(loginResponse)
                } else {
                    ResultWrapper.Success(loginResponse)
                }
            }

            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError(code = result.code, error = result.error)

            }

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun callUerAclApi(userId: String): ResultWrapper<UserPermissionResponse> {
        return when (val result = safeApiCall { apiService.callUserAclApi(userId, getAccessToken()) }) {

            is ResultWrapper.Success -> {
                val response = result.value
                ResultWrapper.Success(response)

            }

            is ResultWrapper.GenericError -> {
                ResultWrapper.GenericError()
            }

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    suspend fun createFilter(
        account_id: String,
        filterResponse: FilterResponse
    ): ResultWrapper<FilterResponse> {
        return when (val result =
            safeApiCall { apiService.createFilterCall(account_id, filterResponse) }) {
            is ResultWrapper.Success -> {
                val response = result.value
                ResultWrapper.Success(response)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    suspend fun createdFilterList(accountId: String): ResultWrapper<FilterArrayResponse> {
        return when (val result = safeApiCall { apiService.createdFilterList(accountId,getAccessToken()) }) {
            is ResultWrapper.Success -> {
                val response = result.value
                ResultWrapper.Success(response)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError
        }
    }

    suspend fun deleteCamera(cameraId: String): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall { apiService.deleteCamera(cameraId,getAccessToken()) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError(
                code = result.code,
                errorJson = result.errorJson
            )

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    suspend fun deleteFilter(account_id: String, filter_id: String): ResultWrapper<ResponseBody> {
        return when (val result =
            safeApiCall { apiService.deleteFilterCall(account_id, filter_id) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

    suspend fun deleteGroup(accountId: String, groupId: Int): ResultWrapper<ResponseBody> {
        return when (val result = safeApiCall { apiService.deleteGroupCall(accountId, groupId) }) {
            is ResultWrapper.Success -> {
                ResultWrapper.Success(result.value)
            }

            is ResultWrapper.GenericError -> ResultWrapper.GenericError()

            is ResultWrapper.NetworkError -> ResultWrapper.NetworkError
            is ResultWrapper.SocketTimeOutError -> ResultWrapper.SocketTimeOutError

        }
    }

}
