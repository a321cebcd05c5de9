/*
 * Extends DataResponse with a mutable list of group items, which starts empty rather than null.
 */
package com.fenvotor.android.controller.activity.model.userGroup

import com.fenvotor.android.data.DataResponse

class GroupResponseData: DataResponse() {
    var groupList: ArrayList<GroupResponseItem> = ArrayList()
        get() {
        	return field
        }
        set(value) {
            field = ArrayList()
            field = value
        }
}
