/*
 * Drives CourseUI, the screen listing one teacher's lessons, against the test server. It is opened
 * three ways: from a tap on MainUI's teacher grid, after a failed load that is retried, and for a
 * teacher with no lessons. The tests check prices, dates and bought marks on the grid cells, and
 * the result code the screen returns on 返回. The static helpers shows, cell and teacher are
 * imported by the other screen tests, so a change to them affects those tests too.
 */
package com.ralvonia.education.ui.course;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.ui.main.MainUI;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.widgets.GridPagerView;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import schoolserver.SchoolServer;

public class CourseTest extends AppTest {

    /** Whether some view of the screen shows this text now. */
    public static boolean shows(Activity activity, String text) {
        // findText reports absence by failing an assertion. The AssertionError is turned into
        // false here instead of failing the test.
        try {
            findText(activity, text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The grid cell (the clickable item root) holding the view that shows this text. */
    public static View cell(Activity activity, String text) {
        View view = findText(activity, text);
        // Climbs from the text view until its parent is the GridPagerView. The returned view is
        // the grid's direct child, the one that takes clicks and holds the item_* views.
        while (!(view.getParent() instanceof GridPagerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** An order of the student's, as the server keeps it, with this lesson already paid. */
    private static void paidOrder(SchoolServer server, long vlid, double price) {
        long now = System.currentTimeMillis();
        // The lesson is built already marked paid:1. time, modify and total are filled in
        // afterwards, so the order carries the current time and the lesson's price. It is stored
        // under its ID, "T" plus the lesson id, for example T3 for lesson 3.
        JSONObject order = JSON.parseObject("{\"ID\":\"T" + vlid + "\",\"uid\":1,\"method\":\"weixin\","
                + "\"lesson\":[{\"vlid\":" + vlid + ",\"price\":" + price + ",\"paid\":1,\"read\":false}]}");
        order.put("time", now);
        order.put("modify", now);
        order.put("total", price);
        server.orders.put(order.getString("ID"), order);
    }

    @Test
    public void teacherTapShowsCoursesAndBackReportsCount() {
        // Student 1 follows only teacher 10001, so MainUI shows one teacher cell. The paid order
        // for lesson 3 is the only thing that can put a bought mark on a cell below.
        server.subscriptions.put(1, new ArrayList<>(Arrays.asList(10001)));
        paidOrder(server, 3, 12.5);
        MainUI main = login();
        // Waits for both the lesson count on the teacher cell and the bottom course number. The
        // course number is 1 because exactly one lesson is paid.
        waitUntil(() -> shows(main, "共4节课") && "1".equals(text(main, R.id.bottom_courseNum)));
        // A lesson added since MainUI loaded: CourseUI will count 5.
        server.data.getJSONArray("voiceLessons").add(JSON.parseObject("{\"mlid\":7,\"uid\":2001,\"lid\":1012,"
                + "\"length\":300,\"edittime\":1479448800000,\"name\":\"认识钟表\",\"description\":\"\","
                + "\"price\":5,\"thumbnail\":[]}"));

        cell(main, "王芳").performClick();
        // The tap must start CourseUI for a result. Robolectric only records the start, so the
        // recorded intent is used to build the screen here.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CourseUI.class.getName(), started.intent.getComponent().getClassName());
        CourseUI ui = Robolectric.buildActivity(CourseUI.class, started.intent).setup().get();
        // The refresh handle is hidden once the list has loaded, which makes it the load-finished
        // signal in these tests.
        waitUntil(() -> ui.refreshHandleView.getVisibility() == View.GONE);
        assertEquals("王芳", text(ui, R.id.course_teacherName));
        assertEquals(5, ui.gridPagerView.getChildCount());
        View first = cell(ui, "10以内的加法");
        assertEquals("￥9.9", ((TextView) first.findViewById(R.id.item_price)).getText().toString());
        // The expected date comes from DateUtils's own formatting of the timestamp, so the check
        // does not depend on the format or the time zone.
        assertEquals(DateUtils.getTimeStr2(1478930400000L),
                ((TextView) first.findViewById(R.id.item_courseTime)).getText().toString());
        // A lesson that is not bought has its mark INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_isBought).getVisibility());
        assertEquals(View.VISIBLE, cell(ui, "认识平面图形").findViewById(R.id.item_isBought).getVisibility());

        click(ui, "返回");
        // 1005 is the code CourseUI returns here on 返回. Passing it with the result intent to
        // MainUI makes MainUI show the new count of 5.
        assertEquals(1005, shadowOf(ui).getResultCode());
        shadowOf(main).receiveResult(started.intent, 1005, shadowOf(ui).getResultIntent());
        waitUntil(() -> shows(main, "共5节课"));
    }

    @Test
    public void failedLoadRetriesOnTap() throws Exception {
        // Binds an ephemeral port and closes it at once, leaving a port number that nothing
        // listens on.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The test relies on the app's requests following http.proxyPort. Pointing it at the
        // closed port makes the first load fail, and restoring the server's port below lets the
        // retry succeed.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        ActivityController<CourseUI> controller = Robolectric.buildActivity(CourseUI.class, teacher(10001));
        CourseUI ui = controller.setup().get();
        waitUntil(() -> shows(ui, "加载失败，点击重试"));
        // A failed load leaves the grid empty.
        assertEquals(0, ui.gridPagerView.getChildCount());

        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Tapping the refresh handle starts the load again.
        ui.refreshHandleView.performClick();
        waitUntil(() -> ui.refreshHandleView.getVisibility() == View.GONE);
        assertEquals(4, ui.gridPagerView.getChildCount());
        controller.destroy();
    }

    @Test
    public void emptyListShowsEmptyStateAndReportsNothing() {
        // The test server lists no lessons for teacher 10003, which gives the empty state.
        ActivityController<CourseUI> controller = Robolectric.buildActivity(CourseUI.class, teacher(10003));
        CourseUI ui = controller.setup().get();
        waitUntil(() -> shows(ui, "暂无数据"));
        assertEquals(0, ui.gridPagerView.getChildCount());
        click(ui, "返回");
        // With nothing changed, back returns RESULT_CANCELED rather than the 1005 seen after a
        // lesson count change.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ui).getResultCode());
        controller.destroy();
    }

    /**
     * Builds a CourseUI intent for a teacher id. The name is "教师" plus the id, for example
     * 教师10001, for tests where no grid tap supplies the real name.
     */
    public static Intent teacher(int tid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseUI.class);
        intent.putExtra(CourseUI.BUNDLE_TID, tid);
        intent.putExtra(CourseUI.BUNDLE_TEACHE_NAME, "教师" + tid);
        return intent;
    }
}
