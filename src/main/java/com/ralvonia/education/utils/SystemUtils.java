/*
 * Reads the app's own version name from the PackageManager, returning an empty string when its
 * package info is not found.
 */
package com.ralvonia.education.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 描述: 操作系统工具
 */
public class SystemUtils {
    /**
     * 获取应用程序版本名称
     * @param context 上下文
     * @return  应用程序版本名称
     */
    public static String getApplicationVersionName(Context context){
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            // Flags 0 asks only for basic package info, which already includes versionName.
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {}
        return version;
    }
}
