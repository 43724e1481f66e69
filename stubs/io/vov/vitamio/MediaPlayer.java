// Stand-in for the Vitamio player: a plain video renderer stand-in (no decoding) on the shared engine standin.StandInPlayer.
package io.vov.vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.SurfaceHolder;

import standin.StandInPlayer;

public class MediaPlayer extends StandInPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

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

    /**
     * The buffering and info listeners are stored but never called here.
     * MEDIA_INFO_BUFFERING_START and END therefore never reach the app, unlike Vitamio, which
     * reports buffering progress and these info codes while streaming.
     */
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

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

    /**
     * The speed is ignored here, while Vitamio plays faster or slower by it.
     */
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

    @Override
    protected void reportPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (!released && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, VIDEO_WIDTH, VIDEO_HEIGHT);
        }
    }

    @Override
    protected void reportError() {
        if (onErrorListener != null) {
            onErrorListener.onError(this, 1, 0);
        }
    }

    @Override
    protected void reportCompletion() {
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    }

    @Override
    public void seekTo(long msec) {
        super.seekTo(msec);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(MediaPlayer.this);
                }
            }
        });
    }

    /**
     * Nothing is decoded, so the frame is a blank picture of the video size.
     */
    public Bitmap getCurrentFrame() {
        return Bitmap.createBitmap(VIDEO_WIDTH, VIDEO_HEIGHT, Bitmap.Config.ARGB_8888);
    }
}
