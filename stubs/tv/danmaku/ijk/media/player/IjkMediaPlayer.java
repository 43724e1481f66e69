// Stand-in for the ijkplayer library: a plain video renderer stand-in (no decoding) that checks its source, reports a fixed video size and runs a position clock.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class IjkMediaPlayer implements IMediaPlayer {

    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;
    private static final long DURATION = 60000;
    private static final int TIMEOUT = 10000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    private String path;
    private volatile boolean released;
    private boolean prepared;
    private boolean started;
    /** Position at startedAt, or the whole position while not started. */
    private long basePosition;
    private long startedAt;

    private final Runnable completionCheck = new Runnable() {
        @Override
        public void run() {
            synchronized (IjkMediaPlayer.this) {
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
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(IjkMediaPlayer.this);
            }
        }
    };

    public IjkMediaPlayer() {
    }

    // Nothing is drawn, so these settings have no effect.
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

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
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(IjkMediaPlayer.this);
                            }
                            if (!released && onVideoSizeChangedListener != null) {
                                onVideoSizeChangedListener.onVideoSizeChanged(IjkMediaPlayer.this,
                                        VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(IjkMediaPlayer.this, 1, 0);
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

    @Override
    public long getDuration() {
        return prepared ? DURATION : 0;
    }

    @Override
    public int getVideoWidth() {
        return prepared ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? VIDEO_HEIGHT : 0;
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
