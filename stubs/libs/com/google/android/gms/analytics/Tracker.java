// Stand-in for play-services-analytics' Tracker (com.google.android.gms:play-services-analytics, not served).
// It carries the tracking id it was created for; this stand-in sends no hits anywhere.
package com.google.android.gms.analytics;

/**
 * No send or set methods, unlike the real Tracker.
 */
public class Tracker {

    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }
}
