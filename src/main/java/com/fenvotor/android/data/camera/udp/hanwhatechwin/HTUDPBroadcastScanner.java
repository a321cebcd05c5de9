/*
 * Supplies the vendor-specific parts of a UDP broadcast camera scan: a discovery task that sends
 * and decodes HTUDPDataPacket messages, and a camera-info task that asks a found camera for its
 * device details over HTTP. Each factory method builds an anonymous task, passes this scanner in,
 * and leaves that task's callback hooks empty.
 */
package com.fenvotor.android.data.camera.udp.hanwhatechwin;

import com.fenvotor.android.data.camera.udp.UDPBroadcastDiscoverDataTask;
import com.fenvotor.android.data.camera.udp.UDPBroadcastGetCameraInfoDataTask;
import com.fenvotor.android.data.camera.udp.UDPBroadcastScanner;
import com.fenvotor.android.model.camera.info.CameraInfo;
import com.fenvotor.android.model.camera.info.hanwhatechwin.HTCameraInfo;

import cz.msebera.android.httpclient.HttpHost;
import cz.msebera.android.httpclient.client.methods.HttpGet;

public class HTUDPBroadcastScanner extends UDPBroadcastScanner {
    private static final int DEFAULT_HT_LISTEN_PORT = 7711;
    private static final int DEFAULT_HT_DISCOVER_PORT = 7701;
    /**
     * Mode byte written as the first byte of each outgoing discovery packet.
     */
    private static final byte BROADCAST_SCAN_MODE = 0x01;

    private static final String DEFAULT_HT_USERNAME = "admin";
    private static final String DEFAULT_HT_PASSWORD = "4321";

    /**
     * Static, so callers can get the vendor's default login name without creating a scanner.
     */
    public static String getAdminUsername() {
        return DEFAULT_HT_USERNAME;
    }

    public HTUDPBroadcastScanner () {
        super();

        // Assigned after super() returns, so these vendor defaults replace any values the base
        // constructor sets for the inherited fields.
        defaultUsername = DEFAULT_HT_USERNAME;
        defaultPassword = DEFAULT_HT_PASSWORD;
    }

    @Override
    public final UDPBroadcastDiscoverDataTask createDiscoverDataTask() {
        return new UDPBroadcastDiscoverDataTask(this) {
            @Override
            public final HTUDPDataPacket createDiscoveryPacket() {
                HTUDPDataPacket packet = new HTUDPDataPacket();
                packet.nMode = BROADCAST_SCAN_MODE;
                packet.chPacketId = HTUDPDataPacket.generatePacketId();

                return packet;
            }

            @Override
            public final HTCameraInfo parseCameraInfo(byte[] data) {
                // createHTUDPDataPacket returns null when the datagram is shorter than 262 bytes,
                // and that null is what HTCameraInfo receives.
                return new HTCameraInfo(HTUDPDataPacket.createHTUDPDataPacket(data));
            }

            @Override
            public final void onInitDiscover() {
            }

            @Override
            public final void onInitListen() {
            }

            @Override
            public final void reportSocketError() {
            }
        };
    }

    @Override
    public final UDPBroadcastGetCameraInfoDataTask createGetCameraInfoDataTask(CameraInfo cameraInfo) {
        return new UDPBroadcastGetCameraInfoDataTask(this, cameraInfo) {

            @Override
            public final void onSuccess() {
            }

            @Override
            public final HttpGet createCameraInfoRequest() {
                // The request holds only a path and query; the host and port come from
                // createHttpHost.
                return new HttpGet("/stw-cgi/system.cgi?msubmenu=deviceinfo&action=view");
            }

            @Override
            public final HttpHost createHttpHost(CameraInfo cameraInfo) {
                // Only cameras found by this scanner get an HTTP target, using the IP and port
                // taken from their discovery reply; any other CameraInfo type yields null.
                if (cameraInfo instanceof HTCameraInfo) {
                    return new HttpHost(cameraInfo.ip, cameraInfo.port, "http");
                }

                return null;
            }

            @Override
            public final void onCredentialsMissing() {
            }

            @Override
            public final void onPrepare() {
            }
        };
    }
}
