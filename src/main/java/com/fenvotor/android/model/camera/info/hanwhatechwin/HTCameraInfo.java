/*
 * Builds a camera record from a UDP discovery packet and then fills in model, serial number and
 * firmware version from a text response. The constructor copies address, port, MAC and device name
 * from the packet and sets a fixed manufacturer. updateWithResponse reads the response line by
 * line, and the key prefix a line starts with picks the field that takes the trimmed rest of that
 * line.
 */
package com.fenvotor.android.model.camera.info.hanwhatechwin;

import com.fenvotor.android.data.camera.udp.hanwhatechwin.HTUDPDataPacket;
import com.fenvotor.android.model.camera.info.CameraInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HTCameraInfo extends CameraInfo {
	public static final String MANUFACTURER = "HANWHATECHWIN";
	private static final String HT_CAMERA_MODEL_DEFINITION = "Model=";
	private static final String HT_CAMERA_SERIAL_NUMBER_DEFINITION = "SerialNumber=";
	private static final String HT_CAMERA_FIRMWARE_VERSION_DEFINITION = "FirmwareVersion=";

	public HTCameraInfo(HTUDPDataPacket dataPacket) {
		this.ip = dataPacket.getIp();
		this.port = dataPacket.nPort;
		this.mac = dataPacket.getMAC();
		this.manufacturer = MANUFACTURER;
		this.deviceName = dataPacket.getDeviceName();
	}

	@Override
	public void updateWithResponse(String response) {
		if (response != null) {
			try {
				// Group 1 is the matched prefix and the last group is the rest of the line.
				// Because matches() must cover the whole line, the prefix has to start the line.
				// For example, "Model= ABC " sets model to "ABC". Lines with no known prefix
				// change nothing, and a later matching line overwrites an earlier one.
				Pattern pattern = Pattern.compile("((" + HT_CAMERA_MODEL_DEFINITION + ")|(" + HT_CAMERA_SERIAL_NUMBER_DEFINITION + ")|(" + HT_CAMERA_FIRMWARE_VERSION_DEFINITION + "))(.*)$");
				BufferedReader reader = new BufferedReader(new StringReader(response));
				String line;
				while ((line = reader.readLine()) != null) {
					Matcher matcher = pattern.matcher(line);
					if (matcher.matches()) {
						if (matcher.group(matcher.groupCount()) != null) {
							// The switch on group 1 works because that group holds exactly the
							// constant text, such as "SerialNumber=".
							switch (matcher.group(1)) {
							case HT_CAMERA_MODEL_DEFINITION:
								this.model = matcher.group(matcher.groupCount()).trim();
								break;
							case HT_CAMERA_SERIAL_NUMBER_DEFINITION:
								this.serialNumber = matcher.group(matcher.groupCount()).trim();
								break;
							case HT_CAMERA_FIRMWARE_VERSION_DEFINITION:
								this.firmwareVersion = matcher.group(matcher.groupCount()).trim();
								break;
							}
						}
					}
				}
				// A null response leaves every field unchanged, and so does an IOException, except
				// for fields already set before the failure.
				reader.close();
			} catch (IOException e) {
			}
		}
	}
}
