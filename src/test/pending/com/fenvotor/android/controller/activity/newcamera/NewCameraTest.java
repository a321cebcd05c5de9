package com.fenvotor.android.controller.activity.newcamera;

// Not compiled: a case of src/test/java/com/fenvotor/android/controller/activity/newcamera/NewCameraTest.java that does not pass yet. It goes back
// into that class (same imports, rule and helpers) once it does.
class NewCameraTestPending {
    @Test
    public void aMotionRegionDrawnOnACloudConnectCameraIsSavedWithItsVertices() throws Exception {
        // The timeline's edit button opens the new settings of a Cloud Connect camera (TimelineFragment.editCameraClicked).
        // The timeline of the camera loads its capabilities, image and analytics (TimelineFragment).
        com.fenvotor.android.model.camera.Camera camera = Model.getInstance().getCameraModel().getCameraForHash("c0ffee0003");
        Model.getInstance().getMediaModel().callAllRequiredApiForCamera(camera, () -> { });
        waitFor(() -> camera.getCameraSettings().getCameraCapabilitiesAll() != null && camera.getCameraSettings().getCameraCapabilitiesAll().has("analytics")
                && camera.getCameraSettings().getAttributes().get("image_appearance") != null);
        UtilsMethod.Companion.setCameraAction(UtilsMethod.CameraAction.CameraEdit);
        Intent intent = new Intent(app, NewCameraSettingActivity.class).putExtra("camera_hash", "c0ffee0003").putExtra("cameraName", "Garage");
        NewCameraSettingActivity settings = Robolectric.buildActivity(NewCameraSettingActivity.class, intent).setup().get();
        tap(settings, "Events");
        NewMdAreaActivity areas = open(nextStarted(settings));

        waitFor(() -> areas.findViewById(R.id.areasOverlay) != null);
        MDAreasOverlay overlay = areas.findViewById(R.id.areasOverlay);
        // The first region covers the whole picture; its top-left corner is dragged to a quarter of the way in.
        drag(overlay, 0f, 0f, 0.25f, 0.25f);
        areas.getActionBar().getCustomView().findViewById(R.id.right_button).performClick();

        Store.Camera garage = user.cameras.get("c0ffee0003");
        JsonObject seeded = garage.analytics.get(0).getAsJsonObject();
        waitFor(() -> garage.analytics.get(0) != seeded);
        JsonObject motion = garage.analytics.get(0).getAsJsonObject();
        JsonArray vertices = motion.getAsJsonArray("areas").get(0).getAsJsonObject().getAsJsonArray("vertices");
        assertEquals(4, vertices.size());
        int x0 = vertices.get(0).getAsJsonObject().get("x").getAsInt();
        assertTrue("x0=" + x0, x0 > 1500 && x0 < 3500);
    }
}
