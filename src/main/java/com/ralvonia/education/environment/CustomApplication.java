/*
 * Builds each environment module once when the process starts and hands them out through getters,
 * so all code reaching the Application shares one instance of each. onCreate constructs every
 * module first and then wires them. The error module takes the file and HTTP modules, and image
 * loading is rooted at the file module's directory. The memory cache then loads the user from the
 * memento and the database, and log files left by earlier crashes are sent last. On low memory it
 * requests a collection and empties the image loader's memory cache.
 */
package com.ralvonia.education.environment;

import android.app.Application;
import android.content.Context;

import com.ralvonia.education.environment.config.ImageLoaderConfig;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.ErrorModule;
import com.ralvonia.education.environment.module.FileModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.environment.module.Memento;
import com.ralvonia.education.environment.module.MemoryCache;
import com.ralvonia.education.environment.module.WxModule;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CustomApplication extends Application {

    private Memento memento;
    private HttpModule httpModule;
    private FileModule fileModule;
    private MemoryCache memoryCache;
    private DataBaseModule dataBaseModule;
    private WxModule wxModule;
    private ErrorModule errorModule;

    @Override
    public void onCreate() {
        super.onCreate();

        Context context = getApplicationContext();
        memento = new Memento(context);
        httpModule = new HttpModule(context);
        fileModule = new FileModule(context);
        memoryCache = new MemoryCache(context);
        dataBaseModule = new DataBaseModule(context);
        wxModule = new WxModule(context);
        errorModule = new ErrorModule(context);

        // Installs the crash handler before the remaining init calls, so a crash during them is
        // still written to the log directory.
        errorModule.init(fileModule, httpModule);
        ImageLoaderConfig.init(context, fileModule.getRootDirPath());
        wxModule.init();
        memoryCache.init(memento, dataBaseModule);
        // Runs after the HTTP module exists; the upload only starts when the device is on Wi-Fi.
        errorModule.sendErrorFile();

    }

    public Memento getMemento() {
        return memento;
    }

    public HttpModule getHttpModule() {
        return httpModule;
    }

    public FileModule getFileModule() {
        return fileModule;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    public DataBaseModule getDataBaseModule() {
        return dataBaseModule;
    }

    public WxModule getWxModule() {
        return wxModule;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
        ImageLoader.getInstance().clearMemoryCache();
    }
}
