package com.fenvotor.android.controller.activity.filter.response

class FilterListResponse : ArrayList<Filter>(){
    /**
     * Delegates to removeAt, so the Int always means a position and throws on an out-of-range
     * index.
     */
    fun remove(index: Int): Filter {
        return this.removeAt(index)
    }
}
