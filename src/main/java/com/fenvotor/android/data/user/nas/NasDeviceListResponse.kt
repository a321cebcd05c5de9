package com.fenvotor.android.data.user.nas

import java.util.ArrayList

// This class defines the format of a NAS device list response
class NasDeviceListResponse: ArrayList<NasDeviceListResponseItem>() {
}
