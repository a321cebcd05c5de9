// Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkMediaPlayer (tv.danmaku.ijk.media:ijkplayer-java and
// its native libraries, not served). It decodes and draws nothing: prepareAsync opens the data source on a
// background thread (an HTTP(S) GET with the "headers" format option, a local file, or a TCP connection for
// other schemes such as rtsp), and reports through the listeners on the main looper: info
// MEDIA_INFO_OPEN_INPUT and prepared once the source answers (HTTP 2xx), buffering progress and completion
// while start()ed playback reads the source to its end, or an error when the source cannot be opened or read.
// reset() and release() close the source and drop callbacks still pending.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int IJK_LOG_SILENT = 8;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    private static final int DEFAULT_TIMEOUT_MS = 15000;
    private static int logLevel;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> formatOptions = new HashMap<>();
    private String dataSource;
    private int generation;
    private Closeable openSource;
    private boolean playing;
    private long positionMs;
    private long playingSinceMs;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private Surface surface;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
    }

    /**
     * This stub only stores the level; the real method hands it to ijkplayer's native logging.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(int category, String name, long value) {
        setOption(category, name, String.valueOf(value));
    }

    /** Only format options concern opening the source ("headers", "user_agent", "timeout" in microseconds). */
    public synchronized void setOption(int category, String name, String value) {
        // Codec and player options are dropped here, whereas the real player passes options of
        // every category to its native side.
        if (category == OPT_CATEGORY_FORMAT) {
            formatOptions.put(name, value);
        }
    }

    @Override
    public synchronized void setDataSource(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("empty data source");
        }
        if (dataSource != null) {
            throw new IllegalStateException("data source already set");
        }
        try {
            new URI(path);
        } catch (URISyntaxException e) {
            throw new IOException("bad data source: " + e.getMessage());
        }
        dataSource = path;
    }

    @Override
    public void prepareAsync() {
        final String url;
        final int token;
        synchronized (this) {
            if (dataSource == null) {
                throw new IllegalStateException("no data source");
            }
            url = dataSource;
            token = ++generation;
        }
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                play(url, token);
            }
        }, "IjkMediaPlayer");
        worker.setDaemon(true);
        worker.start();
    }

    @Override
    public synchronized void start() {
        if (!playing) {
            playing = true;
            playingSinceMs = SystemClock.uptimeMillis();
            notifyAll();
        }
    }

    @Override
    public synchronized void pause() {
        if (playing) {
            positionMs += SystemClock.uptimeMillis() - playingSinceMs;
            playing = false;
        }
    }

    @Override
    public synchronized void seekTo(long msec) {
        // Only the reported position moves and the source keeps being read from where it was,
        // unlike the real player, which seeks the stream.
        positionMs = msec;
        playingSinceMs = SystemClock.uptimeMillis();
    }

    @Override
    public synchronized void reset() {
        generation++;
        playing = false;
        positionMs = 0;
        dataSource = null;
        formatOptions.clear();
        closeSource();
        notifyAll();
    }

    @Override
    public void release() {
        reset();
        synchronized (this) {
            surface = null;
            onPreparedListener = null;
            onCompletionListener = null;
            onBufferingUpdateListener = null;
            onErrorListener = null;
            onInfoListener = null;
        }
    }

    @Override
    public synchronized void setVolume(float leftVolume, float rightVolume) {
        // Volume is stored but changes nothing, since this stub plays no audio; the real player
        // applies it to its output.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    @Override
    public synchronized void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public synchronized long getCurrentPosition() {
        return playing ? positionMs + SystemClock.uptimeMillis() - playingSinceMs : positionMs;
    }

    /** 0, as for a live stream: nothing is decoded, so the length is not known. */
    @Override
    public long getDuration() {
        return 0;
    }

    /**
     * Like getVideoHeight below, this gives 0 because nothing is decoded; the real player reports
     * the decoded video's size.
     */
    @Override
    public int getVideoWidth() {
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public synchronized void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public synchronized void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public synchronized void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public synchronized void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    private void play(String url, final int token) {
        InputStream in = null;
        try {
            final long[] length = new long[1];
            in = open(url, token, length);
            post(token, new Runnable() {
                @Override
                public void run() {
                    if (onInfoListener != null) {
                        onInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_OPEN_INPUT, 0);
                    }
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                }
            });
            byte[] buffer = new byte[8192];
            long total = 0;
            int lastPercent = -1;
            while (awaitPlaying(token)) {
                int read = in.read(buffer);
                if (read < 0) {
                    post(token, new Runnable() {
                        @Override
                        public void run() {
                            pause();
                            if (onCompletionListener != null) {
                                onCompletionListener.onCompletion(IjkMediaPlayer.this);
                            }
                        }
                    });
                    return;
                }
                total += read;
                final int percent = length[0] > 0 ? (int) (total * 100 / length[0]) : -1;
                if (percent >= 0 && percent != lastPercent) {
                    lastPercent = percent;
                    post(token, new Runnable() {
                        @Override
                        public void run() {
                            if (onBufferingUpdateListener != null) {
                                onBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, percent);
                            }
                        }
                    });
                }
            }
        } catch (IOException | RuntimeException e) {
            post(token, new Runnable() {
                @Override
                public void run() {
                    if (onErrorListener != null) {
                        onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                    }
                }
            });
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Opens the source; length[0] gets its byte length when known. */
    private InputStream open(String url, int token, long[] length) throws IOException {
        String headers;
        String userAgent;
        int timeoutMs = DEFAULT_TIMEOUT_MS;
        synchronized (this) {
            headers = formatOptions.get("headers");
            userAgent = formatOptions.get("user_agent");
            if (formatOptions.containsKey("timeout")) {
                timeoutMs = (int) Math.max(1, Long.parseLong(formatOptions.get("timeout")) / 1000);
            }
        }
        URI uri = URI.create(url);
        String scheme = uri.getScheme() == null ? "file" : uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            if (userAgent != null) {
                connection.setRequestProperty("User-Agent", userAgent);
            }
            if (headers != null) {
                for (String line : headers.split("\r?\n")) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        connection.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            keepOpen(token, new Closeable() {
                @Override
                public void close() {
                    connection.disconnect();
                }
            });
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " for " + url);
            }
            length[0] = connection.getContentLengthLong();
            return connection.getInputStream();
        }
        if (scheme.equals("file")) {
            File file = new File(uri.getScheme() == null ? url : uri.getPath());
            length[0] = file.length();
            FileInputStream in = new FileInputStream(file);
            keepOpen(token, in);
            return in;
        }
        // Other schemes are only connected as raw TCP to check that the host answers, with 554 for
        // rtsp and 1935 for rtmp when the URI has no port; the real player speaks those protocols.
        int port = uri.getPort() > 0 ? uri.getPort() : scheme.startsWith("rtsp") ? 554 : scheme.startsWith("rtmp") ? 1935 : -1;
        if (uri.getHost() == null || port < 0) {
            throw new IOException("unsupported data source " + url);
        }
        Socket socket = new Socket();
        keepOpen(token, socket);
        socket.connect(new InetSocketAddress(uri.getHost(), port), timeoutMs);
        return socket.getInputStream();
    }

    private synchronized void keepOpen(int token, Closeable source) throws IOException {
        if (token != generation) {
            source.close();
            throw new IOException("player was reset");
        }
        openSource = source;
    }

    private synchronized void closeSource() {
        if (openSource != null) {
            try {
                openSource.close();
            } catch (IOException ignored) {
            }
            openSource = null;
        }
    }

    /** Waits while paused; false once the player has been reset or released. */
    private synchronized boolean awaitPlaying(int token) {
        while (!playing && token == generation) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return token == generation;
    }

    private void post(final int token, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean current;
                synchronized (IjkMediaPlayer.this) {
                    current = token == generation;
                }
                if (current) {
                    callback.run();
                }
            }
        });
    }
}
