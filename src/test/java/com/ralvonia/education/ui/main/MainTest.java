/*
 * Covers MainUI, the screen shown after login, against the test server. It checks the bottom bar's
 * nickname, picture, clock and network icon, and the startup chain that loads orders and lessons,
 * stores them and ends with the version check. It also covers the paged teacher grid with adding
 * and deleting teachers, connectivity broadcasts, and the update dialog. Tests seed server state
 * before login, then check both the screen and the greenDAO database through db(). Helpers at the
 * end drive touch swipes, read the page indicator's private fields by reflection and find dialogs
 * by the text they show.
 */
package com.ralvonia.education.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.dao.DaoSession;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.services.VersionUpdateService;
import com.ralvonia.education.ui.course.CourseTest;
import com.ralvonia.education.ui.course.CourseUI;
import com.ralvonia.education.ui.mycourse.MyCourseUI;
import com.ralvonia.education.ui.setting.SettingUI;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends AppTest {

    @Test
    public void mainShowsUserAndRunsOrderLessonVersionChain() throws Exception {
        // No nickname, a picture on the server, one order with a paid and an unpaid lesson.
        JSONObject student = server.users.get(PHONE);
        // An empty nickname must show as 暂无昵称. The picture path is served from server.faces as a
        // 20 by 10 PNG, so the loaded bitmap can be recognised by its width.
        student.put("nickname", "");
        student.put("picture", "/uploads/face/1_1.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", png);
        server.faces.put("/uploads/face/1_1.png", png.toByteArray());
        // Order O1 holds lesson 1 paid and lesson 3 unpaid and was last modified at 5000. After
        // the chain only lesson 1 is stored, and the last order time becomes 5000.
        server.orders.put("O1", JSONObject.parseObject("{\"ID\":\"O1\",\"uid\":1,\"time\":1000,"
                + "\"method\":\"weixin\",\"modify\":5000,\"total\":22.4,\"lesson\":["
                + "{\"vlid\":1,\"price\":9.9,\"paid\":1,\"read\":false},"
                + "{\"vlid\":3,\"price\":12.5,\"paid\":0,\"read\":false}]}"));

        MainUI main = login();
        assertEquals("暂无昵称", text(main, R.id.bottom_nickName));
        assertEquals(R.drawable.wifi_available, shadowOf(main.networkFlagImg.getDrawable()).getCreatedFromResId());
        // Waits for the downloaded picture, told apart from any default drawable by its width of
        // 20.
        waitUntil(() -> main.pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) main.pic.getDrawable()).getBitmap().getWidth() == 20);
        String clock = text(main, R.id.bottom_time);
        // The clock text must change while the screen runs, which shows it is ticking.
        waitUntil(() -> !clock.equals(text(main, R.id.bottom_time)));

        // The version check ends the chain, so by then the paid lesson is stored in full.
        waitUntil(() -> shownDialog("发现新版本") != null);
        // One bought course, matching the single paid lesson in O1.
        assertEquals("1", text(main, R.id.bottom_courseNum));
        assertEquals(5000L, (long) main.getMemoryCache().getUser().getLastOrderTime());
        DaoSession db = db(main);
        List<Course> courses = db.loadAll(Course.class);
        assertEquals(1, courses.size());
        assertEquals(1L, (long) courses.get(0).getMlid());
        assertEquals("10以内的加法", courses.get(0).getCourseName());
        assertEquals("王芳", courses.get(0).getTeacherName());
        assertEquals("O1", courses.get(0).getOid());
        assertEquals(1, db.loadAll(Order.class).size());
        // The lesson tree is stored flat: 15 nodes, all below the top node rooted at it.
        List<LessonNode> nodes = db.loadAll(LessonNode.class);
        assertEquals(15, nodes.size());
        for (LessonNode node : nodes) {
            // Node 101 is a sample check: it sits at layer 2, its parent is 10 and its root is 1.
            if (node.getLid() == 101) {
                assertEquals(2, (int) node.getLayer());
                assertEquals(10, (int) node.getParentId());
                assertEquals(1, (int) node.getRootId());
            }
        }
        // Closes the database connection once the reads through db() are done, as every caller of
        // db() here does.
        main.getDataBaseModule().getDAOManager().closeConnection();
    }

    @Test
    public void teacherGridPagesAndFallsBackToStoredList() throws Exception {
        // Seven followed teachers, 10001 to 10007, at six cells to a page make two pages, the
        // second holding one cell.
        followTeachersUpTo(10007);

        MainUI main = login();
        waitUntil(() -> main.gridPagerView.getChildCount() == 6);
        assertNotNull(findText(main.gridPagerView, "王芳"));
        // The indicator reads [0, 2]: first page of two.
        assertEquals(Arrays.asList(0, 2), page(main));
        // All seven subscriptions are stored locally, including the one not on the current page.
        assertEquals(7, db(main).loadAll(Subscribe.class).size());
        main.getDataBaseModule().getDAOManager().closeConnection();

        // A leftward drag turns to the second page, and the indicator follows.
        swipe(main.gridPagerView, 0.8f, 0.2f);
        // The second page holds only teacher 10007.
        assertEquals(1, main.gridPagerView.getChildCount());
        assertNotNull(findText(main.gridPagerView, "老师10007"));
        assertEquals(Arrays.asList(1, 2), page(main));
        swipe(main.gridPagerView, 0.2f, 0.8f);
        assertEquals(Arrays.asList(0, 2), page(main));

        // When the request fails, the screen shows the stored list and the server's message.
        server.sessions.clear();
        server.subscriptions.clear();
        MainUI again = Robolectric.buildActivity(MainUI.class).setup().get();
        waitUntil(() -> again.gridPagerView.getChildCount() == 6);
        waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(0, 2), page(again));
    }

    @Test
    public void addTeacherByCode() {
        MainUI main = login();
        // The code is typed into the dialog's field before 确定 is tapped.
        Dialog dialog = openAddDialog(main, "10001");
        click(dialog, "确定");
        waitUntil(() -> "添加教师成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
        assertNotNull(findText(main.gridPagerView, "王芳"));
        assertNotNull(findText(main.gridPagerView, "共4节课"));
        // The server records the subscription for student 1, and the device stores it as one
        // Subscribe row.
        assertEquals(Arrays.asList(10001), server.subscriptions.get(1));
        List<Subscribe> stored = db(main).loadAll(Subscribe.class);
        main.getDataBaseModule().getDAOManager().closeConnection();
        assertEquals(1, stored.size());
        assertEquals(10001, (int) stored.get(0).getTid());
    }

    @Test
    public void addTeacherRejectsEmptyInvalidKnownAndUnknownCodes() {
        // Teacher 10001 is followed before login, so the known-code case has a teacher already in
        // the grid.
        server.subscriptions.put(1, new ArrayList<>(Arrays.asList(10001)));
        MainUI main = login();
        waitUntil(() -> findText(main.gridPagerView, "王芳") != null);

        Dialog dialog = openAddDialog(main, "");
        click(dialog, "确定");
        // Checked without waitUntil: the empty and malformed-code toasts are expected right after
        // the tap, with the dialog left open.
        assertEquals("教师码不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // Eleven digits, which the dialog rejects as invalid.
        codeField(dialog).setText("99999999999");
        click(dialog, "确定");
        assertEquals("教师码输入不合法", ShadowToast.getTextOfLatestToast());

        // Already in the grid: refused on the device, the dialog stays closed.
        openAddDialog(main, "10001");
        click(dialog, "确定");
        assertEquals("已存在此教师", ShadowToast.getTextOfLatestToast());
        // Gives the dialog time to close before it is checked.
        settle(300);
        assertFalse(dialog.isShowing());

        // Unknown to the server: its message, and the dialog opens again, emptied.
        openAddDialog(main, "10009");
        click(dialog, "确定");
        // 10009 is not among the server's teachers, so the server's message is shown.
        waitUntil(() -> "教师不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        // The code field is cleared for a new entry, and the grid still holds only the one
        // teacher.
        assertEquals("", codeField(dialog).getText().toString());
        assertEquals(1, main.gridPagerView.getChildCount());
    }

    @Test
    public void longPressThenDeleteRemovesTeacherOnEitherPage() throws Exception {
        // Eight followed teachers: six on the first page and two on the second.
        followTeachersUpTo(10008);
        MainUI main = login();
        waitUntil(() -> main.gridPagerView.getChildCount() == 6);
        View first = main.gridPagerView.getChildAt(0);
        // Delete marks stay hidden until a long press enters edit mode.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_delete).getVisibility());

        first.performLongClick();
        // The cell is fetched anew after the long press instead of reusing first.
        View delete = main.gridPagerView.getChildAt(0).findViewById(R.id.item_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        waitUntil(() -> "删除教师成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(findText(main.gridPagerView, "王芳"));
        assertNotNull(findText(main.gridPagerView, "李明"));
        // Edit mode ends with the delete.
        assertEquals(View.INVISIBLE,
                main.gridPagerView.getChildAt(0).findViewById(R.id.item_delete).getVisibility());

        // On the second page the pressed cell stays on screen through the rebind.
        swipe(main.gridPagerView, 0.8f, 0.2f);
        assertEquals(Arrays.asList(1, 2), page(main));
        View last = main.gridPagerView.getChildAt(0);
        last.performLongClick();
        // The pressed cell must still be the grid's child, so the delete mark clicked next belongs
        // to the view on screen.
        assertEquals(main.gridPagerView, last.getParent());
        // The adapter drops a click within a second of the last one.
        settle(1000);
        last.findViewById(R.id.item_delete).performClick();
        // Six are left: one page, and the grid falls back to it.
        waitUntil(() -> main.gridPagerView.getChildCount() == 6);
        assertNull(findText(main.gridPagerView, "老师10008"));
        // After the fallback the indicator reads [0, 1].
        assertEquals(Arrays.asList(0, 1), page(main));
        // 10001 went first and then 10008, the only teacher on the second page. The server keeps
        // the rest in order and the device stores the same six.
        assertEquals(Arrays.asList(10002, 10003, 10004, 10005, 10006, 10007), server.subscriptions.get(1));
        List<Subscribe> stored = db(main).loadAll(Subscribe.class);
        main.getDataBaseModule().getDAOManager().closeConnection();
        assertEquals(6, stored.size());
        assertFalse(stored.stream().anyMatch(subscribe -> subscribe.getTid() == 10008));
    }

    @Test
    public void connectivityBroadcastFlipsNetworkIcon() {
        MainUI main = login();
        // A CourseUI is open beside MainUI, so one broadcast must update both screens' icons.
        CourseUI course = Robolectric.buildActivity(CourseUI.class, CourseTest.teacher(10001)).setup().get();
        ImageView courseIcon = (ImageView) course.findViewById(R.id.bottom_netState);
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored below.
        NetworkInfo online = manager.getActiveNetworkInfo();

        // With no active network, CONNECTIVITY_ACTION must switch both icons to wifi_unavailable.
        // Restoring it and sending NETWORK_STATE_CHANGED_ACTION switches them back, so both
        // actions are checked.
        shadowOf(manager).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle(100);
        assertEquals(R.drawable.wifi_unavailable, shadowOf(main.networkFlagImg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi_unavailable, shadowOf(courseIcon.getDrawable()).getCreatedFromResId());

        shadowOf(manager).setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        settle(100);
        assertEquals(R.drawable.wifi_available, shadowOf(main.networkFlagImg.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.wifi_available, shadowOf(courseIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void newerVersionListsFeaturesAndStartsUpdateService() {
        MainUI main = login();
        // The dialog comes at the end of the startup chain, since the server offers version 1.1.
        waitUntil(() -> shownDialog("发现新版本") != null);
        Dialog dialog = shownDialog("发现新版本");
        settle(100);
        assertNotNull(findText(dialog.getWindow().getDecorView(), "可升级至 1.1"));
        // Every entry of the server's featureList must appear as text in the dialog.
        for (Object feature : server.data.getJSONObject("version").getJSONArray("featureList")) {
            assertNotNull(findText(dialog.getWindow().getDecorView(), (String) feature));
        }
        click(dialog, "升级至1.1");
        // Robolectric records the service start instead of running it, so only the target class is
        // checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VersionUpdateService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() {
        // Setting the server's version to 1.0 is the same-version case, so no update dialog may
        // appear.
        server.data.getJSONObject("version").put("version", "1.0");
        MainUI main = login();
        // The order step ends by closing its progress dialog and asking for the version.
        waitUntil(() -> shownDialog("正在更新订单信息中") == null);
        // An extra half second after the progress dialog closes lets the version answer arrive
        // before the check.
        settle(500);
        assertNull(shownDialog("发现新版本"));
    }

    @Test
    public void bottomBarTogglesPanelAndOpensItsEntries() {
        MainUI main = login();
        // The bottom bar is found as the nickname view's parent. Each click on it toggles
        // hidePanel, and a click on the panel itself also hides it.
        View bottomBar = (View) main.nickName.getParent();
        bottomBar.performClick();
        assertEquals(View.VISIBLE, main.hidePanel.getVisibility());
        bottomBar.performClick();
        assertEquals(View.INVISIBLE, main.hidePanel.getVisibility());
        bottomBar.performClick();
        main.hidePanel.performClick();
        assertEquals(View.INVISIBLE, main.hidePanel.getVisibility());

        bottomBar.performClick();
        click(main, "我的课程");
        // next() takes the activity each panel entry started, one entry after the other.
        next(main, MyCourseUI.class);
        click(main, "设置");
        next(main, SettingUI.class);
    }

    /*==================== helpers ====================*/

    private static DaoSession db(MainUI main) {
        // Session from MainUI's database module. The callers in this class close the connection
        // once their reads are done.
        return main.getDataBaseModule().getDAOManager().getDaoSession();
    }

    /** Adds teachers from 10004 up to this code to the server, all followed by the student with the first three. */
    private void followTeachersUpTo(int lastTid) {
        // Each added teacher gets uid tid minus 8000, for example 2004 for 10004. Its username is
        // t plus the code and its full name is 老师 plus the code, which is the text the tests look
        // for in the grid.
        JSONArray teachers = server.data.getJSONArray("teachers");
        List<Integer> followed = new ArrayList<>(Arrays.asList(10001, 10002, 10003));
        for (int tid = 10004; tid <= lastTid; tid++) {
            teachers.add(JSONObject.parseObject("{\"uid\":" + (tid - 8000) + ",\"tid\":" + tid
                    + ",\"username\":\"t" + tid + "\",\"fullname\":\"老师" + tid
                    + "\",\"nickname\":\"\",\"tag\":\"\",\"face\":\"\"}"));
            followed.add(tid);
        }
        // Replaces student 1's whole subscription list on the server.
        server.subscriptions.put(1, followed);
    }

    /** The indicator's current page and page count. */
    private static List<Integer> page(MainUI main) throws Exception {
        // Returns [current, total] from the indicator's private curPage and totalPage fields, for
        // example [0, 2] on the first of two pages.
        return Arrays.asList(field(main.gridPagerIndicator, "curPage"), field(main.gridPagerIndicator, "totalPage"));
    }

    private static int field(Object target, String name) throws Exception {
        // getDeclaredField looks only in the runtime class itself, so both fields must be declared
        // there and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(target);
    }

    /** A horizontal drag across the view, from and to fractions of its width. */
    private static void swipe(View view, float from, float to) {
        // All events share one down time and advance 10 ms apart, at a height of a quarter of the
        // view. From 0.8 to 0.2 on a 1000-pixel view the path runs 800, 500, 200.
        long time = SystemClock.uptimeMillis();
        float y = view.getHeight() / 4f;
        float x0 = view.getWidth() * from;
        float x1 = view.getWidth() * to;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x1, y, 0));
        // Settles so the page turn has been applied before the caller checks the grid.
        settle(50);
    }

    /** Opens the teacher-code dialog through the title bar's button and types the code. */
    private static Dialog openAddDialog(MainUI main, String code) {
        // After the tap, a short settle lets the dialog show before it is found by its 请输入教师码
        // text.
        click(main, "添加老师");
        settle(50);
        Dialog dialog = shownDialog("请输入教师码");
        // The test fails here if no dialog opened.
        assertNotNull(dialog);
        codeField(dialog).setText(code);
        return dialog;
    }

    private static EditText codeField(Dialog dialog) {
        return (EditText) dialog.getWindow().getDecorView().findViewById(R.id.main_teacherCode);
    }

    /** A showing dialog with a view showing this text, or null. */
    static Dialog shownDialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs can include dialogs no longer showing, hence the isShowing check
            // before the text search.
            if (dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null) return dialog;
        }
        return null;
    }

    static void click(Dialog dialog, String text) {
        // Searches the dialog's own window. If the text is missing the test fails with its name
        // instead of a NullPointerException, and a 50 ms settle lets the click's effects run.
        View view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no view shows \"" + text + "\"", view);
        view.performClick();
        settle(50);
    }
}
