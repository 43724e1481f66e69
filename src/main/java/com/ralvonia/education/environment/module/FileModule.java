/*
 * Chooses a root directory for the app's files and creates temp, log and cache subfolders under it
 * at construction. The root is a folder on external storage when that is mounted, otherwise the
 * app's internal files directory. getFile and getFileNotCreate map a DIR_ selector to one of these
 * folders and fall back to the root for any other value. Only getFile creates an empty file when
 * none exists.
 */
package com.ralvonia.education.environment.module;

import android.content.Context;
import android.os.Environment;

import com.ralvonia.education.base.IModule;

import java.io.File;

public class FileModule extends IModule {

    private final String rootDir;
    private final String tempDir;
    private final String logDir;
    //持久化资源
    private final String cacheDir;

    /**
     * Folder selectors accepted by getFile and getFileNotCreate.
     */
    public static final int DIR_TEMP = 0;
    public static final int DIR_LOG = 1;
    public static final int DIR_CACHE = 2;

    public FileModule(Context context) {
        super(context);

        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            rootDir = Environment.getExternalStorageDirectory().toString() +
                    File.separator + "RalvoniaEdu";
        } else {
            rootDir = context.getFilesDir().getPath();
        }
        tempDir = rootDir + File.separator + "tempDir";
        logDir = rootDir + File.separator + "logDir";
        cacheDir = rootDir + File.separator + "cacheDir";

        File root = new File(rootDir);
        // mkdirs returns false when the folder already exists; its result is ignored, so
        // construction behaves the same on every start.
        root.mkdirs();

        File temp = new File(tempDir);
        temp.mkdirs();

        File log = new File(logDir);
        log.mkdirs();

        File cache = new File(cacheDir);
        cache.mkdirs();

    }

    public String getRootDirPath() {
        return rootDir;
    }

    public String getTempDir() {
        return tempDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * For example, getFile(DIR_LOG, "a.log") gives root/logDir/a.log, while type 7 gives
     * root/a.log; a creation failure is rethrown as a RuntimeException, so callers need no checked
     * handling.
     */
    public File getFile(int type, String fileName) {
        String root = rootDir;
        switch (type) {
            case DIR_TEMP:
                root = tempDir;
                break;
            case DIR_LOG:
                root = logDir;
                break;
            case DIR_CACHE:
                root = cacheDir;
                break;
        }
        File file = new File(root, fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return file;
    }

    /**
     * Uses the same folder mapping as getFile but only builds the path, so the file may not exist.
     */
    public File getFileNotCreate(int type, String fileName) {
        String root = rootDir;
        switch (type) {
            case DIR_TEMP:
                root = tempDir;
                break;
            case DIR_LOG:
                root = logDir;
                break;
            case DIR_CACHE:
                root = cacheDir;
                break;
        }
        return new File(root, fileName);
    }
}
