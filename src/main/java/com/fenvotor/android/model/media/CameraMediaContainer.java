/*
 * Groups media items and events, each held both in a string-keyed map and in a long-keyed timeline
 * of lists.
 */
package com.fenvotor.android.model.media;

import java.util.HashMap;

public class CameraMediaContainer {
    public HashMap<String, MediaItem> rawMedia = new HashMap<>();
    public HashMap<String, EventItem> rawEvents = new HashMap<>();
    public TimelineArray timeline = new TimelineArray();
    public TimelineEventArray timelineEvents = new TimelineEventArray();
}
