/*
 * Builds OkHttp clients that answer digest challenges, splits multipart responses into lists of
 * lines, and frames multipart request bodies that can report upload progress once.
 * processByteStreamResponse takes the boundary from the response Content-Type and passes the body
 * stream to readUpdateFirmwareMultipartResponse, which hands each part's lines to a listener on
 * the calling thread. MultipartBodyCustom is put together through its Builder. OkHttp then calls
 * contentLength, which counts bytes by running the framing code against a scratch buffer, and
 * writeTo, which runs the same code again against the real sink.
 */
package com.fenvotor.android.utilities;

import androidx.annotation.Nullable;

import com.burgstaller.okhttp.AuthenticationCacheInterceptor;
import com.burgstaller.okhttp.CachingAuthenticatorDecorator;
import com.burgstaller.okhttp.digest.CachingAuthenticator;
import com.burgstaller.okhttp.digest.Credentials;
import com.burgstaller.okhttp.digest.DigestAuthenticator;
import com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator.UploadProgressListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.ByteString;

public class OKHTTPUtil {

    /**
     * Receives one part as the lines found between two boundary lines, with line terminators
     * already stripped by readLine.
     */
    public interface ResponseBodyByteStreamListener {
        /**
         * The list passed in is the reader's own buffer. For every part except the last, it is
         * cleared as soon as this call returns, so an implementation that keeps the lines must
         * copy them.
         */
        void onRecievedData(List<String> list);
    }

