/*
 * Reads an MJPEG stream from a camera URL on a background thread and sends each decoded frame,
 * plus start and end status codes, to a MjpegStatusListener. doInBackground connects and loops
 * over readMjpegFrame, which finds each JPEG by its Start of Image marker and sizes it from the
 * part header's Content-Length. Frames go through publishProgress to onProgressUpdate on the UI
 * thread. The final ResponseCode goes to onPostExecute. setRunning(false) is the normal way to end
 * the loop.
 */
package com.fenvotor.android.data.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.fenvotor.android.CCAndroidLog;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.model.Model;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Properties;

public class MjpegTask extends AsyncTask {
    private static final String TAG = "MjpegTask";

    /** maximum size of the header **/
    private static final int HEADER_MAX_LENGTH = 100;
    /**
     * 40000 + 100 = 40100 bytes, used both as the mark read limit and as the longest marker scan,
     * so a reset after scanning stays within the mark.
     */
    private static final int FRAME_MAX_LENGTH = 40000 + HEADER_MAX_LENGTH;
    /**
     * Header key parsed by parseContentLength.
     */
    private final String CONTENT_LENGTH = "Content-Length";
    /** Start of Image marker **/
    private final byte[] SOI_MARKER = {
            (byte) 0xFF, (byte) 0xD8
    };
    /** End of Image marker **/
    private final byte[] EOF_MARKER = {
            (byte) 0xFF, (byte) 0xD9
    };
    /**
     * Checked once per frame, so clearing it stops streaming only after the frame being read
     * completes.
     */
    private boolean running = true;

    private MjpegStatusListener listener = null;
    /**
     * Ensures STREAMING_BEGAN is sent only once, before the first frame.
     */
    private boolean notifySuccessfulConnection = false;

    public interface MjpegStatusListener {
        public void onMjpegStatus(ResponseCode status, Bitmap bitmap);
    }

    public MjpegTask(MjpegStatusListener listener) {
        this.listener = listener;
    }

    private MjpegTask() {
    }

