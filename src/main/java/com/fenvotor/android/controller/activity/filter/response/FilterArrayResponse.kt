package com.fenvotor.android.controller.activity.filter.response

class FilterArrayResponse : ArrayList<FilterResponse>(){
    /**
     * The Int always means a position; an out-of-range index throws.
     */
    override fun removeAt(index: Int): FilterResponse {
        return super.removeAt(index)
    }

}
