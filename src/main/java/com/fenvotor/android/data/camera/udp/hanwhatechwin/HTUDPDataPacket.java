/*
 * Converts one fixed-layout discovery datagram into public fields and back again.
 * createHTUDPDataPacket reads a byte array field by field in a set order. getOutput writes the
 * same fields in that order into a new buffer. generatePacketId builds the 18-byte id placed in
 * outgoing requests. Text fields hold one char per byte, so the string getters trim padding before
 * the values are used.
 */
package com.fenvotor.android.data.camera.udp.hanwhatechwin;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.camera.udp.UDPDataPacket;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;

public class HTUDPDataPacket extends UDPDataPacket {
    public byte nMode;
    public byte[] chPacketId = new byte[18];
    /**
     * Text fields store one char per received byte, and each array length is that field's width on
     * the wire.
     */
    public char[] chMAC = new char[18];
    public char[] chip = new char[16];
    public char[] chSubnetMask = new char[16];
    public char[] chGateway = new char[16];
    public char[] chPassword = new char[21];
    public int nPort;
    public byte nStatus;
    public char[] chDeviceName = new char[11];
    public int nHttpPort;
    public int nDevicePort;
    public int nTcpPort;
    public int nUdpPort;
    public int nUploadPort;
    public int nMulticastPort;
    public byte nNetworkMode;
    public char[] chDDNS = new char[128];

    /**
     * The fields read and written occupy bytes 0 to 260, 261 bytes in all, so one byte of the 262
     * is never touched.
     */
    public static int HTUDPDATAPACKET_SIZE = 262;

    public static HTUDPDataPacket createHTUDPDataPacket(byte[] data) {
        HTUDPDataPacket packet = new HTUDPDataPacket();

        // Rejecting short input up front keeps every fixed-offset read below within bounds; longer
        // arrays are accepted, and their extra bytes are ignored.
        if (data.length < HTUDPDATAPACKET_SIZE) {
            return (null);
        }

        int nIndex = 0;

        // The offset only moves forward, and the read order must match getOutput. Mode is at 0,
        // the packet id at 1 to 18, the MAC at 19 to 36, then the IP, mask, gateway and password,
        // with the first port at byte 106.
        packet.nMode = data[nIndex++];

        for (int i = 0; i < packet.chPacketId.length; i++) {
            packet.chPacketId[i] = data[nIndex++];
        }

        for (int i = 0; i < packet.chMAC.length; i++) {
            // The cast sign-extends, so a byte of 0x80 or above becomes a char near 0xFFFF rather
            // than the same Latin-1 character.
            packet.chMAC[i] = (char)data[nIndex++];
        }

        for (int i = 0; i < packet.chip.length; i++) {
            packet.chip[i] = (char)data[nIndex++];
        }

        for (int i = 0; i < packet.chSubnetMask.length; i++) {
            packet.chSubnetMask[i] = (char)data[nIndex++];
        }

        for (int i = 0; i < packet.chGateway.length; i++) {
            packet.chGateway[i] = (char)data[nIndex++];
        }

        for (int i = 0; i < packet.chPassword.length; i++) {
            packet.chPassword[i] = (char)data[nIndex++];
        }

        // Ports are read as unsigned 16-bit little-endian values
        packet.nPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        // For example, bytes 0x50 then 0x00 give 0x0050, which is port 80. The final mask clears
        // the high bits that sign extension of the upper byte leaves behind.
        nIndex += 2;

        packet.nStatus = data[nIndex++];

        for (int i = 0; i < packet.chDeviceName.length; i++) {
            packet.chDeviceName[i] = (char)data[nIndex++];
        }

        packet.nHttpPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        packet.nDevicePort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        packet.nTcpPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        packet.nUdpPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        packet.nUploadPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        packet.nMulticastPort = (((data[(nIndex + 1)] << 8) | (data[nIndex] & 0xff)) & 0xffff);

        nIndex += 2;

        // The network mode sits at byte 132, and the 128-byte DDNS field fills bytes 133 to 260.
        packet.nNetworkMode = data[nIndex++];

        for (int i = 0; i < packet.chDDNS.length; i++) {
            packet.chDDNS[i] = (char)data[(nIndex++)];
        }

        return packet;
    }

    @Override
    public int bufferSize() {
        return HTUDPDATAPACKET_SIZE;
    }

    @Override
    public UDPDataPacket createUDPDataPacket(byte[] data) {
        return createHTUDPDataPacket(data);
    }