    // Override to perform background tasks.
    @Override
    public final Object doInBackground(Object[] params) {
        ResponseCode ret = null;
        DataInputStream din = null;
        // The task must be executed with a String[] whose first element is the stream URL.
        String value = ((String[]) params)[0];
        CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, value);
        ConnectivityManager conn = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
        // Without an active, connected network, no connection is attempted.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            // if there is no internet connection
            return ResponseCode.NETWORK_FAILURE;
        }
        URL url = null;
        try {
            url = new URL(value);
        } catch (MalformedURLException mue) {
            if (mue != null && mue.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, mue.getMessage());
            }
            return ResponseCode.FAILURE;
        }
        try {

            HttpURLConnection conn2 = (HttpURLConnection) url.openConnection();
            int status = conn2.getResponseCode();
            // 200 starts streaming, 401 maps to LOGIN_FAILURE, and any other status maps to
            // STREAM_ERROR.
            if (status == 200) {
                //Process Response
                din = new DataInputStream(new BufferedInputStream(conn2.getInputStream()));
                // read the Mjpeg frames
                while (running == true) {
                    if (isCancelled() == true) {
                        // A cancelled task reports no result.
                        return null;
                    }
                    // A frame that fails to decode is still published as null, and
                    // onProgressUpdate drops it.
                    Bitmap bm = readMjpegFrame(din);
                    this.publishProgress(new Bitmap[]{bm});
                }

                // Reached only after setRunning(false) ends the loop, so a stopped stream counts
                // as a success.
                ret = ResponseCode.SUCCESS;
            } else if (status == 401) {
                ret = ResponseCode.LOGIN_FAILURE;
            } else {
                ret = ResponseCode.STREAM_ERROR;
            }
        } catch (ProtocolException ex) {
            if (ex != null && ex.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, ex.getMessage());
            }
            // ProtocolException is a subclass of IOException, so this catch must come first to
            // keep CAMERA_NOT_FOUND apart from STREAM_TIMEOUT.
            ret = ResponseCode.CAMERA_NOT_FOUND;
        } catch (IOException ex) {
            if (ex != null && ex.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, ex.getMessage());
            }
            // This includes the EOFException thrown when the stream ends in the middle of a frame.
            ret = ResponseCode.STREAM_TIMEOUT;
        } catch (Exception ex) {
            if (ex != null && ex.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, ex.getMessage());
            }
            ret = ResponseCode.FAILURE;
        } finally {
            try {
                if (din != null) {
                    din.close();
                }
            } catch (IOException ex) {
                if (ex != null && ex.getMessage() != null) {
                    CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, ex.getMessage());
                }
            }
        }

        return ret;
    }

    // Called to notify the result of the asynchronous thread.
    @Override
    public final void onPostExecute(Object result) {
        ResponseCode response = (ResponseCode) result;
        CCAndroidLog.logErrorWithContext(Model.getInstance().getContext(), "MjpegTask", "MjpegTask finished: Result: " + response.toString());
        // The listener is notified only when the task was not cancelled.
        if (isCancelled() == false) {
            invokeOnMjpegStatusListener(response, null);
        }
    }

    @Override
    public final void onProgressUpdate(Object[] values) {
        Bitmap[] bitmap = (Bitmap[]) values;
        // The first progress call also announces the start of streaming, even if its frame is
        // null.
        if (notifySuccessfulConnection == false) {
            invokeOnMjpegStatusListener(ResponseCode.STREAMING_BEGAN, null);
            notifySuccessfulConnection = true;
        }
        if (bitmap[0] != null && isCancelled() == false) {
            invokeOnMjpegStatusListener(ResponseCode.STREAMING_PROGRESS, bitmap[0]);
        }
    }

    /**
     * Pass false to end the frame loop from another thread.
     */
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Marks the stream, scans to the SOI marker and resets, so headerLen is the byte count before
     * the JPEG. It then reads exactly that header to get the JPEG length, resets again, skips the
     * header and reads the JPEG bytes.
     */
    private Bitmap readMjpegFrame(DataInputStream din) throws IOException {
        // look din the input for the start of the next image
        din.mark(FRAME_MAX_LENGTH);
        int headerLen = getStartOfSequence(din, SOI_MARKER);
        din.reset();
        byte[] header = new byte[headerLen];
        din.readFully(header);
        int contentLen;
        try {
            contentLen = parseContentLength(header);
        } catch (NumberFormatException nfe) {
            // parsing error bad Header for the JPEG
            if (nfe.getMessage() != null) {
                CCAndroidLog.logDebugWithContext(Model.getInstance().getContext(), TAG, nfe.getMessage());
            }
            // When Content-Length is missing or not a number, parseInt throws. The length is then
            // the distance from the JPEG start through the end of the End of Image marker.
            contentLen = getEndOfSeqeunce(din, EOF_MARKER);
        }
        din.reset();
        byte[] frameData = new byte[contentLen];
        din.skipBytes(headerLen);
        din.readFully(frameData);
        return BitmapFactory.decodeStream(new ByteArrayInputStream(frameData));
    }

    /**
     * Returns the number of bytes consumed through the last byte of the sequence, or -1 if no
     * match occurs within FRAME_MAX_LENGTH bytes. For bytes 41 42 FF D8, the match completes at
     * i=3, so the result is 4.
     */
    private int getEndOfSeqeunce(DataInputStream din, byte[] sequence) throws IOException {
        int seqIndex = 0;
        byte c;
        for (int i = 0; i < FRAME_MAX_LENGTH; i++) {
            c = (byte) din.readUnsignedByte();
            if (c == sequence[seqIndex]) {
                seqIndex++;
                if (seqIndex == sequence.length) {
                    return i + 1;
                }
            } else {
                seqIndex = 0;
            }
        }
        return -1;
    }

    private int getStartOfSequence(DataInputStream din, byte[] sequence) throws IOException {
        int end = getEndOfSeqeunce(din, sequence);
        // Subtracts the marker length to give the offset where the marker begins. For the 4-byte
        // example, 4 - 2 = 2 header bytes.
        return (end < 0) ? (-1) : (end - sequence.length);
    }

    private int parseContentLength(byte[] headerBytes) throws IOException, NumberFormatException {
        ByteArrayInputStream headerIn = new ByteArrayInputStream(headerBytes);
        Properties props = new Properties();
        // Properties accepts ':' as a key separator, so a header line "Content-Length: 1234"
        // yields the key Content-Length with the value 1234.
        props.load(headerIn);
        return Integer.parseInt(props.getProperty(CONTENT_LENGTH));
    }

    private void invokeOnMjpegStatusListener(ResponseCode status, Bitmap bitmap) {
        if (listener != null) {
            listener.onMjpegStatus(status, bitmap);
        }
    }
}
