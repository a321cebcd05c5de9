/*
 * Reports upload progress by wrapping an HTTP entity so that, when it is written, its bytes pass
 * through a counting stream. writeTo wraps the caller's stream in a ProgressFilterOutputStream
 * sized by the entity's content length. That stream forwards each write to the real stream before
 * passing a whole-number percentage to the listener.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.HttpEntityWrapper;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper for a Http Entity allowing update of progress on write.
 */
class ProgressHttpEntityWrapper extends HttpEntityWrapper {

    /**
     * Private attributes.
     */
    private final UploadProgressListener progressCallback;

    /**
     * Counts the bytes written through it and reports progress after every write call, so a
     * listener may receive the same percentage many times in a row.
     */
    public static class ProgressFilterOutputStream extends FilterOutputStream {

        /**
         * Private attributes.
         */
        private final UploadProgressListener progressCallback;
        private long transferred;
        private long totalBytes;

        public ProgressFilterOutputStream(OutputStream out,
                                          UploadProgressListener progressCallback, long totalBytes) {
            super(out);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        /**
         * Get current progress
         *
         * @return - int.
         */
        private int getCurrentProgress() {
            // Truncates toward zero: 512 of 2048 bytes gives 0.25 * 100 = 25.
            return (int) (((float) transferred / (float) totalBytes) * 100);
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            progressCallback.onProgressUpdate(getCurrentProgress());
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Forwards the whole slice to the underlying stream in one call, rather than
            // FilterOutputStream's default of one write(int) per byte, so the listener is called
            // once per chunk.
            out.write(buffer, offset, length);
            transferred += length;
            progressCallback.onProgressUpdate(getCurrentProgress());
        }
    }

    public ProgressHttpEntityWrapper(HttpEntity wrapped,
                                     UploadProgressListener progressCallback) {
        super(wrapped);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {

        OutputStream filteredStream = out;
        // Reuses a stream that already counts, so bytes are not counted and reported twice.
        if (!(out instanceof ProgressFilterOutputStream)) {
            filteredStream = new ProgressFilterOutputStream(out,
                    progressCallback, this.getContentLength());
        }

        wrappedEntity.writeTo(filteredStream);
    }
}
