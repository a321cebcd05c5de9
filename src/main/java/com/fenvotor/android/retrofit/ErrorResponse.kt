/*
 * Holds a server error's description, a map of causes that defaults to empty, and optional raw
 * error JSON.
 */
package com.fenvotor.android.retrofit

data class ErrorResponse(val error_des: String?, val causes: Map<String,String> = emptyMap(), val errorJson: String? =  null){
    override fun toString(): String {
        return "ErrorResponse(error_des=$error_des, causes=$causes, errorJson=$errorJson)"
    }
}
