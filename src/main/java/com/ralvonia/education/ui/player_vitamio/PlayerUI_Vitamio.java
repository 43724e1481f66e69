/*
 * Plays a course video with the Vitamio MediaPlayer on a SurfaceView, with a seek bar, a
 * controller that hides itself, and swipes that change brightness and volume. initUI builds the
 * stream path from the course passed in the intent. surfaceCreated then creates the player and
 * prepares it asynchronously. Playback begins in attemptPlay only once onPrepared and
 * onVideoSizeChanged have both fired and the activity is in the foreground. While playing, or
 * while the controller is shown, two Timers post a state key to stateRecord every 500 ms. The
 * fields state, isAllowPlay and isBuffering together decide whether the player really runs.
 */
package com.ralvonia.education.ui.player_vitamio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.widgets.SeekBar;
import com.dalralia.stateframework.anno.bind.BindView;

import io.vov.vitamio.MediaPlayer;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity registers itself as every player listener in initMediaPlayer, and as the surface
 * callback, seek-bar callback and touch listener in initUI.
 */
public class PlayerUI_Vitamio extends BaseUI<PlayerPresenter_Vitamio>
        implements IPlayerContact_Vitamio.IPlayerView,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnInfoListener, SeekBar.IProgressCallBack, View.OnTouchListener, MediaPlayer.OnErrorListener {

    /**
     * Intent extra keys for the course and the trial/regular flag; onSaveInstanceState writes them
     * under the same keys.
     */
    public static final String BUNDLE_COURSE = "Course";
    public static final String BUNDLE_FLAG = "Trial";

    /**
     * The values of state. The field starts at 0, which is STATE_PLAY, until a pause or doCleanUp
     * changes it.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PAUSE = 1;

    /**
     * Keys that the timers pass to stateRecord.notifyState on each tick.
     */
    public static final String STATE_UPDATE_PROGRESS = "Update";
    public static final String STATE_UPDATE_CONTROLLER = "Controller";
    /**
     * The controller hides 3000 ms after controllerTime, as checked in setController.
     */
    private static final long CONTINUE_TIME = 3 * 1000;

    /**
     * Values of flag; initUI falls back to FLAG_TRIAL when the extra is absent.
     */
    public static final int FLAG_TRIAL = 0;
    public static final int FLAG_REGULAR = 1;

    @BindView(R.id.player_mediaController)
    View mediaController;
    @BindView(R.id.player_mediaPanel)
    View mediaPanel;
    @BindView(R.id.player_videoView)
    SurfaceView videoView;
    @BindView(R.id.player_loadBar)
    ProgressBar loadBar;
    @BindView(R.id.player_preview)
    ImageView preview;
    @BindView(R.id.player_buyPanel)
    LinearLayout buyPanel;
    @BindView(R.id.player_download)
    ImageView download;

    @BindView(R.id.player_timeBar)
    SeekBar timeBar;
    @BindView(R.id.player_past_time)
    TextView pastTime;
    @BindView(R.id.player_future_time)
    TextView futureTime;
    @BindView(R.id.player_courseName)
    TextView courseName;
    @BindView(R.id.player_play)
    ImageView play;
    @BindView(R.id.player_teacherName)
    TextView teacherName;

    @BindView(R.id.player_valueController)
    View valueController;
    @BindView(R.id.player_ctrlTips)
    TextView ctrlTips;
    @BindView(R.id.player_ctrlImg)
    ImageView ctrlImg;
    @BindView(R.id.player_ctrlVal)
    TextView ctrlVal;

    private MediaPlayer mediaPlayer;

    private SurfaceHolder holder;
    /**
     * Fitted display size worked out in onVideoSizeChanged and reused in surfaceChanged and
     * attemptPlay.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Two gates that attemptPlay needs: one set by the size callback, one set by onPrepared.
     * doCleanUp clears both.
     */
    private boolean mIsVideoSizeKnown;
    private boolean mIsVideoReadyToBePlayed;
    private int state;
    private Bitmap previewBitmap;

    private Course course;
    private int flag;
    private String path;
    private Timer playTimer;
    private TimerTask playTimerTask;
    private Timer controllerTimer;
    private TimerTask controllerTimerTask;
    private long controllerTime;
    /**
     * Duration and last known playback position, in milliseconds from the player.
     */
    private long totalTime;
    private long position;
    /**
     * Set between BUFFERING_START and BUFFERING_END; while true, startVideoPlayback changes state
     * but does not call start.
     */
    private boolean isBuffering;
    /**
     * True once attemptPlay has passed its gates; until then a play click only retries
     * attemptPlay.
     */
    private boolean isAllowPlay;
    private boolean isReadSuccess;
    /**
     * Set in onPause so that prepare and size callbacks arriving in the background do not start
     * playback.
     */
    private boolean isBackGround;

    private float startY;
    private long startTime;
    /**
     * True when the gesture began on the left half, which means brightness, and false for volume.
     */
    private boolean direction;
    /**
     * Whether the current swipe has passed the 50 px dead zone and is now changing a value.
     */
    private boolean isMoveOver;
    private int maxVolume;
    private int currentVolume;
    private float currentBrightness;
    private AudioManager audioManager;


    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_player);
        // The presenter is created right after the layout is set, so the later
        // presenter.updateCourseRead call has a presenter to use.
        setPresenter(new PlayerPresenter_Vitamio(this, new PlayerMethod_Vitamio(getHttpModule(), stateRecord)));

        analyze();
        // The course extra must be present; a missing one fails at the setText calls below.
        course = (Course) getIntent().getSerializableExtra(BUNDLE_COURSE);
        flag = getIntent().getIntExtra(BUNDLE_FLAG, PlayerUI_Vitamio.FLAG_TRIAL);
        timeBar.setProgressCallBack(this);

        courseName.setText(course.getCourseName());
        teacherName.setText(course.getTeacherName());
        if (flag == FLAG_REGULAR) {
            path = "http://courses.example/plugins/nodebb-plugin-school/mirror/{$}/show.mp4";
            buyPanel.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
        } else {
            path = "http://courses.example/plugins/nodebb-plugin-school/mirror/{$}/mini.mp4";
            buyPanel.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
        }
        // The {$} token becomes the course mlid, so mlid 42 gives a path segment of 42 before
        // show.mp4 or mini.mp4.
        path = path.replace("{$}", String.valueOf(course.getMlid()));
        // Seeking stays off until attemptPlay, because progress maps onto totalTime, which is
        // still 0 here.
        timeBar.setAllowTouch(false);
        mediaPanel.setOnTouchListener(this);

        // This local holder only registers the callback; the field holder is set in
        // initMediaPlayer when the surface exists.
        SurfaceHolder holder = videoView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        presenter.updateCourseRead(course);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        try {
            // 获取当前的亮度
            currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            // 设置窗体亮度
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // System brightness runs from 0 to 255 and the window wants 0 to 1, so 128 becomes
            // about 0.50. If the setting is missing, the window is left unchanged.
            lp.screenBrightness = currentBrightness / 255;
            window.setAttributes(lp);
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    @Override
    public void setProgress() {
        // Shows the player position as a fraction of the duration; for example, 30000 of 120000 ms
        // puts the bar at 0.25.
        position = mediaPlayer.getCurrentPosition();
        timeBar.setProgress(position * 1f / totalTime);
        pastTime.setText(DateUtils.getTimeStr4(position));
    }

    @Override
    public void setController() {
        // Calls to updateControllerTime on a play click or during a seek drag push this deadline
        // back, so the controller stays while in use.
        if (System.currentTimeMillis() - controllerTime >= CONTINUE_TIME) {
            mediaController.setVisibility(View.INVISIBLE);
            stopControllerTimer();
        }
    }

    @Override
    public void readSuccess() {
        isReadSuccess = true;
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onPlayClick(View view) {
        updateControllerTime();
        getWindow().getDecorView().requestLayout();
        // Before the gates have passed, a click only retries attemptPlay; after that it toggles
        // between play and pause according to state.
        if (!isAllowPlay) {
            attemptPlay();
        } else if (state == STATE_PLAY) {
            pauseVideoPlayback();
        } else {
            startVideoPlayback();
        }
    }


    public void onNextClick(View view) {
        videoView.setVisibility(View.INVISIBLE);
    }

    public void onDownloadClick(View view) {

    }


    public void onCartClick(View view) {

    }

    public void onBuyClick(View view) {

    }

    public void onVideoViewClick(View view) {
        // Showing the controller resets its clock and starts the timer, whose ticks lead to
        // setController hiding it again.
        if (mediaController.getVisibility() == View.VISIBLE) {
            mediaController.setVisibility(View.INVISIBLE);
            stopControllerTimer();
        } else {
            controllerTime = System.currentTimeMillis();
            mediaController.setVisibility(View.VISIBLE);
            startControllerTimer();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the panel's own handling still gets every event.
        boolean isConsumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoveOver = false;
                // left half adjusts brightness, right half adjusts volume
                direction = event.getX() < videoView.getWidth() / 2;
                startY = event.getY();
                startTime = System.currentTimeMillis();
                if (direction) {
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    // The starting level is read from the window at touch-down, so each swipe adds
                    // to the value left by the previous one.
                    currentBrightness = lp.screenBrightness;
                } else {
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float startToNow = startY - event.getY();
                if (!isMoveOver) {
                    // Moves within 50 px either way are ignored; the overlay appears only once
                    // this is exceeded.
                    if (Math.abs(startToNow) <= 50) {
                        break;
                    }
                    isMoveOver = true;
                    if (direction) {
                        ctrlTips.setText("亮度:");
                        ctrlImg.setImageResource(R.drawable.brightness);
                    } else {
                        ctrlTips.setText("音量:");
                        ctrlImg.setImageResource(R.drawable.volume);
                    }
                    valueController.setVisibility(View.VISIBLE);
                }
                if (direction) {
                    // Distance is measured from startY, including the dead zone. A full 500 px
                    // upward adds 1.0, so starting at 0.4 a 150 px rise gives 0.7, shown as 70.
                    float value = startToNow / 500 + currentBrightness;
                    if (value > 1) {
                        value = 1;
                    } else if (value < 0) {
                        value = 0;
                    }
                    Window window = getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = value;
                    window.setAttributes(lp);
                    ctrlVal.setText(String.valueOf((int) (value * 100)));
                } else {
                    // One volume step for each 50 px. For example, with volume 5 of 15, a 120 px
                    // rise adds (int) 2.4 = 2, giving 7 and showing 46.
                    int value = (int) (startToNow / 50) + currentVolume;
                    if (value > maxVolume) {
                        value = maxVolume;
                    } else if (value <= 0) {
                        value = 0;
                    }
                    int percent = (int) (value * 100f / maxVolume);
                    ctrlVal.setText(String.valueOf(percent));
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                long use = System.currentTimeMillis() - startTime;
                // A long press over 200 ms, or a swipe, is rewritten to CANCEL so the panel does
                // not take the release as a click.
                if (use > 200 || isMoveOver) {
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                valueController.setVisibility(View.INVISIBLE);
                break;
        }
        return isConsumed;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initMediaPlayer(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // When the surface is recreated after the size is known, the fitted size is applied again
        // to the view and the buffer.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
            if (mIsVideoSizeKnown) {
                ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                layoutParams.width = mVideoWidth;
                layoutParams.height = mVideoHeight;
                videoView.setLayoutParams(layoutParams);
                holder.setFixedSize(mVideoWidth, mVideoHeight);
            }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        loadBar.setProgress(percent);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            // Buffering pauses the player but keeps state, so BUFFERING_END can resume only if the
            // user had not paused meanwhile.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                isBuffering = true;
                loadBar.setProgress(0);
                loadBar.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                return true;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                loadBar.setProgress(100);
                loadBar.setVisibility(View.INVISIBLE);
                if (isAllowPlay && (state == STATE_PLAY)) {
                    startVideoPlayback();
                }
                return true;
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the video the player drops to the paused state and icon; a later click
        // plays it again.
        pauseVideoPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        totalTime = mp.getDuration();
        futureTime.setText(DateUtils.getTimeStr4(totalTime));
        // Rewinding to 0 here means attemptPlay starts from the beginning once the size gate is
        // also open.
        mediaPlayer.seekTo(0);
        timeBar.setProgress(0);
        mIsVideoReadyToBePlayed = true;
        // Either this or onVideoSizeChanged fires last; whichever does opens the second gate and
        // starts playback.
        attemptPlay();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        int maxWidth = videoView.getWidth();
        int maxHeight = videoView.getHeight();
        float ratioA = width * 1f / maxWidth;
        float ratioB = height * 1f / maxHeight;
        // The larger ratio fits the video inside the view while keeping its aspect. For example,
        // 1280x720 in a 1080x1920 view gives ratios 1.185 and 0.375, so the size is 1080x607.
        float ratio = ratioA > ratioB ? ratioA : ratioB;

        mVideoWidth = (int) (width * 1f / ratio);
        mVideoHeight = (int) (height * 1f / ratio);

        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = mVideoWidth;
        layoutParams.height = mVideoHeight;
        videoView.setLayoutParams(layoutParams);
        mIsVideoSizeKnown = true;
        attemptPlay();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        loadBar.setVisibility(View.INVISIBLE);
        // The player is released and both gates are reset, so nothing plays until a new
        // surfaceCreated prepares a new player.
        stopPlayTimer();
        releaseMediaPlayer();
        doCleanUp();
        showToast("当前没有网络连接，请联网后重试");
        return false;
    }

    @Override
    public void onPreUpdating() {
        // Ticks stop while the thumb is dragged so that setProgress does not move it back to the
        // playing position.
        stopPlayTimer();
    }

    @Override
    public void onProgressUpdating(float progress) {
        pastTime.setText(DateUtils.getTimeStr4((long) (totalTime * progress)));
        // Dragging counts as controller use and keeps it on screen.
        updateControllerTime();
    }

    @Override
    public void onProgressUpdate(float progress) {
        // The dropped fraction is mapped onto the duration; 0.5 of 120000 ms seeks to 60000.
        position = (long) (totalTime * progress);
        mediaPlayer.seekTo(position);
        pastTime.setText(DateUtils.getTimeStr4((long) (totalTime * progress)));
        // onPreUpdating stopped the ticks for the drag; playback goes on, so they resume.
        if(state == STATE_PLAY) startPlayTimer();
    }


    private void initMediaPlayer(SurfaceHolder holder) {
        this.holder = holder;
        // The first surface creates and prepares the player. A later surface only re-attaches it
        // and returns to the saved position.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer(this);
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnSeekCompleteListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setBufferSize(Constant.PLAY_BUFFER_SIZE);
            mediaPlayer.setCacheDirectory(getFileModule().getCacheDir());
            mediaPlayer.setPlaybackSpeed(1.0f);
            try {
                mediaPlayer.setDataSource(path);
                // Preparation is asynchronous and ends in onPrepared. An IOException is only
                // logged, which leaves the gates closed.
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            mediaPlayer.setDisplay(holder);
            mediaPlayer.seekTo(position);
            timeBar.setProgress(position * 1f / totalTime);
        }

    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void doCleanUp() {
        // Closes both gates and isAllowPlay, so attemptPlay stays blocked until a new prepare and
        // size callback.
        state = STATE_PAUSE;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
        isAllowPlay = false;
    }

    private void attemptPlay() {
        // Called from onPrepared, onVideoSizeChanged and play clicks in any order; onResume does
        // not call it, so playback held back in the background waits for a click.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !isBackGround) {
            isAllowPlay = true;
            holder.setFixedSize(mVideoWidth, mVideoHeight);
            timeBar.setAllowTouch(true);
            startVideoPlayback();
        }
    }

    private void startVideoPlayback() {
        state = STATE_PLAY;
        // The timer starts even while buffering; the player's start is delayed until BUFFERING_END
        // sees STATE_PLAY.
        startPlayTimer();
        if (!isBuffering && mediaPlayer != null) {
            mediaPlayer.start();
        }
        play.setImageResource(R.drawable.mediacontroller_pause);
    }

    private void pauseVideoPlayback() {
        state = STATE_PAUSE;
        stopPlayTimer();
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        play.setImageResource(R.drawable.mediacontroller_play);
    }

    private void startPlayTimer() {
        // The null check prevents a second timer. Each start notifies once at once, and the task's
        // delay of 0 then adds another right away before the 500 ms ticks.
        if (playTimer == null) {
            stateRecord.notifyState(STATE_UPDATE_PROGRESS);
            playTimer = new Timer();
            playTimerTask = new TimerTask() {
                @Override
                public void run() {
                    stateRecord.notifyState(STATE_UPDATE_PROGRESS);
                }
            };
            playTimer.schedule(playTimerTask, 0, 500);
        }
    }

    private void stopPlayTimer() {
        if (playTimer != null)
            playTimer.cancel();
        if (playTimerTask != null)
            playTimerTask.cancel();
        // A cancelled Timer cannot be scheduled again, so the fields are cleared and the next
        // start builds new ones.
        playTimer = null;
        playTimerTask = null;
    }

    private void startControllerTimer() {
        if (controllerTimer == null) {
            stateRecord.notifyState(STATE_UPDATE_CONTROLLER);
            controllerTimer = new Timer();
            controllerTimerTask = new TimerTask() {
                @Override
                public void run() {
                    stateRecord.notifyState(STATE_UPDATE_CONTROLLER);
                }
            };
            controllerTimer.schedule(controllerTimerTask, 0, 500);
        }
    }

    private void updateControllerTime() {
        controllerTime = System.currentTimeMillis();
    }

    private void stopControllerTimer() {
        if (controllerTimer != null)
            controllerTimer.cancel();
        if (controllerTimerTask != null)
            controllerTimerTask.cancel();
        controllerTimer = null;
        controllerTimerTask = null;
    }

    private void showPreview() {
        preview.setVisibility(View.VISIBLE);
        if (previewBitmap != null) {
            preview.setImageBitmap(null);
            previewBitmap.recycle();
            previewBitmap = null;
        }
        previewBitmap = mediaPlayer.getCurrentFrame();
        preview.setImageBitmap(previewBitmap);
    }

    private void hidePreview() {
        if (preview.getVisibility() != View.GONE) {
            preview.setVisibility(View.GONE);
            preview.setImageBitmap(null);
            if (previewBitmap != null && !previewBitmap.isRecycled()) {
                previewBitmap.recycle();
                previewBitmap = null;
            }
        }
    }

    @Override
    public void finish() {
        // The result code is set only after readSuccess has reported that the course read was
        // recorded.
        if (isReadSuccess) {
            setResult(Constant.PLAY_RES_CODE1);
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing sets state to STATE_PAUSE, so a BUFFERING_END that comes later does not restart
        // playback.
        pauseVideoPlayback();
        isBackGround = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag does not resume; the user must press play.
        isBackGround = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped before release, so its ticks do not read a player that is about to
        // be cleared.
        stopPlayTimer();
        releaseMediaPlayer();
        doCleanUp();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_COURSE, course);
        outState.putInt(BUNDLE_FLAG, flag);
        super.onSaveInstanceState(outState);
    }
}
