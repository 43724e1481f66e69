// Stand-in for the ijkplayer library: a plain video renderer stand-in (no decoding) on the shared engine standin.StandInPlayer.
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import standin.StandInPlayer;

/**
 * Never decodes: once the source check passes, it reports a fixed 640x360 size and never calls the
 * buffering or info listeners, unlike ijkplayer, which reports the stream's real size and its
 * buffering and info events.
 */
public class IjkMediaPlayer extends StandInPlayer implements IMediaPlayer {

    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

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

    @Override
    protected void reportPrepared() {
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(this);
        }
        if (!released && onVideoSizeChangedListener != null) {
            onVideoSizeChangedListener.onVideoSizeChanged(this, VIDEO_WIDTH, VIDEO_HEIGHT, 1, 1);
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
    public int getVideoWidth() {
        return isPrepared() ? VIDEO_WIDTH : 0;
    }

    @Override
    public int getVideoHeight() {
        return isPrepared() ? VIDEO_HEIGHT : 0;
    }
}
