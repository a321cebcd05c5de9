/*
 * Carries the one wireless network a retrieve request read back, or null when none could be read.
 */
package com.fenvotor.android.data.camera.wireless;

import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.model.camera.wireless.WirelessNetwork;

public class RetrieveCameraWirelessDataResponse extends DataResponse {
    public WirelessNetwork network = null;

    public WirelessNetwork getNetwork() {
        return network;
    }

    public void setNetwork(WirelessNetwork network) {
        this.network = network;
    }

}
