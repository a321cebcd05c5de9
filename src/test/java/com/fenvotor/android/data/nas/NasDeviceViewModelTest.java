/*
 * Checks that NasDeviceViewModel's add and delete reach the server store, and that the user model
 * then passes the reloaded list to its NAS listeners. The listener records each list as "list"
 * followed by the names. The add and delete callbacks record their response codes. Both go into
 * one ordered seen list. waitFor idles the main looper until an entry appears and requires it to
 * be the latest one.
 */
package com.fenvotor.android.data.nas;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.fenvotor.android.controller.activity.util.CommonMethods;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.data.user.nas.NasDeviceListResponseItem;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.NasItemList;
import com.fenvotor.android.model.user.UserModel;
import com.fenvotor.android.stubs.server.StandInServerRule;
import com.fenvotor.android.stubs.server.Store;
import com.fenvotor.android.tools.TestSession;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Adding and deleting a NAS goes to the stand-in's users/{id}/nas and the user model's NAS listeners get
 * the reloaded list.
 */
@RunWith(RobolectricTestRunner.class)
public class NasDeviceViewModelTest {
    @Rule public final StandInServerRule cloud = new StandInServerRule();

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The test expects this order: the add result, the list after the add, the delete result, then
     * the list after the delete.
     */
    private final List<String> seen = new ArrayList<>();

    @Test
    public void addedAndDeletedNasDevicesReachTheUserModel() throws Exception {
        UserModel userModel = Model.init(context).getUserModel();
        UserModel.NasListUpdateListener listener = new UserModel.NasListUpdateListener() {
            public void onNasListUpdate(NasItemList nasList) { }
            public void onNasDeviceListUpdate(ArrayList<NasDeviceListResponseItem> nasList) {
                StringBuilder names = new StringBuilder("list");
                for (NasDeviceListResponseItem item : nasList) names.append(' ').append(item.getName());
                seen.add(names.toString());
            }
        };
        // The listener is registered before sign-in and before any change, so every list update is
        // recorded.
        userModel.addNasListener(listener);
        TestSession.signIn(context);
        cloud.store().user(Store.USERNAME).nas.clear(); // the seeded NAS: the test starts from an empty list
        CommonMethods.globalUserId = cloud.store().user(Store.USERNAME).id;
        NasDeviceViewModel viewModel = new NasDeviceViewModel(userModel, null);

        JSONObject nas = new JSONObject().put("name", "Office NAS").put("host", "10.0.0.5").put("share", "video")
                .put("username", "nas").put("password", "secret");
        // The callback records only the add's response code. The list update arrives separately
        // through the listener.
        viewModel.addNasDevice(nas, code -> seen.add("add " + code));
        waitFor("list Office NAS");
        assertEquals("add " + ResponseCode.SUCCESS, seen.get(0));
        assertEquals(1, cloud.store().user(Store.USERNAME).nas.size());

        // Deletes the item the user model now holds, which is the one just added.
        viewModel.deleteNasDevice(userModel.getNasDeviceItemList().get(0), code -> seen.add("delete " + code));
        // An empty list is recorded as the bare word list.
        waitFor("list");
        assertEquals("delete " + ResponseCode.SUCCESS, seen.get(2));
        assertEquals(0, cloud.store().user(Store.USERNAME).nas.size());
    }

    private void waitFor(String event) throws InterruptedException {
        // Polls up to 200 times, 25 ms apart (about 5 seconds), idling the main looper each time.
        // The loop does not fail on its own, so a timeout shows up in the assertion below.
        for (int i = 0; i < 200 && !seen.contains(event); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(event, seen.get(seen.size() - 1));
    }
}
