package com.fenvotor.android.adapter

import com.fenvotor.android.data.DataResponse

/**
 * Marker type that the save task creates and casts its result back to.
 */
internal class ARSettingsSaveDataTaskResponse : DataResponse()
