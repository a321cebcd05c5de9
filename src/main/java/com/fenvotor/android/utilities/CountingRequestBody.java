/*
 * Wraps an OkHttp request body to report upload progress. writeTo inserts a CountingSink between
 * the delegate body and the real sink; each chunk written through it adds to a running byte count
 * and calls the listener with that count and the content length.
 */
package com.fenvotor.android.utilities;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class CountingRequestBody extends okhttp3.RequestBody {

	public interface Listener {
		void onRequestProgress(long bytesWritten, long contentLength);
	}

	public final RequestBody requestBody;

	public final Listener progressListener;

	public CountingRequestBody(RequestBody requestBody, Listener progressListener) {
		this.requestBody = requestBody;
		this.progressListener = progressListener;
	}

	@Override
	public long contentLength() {
	    // -1 is OkHttp's value for an unknown length, and it is also returned when the delegate
	    // throws.
	    long contentLength = -1;
	    try {
	        contentLength = requestBody.contentLength();
        } catch (Exception e) {

        }
        return contentLength;
	}

	@Override
	public MediaType contentType() {
		return requestBody.contentType();
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		BufferedSink bufferedSink;
		// A new CountingSink is made for each write, so a retried upload counts from zero again.
		CountingSink countingSink = new CountingSink(sink);
		bufferedSink = Okio.buffer(countingSink);
		requestBody.writeTo(bufferedSink);
		// Without the flush, bytes still held in the buffer would never reach the counting sink or
		// the network.
		bufferedSink.flush();
	}

    public final class CountingSink extends ForwardingSink {
        private long bytesWritten = 0;
        public CountingSink(Sink delegate) {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            bytesWritten += byteCount;
            // contentLength() is called again on every chunk, and the listener runs on the thread
            // that writes the body.
            progressListener.onRequestProgress(bytesWritten, contentLength());
        }
    }
}
