package com.fenvotor.android.data.schedule

import com.fenvotor.android.data.ResponseCode

/**
 * The schedule calls' HTTP status as the legacy schedule tasks read it: only 200 succeeds, 403 means the
 * account's limit is reached.
 */
internal fun scheduleResponseCode(httpCode: Int): ResponseCode {
    // Any other status, including 2xx codes other than 200, counts as a plain FAILURE.
    return when (httpCode) {
        200 -> ResponseCode.SUCCESS
        426 -> ResponseCode.UPGRADE_REQUIRED
        401 -> ResponseCode.AUTH_FAILURE
        403 -> ResponseCode.LIMIT_REACHED
        else -> ResponseCode.FAILURE
    }
}
