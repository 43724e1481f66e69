/*
 * Repeats the player checks on PlayerUI_Vitamio with the helpers from PlayerTest: a paid course
 * plays the full file and is marked read, a player left before it is prepared waits for a tap, and
 * playback continues after a seek.
 */
package com.ralvonia.education.ui.player_vitamio;

import static com.ralvonia.education.ui.player.PlayerTest.buy;
import static com.ralvonia.education.ui.player.PlayerTest.bundle;
import static com.ralvonia.education.ui.player.PlayerTest.createSurface;
import static com.ralvonia.education.ui.player.PlayerTest.field;
import static com.ralvonia.education.ui.player.PlayerTest.icon;
import static com.ralvonia.education.ui.player.PlayerTest.stored;
import static com.ralvonia.education.ui.player.PlayerTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PlayerVitamioTest extends AppTest {

    /**
     * Builds a launch intent for the Vitamio player carrying the course bundle's extras.
     */
    private static Intent intent(Bundle bundle) {
        return new Intent(RuntimeEnvironment.getApplication(), PlayerUI_Vitamio.class).putExtras(bundle);
    }

    @Test
    public void paidCoursePlaysFullFileAndIsMarkedRead() throws Exception {
        login();
        JSONObject lesson = buy(server, 5);
        PlayerUI_Vitamio ui = Robolectric.buildActivity(PlayerUI_Vitamio.class, intent(bundle(5, "拼音入门", "李明", 1))).setup().get();
        assertEquals("拼音入门", ui.courseName.getText().toString());
        assertEquals("李明", ui.teacherName.getText().toString());
        // A paid course takes the full show file here too.
        assertTrue(((String) field(ui, "path")).endsWith("/mirror/5/show.mp4"));

        createSurface(ui.videoView);
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
        assertEquals("01:00", ui.futureTime.getText().toString());
        waitUntil(() -> lesson.getBooleanValue("read") && stored(ui, 5) != null);
        assertTrue(stored(ui, 5).getRead());
        click(ui, "返回");
        // The same 1004 read result as the other player.
        assertEquals(1004, shadowOf(ui).getResultCode());
    }

    @Test
    public void leftBeforePreparedPlaysOnTapAfterReturning() {
        ActivityController<PlayerUI_Vitamio> controller =
                Robolectric.buildActivity(PlayerUI_Vitamio.class, intent(bundle(3, "认识平面图形", "王芳", 0))).setup();
        PlayerUI_Vitamio ui = controller.get();
        // The activity is paused before the surface exists; the test then checks that preparation
        // finishing does not start playback.
        controller.pause();
        createSurface(ui.videoView);
        waitUntil(() -> "01:00".equals(ui.futureTime.getText().toString()));
        settle(100);
        assertEquals(R.drawable.mediacontroller_play, icon(ui.play));
        controller.resume();
        ui.play.performClick();
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
    }

    @Test
    public void playbackGoesOnAfterASeek() {
        PlayerUI_Vitamio ui = Robolectric.buildActivity(PlayerUI_Vitamio.class, intent(bundle(3, "认识平面图形", "王芳", 0))).setup().get();
        createSurface(ui.videoView);
        // Playback has just begun, so the bar starts near zero.
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
        float width = ui.timeBar.getWidth();
        touch(ui.timeBar, MotionEvent.ACTION_DOWN, 10, 10);
        // Releasing at half of a 60 s bar seeks to 00:30.
        touch(ui.timeBar, MotionEvent.ACTION_UP, 10 + width / 2, 10);
        assertEquals("00:30", ui.pastTime.getText().toString());
        // Three more seconds of looper time move the label to 00:33, so playback resumed after the
        // seek.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        waitUntil(() -> "00:33".equals(ui.pastTime.getText().toString()));
    }
}
