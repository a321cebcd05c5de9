/*
 * Receives updates through the androidx lifecycle Observer interface on behalf of EventPlayer;
 * each instance serves one stream, chosen by type, and forwards the value cast to SingleEvent
 * along with the player. Types 0 to 3 go to the download-job-started, loading-progress,
 * no-video-found and image-downloaded handlers, and any other type goes to onMediaTypeChanged.
 */
package com.fenvotor.android.controller.activity.eventplayer;

import androidx.lifecycle.Observer;

import com.fenvotor.android.controller.activity.util.SingleEvent;

public final class EventPlayerEventObserver implements Observer {
    public final EventPlayer player;
    public final int type;

    public EventPlayerEventObserver(EventPlayer player, int type) {
        this.type = type;
        this.player = player;
    }

    /**
     * The observed source must emit SingleEvent values, or the cast throws ClassCastException when
     * the value is delivered.
     */
    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                EventPlayer.onDownloadJobStarted(this.player, (SingleEvent) obj);
                return;
            case 1:
                EventPlayer.onLoadingProgress(this.player, (SingleEvent) obj);
                return;
            case 2:
                EventPlayer.onNoVideoFound(this.player, (SingleEvent) obj);
                return;
            case 3:
                EventPlayer.onImageDownloaded(this.player, (SingleEvent) obj);
                return;
            default:
                EventPlayer.onMediaTypeChanged(this.player, (SingleEvent) obj);
                return;
        }
    }
}
