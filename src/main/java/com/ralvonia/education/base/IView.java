/*
 * View contract with the same signatures as BaseUI's public methods. It covers progress dialog,
 * toast and snackbar feedback, plus getters for the context, the Memento, the memory cache, and
 * the database, HTTP, file and WxModule modules.
 */
package com.ralvonia.education.base;

import android.content.Context;

import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.FileModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.environment.module.Memento;
import com.ralvonia.education.environment.module.MemoryCache;
import com.ralvonia.education.environment.module.WxModule;

public interface IView {

    void showSnackBar(String s, int duration);

    void showDialog(String s);

    void changeDialog(String s);

    void showToast(String s);

    void closeDialog();

    void closeDialogImmediately();

    Context getContext();

    Memento getMemento();

    MemoryCache getMemoryCache();

    DataBaseModule getDataBaseModule();

    HttpModule getHttpModule();

    FileModule getFileModule();

    WxModule getWxModule();
}
