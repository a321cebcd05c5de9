/*
 * Holds the device items from a NAS list response, plus a NasItemList that is created on first
 * read. toStringList maps the device items to their names.
 */
package com.fenvotor.android.data.user

import com.fenvotor.android.data.DataResponse
import com.fenvotor.android.data.user.nas.NasDeviceListResponse
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem
import com.fenvotor.android.model.camera.NasItemList

import java.util.ArrayList

class GetNasListDataResponse : DataResponse() {
    var nasDeviceList: ArrayList<NasDeviceListResponseItem>? = ArrayList()
    private var nasList: NasItemList? = null

    fun getList(): ArrayList<NasDeviceListResponseItem>? {
        return nasDeviceList
    }

    /**
     * Stores the given list object itself, not a copy of its items.
     */
    fun setList(nasDeviceListResponse: NasDeviceListResponse) {
        nasDeviceList = nasDeviceListResponse
    }

    fun getNasList(): NasItemList? {
        // An empty list is created here even after setNasList(null), so this never returns null.
        if (null == nasList) {
            nasList = NasItemList()
        }
        return nasList
    }

    fun setNasList(nasList: NasItemList?) {
        this.nasList = nasList
    }

    /**
     * Returns an empty list, never null, when nasDeviceList is null.
     */
    fun toStringList(): ArrayList<String>? {
        val res = ArrayList<String>()
        nasDeviceList?.let { nasDeviceListResponse ->
            for (dev in nasDeviceListResponse) {
                res.add(dev.name)
            }
        }

        return res
    }
}
