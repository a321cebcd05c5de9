package com.fenvotor.android.controller.activity.filter.response

class FilterListResponse : ArrayList<Filter>(){
    /**
     * The Int always means a position; an out-of-range index throws.
     */
    override fun removeAt(index: Int): Filter {
        return super.removeAt(index)
    }
}
