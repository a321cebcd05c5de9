package com.fenvotor.android.model.media;

import java.util.Comparator;

// Compares EventItems only when both have an event date; otherwise treats them as equal
class EventDateComparatorOne implements Comparator<EventItem> {
    /**
     * Pairs with a missing date count as equal, so this ordering is not transitive for mixed
     * lists.
     */
    @Override
    public int compare(EventItem item1, EventItem item2) {
        if (item1.getEventDate() != null && item2.getEventDate() != null){
            return item1.compareTo(item2);
        }
        return 0;
    }
}
