// Stand-in for the Vitamio player: a plain video renderer stand-in (no decoding) that checks its source, reports a fixed video size and runs a position clock.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    private static final int VIDEO_WIDTH = 640;
    private static final int VIDEO_HEIGHT = 360;
    private static final long DURATION = 60000;
    private static final int TIMEOUT = 10000;

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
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
            synchronized (MediaPlayer.this) {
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
                onCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    // Nothing is drawn, buffered or cached, so these settings have no effect.
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    public void setBufferSize(long bufSize) {
    }

    public void setCacheDirectory(String directory) {
    }

    public void setPlaybackSpeed(float speed) {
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

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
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
                                onPreparedListener.onPrepared(MediaPlayer.this);
                            }
                            if (!released && onVideoSizeChangedListener != null) {
                                onVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this,
                                        VIDEO_WIDTH, VIDEO_HEIGHT);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(MediaPlayer.this, 1, 0);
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

    public void seekTo(long msec) {
        synchronized (this) {
            if (released) {
                return;
            }
            basePosition = Math.max(0, Math.min(msec, DURATION));
            startedAt = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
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

    /**
     * Nothing is decoded, so the frame is a blank picture of the video size.
     */
    public Bitmap getCurrentFrame() {
        return Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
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
