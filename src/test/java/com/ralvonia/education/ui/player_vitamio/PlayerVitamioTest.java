package com.ralvonia.education.ui.player_vitamio;

import static com.ralvonia.education.ui.player.PlayerTest.buy;
import static com.ralvonia.education.ui.player.PlayerTest.bundle;
import static com.ralvonia.education.ui.player.PlayerTest.createSurface;
import static com.ralvonia.education.ui.player.PlayerTest.field;
import static com.ralvonia.education.ui.player.PlayerTest.icon;
import static com.ralvonia.education.ui.player.PlayerTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PlayerVitamioTest extends AppTest {

    @Test
    public void paidCoursePlaysFullFileAndIsMarkedRead() throws Exception {
        login();
        JSONObject lesson = buy(server, 5);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerUI_Vitamio.class)
                .putExtras(bundle(5, "拼音入门", "李明", 1));
        PlayerUI_Vitamio ui = Robolectric.buildActivity(PlayerUI_Vitamio.class, intent).setup().get();
        assertEquals("拼音入门", ui.courseName.getText().toString());
        assertEquals("李明", ui.teacherName.getText().toString());
        assertTrue(((String) field(ui, "path")).endsWith("/mirror/5/show.mp4"));

        createSurface(ui.videoView);
        waitUntil(() -> icon(ui.play) == R.drawable.mediacontroller_pause);
        assertEquals("01:00", ui.futureTime.getText().toString());
        waitUntil(() -> lesson.getBooleanValue("read") && stored(ui, 5) != null);
        assertTrue(stored(ui, 5).getRead());
        click(ui, "返回");
        assertEquals(1004, shadowOf(ui).getResultCode());
    }
}
