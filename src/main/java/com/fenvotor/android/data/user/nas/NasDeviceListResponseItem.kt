package com.fenvotor.android.data.user.nas

// This class defines the format of a NAS device
data class NasDeviceListResponseItem(
    val host: String,
    val id: String,
    val name: String,
    val share: String,
    val username: String
)