    /**
     * Splits the stream into parts by reading lines; each "--boundary" line flushes the lines
     * collected since the previous one to the listener. Reading stops at end of stream or at the
     * closing "--boundary--" line, which flushes the last part; lines after the last delimiter of a
     * stream that ends without it are never delivered. Any exception, including I/O failure, ends
     * reading and gives false.
     */
    private static boolean readUpdateFirmwareMultipartResponse(InputStream inputStream, String boundary, ResponseBodyByteStreamListener listener) {
        try {
            String endBoundary = "--" + boundary + "--";
            List<String> partOutput = new ArrayList<>();
            // InputStreamReader without a charset decodes with the platform default charset.
            BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = r.readLine();
                if (line != null && !line.equals(endBoundary)) {
                    // Example with boundary b: the lines a, --b, c, d, --b-- deliver [a] at the
                    // middle delimiter and [c, d] at the closing one.
                    if (line.equals("--" + boundary)) {
                        // A delimiter at the very start, or two delimiters in a row, flush nothing
                        // because the list is empty.
                        if (partOutput.size() > 0) {
                            listener.onRecievedData(partOutput);
                            partOutput.clear();
                        }
                    } else {
                        partOutput.add(line);
                    }
                } else {
                    if (line != null && partOutput.size() > 0) {
                        listener.onRecievedData(partOutput);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Each call builds a new client with its own authentication cache, so digest state is not
     * shared between clients. The same timeout in seconds applies to connecting, reading and
     * writing.
     */
    public static OkHttpClient create(String user, String password, long timeoutSeconds) {
        DigestAuthenticator authenticator = new DigestAuthenticator(new Credentials(user, password));
        // The same map goes to the caching decorator, which fills it when it answers a digest
        // challenge, and to the interceptor, which reads it to authenticate later requests before
        // any challenge arrives.
        ConcurrentHashMap<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();
        OkHttpClient okClient = new OkHttpClient.Builder().authenticator(new CachingAuthenticatorDecorator(authenticator, authCache)).addInterceptor(new AuthenticationCacheInterceptor(authCache)).connectTimeout(timeoutSeconds, TimeUnit.SECONDS).readTimeout(timeoutSeconds, TimeUnit.SECONDS).writeTimeout(timeoutSeconds, TimeUnit.SECONDS).build();
        return okClient;
    }

    /**
     * Returns false when the response or listener is null, or when reading the parts fails. A
     * body without a boundary parameter is not read at all, yet the result is still true.
     */
    public static boolean processByteStreamResponse(Response response, ResponseBodyByteStreamListener listener) {
        String multipartBoundary = null;
        boolean result = true;
        if (response == null || listener == null) {
            result = false;
        } else if (response.body().contentType() != null) {
            for (String segement : response.body().contentType().toString().split(";")) {
                // matches() requires the whole trimmed segment to start with boundary=. For
                // multipart/mixed; boundary=abc, the first segment never matches and the second
                // one yields abc.
                Matcher m = Pattern.compile("(boundary=)(.*)$").matcher(segement.trim());
                // groupCount() is 2 for this pattern, so the text after the equals sign is taken,
                // and the first matching segment wins.
                if (m.matches() && m.group(m.groupCount()) != null) {
                    multipartBoundary = m.group(m.groupCount()).trim();
                    break;
                }
            }
        }
        if (multipartBoundary != null) {
            // A null response leaves multipartBoundary null, so it never reaches this call.
            result = readUpdateFirmwareMultipartResponse(response.body().byteStream(), multipartBoundary, listener);
        }
        return result;
    }

    /**
     * Frames its parts like OkHttp's MultipartBody. Each part gets a delimiter line, its headers,
     * a Content-Type line and, unless chunked encoding is enabled, a Content-Length line, followed
     * by a blank line, the body and a line break. A closing delimiter follows the last part.
     */
    public static class MultipartBodyCustom extends RequestBody {
        /**
         * Separator byte sequences that writeOrCountBytes writes between header names and values,
         * at the ends of lines, and around the boundary.
         */
        private static final byte[] COLONSPACE = {58, 32};
        private static final byte[] CRLF = {13, 10};
        private static final byte[] DASHDASH = {45, 45};
        private final ByteString boundary;
        /**
         * -1 means not yet known. contentLength() stores the counted total here, but a part of
         * unknown length makes the count -1 again, so counting is repeated on every call.
         */
        private long contentLength = -1;
        private final MediaType contentType;
        /**
         * Keeps the media type without the boundary parameter that contentType carries.
         */
        private final MediaType originalType;
        private final List<MultipartBody.Part> parts;
        /**
         * Held weakly, so this body does not keep the listener reachable; a listener that has been
         * collected is simply not notified.
         */
        private WeakReference<UploadProgressListener> listener;
        private boolean chunkedTransferEncodingEnabled;

        public MultipartBodyCustom(ByteString boundary2, MediaType type, List<MultipartBody.Part> parts2, boolean chunkedTransferEncodingEnabled2, UploadProgressListener listenerIN) {
            this.boundary = boundary2;
            this.originalType = type;
            // The boundary is added as a parameter; for example, multipart/mixed with boundary abc
            // becomes multipart/mixed; boundary=abc.
            this.contentType = MediaType.parse(type + "; boundary=" + boundary2.utf8());
            this.parts = Util.immutableList(parts2);
            this.chunkedTransferEncodingEnabled = chunkedTransferEncodingEnabled2;
            this.listener = new WeakReference<>(listenerIN);
        }

        public String boundary() {
            return this.boundary.utf8();
        }

        /**
         * Runs one framing routine in two modes. In count mode it writes the framing into a
         * scratch Buffer, adds each part's declared length instead of writing its body, and
         * returns the framing size plus the body lengths. In write mode it writes everything to
         * sink. A null sink in write mode writes nothing and returns 0.
         */
        private long writeOrCountBytes(@Nullable BufferedSink sink, boolean countBytes) throws IOException {
            long byteCount = 0;
            Buffer byteCountBuffer = null;
            if (countBytes) {
                byteCountBuffer = new Buffer();
                // Count mode replaces whatever sink was given, which is why contentLength() can
                // pass null.
                sink = byteCountBuffer;
            }
            if (sink != null) {
                int p = 0;
                int partCount = this.parts.size();
                while (true) {
                    if (p >= partCount) {
                        break;
                    }
                    Headers headers = parts.get(p).headers();
                    RequestBody body = parts.get(p).body();
                    sink.write(DASHDASH);
                    sink.write(this.boundary);
                    sink.write(CRLF);
                    if (headers != null) {
                        int headerCount = headers.size();
                        for (int h2 = 0; h2 < headerCount; h2++) {
                            sink.writeUtf8(headers.name(h2)).write(COLONSPACE).writeUtf8(headers.value(h2)).write(CRLF);
                        }
                    }
                    MediaType contentType2 = body.contentType();
                    if (contentType2 != null) {
                        sink.writeUtf8("Content-Type: ").writeUtf8(contentType2.toString()).write(CRLF);
                    }
                    long contentLength2 = body.contentLength();
                    // One part of unknown length makes the total unknowable, so counting stops at
                    // once with -1. In write mode that part is still written, only without a
                    // Content-Length line.
                    if (contentLength2 == -1) {
                        if (countBytes) {
                            byteCountBuffer.clear();
                            return -1;
                        }
                    } else if (!this.chunkedTransferEncodingEnabled) {
                        sink.writeUtf8("Content-Length: ").writeDecimalLong(contentLength2).write(CRLF);
                    }
                    sink.write(CRLF);
                    if (countBytes) {
                        // Worked count with chunked encoding off: one part with no headers or
                        // content type, a 5-byte body and boundary b. The buffer gets 2+1+2 for
                        // the delimiter line, 19 for the Content-Length line, 2 for the blank
                        // line, 2 after the body and 2+1+2+2 for the closing line, 35 in all.
                        // Adding 5 for the body gives 40.
                        byteCount += contentLength2;
                    } else {
                        body.writeTo(sink);
                    }
                    sink.write(CRLF);
                    p++;
                }
                sink.write(DASHDASH);
                sink.write(this.boundary);
                sink.write(DASHDASH);
                sink.write(CRLF);
                if (countBytes) {
                    // The buffer holds only framing bytes. Their count is added to the summed body
                    // lengths, and then the buffer is discarded.
                    byteCount += byteCountBuffer.size();
                    byteCountBuffer.clear();
                }
            }
            return byteCount;
        }

        public MediaType type() {
            return this.originalType;
        }

        @Override
        public MediaType contentType() {
            return this.contentType;
        }

        @Override
        public long contentLength() throws IOException {
            long result = this.contentLength;
            if (result != -1) {
                return result;
            }
            long writeOrCountBytes = writeOrCountBytes((BufferedSink) null, true);
            this.contentLength = writeOrCountBytes;
            return writeOrCountBytes;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The listener is told once, after every part has been written, and only while the
            // weak reference still holds it.
            long bytesWritten = writeOrCountBytes(sink, false);
            if (this.listener.get() != null) {
                int progress = (int) (bytesWritten / this.contentLength);
                this.listener.get().onProgressUpdate(progress);
            }
        }

        public int size() {
            return this.parts.size();
        }

        public MultipartBody.Part part(int index) {
            return this.parts.get(index);
        }

        public static final class Builder {
            private final ByteString boundary;
            private MediaType type;
            private final List<MultipartBody.Part> parts;

            /**
             * A random UUID string is the default boundary, which makes a clash with part content
             * unlikely.
             */
            public Builder() {
                this(UUID.randomUUID().toString());
            }

            public Builder(String boundary2) {
                // multipart/mixed stays the type until setType is called.
                this.type = MultipartBody.MIXED;
                this.parts = new ArrayList<>();
                this.boundary = ByteString.encodeUtf8(boundary2);
            }

            public Builder setType(MediaType type2) {
                if (type2 == null) {
                    throw new NullPointerException("type == null");
                } else if (type2.type().equals("multipart")) {
                    this.type = type2;
                    return this;
                } else {
                    throw new IllegalArgumentException("multipart != " + type2);
                }
            }

            public Builder addFormDataPart(String name, @Nullable String filename, RequestBody body) {
                // createFormData builds the part's Content-Disposition header from the name and
                // the optional filename.
                MultipartBody.Part part = MultipartBody.Part.createFormData(name, filename, body);
                if (part != null) {
                    this.parts.add(part);
                    return this;
                }
                throw new NullPointerException("part == null");
            }

            public MultipartBodyCustom build(boolean chunkedTransferEncodingEnabled, UploadProgressListener listener) {
                if (!this.parts.isEmpty()) {
                    return new MultipartBodyCustom(this.boundary, this.type, this.parts, chunkedTransferEncodingEnabled, listener);
                }
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
        }
    }
}
