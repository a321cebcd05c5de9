/*
 * Runs one UDP discovery round off the main thread. It broadcasts a discovery packet to
 * DISCOVER_PORT, collects replies on LISTEN_PORT until a receive times out, and then parses each
 * reply into camera info for the response. Subclasses supply the packet, the parser, the init
 * hooks and error reporting. The scanner and its delegate are both held weakly and receive the
 * progress counts and the final response on the main thread. A Wi-Fi multicast lock is held for
 * the whole background run, and forceQuit closes both sockets, which ends a blocked receive.
 */
package com.fenvotor.android.data.camera.udp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.camera.udp.hanwhatechwin.HTUDPDataPacket;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.info.hanwhatechwin.HTCameraInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

public abstract class UDPBroadcastDiscoverDataTask extends AsyncTask<Void, Integer, UDPBroadcastDiscoverDataResponse> {
    /**
     * Static, so every instance and subclass shares these ports, and each construction resets them
     * to 7701 and 7711.
     */
    private static int DISCOVER_PORT;
    private static int LISTEN_PORT;

    private WeakReference<UDPBroadcastScanner> scannerRef = null;
    private DatagramSocket discoverySocket;
    private DatagramSocket listenSocket;

    private void initialize(){

        // These hooks run from the constructor, before any subclass field initialisers, and before
        // the ports are assigned.
        onInitDiscover();
        DISCOVER_PORT = 7701;
        onInitListen();
        LISTEN_PORT = 7711;

    }
    public UDPBroadcastDiscoverDataTask(@NonNull UDPBroadcastScanner _scanner) {
        this.scannerRef = new WeakReference<>(_scanner);
        this.initialize();
    }
    public void forceQuit() {
        if (this.listenSocket != null) {
            this.listenSocket.close();
        }
        if (this.discoverySocket != null) {
            this.discoverySocket.close();
        }
    }


    abstract public void onInitDiscover();
    abstract public void onInitListen();
    abstract public HTCameraInfo parseCameraInfo(byte[] data);
    abstract public HTUDPDataPacket createDiscoveryPacket();
    abstract public void reportSocketError();
    @Override
    public final UDPBroadcastDiscoverDataResponse doInBackground(Void... params) {
        UDPBroadcastDiscoverDataResponse response = new UDPBroadcastDiscoverDataResponse();
        response.setResponseCode(UDPBroadcastDiscoverDataResponse.UDPBroadcastDiscoverDataResponseCode.SUCCESS);

        WifiManager wm = (WifiManager) Model.getInstance().getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiManager.MulticastLock multicastLock = wm.createMulticastLock("UDPBroadcastDiscoverDataTask");
        // Lets broadcast replies reach the app over Wi-Fi. Each return path below releases it.
        multicastLock.acquire();

        try {
            // Bound to all interfaces on the listen port; a second task running at once fails here
            // with a SocketException.
            // The listen address is a setting (system property fenvotor.udp.listen.address), all
            // interfaces unless set.
            this.listenSocket = new DatagramSocket(LISTEN_PORT, InetAddress.getByName(System.getProperty("fenvotor.udp.listen.address", "0.0.0.0")));
            this.listenSocket.setBroadcast(true);
            // Each receive waits at most 5000 ms, so collection ends five seconds after the last
            // reply.
            this.listenSocket.setSoTimeout(5000);
            // Sends from an ephemeral port. Replies are read only from the listen socket.
            this.discoverySocket = new DatagramSocket();
            this.discoverySocket.setBroadcast(true);

            HTUDPDataPacket discoverDataPacket = createDiscoveryPacket();

            byte[] sendBuffer = discoverDataPacket.getOutput();

            // When the task is already cancelled the broadcast is skipped and the check below
            // returns null. A failed broadcast gives DISCOVERY_FAILED with no cameras.
            if (!isCancelled() && !broadcastPacketData(sendBuffer, DISCOVER_PORT) ) {
                response.setResponseCode(UDPBroadcastDiscoverDataResponse.UDPBroadcastDiscoverDataResponseCode.DISCOVERY_FAILED);
                this.discoverySocket.close();
                multicastLock.release();
                return response;
            }

            this.discoverySocket.close();

            if (isCancelled()) {
                multicastLock.release();
                return null;
            }
            ArrayList<byte[]> cameraRespData = new ArrayList<>();
            try {
                while (true) {
                    if(isCancelled()){
                        break;
                    }
                    // A fresh buffer for each reply keeps stored replies from being overwritten.
                    // Each buffer is kept at full size, not trimmed to the received length.
                    byte[] recvBuffer = discoverDataPacket.newDataBuffer();
                    DatagramPacket packet = new DatagramPacket(recvBuffer, recvBuffer.length);
                    this.listenSocket.receive(packet);
                    // A zero-length datagram also ends collection.
                    if (packet.getLength() < 1) {
                        break;
                    }
                    cameraRespData.add(recvBuffer);
                    // Reports the number of replies so far, for example 1, 2, 3 for three cameras.
                    publishProgress(cameraRespData.size());
                }
            } catch (SocketTimeoutException socketTimeoutException) {
                // no more responses within the timeout
            }
            this.listenSocket.close();
            Iterator<byte[]> iterator = cameraRespData.iterator();
            while (iterator.hasNext()) {
                // A null parse result drops that reply.
                HTCameraInfo cameraInfo = parseCameraInfo(iterator.next());
                if (cameraInfo != null) {
                    response.addCameraInfo(cameraInfo);
                }

            }
            if (isCancelled()) {
                multicastLock.release();
                return null;
            }
        } catch (SocketException e) {
            if(e.getMessage() != null){
                Context context = Model.getInstance().getContext();
                reportSocketError();
                CCAndroidLog.logDebugWithContext(context, "HTUDPBroadcastDiscoverDataTask", e.getMessage());
            }

        } catch (IOException e) {
            response.setResponseCode(UDPBroadcastDiscoverDataResponse.UDPBroadcastDiscoverDataResponseCode.LISTEN_FAILED);
            if (this.listenSocket != null) {
                this.listenSocket.close();
            }
        }

        multicastLock.release();
        return response;

    }


