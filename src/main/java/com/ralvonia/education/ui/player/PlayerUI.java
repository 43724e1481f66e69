/*
 * Plays one course video in an activity: it builds a media URL from the intent's Course and flag,
 * drives an IjkMediaPlayer on a SurfaceView, and lets vertical swipes change screen brightness on
 * the left half and music volume on the right. Playback starts only after the player reports both
 * prepared and video size, and the screen is in the foreground; attemptPlay is the single gate for
 * that. Two Timers tick every 500 ms through stateRecord: one for the progress bar and one for
 * auto-hiding the controller. The field state records what the user asked for, which can differ
 * from the player while it buffers.
 */
package com.ralvonia.education.ui.player;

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

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the view for PlayerPresenter and as the listener for the surface, seek bar, touch and
 * every player callback it registers, so all of these share the fields below.
 */
public class PlayerUI extends BaseUI<PlayerPresenter> implements IPlayerContact.IPlayerView, SurfaceHolder.Callback,
        SeekBar.IProgressCallBack, View.OnTouchListener, IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnErrorListener,IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnInfoListener,IMediaPlayer.OnBufferingUpdateListener{

    /**
     * The key is named "Trial" but holds the int flag; a missing extra reads as 0, which is
     * FLAG_TRIAL.
     */
    public static final String BUNDLE_FLAG = "Trial";
    public static final String BUNDLE_COURSE = "Course";

    public static final int FLAG_TRIAL = 0;
    public static final int FLAG_REGULAR = 1;

    /**
     * Keys passed to stateRecord.notifyState on each timer tick; STATE_UPDATE_PROGRESS for
     * playback progress, STATE_UPDATE_CONTROLLER for the controller check.
     */
    public static final String STATE_UPDATE_PROGRESS = "Update";
    public static final String STATE_UPDATE_CONTROLLER = "Controller";

    /**
     * Values of the field state, the playback the user requested; it stays STATE_PLAY while
     * buffering so that buffering end can resume.
     */
    private static final int STATE_PLAY = 0;
    private static final int STATE_PAUSE = 1;

    /**
     * Idle time in milliseconds after the last interaction before setController hides the
     * controller; with 500 ms ticks it disappears 3 to 3.5 s after.
     */
    private static final long CONTINUE_TIME = 3000;

    @BindView(R.id.player_loadBar) ProgressBar loadBar;
    @BindView(R.id.player_mediaPanel) View mediaPanel;
    @BindView(R.id.player_valueController) View valueController;
    @BindView(R.id.player_preview) ImageView preview;
    @BindView(R.id.player_videoView) SurfaceView videoView;
    @BindView(R.id.player_buyPanel)LinearLayout buyPanel;
    @BindView(R.id.player_download) ImageView download;
    @BindView(R.id.player_timeBar)SeekBar timeBar;
    @BindView(R.id.player_past_time) TextView pastTime;
    @BindView(R.id.player_future_time) TextView futureTime;
    @BindView(R.id.player_courseName) TextView courseName;
    @BindView(R.id.player_play) ImageView play;
    @BindView(R.id.player_teacherName) TextView teacherName;
    @BindView(R.id.player_ctrlTips) TextView ctrlTips;
    @BindView(R.id.player_ctrlImg) ImageView ctrlImg;
    @BindView(R.id.player_mediaController) View mediaController;
    @BindView(R.id.player_ctrlVal) TextView ctrlVal;

    private Course course;

    private Bitmap previewBitmap;
    private SurfaceHolder holder;
    private IjkMediaPlayer mediaPlayer;

    private String path;

    private int state;
    /**
     * Last known playback position in ms, used to restore the seek point when the surface is
     * recreated.
     */
    private long position;
    private long totalTime;
    private long startTime;
    private long controllerTime;

    /**
     * Set only by attemptPlay once all start conditions hold, and cleared by doCleanUp; until then
     * the play button retries attemptPlay instead of toggling.
     */
    private boolean isAllowPlay;
    private boolean mIsVideoSizeKnown;
    private boolean mIsVideoReadyToBePlayed;
    private boolean isMoveOver;
    /**
     * True when the current gesture began on the left half of the video view, which selects
     * brightness over volume.
     */
    private boolean direction;
    private boolean isBuffering;
    private boolean isBackGround;
    /**
     * Set once the presenter reports the course as read; finish then returns a result code.
     */
    private boolean isReadSuccess;

    private int flag;
    private int mVideoWidth;
    private int mVideoHeight;
    private int currentVolume;
    private int maxVolume;
    private float currentBrightness;
    private float startY;

    private Timer playTimer;
    private TimerTask playTimerTask;

    private Timer controllerTimer;
    private TimerTask controllerTimerTask;
    private AudioManager audioManager;

    /**
     * Order matters here: the layout must be set before analyze binds the widget fields, and the
     * course must be read before its names and mlid are used.
     */
    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_player);
        setPresenter(new PlayerPresenter(this,new PlayerMethod(getHttpModule(),stateRecord)));
        analyze();
        course = (Course) getIntent().getSerializableExtra(BUNDLE_COURSE);
        flag = getIntent().getIntExtra(BUNDLE_FLAG,0);
        timeBar.setProgressCallBack(this);
        courseName.setText(course.getCourseName());
        teacherName.setText(course.getTeacherName());
        // Both branches hide the buy and download widgets; they differ only in the media file name
        // in the URL.
        if(flag == FLAG_REGULAR) {
            path = "http://media.example/plugins/nodebb-plugin-school/mirror/{$}/show.mp4";
            buyPanel.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
        }else {
            path = "http://media.example/plugins/nodebb-plugin-school/mirror/{$}/mini.mp4";
            buyPanel.setVisibility(View.GONE);
            download.setVisibility(View.GONE);
        }
        // The {$} placeholder is replaced with the course's mlid, so an mlid of 42 gives a path
        // segment of 42.
        path = path.replace("{$}",String.valueOf(course.getMlid()));
        // Seeking stays disabled until attemptPlay enables it, since totalTime is unknown before
        // the player is prepared.
        timeBar.setAllowTouch(false);
        mediaPanel.setOnTouchListener(this);
        SurfaceHolder holder = videoView.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        presenter.updateCourseRead(course);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The system brightness setting is 0 to 255 while the window attribute is 0.0 to 1.0, so
        // 128 becomes about 0.502. If the setting is missing, the window brightness is left as it
        // is.
        try {
            currentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.screenBrightness = currentBrightness/255.0f;
            window.setAttributes(attributes);
        } catch (Settings.SettingNotFoundException e) {
        }
    }

    /**
     * Reads the player position and shows it as a fraction of totalTime; at 90000 ms of 600000 ms
     * the bar is at 0.15.
     */
    @Override
    public void setProgress() {
        position = mediaPlayer.getCurrentPosition();
        timeBar.setProgress(position*1.0f/totalTime);
        pastTime.setText(DateUtils.getTimeStr4(position));
    }

    /**
     * Hides the controller and ends its timer once CONTINUE_TIME has passed since controllerTime;
     * the controller stays visible while each interaction refreshes controllerTime.
     */
    @Override
    public void setController() {
        if(System.currentTimeMillis() - controllerTime >= CONTINUE_TIME){
            mediaController.setVisibility(View.INVISIBLE);
            stopControllerTimer();
        }
    }

    @Override
    public void readSuccess() {
        isReadSuccess = true;
    }

    public void onBackClick(View view){
        finish();
    }

    /**
     * Until playback is allowed, a press only retries the start gate; after that it toggles
     * according to the requested state.
     */
    public void onPlayClick(View view){
        updateControllerTime();
        getWindow().getDecorView().requestLayout();
        if(!isAllowPlay){
            attemptPlay();
        }else{
            if(state == STATE_PLAY){
                pauseVideoPlayback();
            }else{
                startVideoPlayback();
            }
        }
    }

    public void onNextClick(View view){
        videoView.setVisibility(View.INVISIBLE);
    }

    public void onDownloadClick(View view){

    }

    public void onCartClick(View view){

    }

    public void onBuyClick(View view){

    }

    /**
     * Showing the controller stamps controllerTime first so the immediate tick from
     * startControllerTimer does not hide it at once.
     */
    public void onVideoViewClick(View view){
        if(mediaController.getVisibility() == View.VISIBLE){
            mediaController.setVisibility(View.INVISIBLE);
            stopControllerTimer();
        }else{
            controllerTime = System.currentTimeMillis();
            mediaController.setVisibility(View.VISIBLE);
            startControllerTimer();
        }
    }

    /**
     * Always returns false, so the same event still reaches the panel's own click handling;
     * ACTION_UP changes the action to cancel when the touch was a swipe.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()){
            case MotionEvent.ACTION_DOWN:
                isMoveOver = false;
                // left half controls brightness, right half controls volume
                direction = e.getX() < videoView.getWidth()/2;
                startY = e.getY();
                startTime = System.currentTimeMillis();
                if(direction){
                    Window window = getWindow();
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    currentBrightness = attributes.screenBrightness;
                }else{
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = startY - e.getY();
                // A drag must travel more than 50 px before the overlay appears and values change,
                // so small jitters during a tap do nothing.
                if(!isMoveOver && Math.abs(moveY) > 50){
                    isMoveOver = true;
                    if(direction){
                        ctrlTips.setText("亮度:");
                        ctrlImg.setImageResource(R.drawable.brightness);
                    }else{
                        ctrlTips.setText("音量:");
                        ctrlImg.setImageResource(R.drawable.volume);
                    }
                    valueController.setVisibility(View.VISIBLE);
                }
                if(isMoveOver){
                    if(direction){
                        // 500 px of travel spans the full brightness range; from 0.4, a 100 px
                        // upward swipe gives 0.6 and shows 60. The result is clamped to 0 to 1.
                        float p = moveY/500+currentBrightness;
                        if(p > 1.0f){
                            p = 1.0f;
                        }else if(p < 0){
                            p = 0;
                        }
                        Window window = getWindow();
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.screenBrightness = p;
                        window.setAttributes(attributes);
                        ctrlVal.setText(String.valueOf((int)(p*100)));
                    }else{
                        // Each 50 px step is one volume unit, truncated toward zero; with volume 5
                        // of 15, a 120 px upward swipe gives 7 and shows (int)(700/15) = 46.
                        int volume = (int)(moveY/50) + currentVolume;
                        if(volume > maxVolume){
                            volume = maxVolume;
                        }else if(volume <= 0){
                            volume = 0;
                        }
                        int value = (int)(volume*100.0f/maxVolume);
                        ctrlVal.setText(String.valueOf(value));
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A touch of 200 ms or less without a swipe counts as a tap and passes through
                // unchanged.
                if(System.currentTimeMillis() - startTime <= 200 && !isMoveOver){
                }else{
                    e.setAction(MotionEvent.ACTION_CANCEL);
                }
                valueController.setVisibility(View.INVISIBLE);
                break;
        }
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        initMediaPlayer(holder);
    }

    /**
     * Reattaches the player and, once the size is known, reapplies the scaled size so a changed
     * surface keeps the fitted dimensions.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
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
    public void onCompletion(IMediaPlayer mp) {
        pauseVideoPlayback();
    }

    /**
     * Tears the player down and resets every start flag; a later surfaceCreated builds a fresh
     * player because mediaPlayer becomes null.
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        loadBar.setVisibility(View.INVISIBLE);
        stopPlayTimer();
        releaseMediaPlayer();
        doCleanUp();
        showToast("当前没有网络连接，请联网后重试");
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // Buffering start pauses the player without changing state; buffering end restarts only if
        // the user had not paused in the meantime.
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                isBuffering = true;
                loadBar.setProgress(0);
                loadBar.setVisibility(View.VISIBLE);
                mediaPlayer.pause();
                return true;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                isBuffering = false;
                loadBar.setProgress(100);
                loadBar.setVisibility(View.INVISIBLE);
                if(isAllowPlay){
                    if(state == STATE_PLAY){
                        startVideoPlayback();
                    }
                }
                return true;
        }
        return false;
    }

    /**
     * Prepared resets to the start and marks readiness; playback begins only if the size callback
     * has also arrived.
     */
    @Override
    public void onPrepared(IMediaPlayer mp) {
        totalTime = mp.getDuration();
        futureTime.setText(DateUtils.getTimeStr4(totalTime));
        mediaPlayer.seekTo(0);
        timeBar.setProgress(0);
        mIsVideoReadyToBePlayed = true;
        attemptPlay();
    }

    /**
     * Scales the video by the larger of the two ratios so it fits inside the surface and keeps its
     * aspect. A 640x480 video on a 1920x1080 surface gives ratios 0.333 and 0.444, so it becomes
     * 1440x1080.
     */
    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        int surfaceWidth = videoView.getWidth();
        int surfaceHeight = videoView.getHeight();
        int videoWidth = mp.getVideoWidth();
        int videoHeight = mp.getVideoHeight();
        float max;
        float scaleX = videoWidth * 1.0f / surfaceWidth;
        float scaleY = videoHeight * 1.0f / surfaceHeight;
        if (scaleX > scaleY) {
            max = scaleX;
        } else {
            max = scaleY;
        }
        mVideoWidth = (int) (videoWidth * 1.0f / max);
        mVideoHeight = (int) (videoHeight * 1.0f / max);
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = mVideoWidth;
        layoutParams.height = mVideoHeight;
        videoView.setLayoutParams(layoutParams);
        mIsVideoSizeKnown = true;
        attemptPlay();
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        loadBar.setProgress(percent);
    }

    /**
     * Progress ticks are stopped while the user drags so they do not pull the thumb back.
     */
    @Override
    public void onPreUpdating() {
        stopPlayTimer();
    }

    @Override
    public void onProgressUpdating(float progress) {
        pastTime.setText(DateUtils.getTimeStr4((long) (totalTime * progress)));
        updateControllerTime();
    }

    /**
     * Converts the released fraction to milliseconds; 0.25 of 600000 ms seeks to 150000 ms.
     */
    @Override
    public void onProgressUpdate(float progress) {
        position = (long) (totalTime * progress);
        mediaPlayer.seekTo(position);
        pastTime.setText(DateUtils.getTimeStr4((long) (totalTime * progress)));
        // onPreUpdating stopped the ticks for the drag; playback goes on, so they resume.
        if(state == STATE_PLAY) startPlayTimer();
    }

    /**
     * The first call creates the player, registers this class for all callbacks and starts
     * asynchronous preparation; a later call, such as when the surface is recreated, reuses the
     * player and seeks to the stored position.
     */
    private void initMediaPlayer(SurfaceHolder holder){
        this.holder = holder;
        if(mediaPlayer == null){
            mediaPlayer = new IjkMediaPlayer();
            mediaPlayer.setDisplay(holder);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setOnInfoListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setScreenOnWhilePlaying(true);
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            mediaPlayer.setDisplay(holder);
            mediaPlayer.seekTo(position);
            timeBar.setProgress(position*1.0f/totalTime);
        }
    }

    /**
     * Nulling the field lets the null checks elsewhere skip a released player and lets
     * initMediaPlayer create a new one.
     */
    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void doCleanUp() {
        state = STATE_PAUSE;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
        isAllowPlay = false;
    }

    /**
     * Called from onPrepared, onVideoSizeChanged and the play button because these events can
     * arrive in any order; it proceeds only when the player is prepared, the size is known and the
     * activity is in the foreground. It relies on holder having been set by initMediaPlayer.
     */
    private void attemptPlay(){
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown && !isBackGround) {
            isAllowPlay = true;
            holder.setFixedSize(mVideoWidth, mVideoHeight);
            timeBar.setAllowTouch(true);
            startVideoPlayback();
        }
    }

    /**
     * Marks the request before starting; while buffering, the actual start is left to onInfo when
     * buffering ends.
     */
    private void startVideoPlayback(){
        state = STATE_PLAY;
        startPlayTimer();
        if(!isBuffering && mediaPlayer != null){
            mediaPlayer.start();
        }
        play.setImageResource(R.drawable.mediacontroller_pause);
    }

    private void pauseVideoPlayback(){
        state = STATE_PAUSE;
        stopPlayTimer();
        if(mediaPlayer != null){
            mediaPlayer.pause();
        }
        play.setImageResource(R.drawable.mediacontroller_play);
    }

    /**
     * Guarded by the null check, so repeated calls never stack timers. One notification is sent at
     * once, then another every 500 ms from the timer thread.
     */
    private void startPlayTimer(){
        if(playTimer == null) {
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

    /**
     * Cancels both the timer and its task and clears them, so the next startPlayTimer creates new
     * ones; a cancelled Timer cannot be scheduled again.
     */
    private void stopPlayTimer(){
        if(playTimer != null){
            playTimer.cancel();
        }
        if(playTimerTask != null){
            playTimerTask.cancel();
        }
        playTimer = null;
        playTimerTask = null;
    }

    /**
     * Same start-once pattern as the play timer, driving the auto-hide check.
     */
    private void startControllerTimer(){
        if(controllerTimer == null) {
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

    private void updateControllerTime(){
        controllerTime = System.currentTimeMillis();
    }

    private void stopControllerTimer(){
        if(controllerTimer != null){
            controllerTimer.cancel();
        }
        if(controllerTimerTask != null){
            controllerTimerTask.cancel();
        }
        controllerTimer = null;
        controllerTimerTask = null;
    }

    /**
     * Returns PLAY_RES_CODE1 only when the presenter has confirmed the read; otherwise no result
     * is set.
     */
    @Override
    public void finish() {
        if(isReadSuccess){
            setResult(Constant.PLAY_RES_CODE1);
        }
        super.finish();
    }

    /**
     * The background flag blocks attemptPlay from auto-starting, and onResume clears it without
     * resuming playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pauseVideoPlayback();
        isBackGround = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBackGround = false;
    }

    /**
     * Stops ticks before releasing so no notification reads a released player, then resets the
     * flags.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayTimer();
        releaseMediaPlayer();
        doCleanUp();
    }

    /**
     * Saves the course and flag under the same keys used for the intent extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_COURSE,course);
        outState.putInt(BUNDLE_FLAG,flag);
        super.onSaveInstanceState(outState);
    }
}
