package com.fenvotor.android.utilities;

public class CCRange {

    private Long location;
    private Long length;

    public CCRange(Long location, Long length) {
        super();
        this.location = location;
        this.length = length;
    }

    public CCRange(CCRange range) {
        this(range.location, range.length);
    }

    public CCRange clone() {
        CCRange range = new CCRange(location, length);
        return range;
    }

    public Long getLength() {
        return length;
    }

    public Long getLocation() {
        return location;
    }

    /**
     * Returns null when the ranges do not overlap. A range covers location to location+length-1;
     * [5,10) and [8,20) give [8,10).
     */
    public CCRange intersect(CCRange range) {
        CCRange intersection = new CCRange(0L, 0L);

        // check if location is in the range
        if (location > range.location) {
            // The strict comparison means an overlap of only the last element of range gives null.
            if (location < (range.location + range.length - 1)) {
                // yes

                // the new location will be the this location
                intersection.location = location;
                // the end location will be smaller of the other two end locations
                Long endDelta = Math.min(range.location + range.length, location + length) - location;
                intersection.length = endDelta;
            }
        } else if (range.location < (location + length - 1)) {
            // no

            // the new location will be the range location
            intersection.location = range.location;
            // the end location will be smaller of the other two end locations
            Long endDelta = Math.min(location + length, range.location + range.length) - range.location;
            intersection.length = endDelta;

        }

        if (intersection.length <= 0) {
            intersection = null;
        }

        return intersection;
    }

    public boolean locationInRange(long value) {
        boolean inRange = false;

        if (value >= location && value <= (location + length - 1)) {
            inRange = true;
        }

        return inRange;
    }

    /**
     * Only overlapping ranges are merged; disjoint or merely adjacent ranges give null rather than
     * a gap-filling span.
     */
    public CCRange union(CCRange range) {
        CCRange union = new CCRange(0L, 0L);

        // check if locations intersect
        if (location > range.location) {
            if (location < (range.location + range.length - 1)) {
                // yes

                // the new location will be the range location
                union.location = range.location;
                // the end location will be bigger of the other two end locations
                Long endDelta = 0L;
                // check if this range is bigger
                if ((location + length) > (range.location + range.length)) {
                    // yes
                    endDelta = (location + length) - range.location;
                } else {
                    // no
                    endDelta = range.length;
                }
                union.length = endDelta;
            }
        } else {
            // no
            
            if (range.location < (location + length - 1)) {
                // the new location will be this ranges location
                union.location = location;
                // the end location will be bigger of the other two end locations
                Long endDelta = 0L;
                // check if the range is bigger
                if ((range.location + range.length) > (location + length)) {
                    // yes
                    endDelta = (range.location + range.length) - location;
                } else {
                    // no
                    endDelta = length;
                }
                union.length = endDelta;
            }
        }

        if (union.length <= 0) {
            union = null;
        }

        return union;
    }

}
