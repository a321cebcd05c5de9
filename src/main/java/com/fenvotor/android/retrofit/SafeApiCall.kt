/*
 * Runs a suspending Retrofit call and turns every outcome into a ResultWrapper, so callers get a
 * value in place of an exception. A 200 response becomes Success with its body, and any other
 * status becomes GenericError carrying the raw error body text. A thrown exception becomes
 * SocketTimeOutError, NetworkError, a GenericError with a parsed ErrorResponse, or a GenericError
 * holding the exception message.
 */
package com.fenvotor.android.retrofit

import com.squareup.moshi.Moshi
import java.io.IOException
import java.net.SocketTimeoutException
import retrofit2.HttpException
import retrofit2.Response

/**
 * Parses a JSON error string into ErrorResponse; a null string or any parse exception gives null.
 */
private fun convertErrorBody(errorBody: String?): ErrorResponse? {
    return try {
        if (errorBody != null) {
            Moshi.Builder().build().adapter(ErrorResponse::class.java)
                    .fromJson(errorBody)
        } else {
            null
        }
    } catch (exception: Exception) {
        null
    }
}

/**
 * Parses the HttpException's response error body stream; a missing response or body, or a parse
 * failure, gives null.
 */
private fun convertErrorBody(throwable: HttpException): ErrorResponse? {
    return try {
        throwable.response()?.errorBody()?.source()?.let {
            Moshi.Builder().build().adapter(ErrorResponse::class.java).fromJson(it)
        }
    } catch (exception: Exception) {
        null
    }
}

suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): ResultWrapper<T> {
    return try {
        val response = apiCall.invoke()

        // Only status 200 counts as success, so any other 2xx goes to GenericError.
        return if(response.code() == 200) {
            ResultWrapper.Success(value = response.body() as T)
        } else {
            ResultWrapper.GenericError(code = response.code(),
            errorJson = response.errorBody()?.string())
        }
    } catch (throwable: Throwable) {
        // SocketTimeoutException is an IOException, so its branch must come first or timeouts
        // would be reported as NetworkError.
        when (throwable) {
            is SocketTimeoutException -> {
                ResultWrapper.SocketTimeOutError
            }
            is IOException -> ResultWrapper.NetworkError
            is HttpException -> {
                val code = throwable.code()
                val errorResponse = convertErrorBody(throwable)
                ResultWrapper.GenericError(code = code, error = errorResponse)
            }
            else -> {
                val code = null
                val errorResponse = ErrorResponse(error_des = throwable.localizedMessage)
                ResultWrapper.GenericError(code, errorResponse)
            }
        }
    }
}