    @Override
    public byte[] getOutput() {
        int nIndex = 0;
        // The buffer comes from newDataBuffer, and the 261 writes below assume it is at least that
        // long.
        byte[] nBuffer = newDataBuffer();

        nBuffer[nIndex++] = this.nMode;

        for (int i = 0; i < this.chPacketId.length; i++) {
            nBuffer[nIndex++] = this.chPacketId[i];
        }

        for (int i = 0; i < this.chMAC.length; i++) {
            nBuffer[nIndex++] = (byte)this.chMAC[i];
        }

        for (int i = 0; i < this.chip.length; i++) {
            nBuffer[nIndex++] = (byte)this.chip[i];
        }

        for (int i = 0; i < this.chSubnetMask.length; i++) {
            nBuffer[nIndex++] = (byte)this.chSubnetMask[i];
        }

        for (int i = 0; i < this.chGateway.length; i++) {
            nBuffer[nIndex++] = (byte)this.chGateway[i];
        }

        for (int i = 0; i < this.chPassword.length; i++) {
            nBuffer[nIndex++] = (byte)this.chPassword[i];
        }

        // Each port is written high byte first.
        nBuffer[nIndex++] = (byte)(this.nPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nPort & 0xffff);

        nBuffer[nIndex++] = this.nStatus;

        for (int i = 0; i < this.chDeviceName.length; i++) {
            nBuffer[nIndex++] = (byte)this.chDeviceName[i];
        }

        nBuffer[nIndex++] = (byte)(this.nHttpPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nHttpPort & 0xffff);

        nBuffer[nIndex++] = (byte)(this.nDevicePort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nDevicePort & 0xffff);

        nBuffer[nIndex++] = (byte)(this.nTcpPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nTcpPort & 0xffff);

        nBuffer[nIndex++] = (byte)(this.nUdpPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nUdpPort & 0xffff);

        nBuffer[nIndex++] = (byte)(this.nUploadPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nUploadPort & 0xffff);

        nBuffer[nIndex++] = (byte)(this.nMulticastPort  >> 8 & 0xffff);
        nBuffer[nIndex++] = (byte)(this.nMulticastPort & 0xffff);

        nBuffer[nIndex++] = this.nNetworkMode;

        for (int i = 0; i < this.chDDNS.length; i++) {
            nBuffer[nIndex++] = (byte)this.chDDNS[i];
        }

        return nBuffer;
    }

    public static byte[] generatePacketId() {
        // 18 bytes, the same length as chPacketId, which getOutput copies byte for byte.
        byte[] bytePacketId = new byte[18];

        int index = 0;

        NetworkInterface network = null;

        byte[] mac = null;
        try {
            network = NetworkInterface.getByInetAddress(InetAddress.getLocalHost());
            // If either lookup throws, mac stays null, and the whole id is filled with random
            // bytes.
            mac = network.getHardwareAddress();
        } catch (SocketException ex) {
            CCAndroidLog.DEBUG_LOG(ex.getMessage());
        } catch (UnknownHostException ex) {
            CCAndroidLog.DEBUG_LOG(ex.getMessage());
        }

        // Start the id with the local MAC address, pad the rest with random bytes
        if (mac != null) {
            index = 0;

            // A standard 6-byte MAC fills indexes 0 to 5, leaving index at 6 so that random
            // filling starts there.
            for (; (index < mac.length) && (index < bytePacketId.length); index++) {
                bytePacketId[index] = mac[index];
            }
        }

        if (index < bytePacketId.length) {
            for (int j = index; j < bytePacketId.length; j++) {
                // The value lies between 0 and 19999, and the cast to byte keeps only its low 8
                // bits.
                bytePacketId[j] = (byte)(int)(20000.0D * Math.random());
            }
        }

        return bytePacketId;
    }

    @Override
    public String toString() {
        // The device name here is only trimmed and not cut at an embedded NUL, unlike in
        // getDeviceName.
        return String.valueOf(this.chDeviceName).trim() + " >>> " + getMAC() + " ;; " + getIp() + ":" + this.nPort + "   ";
    }

    public String getDeviceName() {
        // trim removes leading and trailing chars up to U+0020, NUL included, so trailing zero
        // padding goes here. indexOf(0) then cuts at any NUL still left inside; for example,
        // "CAM1\0xyz" becomes "CAM1".
        String name = String.valueOf(this.chDeviceName).trim();

        int endIndex = name.indexOf(0);

        if (endIndex >= 0) {
            name = name.substring(0, endIndex);
        }

        return name;
    }

    @Override
    public String getMAC() {
        // Only the trim is applied, which removes the zero padding at both ends but leaves any
        // interior NUL in place.
        return String.valueOf(chMAC).trim();
    }

    @Override
    public String getIp() {
        return String.valueOf(chip).trim();
    }
}
