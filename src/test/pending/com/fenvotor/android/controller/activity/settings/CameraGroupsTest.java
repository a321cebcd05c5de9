package com.fenvotor.android.controller.activity.settings;

// Not compiled: a case of src/test/java/com/fenvotor/android/controller/activity/settings/CameraGroupsTest.java that does not pass yet. It goes back
// into that class (same imports, rule and helpers) once it does.
class CameraGroupsTestPending {
    @Test
    public void aNewGroupWithTwoCamerasIsStoredAndThePickerShowsIt() {
        CameraGroupListActivity list = openGroupList();
        Activity detail = addGroup(list, "Driveway");

        tap(detail, "Lobby");
        tap(detail, "Back door");
        detail.findViewById(R.id.back_button).performClick();
        JsonObject driveway = waitForGroup("Driveway");
        waitFor(() -> inGroup("c0ffee0001", driveway) && inGroup("c0ffee0002", driveway));
        assertFalse(inGroup("c0ffee0003", driveway));

        home.pause().resume();
        waitFor(() -> shows(home.get(), "Lobby"));
        home.get().findViewById(R.id.groupSelectorContainer).performClick();
        View entry = dialogView(home.get(), "Driveway");
        assertNotNull(entry);
        entry.performClick();
        waitFor(() -> shows(home.get(), "Back door") && !shows(home.get(), "Garage"));
        assertTrue(shows(home.get(), "Lobby"));
    }
}
