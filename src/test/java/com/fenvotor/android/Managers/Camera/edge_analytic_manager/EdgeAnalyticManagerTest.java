/*
 * Each test starts from the shared manager, cleared and loaded with one analytics XML. It then
 * builds a camera whose settings switch two of the three analytics on and give the motion analytic
 * two zones. The first test works only on default and locally set values. The second signs in,
 * seeds the camera's stored analytics in the server rule's store, and checks that loadSave reads
 * them and doSave writes them back. Load and save results arrive through the listener, which
 * waitFor polls while idling the main looper.
 */
package com.fenvotor.android.Managers.Camera.edge_analytic_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalytic;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticField;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticFieldType;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticField_Area;
import com.fenvotor.android.Managers.Camera.edge_analytic_manager.EdgeAnalyticManager.EdgeAnalyticField_List;
import com.fenvotor.android.data.IdentityManager;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.Camera;
import com.fenvotor.android.model.camera.CameraSettings;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;
import com.fenvotor.android.utilities.CCJSON;
import com.fenvotor.android.utilities.CCUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Edge analytics of a camera: which analytics its type and settings give it, the values its pages show
 * and change, and the load/save of those values through the stand-in's cameras/{id}/analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class EdgeAnalyticManagerTest {
    /**
     * Its store holds per-user camera records; the second test seeds one before loading and reads
     * it back after saving.
     */
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    /**
     * Used as the camera hash in the settings and as the key of the stored camera record, so the
     * manager's requests reach that record.
     */
    private static final String CAMERA = "c0ffee0002"; // the seeded samsung camera
    /**
     * Holds three analytics. Motion has a checkbox set to 1, a range at 50 and an area field whose
     * per-zone range is 30. Iva has a two-option list where only the first option has a value.
     * Audio has a bare checkbox. The defaults asserted below come from these values.
     */
    private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><analytics>"
            + "<analytic type=\"motion\" name=\"Motion\" color=\"#F5A623\">"
            + "<field name=\"enabled\" type=\"checkbox\" value=\"1\"/>"
            + "<field name=\"sensitivity\" type=\"range\" min-value=\"0\" max-value=\"100\" value=\"50\"/>"
            + "<field name=\"areas\" type=\"area\" title=\"Zone\">"
            + "<field name=\"sensitivity\" type=\"range\" min-value=\"0\" max-value=\"100\" value=\"30\"/>"
            + "<field name=\"reset_region\" type=\"button\"/></field></analytic>"
            + "<analytic type=\"iva\" name=\"IVA\"><field name=\"enabled\" type=\"checkbox\" value=\"0\"/>"
            + "<field name=\"rules\" type=\"list_multi_select\"><option name=\"line\" title=\"Line\" value=\"1\"/>"
            + "<option name=\"loiter\" title=\"Loitering\"/></field></analytic>"
            + "<analytic type=\"audio\" name=\"Audio\"><field name=\"enabled\" type=\"checkbox\"/></analytic></analytics>";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is a process-wide singleton, so setUp clears it to drop analytics and values left by
     * the previous test.
     */
    private final EdgeAnalyticManager manager = EdgeAnalyticManager.getInstance();
    private Camera camera;
    /**
     * The listener appends "load <status>" or "save <status>", and waitFor consumes these entries
     * from the end.
     */
    private final List<String> events = new ArrayList<>();
    // The manager holds its listener weakly, so the test keeps this one.
    private final EdgeAnalyticManager.EdgeAnalyticManagerListener listener = new EdgeAnalyticManager.EdgeAnalyticManagerListener() {
        public void onEdgeAnalyticsLoadSaveStart() { }
        public void onEdgeAnalyticsLoadSaveFinish(boolean status) { events.add("load " + status); }
        public void onEdgeAnalyticsDoSaveStart() { }
        public void onEdgeAnalyticsDoSaveFinish(boolean status) { events.add("save " + status); }
    };

    @Before
    public void setUp() throws Exception {
        Model.init(context);
        manager.clear();
        CCJSON.HashMap xmlData = new CCJSON.HashMap();
        // The XML is registered under the upper-case form of the camera type put in the attributes
        // below.
        xmlData.setObject(CCUtils.INSTANCE.createJSONFromString(XML), "SAMSUNG");
        manager.updateCameraAnalyticsSuccess(xmlData);
        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put(context.getString(R.string.json_field_camera_hash), CAMERA);
        attributes.put(context.getString(R.string.json_field_camera_type), "samsung");
        // These flags switch motion and iva on and audio off, which is why analyticsForCamera
        // yields [motion, iva] in XML order.
        attributes.put("motion_analytic", "1");
        attributes.put("iva_analytic", "1");
        attributes.put("audio_analytic", "0");
        // Gives the area field two zones, so the saved motion object carries an areas array of
        // size 2.
        attributes.put("analytics_motion_zone_count", "2");
        camera = new Camera(new CameraSettings(attributes));
    }

    @Test
    public void theCameraGetsTheAnalyticsItSwitchesOnWithTheirDefaults() {
        List<EdgeAnalytic> analytics = manager.analyticsForCamera(camera);
        assertEquals("[motion, iva]", analytics.toString());

        EdgeAnalytic motion = analytics.get(0);
        // TRUE comes from the checkbox value "1" in the XML, since nothing has been set or loaded
        // yet.
        assertEquals(Boolean.TRUE, manager.getSavedValueForField(motion.enabledField(), null, 0));
        EdgeAnalyticField_Area zones = (EdgeAnalyticField_Area) motion.firstFieldWithType(EdgeAnalyticFieldType.AREA);
        EdgeAnalyticField zoneSensitivity = zones.fieldsForZoneIndex(1).get(0);
        // A set value keeps its String form, while an unset zone falls back to the XML default as
        // the Integer 30.
        manager.setSavedValueForField(zoneSensitivity, "80", zones, 1);
        assertEquals("80", manager.getSavedValueForField(zoneSensitivity, zones, 1));
        assertEquals(30, manager.getSavedValueForField(zoneSensitivity, zones, 0));

        // As asserted, resetting zone 1 drops its saved sensitivity but leaves the zone enabled;
        // zone 0 was never enabled.
        zones.enableZoneAtIndex(1, true);
        zones.resetSaveDataAtZoneIndex(1);
        assertTrue(zones.zoneIsEnabledAtIndex(1));
        assertFalse(zones.zoneIsEnabledAtIndex(0));
        assertEquals(30, manager.getSavedValueForField(zoneSensitivity, zones, 1));

        // This is the list_multi_select field: the option with value 1 reads true and the option
        // without a value reads false.
        EdgeAnalyticField_List rules = (EdgeAnalyticField_List) analytics.get(1).fields().get(1);
        assertEquals("{\"line\":true,\"loiter\":false}", manager.getSavedValueForField(rules, null, 0).toString());
    }

    @Test
    public void valuesAreLoadedFromAndSavedToTheCamera() throws Exception {
        Store.Camera stored = cloud.store().user(Store.USERNAME).cameras.get(CAMERA);
        JsonObject saved = new JsonObject();
        saved.addProperty("type", "motion");
        // The stored value turns motion off, the opposite of the XML default, so FALSE after
        // loading shows the value came from the server.
        saved.addProperty("enabled", false);
        stored.analytics = new JsonArray();
        stored.analytics.add(saved);
        // Signing in gives the requests an access token, which is later swapped for an expired
        // one.
        TestSession.signIn(context);
        EdgeAnalytic motion = manager.analyticsForCamera(camera).get(0);

        manager.loadSave(camera, listener);
        waitFor("load true");
        assertEquals(Boolean.FALSE, manager.getSavedValueForField(motion.enabledField(), null, 0));

        // fields().get(1) is the motion sensitivity range.
        manager.setSavedValueForField(motion.fields().get(1), "60", null, 0);
        manager.doSave(motion, listener);
        waitFor("save true");
        // After doSave the stored first object holds the whole motion analytic: the set
        // sensitivity, the loaded enabled flag and one area entry per zone.
        JsonObject put = stored.analytics.get(0).getAsJsonObject();
        assertEquals("60", put.get("sensitivity").getAsString());
        assertFalse(put.get("enabled").getAsBoolean());
        assertEquals(2, put.getAsJsonArray("areas").size());

        // With this token the save is expected to fail and report false through the listener.
        IdentityManager.setAccessToken(context, "expired");
        manager.doSave(motion, listener);
        waitFor("save false");
    }

    /**
     * Runs up to 200 rounds of a 25 ms sleep plus a main looper idle, about 5 seconds, so
     * callbacks posted to the main thread get delivered.
     */
    private void waitFor(String event) throws InterruptedException {
        for (int i = 0; i < 200 && !events.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks the most recent event and removes it, so a later wait cannot pass on a stale
        // entry. An empty list gives null, so the assertion fails.
        assertEquals(event, events.isEmpty() ? null : events.remove(events.size() - 1));
    }
}
