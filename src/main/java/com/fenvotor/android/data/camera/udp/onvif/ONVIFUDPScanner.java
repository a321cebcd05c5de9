/*
 * Finds ONVIF cameras on the local network and records the serial number each one reports.
 * discoverDevices multicasts a WS-Discovery probe from a new UDP socket. A background thread then
 * collects the sender address of every reply on that same socket until five seconds pass with no
 * packet. Each collected address gets a device-info lookup on the AsyncTask thread pool, and
 * handleResponse stores any serial found in the answer and counts the lookups down; at zero the
 * registered listeners get discoveryComplete. getCameraIPforCameraToken can then map a serial back
 * to its address, and all of this state lives on one shared instance.
 */
package com.fenvotor.android.data.camera.udp.onvif;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.utilities.CCUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class ONVIFUDPScanner {

    /**
     * Callback for the end of a discovery round: it runs when the outstanding lookup count reaches
     * zero, or right away when no device replied.
     */
    public interface ONVIFUDPScannerListener {
        void discoveryComplete();
    }

    private final static String TAG = "ONVIFUDPScanner";

    private final static String UDP_MULTI_CAST_ADDRESS = "239.255.255.250";

    private final static int UDP_DISCOVERY_SEND_PORT = 3702;

    /**
     * Maps a replying device's address to the serial number found in its device-info answer; it is
     * cleared at the start of each lookup round.
     */
    public final HashMap<String, Object> serialsByAddress = new HashMap<>();
    public final ArrayList<String> discoveredDevices = new ArrayList<>();
    /**
     * Sender addresses of probe replies, appended by the listening thread in arrival order; a
     * device that answers twice appears twice and is looked up twice.
     */
    public final ArrayList<String> receivedAddresses = new ArrayList<>();

    public final ArrayList<String> cameraTokens = new ArrayList<>();

    /**
     * Device-info lookups still outstanding, set to the size of receivedAddresses before any
     * lookup starts.
     */
    public int pendingResponses = 0;
    /**
     * Records the serial in one lookup's answer and counts that lookup as done. A null response,
     * or one with no match, still counts down, so a device that gives nothing useful does not hold
     * back completion. With three addresses the count starts at 3, and the third call brings it to
     * 0 and notifies every listener.
     */
    public void handleResponse(String response, String serverAddress) {
        // Extract the serial number from the device response
        if (response != null) {
            // The pattern is "AMC" followed by three digits and twelve letters or digits, 18
            // characters in all; when nothing matches, the address gets no entry.
            String serialNumber = CCUtils.INSTANCE.matchStringWithRegex(response, "AMC[0-9]{3}[0-9a-zA-Z]{12}");
            if (serialNumber != null) {
                serialsByAddress.put(serverAddress, serialNumber);
                CCAndroidLog.d(context, TAG, "\n\n" + serialsByAddress.toString() + "\n\n");
            }
        }

        pendingResponses--;
        CCAndroidLog.d(context, TAG, "count response: " + pendingResponses);

        if (pendingResponses <= 0) {
            Iterator<ONVIFUDPScannerListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                ONVIFUDPScannerListener listener = iterator.next();
                listener.discoveryComplete();
            }
        }
    }


    /**
     * Created when the class loads; getInstance hands out this one object, so every caller shares
     * its lists, socket and listeners.
     */
    private static ONVIFUDPScanner scanner = new ONVIFUDPScanner();

    /**
     * Used only for logging; each getInstance call replaces it with the caller's context.
     */
    public Context context = null;

    /**
     * Replaced by each sendBroadcast and read by the listening thread, so the probe and its
     * replies use one local port.
     */
    public DatagramSocket socket = null;

    public final HashSet<ONVIFUDPScannerListener> listeners = new HashSet<ONVIFUDPScannerListener>();

    private ONVIFUDPScanner() {
        // Private constructor
    }

    /**
     * Returns the shared scanner after pointing its context at the one given; the field it checks
     * is set when the class loads.
     */
    public static ONVIFUDPScanner getInstance(Context context) {
        if (scanner != null) {
            scanner.context = context;
        }

        return scanner;
    }

    /**
     * Runs on the listening thread once replies stop. It clears the previous round's serials and
     * then sets the outstanding count before any lookup starts, so an early answer cannot drive
     * the count to zero too soon. Finally it starts one lookup per collected address.
     */
    private void parseIPAddressesForTokens() {
        cameraTokens.clear();
        serialsByAddress.clear();

        pendingResponses = receivedAddresses.size();
        if (pendingResponses == 0) {
            // This runs on the listening thread; the listeners are told on the main thread, as
            // the lookups' results are.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (ONVIFUDPScannerListener listener : listeners) {
                        listener.discoveryComplete();
                    }
                }
            });
        }

        // Each address gets its own lookup; onvifGetDeviceInfo runs them in parallel.
        for (final String address : receivedAddresses) {

            CCAndroidLog.d(context, TAG, "Parse IP "+ address);

            onvifGetDeviceInfo(address);
        }
    }

    /**
     * Sends one probe datagram and starts the thread that gathers replies; clearing
     * receivedAddresses first keeps an earlier round's addresses out of this one.
     */
    private void sendBroadcast(final String xmlPayload) {
        cameraTokens.clear();
        receivedAddresses.clear();

        // Allow network access on the calling thread
        StrictMode
                .setThreadPolicy(
                        new StrictMode
                                .ThreadPolicy
                                .Builder()
                                .permitAll()
                                .build()
                );
        try {
            socket = new DatagramSocket();
            socket.setBroadcast(true);

            byte[] sendData = xmlPayload.getBytes();
            // The probe's address is a setting (system property fenvotor.onvif.multicast.address),
            // the WS-Discovery multicast group unless set.
            final InetAddress address = InetAddress.getByName(System.getProperty("fenvotor.onvif.multicast.address", UDP_MULTI_CAST_ADDRESS));
            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, UDP_DISCOVERY_SEND_PORT);
            // Start the Listen for IP Addresses
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    ONVIFUDPScanner.startListeningOn(ONVIFUDPScanner.this);
                }
            }.start();

            socket.send(sendPacket);
            System.out.println(getClass().getName() + "Broadcast packet sent to: " + address.getHostAddress());
        } catch (IOException e) {
            CCAndroidLog.d(context, TAG, "IOException: " + e.getMessage());
        }
    }

    /**
     * Static entry the listening thread uses to run the receive loop on the given scanner.
     */
    static public void startListeningOn(ONVIFUDPScanner scanner) {
        scanner.startListeningForMessages();
    }


    /**
     * Blocks on the socket and notes the sender of every datagram; each receive waits up to 5000
     * ms, so the loop ends only after five quiet seconds. For example, replies at 0.2 s and 1.1 s
     * end the round near 6.1 s. The timeout hands off to parseIPAddressesForTokens; any other I/O
     * error ends the round with no lookups and no listener calls.
     */
    private void startListeningForMessages() {
        try {
            socket.setSoTimeout(5000);
            while (true) {
                CCAndroidLog.d(context, TAG, "Ready to receive broadcast packets!");
                //Receive a packet
                byte[] recvBuf = new byte[15000];
                DatagramPacket packet = new DatagramPacket(recvBuf, recvBuf.length);
                socket.receive(packet);

                CCAndroidLog.d(context, TAG, "Packet received from: " + packet.getAddress().getHostAddress());

                receivedAddresses.add(packet.getAddress().getHostAddress());
            }
        } catch (SocketTimeoutException e) {
            CCAndroidLog.d(context, TAG, "Finished getting data");
            parseIPAddressesForTokens();
        } catch (IOException e) {
            CCAndroidLog.d(context, TAG, "Error receiving data: " + e.getMessage());
        }
    }


    /**
     * A listener added twice is kept once.
     */
    public void addListener(ONVIFUDPScannerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }



    /**
     * Starts a discovery round, whose end is marked by discoveryComplete on the registered
     * listeners. The probe asks only for devices of type NetworkVideoTransmitter and carries the
     * same message ID every round.
     */
    public void discoverDevices() {
        discoveredDevices.clear();

        // WS-Discovery probe for ONVIF network video transmitters
        String discoveryMessageFormat =
                "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\">\n" +
                "  <s:Header>\n" +
                "    <a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</a:Action>\n" +
                "    <a:MessageID>uuid:7539d2c6-1024-4b70-b4ac-35c05c4b581d</a:MessageID>\n" +
                "    <a:ReplyTo>\n" +
                "      <a:Address>http://schemas.xmlsoap.org/ws/2004/08/addressing/role/anonymous</a:Address>\n" +
                "    </a:ReplyTo>\n" +
                "    <a:To s:mustUnderstand=\"1\">urn:schemas-xmlsoap-org:ws:2005:04:discovery</a:To>\n" +
                "  </s:Header>\n" +
                "  <s:Body>\n" +
                "    <Probe xmlns=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\">\n" +
                "      <d:Types xmlns:d=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:dp0=\"http://www.onvif.org/ver10/network/wsdl\">dp0:NetworkVideoTransmitter</d:Types>\n" +
                "    </Probe>\n" +
                "  </s:Body>\n" +
                "</s:Envelope>";

        // Sending Discovery XML Message "Probe"
        sendBroadcast(discoveryMessageFormat);
    }

    /**
     * Reverse lookup over serialsByAddress: it checks every entry and returns the address whose
     * serial equals the argument, or null when none does. If two addresses share a serial, HashMap
     * order decides which one comes back.
     */
    public String getCameraIPforCameraToken(String cameraToken) {
        if (serialsByAddress != null) {
                Iterator<String> iterator = serialsByAddress.keySet().iterator();
                while(iterator.hasNext()) {
                    String serverIPAdddress = iterator.next();
                    String cameraHashToken = (String)serialsByAddress.get(serverIPAdddress);
                    if (cameraHashToken.equals(cameraToken)) {
                        return serverIPAdddress;
                    }
                }
        }

        return null;
    }

    /**
     * Runs the lookup on AsyncTask's thread pool executor rather than the default serial one, so
     * lookups for several devices proceed at once.
     */
    public void onvifGetDeviceInfo(String deviceAddress) {
        new LocalConnectionDataTask(ONVIFUDPScanner.scanner, deviceAddress).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public void removeListener(ONVIFUDPScannerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }



    private final static String SOAP_ENVELOPE_URL = "http://www.w3.org/2003/05/soap-envelope";
    private final static String SOAP_DISCOVERY_URL = "http://schemas.xmlsoap.org/ws/2005/04/discovery";
}
