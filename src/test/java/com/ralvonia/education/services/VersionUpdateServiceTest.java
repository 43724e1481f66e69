/*
 * Runs VersionUpdateService's download on a worker thread against the test server and checks what
 * it leaves behind. While the download is held back, a notification with the notify_update layout
 * must be showing. Once the worker ends, the log must show the download reaching 100 and the
 * package being refused. The temp APK must be gone, the notification cleared and no activity
 * started. The worker has to finish before the checks after the join are meaningful.
 */
package com.ralvonia.education.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralvonia.education.AppTest;
import com.ralvonia.education.R;
import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.environment.module.FileModule;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

public class VersionUpdateServiceTest extends AppTest {

    /**
     * Id the service's notification is looked up by, both while it is pending and after, when it
     * must be gone.
     */
    private static final int NOTIFY_ID = 0x3EA;

    @Test
    public void downloadsWithProgressNotificationAndDeletesForeignPackage() throws Exception {
        CustomApplication app = (CustomApplication) RuntimeEnvironment.getApplication();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        Intent intent = new Intent(app, VersionUpdateService.class);
        // create() runs the service's creation so that onHandleIntent can be called directly. The
        // test then calls it itself on its own thread, which lets it control when the work runs.
        VersionUpdateService service = Robolectric.buildIntentService(VersionUpdateService.class, intent).create().get();

        // The server answers one request at a time; holding it keeps the download waiting, so the
        // notification shown before it can be seen.
        Thread worker = new Thread(() -> service.onHandleIntent(intent));
        synchronized (server) {
            worker.start();
            // This wait runs inside the lock, so it ends while the download request is still
            // pending and only the notification shown before it can be seen.
            waitUntil(() -> notifications.getNotification(NOTIFY_ID) != null);
            Notification shown = notifications.getNotification(NOTIFY_ID);
            assertEquals(R.layout.notify_update, shown.contentView.getLayoutId());
        }
        // The join is bounded to ten seconds, so a stuck worker fails the next assertion instead
        // of hanging the test.
        worker.join(10000);
        assertFalse(worker.isAlive());

        // Downloaded to the end, refused (the placeholder is no package of this app) and deleted,
        // with no installer started.
        List<String> log = new ArrayList<>();
        // Only messages logged under TAG_TEST are collected. "100" among them shows the progress
        // reached its end before the refusal.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG_TEST")) log.add(item.msg);
        assertTrue(log.toString(), log.contains("100"));
        assertTrue(log.toString(), log.contains("Failed : downloaded package does not match the installed application"));
        // The downloaded file under its fixed name in the temp directory must no longer exist
        // after the refusal.
        assertFalse(app.getFileModule().getFileNotCreate(FileModule.DIR_TEMP, "NewVersion.apk").exists());
        assertNull(notifications.getNotification(NOTIFY_ID));
        // A refused package starts no installer activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
