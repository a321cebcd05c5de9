package com.fenvotor.android.retrofit

/**
 * Outcome of one API call: a success value, an HTTP error, a network failure or a socket timeout.
 * Failure covers every outcome but Success; NullResponse covers the two where no HTTP response
 * came back (network failure and socket timeout).
 */
sealed class ResultWrapper<out T> {
    data class Success<out T>(val value: T) : ResultWrapper<T>()
    sealed class Failure : ResultWrapper<Nothing>()
    data class GenericError(val code: Int? = null, val error: ErrorResponse? = null,
                            val errorJson: String? = null) : Failure()
    sealed class NullResponse : Failure()
    object NetworkError : NullResponse()
    object SocketTimeOutError : NullResponse()
}
