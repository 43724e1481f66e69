/*
 * Checks the course list screen against the test server. Courses bought before login come from the
 * main screen's cache and show at once, and courses bought later appear after the screen
 * refreshes. Tapping a course starts the player for a result, and the read result hides the
 * course's unread badge, even on a screen recreated while the player was open. Orders are seeded
 * with PlayerTest.buy; login, click, next, waitUntil and settle come from AppTest.
 */
package com.ralvonia.education.ui.mycourse;

import static com.ralvonia.education.ui.player.PlayerTest.buy;
import static com.ralvonia.education.ui.player.PlayerTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.ui.main.MainUI;
import com.ralvonia.education.ui.player.PlayerUI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class MyCourseTest extends AppTest {

    /** The grid item showing this course, once laid out. */
    private static View item(MyCourseUI ui, String name) {
        // A one-element array lets the lambda record the match, because a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        // Waits until a laid-out child shows this name. If several children match, the last one
        // found is kept.
        waitUntil(() -> {
            for (int i = 0; i < ui.list.getChildCount(); i++) {
                View child = ui.list.getChildAt(i);
                // Assumes every child of the list has an item_courseName TextView.
                if (name.equals(((TextView) child.findViewById(R.id.item_courseName)).getText().toString())) {
                    found[0] = child;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static TextView badge(View item) {
        // The unread badge: the tests expect INVISIBLE for a read course, and VISIBLE with the
        // unread text otherwise.
        return (TextView) item.findViewById(R.id.item_isRead);
    }

    @Test
    public void showsCachedCoursesAtOnceThenRefreshesFromServer() {
        // Course 1 is bought and already read on the server before login, so the cache filled at
        // login holds it.
        buy(server, 1).put("read", true);
        MainUI main = login();
        // The main screen's order chain caches the course bought before logging in.
        waitUntil(() -> main.getMemoryCache().getUser().getCourses().containsKey(1L));
        // Course 5 is bought after the cache is filled, so only a refresh from the server can show
        // it.
        buy(server, 5);

        click(main, "我的课程");
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Only create() runs here, so the adapter holds just the one cached course before any
        // refresh.
        ActivityController<MyCourseUI> controller = Robolectric.buildActivity(MyCourseUI.class, intent).create();
        MyCourseUI ui = controller.get();
        assertEquals(1, ui.list.getAdapter().getItemCount());
        // Taking the screen to visible lets the refresh run; after that both the cached and the
        // new course are listed.
        controller.start().postCreate(null).resume().visible();

        View read = item(ui, "10以内的加法");
        View unread = item(ui, "拼音入门");
        assertEquals("李明", ((TextView) unread.findViewById(R.id.item_teacherName)).getText().toString());
        assertEquals(View.INVISIBLE, badge(read).getVisibility());
        assertEquals(View.VISIBLE, badge(unread).getVisibility());
        assertEquals("尚未阅读", badge(unread).getText().toString());
        // The refresh handle is gone once the refresh has finished.
        assertEquals(View.GONE, ui.refreshHandleView.getVisibility());
    }

    @Test
    public void tapPlaysCourseInFullModeAndMarksItRead() {
        MainUI main = login();
        JSONObject lesson = buy(server, 3);
        click(main, "我的课程");
        MyCourseUI ui = next(main, MyCourseUI.class);
        item(ui, "认识平面图形").performClick();

        // The course is started for a result with request code 1000 and the regular (full) play
        // flag.
        ShadowActivity.IntentForResult started = shadowOf(ui).peekNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);
        assertEquals(PlayerUI.FLAG_REGULAR, started.intent.getIntExtra(PlayerUI.BUNDLE_FLAG, -1));
        PlayerUI player = next(ui, PlayerUI.class);
        // Waits until the server has flagged the lesson read and the player has stored the course
        // locally.
        waitUntil(() -> lesson.getBooleanValue("read") && stored(player, 3) != null);
        click(player, "返回");
        // The player's result is handed back by hand, so the list screen's result handling runs.
        shadowOf(ui).receiveResult(started.intent, shadowOf(player).getResultCode(), null);
        settle(100);
        assertEquals(View.INVISIBLE, badge(item(ui, "认识平面图形")).getVisibility());

        click(ui, "返回");
        assertTrue(ui.isFinishing());
    }

    @Test
    public void readResultReachesScreenRecreatedWhilePlaying() {
        MainUI main = login();
        buy(server, 3);
        click(main, "我的课程");
        ActivityController<MyCourseUI> controller =
                Robolectric.buildActivity(MyCourseUI.class, shadowOf(main).getNextStartedActivity()).setup();
        item(controller.get(), "认识平面图形").performClick();
        Intent player = shadowOf(controller.get()).peekNextStartedActivityForResult().intent;
        // recreate() replaces the activity; the new instance still shows the course unread.
        MyCourseUI ui = controller.recreate().get();
        assertEquals(View.VISIBLE, badge(item(ui, "认识平面图形")).getVisibility());
        // 1004 is the code the player sets after a paid lesson is read, as PlayerTest asserts, and
        // it reaches the recreated screen.
        shadowOf(ui).receiveResult(player, 1004, null);
        settle(100);
        assertEquals(View.INVISIBLE, badge(item(ui, "认识平面图形")).getVisibility());
    }
}
