package com.fenvotor.android.model.media;

import android.util.LongSparseArray;

import java.util.ArrayList;

/**
 * Keys are sorted by LongSparseArray, which the binary search relies on.
 */
public class TimelineEventArray extends LongSparseArray<ArrayList<EventItem>> {
    /**
     * Returns -1 when empty; otherwise the index of an exact key, or a nearby lower key. Example:
     * keys 10,20,30 and 25 give index 1.
     */
    public int findClosestIndexForValue(long searchValue){
        if(this.size() == 0){
            return -1;
        }

        return this.binarySearchForValue(searchValue, 0, this.size()-1);
    }

    //NOTE: the return value is an INDEX, not a KEY. Use keyAt(returnValue) to get the KEY
    private int binarySearchForValue(long searchValue, int start, int end){
        int returnValue;

        int midpoint = (start + end) / 2; //get the midpoint between the two indexes;

        long midpointKey = this.keyAt(midpoint);

        if(midpointKey == searchValue){
            returnValue = midpoint;
        } else {
            if((start <= midpoint-1) && (end >= midpoint+1)){
                if(midpointKey > searchValue){
                    returnValue = binarySearchForValue(searchValue, start, midpoint - 1);
                } else {
                    returnValue = binarySearchForValue(searchValue, midpoint+1, end);
                }
            } else {
                // The range has narrowed to one or two entries; clamp end to a valid index and
                // step back while that key is above the target, unless already at index 0.
                returnValue = end < 0 ? 0 : end;
                returnValue = returnValue > this.size()-1 ? this.size()-1 : returnValue;

                long closestValue = this.keyAt(returnValue);

                while(closestValue != searchValue && closestValue >= searchValue && returnValue > 0){
                    returnValue -= 1;
                    closestValue = this.keyAt(returnValue);
                }
            }
        }

        return returnValue;
    }
}
