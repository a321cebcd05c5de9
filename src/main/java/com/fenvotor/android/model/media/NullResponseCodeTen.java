/*
 * An ApiResponseCode whose apiResponse ignores the code it receives; the local it assigns is
 * discarded, so calls have no effect.
 */
package com.fenvotor.android.model.media;

import androidx.annotation.NonNull;

import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.ResponseCode;

class NullResponseCodeTen implements UtilsMethod.ApiResponseCode {
    @Override
    public void apiResponse(@NonNull ResponseCode code) {
        ResponseCode responseCode = ResponseCode.NULL;
    }
}
