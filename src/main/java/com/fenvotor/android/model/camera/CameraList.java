/*
 * A list of Camera objects that sorts itself in place by camera name, ignoring case.
 */
package com.fenvotor.android.model.camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CameraList extends ArrayList<Camera> {
    private static final long serialVersionUID = 7922488763535448517L;

    public void sortCameras() {
        //	Sort the Camera objects by Camera name
        Collections.sort(this, new Comparator<Camera>() {
            @Override
            public int compare(Camera lhs, Camera rhs) {
                // A camera whose name is null throws NullPointerException here. The order is by
                // name, not by the hash order that Camera.compareTo uses.
                return lhs.name().compareToIgnoreCase(rhs.name());
            }
        });
    }
}
