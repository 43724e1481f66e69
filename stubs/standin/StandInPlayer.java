// Shared engine of the two video-player stand-ins (Vitamio, ijkplayer): no decoding; it checks its source, reports a fixed video size and runs a position clock.
package standin;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class StandInPlayer {

    protected static final int VIDEO_WIDTH = 640;
    protected static final int VIDEO_HEIGHT = 360;
    private static final long DURATION = 60000;
    private static final int TIMEOUT = 10000;

    protected final Handler mainHandler = new Handler(Looper.getMainLooper());

    private String path;
    protected volatile boolean released;
    private boolean prepared;
    private boolean started;
    /** Position at startedAt, or the whole position while not started. */
    private long basePosition;
    private long startedAt;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            synchronized (StandInPlayer.this) {
                if (released || !started) {
                    return;
                }
                if (getCurrentPosition() < DURATION) {
                    scheduleCompletion();
                    return;
                }
                basePosition = DURATION;
                started = false;
            }
            reportCompletion();
        }
    };

    /** On the main thread: the source can be had; report prepared and the video size. */
    protected abstract void reportPrepared();

    /** On the main thread: the source can't be had. */
    protected abstract void reportError();

    /** On the main thread: the clock reached the end while started. */
    protected abstract void reportCompletion();

    /**
     * An http(s) source must be a well-formed URL; anything else is taken as a file.
     */
    public void setDataSource(String path) throws IOException {
        if (path == null) {
            throw new IOException("No data source");
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            new URL(path);
        }
        this.path = path;
    }

    /**
     * Checks on a background thread that the source can be had, then reports prepared and the
     * video size, or an error, on the main thread.
     */
    public void prepareAsync() {
        final String source = path;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean available = isAvailable(source);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (available) {
                            prepared = true;
                            reportPrepared();
                        } else {
                            reportError();
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean isAvailable(String source) {
        if (source == null) {
            return false;
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(TIMEOUT);
                connection.setReadTimeout(TIMEOUT);
                int code = connection.getResponseCode();
                return code >= 200 && code < 300;
            } catch (IOException e) {
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        String filePath = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
        return filePath != null && new File(filePath).isFile();
    }

    public synchronized void start() {
        if (released || !prepared || started) {
            return;
        }
        if (basePosition >= DURATION) {
            basePosition = 0;
        }
        started = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public synchronized void pause() {
        if (started) {
            basePosition = getCurrentPosition();
            started = false;
        }
        mainHandler.removeCallbacks(completionCheck);
    }

    public synchronized void seekTo(long msec) {
        if (released) {
            return;
        }
        basePosition = Math.max(0, Math.min(msec, DURATION));
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
    }

    public synchronized long getCurrentPosition() {
        if (!started) {
            return basePosition;
        }
        return Math.min(basePosition + SystemClock.uptimeMillis() - startedAt, DURATION);
    }

    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    protected boolean isPrepared() {
        return prepared;
    }

    public synchronized void release() {
        released = true;
        started = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void scheduleCompletion() {
        mainHandler.removeCallbacks(completionCheck);
        if (started) {
            mainHandler.postDelayed(completionCheck, DURATION - getCurrentPosition());
        }
    }
}
