package com.fenvotor.android.controller.activity.filter.response

class FilterArrayResponse : ArrayList<FilterResponse>(){
    /**
     * Delegates to removeAt, so the Int always means a position and throws on an out-of-range
     * index.
     */
    fun remove(index: Int): FilterResponse {
        return this.removeAt(index)
    }

}
