package com.fenvotor.android.retrofit

/**
 * Outcome of one API call: a success value, an HTTP error, a network failure or a socket timeout.
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    data class GenericError(val code: Int? = null, val error: ErrorResponse? = null,
                            val errorJson: String? = null) : ResultWrapper<Nothing>()
    object NetworkError : ResultWrapper<Nothing>()
    object SocketTimeOutError : ResultWrapper<Nothing>()
}
