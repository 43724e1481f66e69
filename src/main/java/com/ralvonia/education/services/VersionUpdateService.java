/*
 * Downloads a new APK on the IntentService worker thread while showing progress in an ongoing
 * custom notification, then offers the file for installation. onHandleIntent sets up the
 * notification manager and builder, posts the first notification and sends a GET through the
 * application's HTTP client. The callback streams the body into a temp file, raising the bar as
 * the whole percentage grows, and then removes the notification. The file reaches the package
 * installer only when its package name and signatures match the installed app; otherwise it is
 * deleted. The notification fields are shared, so initNotify and showNotify must run before
 * setProgress.
 */
package com.ralvonia.education.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ralvonia.education.R;
import com.ralvonia.education.environment.CustomApplication;
import com.ralvonia.education.environment.module.FileModule;
import com.ralvonia.education.utils.LogUtils;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.IHTTPCallback;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class VersionUpdateService extends IntentService {

    private NotificationCompat.Builder mBuilder;
    private NotificationManager manager;
    private Notification notification;
    private RemoteViews remoteViews;

    /**
     * One fixed id lets showNotify, setProgress and cancelNotify all address the same
     * notification.
     */
    private int notifyId = 0x3EA;

    /**
     * Highest whole percentage shown so far; the download loop reposts only when a new value
     * exceeds it.
     */
    private int progress = 0;

    public VersionUpdateService() {
        super("VersionUpdateService");
    }

    private void initNotify() {
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())
                .setPriority(1000)
                .setOngoing(true)
                .setSmallIcon(R.drawable.logo);
    }

    private void showNotify() {
        remoteViews = new RemoteViews(getPackageName(), R.layout.notify_update);
        remoteViews.setImageViewResource(R.id.custom_progress_icon, R.drawable.logo);
        remoteViews.setTextViewText(R.id.tv_custom_progress_title, "示例学堂");
        remoteViews.setTextViewText(R.id.tv_custom_progress_status, "正在下载");
        // The hidden branch applies only once progress has reached 100; below that, the bar shows
        // progress out of 100.
        if(progress >= 100){
            remoteViews.setProgressBar(R.id.custom_progressbar, 0, 0, false);
            remoteViews.setViewVisibility(R.id.custom_progressbar, View.GONE);
        }else{
            remoteViews.setProgressBar(R.id.custom_progressbar, 100, progress, false);
            remoteViews.setViewVisibility(R.id.custom_progressbar, View.VISIBLE);
        }
        mBuilder.setContent(remoteViews).setTicker("示例学堂");
        notification = mBuilder.build();
        // setProgress later edits these same remoteViews and reposts this notification object.
        notification.contentView = remoteViews;
        manager.notify(notifyId, notification);
    }

    private void cancelNotify(){
        manager.cancel(notifyId);
    }

    /**
     * Accepts the archive only when its package name equals this app's and its signature array
     * equals the installed one, element by element and in order. An unparsable archive, missing
     * signatures or a failed lookup of the installed package all give false.
     */
    private boolean hasSameSignature(File apkFile) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installedInfo.signatures != null && Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Changes only the bar inside the existing remoteViews and reposts the notification built by
     * showNotify.
     */
    private void setProgress(int progress) {
        LogUtils.log(progress);
        remoteViews.setProgressBar(R.id.custom_progressbar, 100, progress, false);
        manager.notify(notifyId, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The manager must exist before showNotify, which posts through it.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        initNotify();

        showNotify();

        final CustomApplication application = (CustomApplication) getApplication();

        Request request = new Request.Builder()
                .url("http://www.updates.example/app/apk/download")
                .method(RequestMethod.GET)
                .build();

        application.getHttpModule().getHttpClient().execute(request, new IHTTPCallback() {
            @Override
            public void onSuccess(Response response) throws IOException {
                // Content-Length is the denominator of every percentage computed below.
                long fileLength = Long.parseLong(response.getResponseHeader("Content-Length"));

                InputStream inputStream = response.getResponseBodyStream();

                File outputFile = application.getFileModule().getFile(FileModule.DIR_TEMP,"NewVersion.apk");

                FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                byte[] bytes = new byte[2048];

                int total = 0;
                int cpos = 0;
                try {
                    while((cpos = inputStream.read(bytes)) != -1){
                        total += cpos ;

                        fileOutputStream.write(bytes, 0, cpos);

                        // Float math avoids integer division: 51200 of 204800 bytes gives 0.25 *
                        // 100 = 25, and the cast truncates to whole percents.
                        int p = (int) (total * 1.0f / fileLength * 100);

                        // Because p must strictly exceed the last shown value, the notification is
                        // reposted at most once per whole percent.
                        if(p > VersionUpdateService.this.progress){
                            VersionUpdateService.this.progress = p;
                            setProgress(p);
                        }
                    }
                } finally {
                    // Closing in finally releases the file even when a read or write throws; that
                    // exception then leaves onSuccess.
                    fileOutputStream.close();
                }
                cancelNotify();

                // A mismatched or unreadable package is deleted and never reaches the installer.
                if (!hasSameSignature(outputFile)) {
                    LogUtils.log("Failed : downloaded package does not match the installed application");
                    outputFile.delete();
                    return;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required to start an activity from a service context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
                startActivity(intent);
            }

            @Override
            public void onFailure(Exception e) {
                // No retry is made; the notification is just removed.
                LogUtils.log("Failed : " + e.getMessage());
                cancelNotify();
            }
        });

    }
}
