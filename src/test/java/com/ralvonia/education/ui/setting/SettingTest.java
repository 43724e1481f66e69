/*
 * Tests the settings screen reached from the main screen after login: committing and cancelling a
 * nickname edit, picking and uploading a profile picture, and logging out. Every test starts
 * through open(), which logs in, taps the settings entry on the main screen and keeps both the
 * main activity and the intent that started settings. Each outcome is checked in several places at
 * once: the views of both activities, the user in the memory cache, the server object's records
 * and the local database. waitUntil covers the steps the app finishes asynchronously.
 */
package com.ralvonia.education.ui.setting;

import static com.ralvonia.education.ui.register.RegisterTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.ui.login.LoginUI;
import com.ralvonia.education.ui.main.MainUI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTest {

    /**
     * The main activity reached by login; storedSubscribes reads its database module, so open must
     * run before it.
     */
    private MainUI main;
    /**
     * The intent main used to start settings. It is only peeked, so it stays queued for next, and
     * the logout test hands settings' result back to main through it.
     */
    private Intent started;

    private SettingUI open() {
        main = login();
        click(main, "设置");
        started = shadowOf(main).peekNextStartedActivity();
        return next(main, SettingUI.class);
    }

    /** The picture this view shows is the one the image loader holds for url. */
    private static boolean shows(Activity ui, int id, String url) {
        // Only a BitmapDrawable can be matched against the cache, so a placeholder or an empty
        // view counts as not showing the picture.
        Drawable drawable = ((ImageView) ui.findViewById(id)).getDrawable();
        if (!(drawable instanceof BitmapDrawable)) return false;
        // Universal Image Loader keys its memory cache by the URI, then "_" and the target size,
        // so one url can have several entries. The "_" keeps a url from matching a longer one:
        // ".../a.jpg" does not match the key ".../a.jpg2_64x64".
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            // The view must hold the very bitmap object in the cache, not an equal one decoded
            // separately.
            if (key.startsWith(url + "_")
                    && ImageLoader.getInstance().getMemoryCache().get(key) == ((BitmapDrawable) drawable).getBitmap()) {
                return true;
            }
        }
        return false;
    }

    private int storedSubscribes() {
        DataBaseModule.DAOManager manager = main.getDataBaseModule().getDAOManager();
        // Opens a connection only to count the stored Subscribe rows, and closes it before
        // returning the count.
        int count = manager.getDaoSession().loadAll(Subscribe.class).size();
        manager.closeConnection();
        return count;
    }

    @Test
    public void nicknameCommitUpdatesEveryOpenScreen() {
        SettingUI ui = open();
        assertEquals("小明", text(ui, R.id.setting_nickName));
        ui.edit.performClick();
        assertEquals(View.VISIBLE, ui.editPanel.getVisibility());
        type(ui, R.id.setting_nickName, "小红");
        click(ui, "确定");
        // The commit ends asynchronously, and the hidden panel marks its end. After that, three
        // copies of the nickname must agree: main's bottom bar, the memory cache user and the
        // server record under PHONE.
        waitUntil(() -> ui.editPanel.getVisibility() == View.INVISIBLE);
        assertEquals("小红", text(main, R.id.bottom_nickName));
        assertEquals("小红", ui.getMemoryCache().getUser().getNickName());
        assertEquals("小红", server.users.get(PHONE).getString("nickname"));
    }

    @Test
    public void refusedCommitKeepsPanelAndCancelRestoresNickname() {
        SettingUI ui = open();
        ui.edit.performClick();
        // The test expects a single space to count as nothing to change: a toast, and the panel
        // kept open instead of a commit.
        type(ui, R.id.setting_nickName, " ");
        click(ui, "确定");
        waitUntil(() -> "没有要修改的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, ui.editPanel.getVisibility());

        // Cancel must restore the nickname shown before editing, hide the panel and bring the edit
        // button back, while main keeps the old name.
        click(ui, "取消");
        assertEquals("小明", text(ui, R.id.setting_nickName));
        assertEquals(View.INVISIBLE, ui.editPanel.getVisibility());
        assertEquals(View.VISIBLE, ui.edit.getVisibility());
        assertEquals("小明", text(main, R.id.bottom_nickName));
    }

    @Test
    public void pickedPictureIsUploadedStoredAndShown() throws Exception {
        SettingUI ui = open();
        // A real 64x64 red JPEG on disk, so the app has actual bytes to read and upload.
        File picked = new File(ui.getCacheDir(), "picked.jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        click(ui, "点击头像更换");
        Intent pick = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's row holds no path; the picked URI's own path serves.
        RoboCursor noRow = new RoboCursor();
        noRow.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        noRow.setResults(new Object[0][]);
        shadowOf(ui.getContentResolver()).setCursor(Uri.fromFile(picked), noRow);
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        User user = ui.getMemoryCache().getUser();
        // The upload runs asynchronously; the cached user's picture turning into an uploads/face
        // URL marks its end.
        waitUntil(() -> user.getPicture().contains("/uploads/face/"));
        String path = user.getPicture().substring("http://school.example".length());
        assertTrue(server.faces.get(path).length > 0);
        assertEquals(path, server.users.get(PHONE).getString("picture"));
        // Both screens must end up showing the bitmap the image loader cached for the new URL.
        waitUntil(() -> shows(ui, R.id.setting_pic, user.getPicture()) && shows(main, R.id.main_pic, user.getPicture()));
    }

    @Test
    public void unreadablePictureSaysChangeFailed() {
        SettingUI ui = open();
        String before = ui.getMemoryCache().getUser().getPicture();
        click(ui, "点击头像更换");
        Intent pick = shadowOf(ui).getNextStartedActivity();
        // gone.jpg is never written and no cursor is set for it. The toast is checked with no
        // waitUntil, so the failure must be reported by the time receiveResult returns.
        shadowOf(ui).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(ui.getCacheDir(), "gone.jpg"))));
        assertEquals("更改头像失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ui.getMemoryCache().getUser().getPicture());
        // No picture bytes may reach the server.
        assertTrue(server.faces.isEmpty());
    }

    @Test
    public void logoutReturnsToLoginWithNameAndClearsCache() {
        // Seeds one subscription on the server so that logout has a stored Subscribe row to
        // remove.
        server.subscriptions.put(1, new ArrayList<>(Arrays.asList(10001)));
        SettingUI ui = open();
        // Waits until the app has copied the subscription into the local database, so the zero
        // checked later shows that logout deleted it.
        waitUntil(() -> storedSubscribes() == 1);
        click(ui, "退出登录");
        assertTrue(ui.isFinishing());
        // Delivers settings' result to main through the intent main started it with; main answers
        // by finishing and opening the login screen.
        returnResult(ui, main, started);
        assertTrue(main.isFinishing());
        LoginUI login = next(main, LoginUI.class);
        assertFalse(login.isFinishing());
        // Login must come back with the phone filled in, while the memory cache is logged out, its
        // user name and courses are emptied, and the local Subscribe table is empty.
        assertEquals(PHONE, text(login, R.id.login_userName));
        assertFalse(login.getMemoryCache().isLogined());
        assertEquals("", login.getMemoryCache().getUser().getUserName());
        assertEquals(0, storedSubscribes());
        assertTrue(login.getMemoryCache().getUser().getCourses().isEmpty());
    }
}
