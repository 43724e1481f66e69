/*
 * Holds the single User built in init from stored preferences and database rows, and reports login
 * state from it; init must run before getUser or isLogined.
 */
package com.ralvonia.education.environment.module;

import android.content.Context;

import com.ralvonia.education.base.IModule;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.utils.StringUtils;

public class MemoryCache extends IModule {

    private User user;

    public MemoryCache(Context context) {
        super(context);
    }

    public void init(Memento memento, DataBaseModule dataBaseModule) {
        user = new User();
        user.readFromMemento(memento);
        user.readFromDataBaseModule(dataBaseModule);
    }

    public User getUser() {
        return user;
    }

    public boolean isLogined() {
        // Login state is taken from the cookie alone, which User.remove() resets to an empty
        // string.
        return !StringUtils.isEmpty(user.getCookie());
    }
}
