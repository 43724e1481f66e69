/*
 * Exercises PlayerUI. A paid course plays the full file and is marked read, while a trial plays
 * the short file and stays unread. A missing file shows an error, and play, pause and seek keep
 * the time labels right. Leaving before the video is prepared does not autoplay, and panel taps
 * and drags toggle the controller and set brightness and volume. Its static helpers seed paid
 * orders, build course bundles, fire surface creation, read icons, private fields and stored
 * courses, and send touches; the other screen tests reuse them.
 */
package com.ralvonia.education.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.environment.module.DataBaseModule;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import schoolserver.SchoolServer;

public class PlayerTest extends AppTest {

    /** Test code in WeChat's place: a paid order of this lesson for the student, as createOrder stores one. */
    public static JSONObject buy(SchoolServer server, long mlid) {
        // Picks the voice lesson whose mlid matches. If none does, voiceLesson stays null and the
        // price lookup below throws a NullPointerException.
        JSONObject voiceLesson = null;
        for (Object o : server.data.getJSONArray("voiceLessons")) {
            if (((JSONObject) o).getLongValue("mlid") == mlid) voiceLesson = (JSONObject) o;
        }
        // Adding the order count keeps IDs apart when two orders are made in the same millisecond.
        // For example, at 1000 ms with two orders stored, the ID is 1002.
        long now = System.currentTimeMillis() + server.orders.size();
        JSONObject lesson = new JSONObject();
        lesson.put("vlid", mlid);
        lesson.put("price", voiceLesson.get("price"));
        lesson.put("paid", 1);
        lesson.put("read", false);
        JSONObject order = new JSONObject();
        order.put("ID", String.valueOf(now));
        // Requires the PHONE user to exist in the server's users.
        order.put("uid", server.users.get(PHONE).getInteger("uid"));
        order.put("time", now);
        order.put("method", "weixin");
        order.put("modify", now);
        order.put("total", voiceLesson.get("price"));
        order.put("lesson", new JSONArray(Collections.<Object>singletonList(lesson)));
        // Orders are keyed by the ID string, so a repeated ID would replace the earlier order.
        server.orders.put(order.getString("ID"), order);
        // Returns the lesson entry inside the order, so tests can watch its read flag change when
        // the app reports a read.
        return lesson;
    }

