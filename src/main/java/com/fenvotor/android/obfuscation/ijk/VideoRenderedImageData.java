package com.fenvotor.android.obfuscation.ijk;

/**
 * One rendered video frame handed from the player to the fisheye view: an RGBA buffer of
 * width x height pixels (dataSize bytes) and its pixel type.
 */
public class VideoRenderedImageData {
    public int width = 0;
    public int height = 0;
    public byte[] data = null;
    public int dataSize = 0;
    public int type = 0;
}
