/*
 * Exercises DetailUI, the lesson screen reached by tapping a lesson on CourseUI. It checks the
 * lesson's fields and the trial start, then the purchase flow with no WeChat client installed. A
 * purchase creates an order on the test server. Pay results are then injected through
 * WXPayEntryActivity, and the outcome follows the order's paid flag on the server. A success must
 * reach the memory cache, both database tables and the course list's bought mark. Every screen the
 * tests build is recorded and destroyed after each test.
 */
package com.ralvonia.education.ui.detail;

import static com.ralvonia.education.ui.course.CourseTest.cell;
import static com.ralvonia.education.ui.course.CourseTest.shows;
import static com.ralvonia.education.ui.course.CourseTest.teacher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.ui.course.CourseUI;
import com.ralvonia.education.ui.main.MainUI;
import com.ralvonia.education.ui.player.PlayerUI;
import com.ralvonia.education.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import de.greenrobot.dao.AbstractDaoSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppTest {

    /** Screens built here; destroyed after each test so no presenter outlives it on the whole state. */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * The CourseUI and its start record from the last openDetail call. They are kept so a test can
     * hand DetailUI's result back to the list.
     */
    private CourseUI courseUI;
    private ShadowActivity.IntentForResult detailStart;

    @After
    public void destroyScreens() {
        // Destroys the screens in the order they were built.
        for (ActivityController<?> controller : controllers) {
            controller.destroy();
        }
    }

    /** Logs in (MainUI stores the lesson tree), opens teacher 10001's courses and taps one. */
    private DetailUI openDetail(String courseName) {
        MainUI main = login();
        // Waits until MainUI has stored lesson nodes, so the tree is in place before the detail
        // screen, whose grade text the tests check, is built.
        waitUntil(() -> main.getDataBaseModule().getDAOManager().getDaoSession().getLessonNodeDao().count() > 0);
        ActivityController<CourseUI> course = Robolectric.buildActivity(CourseUI.class, teacher(10001));
        controllers.add(course);
        courseUI = course.setup().get();
        waitUntil(() -> shows(courseUI, courseName));
        cell(courseUI, courseName).performClick();
        // The tap must start DetailUI for a result. Its intent builds the detail screen and is
        // later used to address the result back to CourseUI.
        detailStart = shadowOf(courseUI).getNextStartedActivityForResult();
        assertEquals(DetailUI.class.getName(), detailStart.intent.getComponent().getClassName());
        ActivityController<DetailUI> detail = Robolectric.buildActivity(DetailUI.class, detailStart.intent);
        controllers.add(detail);
        return detail.setup().get();
    }

    /** Delivers a WeChat pay result to WXPayEntryActivity the way WeChat's message carries it. */
    private static void pay(int errCode) {
        // Only errCode is set. toBundle writes the response into the extras the entry activity
        // receives.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // This content, the SDK version and the sender package feed the checksum extra below, so
        // all three must stay matched with their own extras.
        String content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        int sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtras(bundle)
                .putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG)
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
        // The controller is not added to controllers, so this screen is not destroyed after the
        // test.
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
    }

    private static void waitForToast(String text) {
        // Compares only the newest toast's text, polling until it equals the expected one.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertDialogClosed() {
        // Gives the main looper half a second, so a dismiss still pending has run before the
        // newest dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void courseTapShowsDetailAndPlaysTrial() {
        DetailUI ui = openDetail("乘法口诀");
        assertEquals("乘法口诀", text(ui, R.id.detail_courseName));
        assertEquals("￥19.9", text(ui, R.id.detail_price));
        assertEquals("0小时15分钟0秒", text(ui, R.id.detail_length));
        assertEquals("一到九的乘法口诀和记忆方法。", text(ui, R.id.detail_tips));
        // Lesson 1021 (表内乘法) lies under 数学 / 二年级.
        assertEquals("二年级", text(ui, R.id.detail_grade));
        // After half a second for any image load, the thumbnail must still be the default_detail
        // resource.
        settle(500);
        assertEquals(R.drawable.default_detail, shadowOf(ui.thumbnail.getDrawable()).getCreatedFromResId());

        click(ui, "免费试看");
        Intent play = shadowOf(ui).getNextStartedActivity();
        assertEquals(PlayerUI.class.getName(), play.getComponent().getClassName());
        assertEquals(PlayerUI.FLAG_TRIAL, play.getIntExtra(PlayerUI.BUNDLE_FLAG, -1));
        // The trial passes the Course under BUNDLE_COURSE. Its mlid 4 is the same id the purchase
        // below sends as vlid.
        assertEquals(Long.valueOf(4), ((Course) play.getSerializableExtra(DetailUI.BUNDLE_COURSE)).getMlid());
    }

    @Test
    public void buyWithoutWeChatThenUnpaidAndCancelResults() {
        DetailUI ui = openDetail("乘法口诀");
        click(ui, "立即购买");
        // Without a WeChat client the purchase still creates an order, shows the toast and closes
        // the progress dialog.
        waitForToast("请安装微信客户端");
        assertDialogClosed();
        // Exactly one order exists, the one this tap created, and its lesson is 4.
        assertEquals(1, server.orders.size());
        JSONObject lesson = server.orders.values().iterator().next().getJSONArray("lesson").getJSONObject(0);
        assertEquals(4L, (long) lesson.getLong("vlid"));

        // WeChat says paid, the server says not: the server's word holds.
        pay(BaseResp.ErrCode.ERR_OK);
        waitForToast("支付失败");
        assertEquals("立即购买", text(ui, R.id.detail_buyBtn));
        // With the server's order unpaid, the memory cache holds no course 4, so nothing is marked
        // bought.
        assertNull(ui.getMemoryCache().getUser().getCourses().get(4L));

        pay(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitForToast("取消支付");
        // After a cancel, the play button still offers the trial.
        assertEquals("免费试看", text(ui, R.id.detail_playBtn));
    }

    @Test
    public void serverPaidOrderIsShownAndStoredAsBought() {
        DetailUI ui = openDetail("乘法口诀");
        click(ui, "立即购买");
        waitForToast("请安装微信客户端");
        JSONObject order = server.orders.values().iterator().next();
        // Marks the server's order paid and moves its modify time to now. The ERR_OK result below
        // then ends in success.
        order.getJSONArray("lesson").getJSONObject(0).put("paid", 1);
        order.put("modify", System.currentTimeMillis());

        pay(BaseResp.ErrCode.ERR_OK);
        waitForToast("支付成功");
        assertEquals("已购买", text(ui, R.id.detail_buyBtn));
        assertEquals("立即观看", text(ui, R.id.detail_playBtn));
        // The paid state must reach the memory cache and both tables: the Course row under lesson
        // id 4 carrying the order id, and the Order row under that id.
        assertEquals(Integer.valueOf(1), ui.getMemoryCache().getUser().getCourses().get(4L).getPaid());
        AbstractDaoSession db = ui.getDataBaseModule().getDAOManager().getDaoSession();
        Course stored = db.load(Course.class, 4L);
        assertEquals(Integer.valueOf(1), stored.getPaid());
        assertEquals(order.getString("ID"), stored.getOid());
        assertNotNull(db.load(Order.class, order.getString("ID")));

        // Back on the course list the course wears the bought mark.
        click(ui, "返回");
        // 1003 is what DetailUI returns on 返回 after the purchase. CourseUI gets it with no data
        // and must still mark the course bought.
        assertEquals(1003, shadowOf(ui).getResultCode());
        shadowOf(courseUI).receiveResult(detailStart.intent, 1003, null);
        assertEquals(View.VISIBLE, cell(courseUI, "乘法口诀").findViewById(R.id.item_isBought).getVisibility());
    }
}