    /** A course bundled as MyCourseUI and DetailUI bundle it: Trial 0 unless paid is 1. */
    public static Bundle bundle(long mlid, String name, String teacher, int paid) {
        Course course = new Course();
        course.setMlid(mlid);
        course.setCourseName(name);
        course.setTeacherName(teacher);
        course.setPaid(paid);
        course.setRead(false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("Course", course);
        // Trial is 1 only when paid is 1; for example, paid 0 gives Trial 0.
        bundle.putSerializable("Trial", paid != 1 ? 0 : 1);
        return bundle;
    }

    /** Lets the system create the video surface, as a shown SurfaceView gets one. */
    public static void createSurface(SurfaceView view) {
        // Calls surfaceCreated on each callback the player registered. The tests show playback
        // starts only after this: the icon shows play before it and pause after.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    public static int icon(ImageView view) {
        // The resource id the drawable was built from, compared with R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not its superclasses, and throws
        // NoSuchFieldException when the name is absent.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static Course stored(BaseUI<?> ui, long mlid) {
        DataBaseModule.DAOManager manager = ui.getDataBaseModule().getDAOManager();
        // Loads the course row by mlid; the unpaid test shows this is null when nothing was
        // stored.
        Course course = manager.getDaoSession().load(Course.class, mlid);
        // The connection is closed after each lookup, so waitUntil can call this repeatedly.
        manager.closeConnection();
        return course;
    }

    private PlayerUI open(Bundle bundle) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerUI.class).putExtras(bundle);
        // setup() runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(PlayerUI.class, intent).setup().get();
    }

    private PlayerUI play(Bundle bundle) {
        PlayerUI ui = open(bundle);
        // Before the surface exists the button still shows play.
        assertEquals(R.drawable.mediacontroller_play, icon(ui.play));
        createSurface(ui.videoView);
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
        // The duration label reads one minute for the test media.
        assertEquals("01:00", ui.futureTime.getText().toString());
        return ui;
    }

    @Test
    public void paidCoursePlaysFullFileAndIsMarkedRead() throws Exception {
        login();
        JSONObject lesson = buy(server, 1);
        PlayerUI ui = play(bundle(1, "10以内的加法", "王芳", 1));
        assertEquals("10以内的加法", ui.courseName.getText().toString());
        assertEquals("王芳", ui.teacherName.getText().toString());
        // A paid course (Trial 1) takes the full show file.
        assertTrue(((String) field(ui, "path")).endsWith("/mirror/1/show.mp4"));

        waitUntil(() -> lesson.getBooleanValue("read") && stored(ui, 1) != null);
        assertTrue(stored(ui, 1).getRead());
        click(ui, "返回");
        // 1004 is the result code the player returns after a lesson was read.
        assertEquals(1004, shadowOf(ui).getResultCode());
    }

    @Test
    public void unpaidCourseTakesTrialFileAndStaysUnread() throws Exception {
        login();
        PlayerUI ui = play(bundle(2, "10以内的减法", "王芳", 0));
        // An unpaid course (Trial 0) takes the short trial file.
        assertTrue(((String) field(ui, "path")).endsWith("/mirror/2/mini.mp4"));
        // The server refuses the read of a lesson not bought; nothing is stored or reported.
        waitUntil(() -> ShadowToast.showedToast("未购买此课程"));
        assertNull(stored(ui, 2));
        click(ui, "返回");
        // With no read recorded, the player returns RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
    }

    @Test
    public void missingFileShowsErrorAndCannotPlay() {
        // mlid 99 has no media file.
        PlayerUI ui = open(bundle(99, "无此课程", "王芳", 1));
        createSurface(ui.videoView);
        waitUntil(() -> ShadowToast.showedToast("当前没有网络连接，请联网后重试"));
        ui.play.performClick();
        // Tapping play does nothing here: the icon stays on play and the load bar stays hidden.
        assertEquals(R.drawable.mediacontroller_play, icon(ui.play));
        assertEquals(View.INVISIBLE, ui.loadBar.getVisibility());
    }

    @Test
    public void playPauseAndSeekFollowThePlayer() {
        PlayerUI ui = play(bundle(3, "认识平面图形", "王芳", 0));
        // Advances the main looper clock by 6.5 s; the label floors this to 00:06.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6500));
        waitUntil(() -> "00:06".equals(ui.pastTime.getText().toString()));

        ui.play.performClick();
        assertEquals(R.drawable.mediacontroller_play, icon(ui.play));
        // Five seconds pass while paused. The label is still 00:06 after resuming, so paused time
        // is not counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ui.play.performClick();
        assertEquals(R.drawable.mediacontroller_pause, icon(ui.play));
        settle(100);
        assertEquals("00:06", ui.pastTime.getText().toString());

        // The drag starts where playback has moved the bar (6.5 s of 60 s); only release seeks.
        float width = ui.timeBar.getWidth();
        // At 6.5 s of 60 s, moving a quarter of the width adds 15 s, giving 21.5 s, shown as
        // 00:21.
        touch(ui.timeBar, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ui.timeBar, MotionEvent.ACTION_MOVE, 10 + width / 4, 10);
        assertEquals("00:21", ui.pastTime.getText().toString());
        // Releasing at half the width seeks to 6.5 + 30 = 36.5 s, shown as 00:36.
        touch(ui.timeBar, MotionEvent.ACTION_UP, 10 + width / 2, 10);
        assertEquals("00:36", ui.pastTime.getText().toString());
        // Playback goes on from there and the labels follow it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitUntil(() -> "00:39".equals(ui.pastTime.getText().toString()));
    }

    @Test
    public void leftBeforePreparedPlaysOnTapAfterReturning() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerUI.class).putExtras(bundle(3, "认识平面图形", "王芳", 0));
        ActivityController<PlayerUI> controller = Robolectric.buildActivity(PlayerUI.class, intent).setup();
        PlayerUI ui = controller.get();
        // The activity is paused before the surface exists, so preparation finishes while the
        // player is in the background.
        controller.pause();
        createSurface(ui.videoView);
        waitUntil(() -> "01:00".equals(ui.futureTime.getText().toString()));
        settle(100);
        // Preparation completed (the duration is shown), yet the icon is still play, so nothing
        // started while paused.
        assertEquals(R.drawable.mediacontroller_play, icon(ui.play));
        controller.resume();
        ui.play.performClick();
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
    }

    @Test
    public void tapsToggleControllerAndDragsSetBrightnessAndVolume() {
        // The brightness setting is 51 of 255, which the player turns into 0.2 for the window.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, 51);
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        PlayerUI ui = open(bundle(1, "10以内的加法", "王芳", 0));
        assertEquals(0.2f, ui.getWindow().getAttributes().screenBrightness, 0.001f);

        assertEquals(View.VISIBLE, ui.mediaController.getVisibility());
        // A tap on the panel hides the visible controller, and a second tap shows it again.
        tap(ui.mediaPanel, 100, 200);
        assertEquals(View.INVISIBLE, ui.mediaController.getVisibility());
        tap(ui.mediaPanel, 100, 200);
        assertEquals(View.VISIBLE, ui.mediaController.getVisibility());

        // Left half: 150 px up adds 0.3 brightness; the drag is no tap.
        touch(ui.mediaPanel, MotionEvent.ACTION_DOWN, 50, 400);
        touch(ui.mediaPanel, MotionEvent.ACTION_MOVE, 50, 250);
        assertEquals(View.VISIBLE, ui.valueController.getVisibility());
        assertEquals("亮度:", ui.ctrlTips.getText().toString());
        assertEquals("50", ui.ctrlVal.getText().toString());
        assertEquals(0.5f, ui.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(ui.mediaPanel, MotionEvent.ACTION_UP, 50, 250);
        settle(50);
        // After the drag ends, the value overlay hides and the controller stays visible, since a
        // drag does not toggle it.
        assertEquals(View.INVISIBLE, ui.valueController.getVisibility());
        assertEquals(View.VISIBLE, ui.mediaController.getVisibility());

        // Right half: a step a 50 px, clamped at 0.
        touch(ui.mediaPanel, MotionEvent.ACTION_DOWN, 300, 400);
        // 100 px up at 50 px a step is two steps, so the volume goes from 5 to 7.
        touch(ui.mediaPanel, MotionEvent.ACTION_MOVE, 300, 300);
        assertEquals("音量:", ui.ctrlTips.getText().toString());
        assertEquals("46", ui.ctrlVal.getText().toString());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // This moves far enough down to pass zero, and the volume clamps at 0.
        touch(ui.mediaPanel, MotionEvent.ACTION_MOVE, 300, 800);
        assertEquals("0", ui.ctrlVal.getText().toString());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(ui.mediaPanel, MotionEvent.ACTION_UP, 300, 800);

        // Left alone, the controller hides after 3 s.
        waitUntil(() -> ui.mediaController.getVisibility() == View.INVISIBLE);
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; each call sends one action.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch and must not be reused.
        event.recycle();
    }

    /**
     * A down and an up at the same point, with no move in between.
     */
    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        settle(20);
    }
}
