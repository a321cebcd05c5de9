/*
 * Routes taps on timeline carousel items either to a download or to playback. A download goes
 * ahead only when the fragment's autoScrollEnabled flag is set; items matching the cloud AI filter
 * open a popup whose callback reports the result, while others move the calendar to the event time
 * and trigger the download button. A play tap records the event date, moves the calendar, stores
 * it as the last played date, turns off the shared autoplay flag, clears the player and triggers
 * the play button.
 */
package com.fenvotor.android.controller.activity.timeline;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.fenvotor.android.data.cloudaievent.CloudAiStatus;
import com.fenvotor.android.data.events.ImageCarouselClick;
import com.fenvotor.android.model.media.EventItem;
import com.fenvotor.android.view.timeline.TimelineView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

class ImageCarouselClickHandler implements ImageCarouselClick {
    private final TimelineFragment fragment;

    public ImageCarouselClickHandler(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(final EventItem item, boolean isDownload, View v) {
        if (isDownload) {
            // autoScrollEnabled doubles as the download permission check here; when it is false
            // the user only sees a toast.
            if (fragment.autoScrollEnabled) {
                if (fragment.mediaModel.getAnalyticFilter(item, fragment.getCloudAiFilterItems())) {
                    fragment.showPopupWindow(item, v, new CloudAiStatus() {
                        @Override
                        public void imageDownloadStatus(boolean aStatus, String filename, Uri filePath) {
                            // The progress indicator is hidden before the outcome is checked, so
                            // it goes away on success and failure alike.
                            fragment.showProgress(false, filename);
                            if (aStatus) {
                                fragment.showSavedDialog("File Saved", filename, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent openURL = new Intent();
                                        openURL.setAction(android.content.Intent.ACTION_VIEW);
                                        // Lets the app that handles ACTION_VIEW read the saved
                                        // file's content URI.
                                        openURL.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        openURL.setDataAndType(filePath, "image/*");
                                        fragment.startActivity(openURL);
                                    }
                                });
                            } else {
                                // On failure the filename argument is shown as the toast text.
                                Toast.makeText(fragment.getActivity(), filename, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {

                    // set calendar date to event time
                    fragment.invokeUpdateCurrentDate(item.getEventDate().getTime());

                    fragment.invokeDownloadButtonClick();
                }

                // Set after either download branch, so the selected date follows the tapped event
                // both with and without the popup.
                fragment.getTimelineStateManager().selectedDate = item.getEventDate();

            } else {
                Toast.makeText(fragment.getActivity(), "You don’t have access to media download", Toast.LENGTH_SHORT).show();
            }
        } else {
            fragment.getTimelineStateManager().selectedDate = item.getEventDate();

            // set calendar date to event time
            fragment.invokeUpdateCurrentDate(item.getEventDate().getTime());

            final Reference<Long> selectedDate = new WeakReference<>(item.getEventDate().getTime());
            fragment.timelineView.setlastMediaPlayDate(selectedDate.get());
            // Static field, so this turns autoplay off for every TimelineView, not only this
            // fragment's.
            TimelineView.autoPlayMediaStatus = false;
            // The player is cleared before the play button is triggered so playback starts from
            // the new date.
            fragment.clearPlayer();

            fragment.invokePlayButtonClick();
        }
    }
}
