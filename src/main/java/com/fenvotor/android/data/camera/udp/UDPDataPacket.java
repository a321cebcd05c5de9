/*
 * Base for UDP packets: subclasses supply the bytes to send, their IP and MAC, and parse received
 * buffers, while receive buffers are sized by the overridable bufferSize.
 */
package com.fenvotor.android.data.camera.udp;

import java.io.Serializable;

abstract public class UDPDataPacket implements Serializable {

    private static final int DEFAULT_UDP_BUFFER_SIZE = 1024;

    public int bufferSize() {
        return DEFAULT_UDP_BUFFER_SIZE;
    }
    public abstract byte[] getOutput();
    public abstract String getIp();
    public abstract String getMAC();
    public abstract UDPDataPacket createUDPDataPacket(byte[] buffer);

    public byte[] newDataBuffer() {
        return new byte[bufferSize()];
    }

}