    /**
     * Returns true when the limited-broadcast send works, or when at least one per-interface send
     * works after it fails. Throws SocketException only when listing the interfaces fails.
     */
    private boolean broadcastPacketData(byte[] sendBuffer, int STATIC_DISCOVER_PORT)
            throws SocketException{
        boolean success = true;
        try {
            // Tries the limited broadcast address first and falls back to per-interface broadcasts
            // only when that send throws.
            // The broadcast address is a setting (system property fenvotor.udp.broadcast.address),
            // the limited broadcast address unless set.
            DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, InetAddress.getByName(System.getProperty("fenvotor.udp.broadcast.address", "255.255.255.255")), STATIC_DISCOVER_PORT);
            this.discoverySocket.send(sendPacket);
        } catch (IOException e) {
            success = false;
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                if (networkInterface.isLoopback() || !networkInterface.isUp()) {
                    continue;
                }
                for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                    InetAddress broadcast = interfaceAddress.getBroadcast();
                    // Addresses without a broadcast address, such as IPv6 ones, are skipped.
                    if (broadcast == null) {
                        continue;
                    }
                    try {
                        DatagramPacket sendPacket = new DatagramPacket(sendBuffer, sendBuffer.length, broadcast, STATIC_DISCOVER_PORT);
                        this.discoverySocket.send(sendPacket);
                        // One successful interface is enough to return true, even if later ones
                        // fail.
                        success = true;
                    } catch (IOException e1) {
                        if (e1.getMessage() != null) {
                            Context context = Model.getInstance().getContext();
                            reportSocketError();
                            CCAndroidLog.logDebugWithContext(context, "HTUDPBroadcastDiscoverDataTask", e1.getMessage());
                        }
                    }
                }
            }
        }
        return success;
    }

    @Override
    public final void onProgressUpdate(Integer[] values) {
        // Nothing is delivered after cancellation, or once the scanner or its delegate has been
        // garbage-collected.
        if (!isCancelled() && this.scannerRef != null && this.scannerRef.get() != null) {
            if ((values.length >= 1)) {
                UDPBroadcastScanner broadcastScanner = this.scannerRef.get();
                UDPBroadcastScanner.UDPBroadcastScanMode scanMode = UDPBroadcastScanner.UDPBroadcastScanMode.SCAN;

                // Holds the reply count from publishProgress, not a percentage.
                Integer percentComplete = values[0];

                if (broadcastScanner.delegateRef != null && broadcastScanner.delegateRef.get() != null) {
                    broadcastScanner.delegateRef.get().handleUDPBroadcastScannerProgress(scanMode, percentComplete);
                }
            }
        }
    }

    @Override
    public final void onPostExecute(UDPBroadcastDiscoverDataResponse response) {
        // AsyncTask calls this only for tasks that were not cancelled, so the null returns never
        // reach the delegate. The response may still carry a failure code.
        if (!isCancelled() && this.scannerRef != null && this.scannerRef.get() != null) {
            UDPBroadcastScanner broadcastScanner = this.scannerRef.get();
            if (broadcastScanner.delegateRef != null && broadcastScanner.delegateRef.get() != null) {
                broadcastScanner.delegateRef.get().handleUDPBroadcastDiscoverResponse(response);
            }
        }
    }
}
