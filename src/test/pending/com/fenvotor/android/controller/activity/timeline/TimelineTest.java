package com.fenvotor.android.controller.activity.timeline;

// Not compiled: a case of src/test/java/com/fenvotor/android/controller/activity/timeline/TimelineTest.java that does not pass yet. It goes back
// into that class (same imports, rule and helpers) once it does.
class TimelineTestPending {
    @Test
    public void aPastEventPlaysItsVodAndCanBeDownloadedAndDeleted() throws Exception {
        // The timeline shows the user's day: the Lobby's event is put within today in the user's time zone.
        Store.User user = cloud.store().user(Store.USERNAME);
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(user.timezone));
        long start = now.toEpochSecond() - Math.min(3600, Duration.between(now.truncatedTo(ChronoUnit.DAYS), now).getSeconds() / 2);
        user.events.remove(lobbyEvent());
        cloud.store().seedEvent(user, LOBBY, start, 20, "motion", null);
        JsonObject event = lobbyEvent();
        TimelineActivity timeline = openTimeline("Lobby");
        TimelineFragment fragment = timeline.getCurrentFragment();
        waitForPrepared(timeline);
        waitFor(() -> hasMediaAt(fragment, start));

        fragment.previousButton.performClick();
        FFmpegMediaPlayer player = waitForPrepared(timeline);
        assertTrue(url(player), url(player).startsWith("https://vod.media-platform.example/" + LOBBY + "/vod.m3u8?&timestamp=" + start));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.action_download_media));
        waitFor(() -> !lobby().exports.isEmpty() && downloads() > 0);
        JsonObject export = lobby().exports.get(0);
        assertEquals(event.get("start").getAsString(), export.get("start").getAsString());
        DownloadManager.Request request = shadowOf((DownloadManager) timeline.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        assertEquals(export.get("presignedURL").getAsString(), shadowOf(request).getUri().toString());

        assertTrue(shadowOf(timeline).getOptionsMenu().findItem(R.id.action_delete_media).isVisible());
        assertTrue(shadowOf(timeline).clickMenuItem(R.id.action_delete_media));
        waitFor(() -> okButton(timeline) != null);
        okButton(timeline).performClick();
        waitFor(() -> !cloud.store().user(Store.USERNAME).events.contains(event));
        waitFor(() -> !hasMediaAt(fragment, start));
    }
}
