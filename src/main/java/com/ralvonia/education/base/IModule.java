/*
 * Abstract base that keeps the Context given at construction for subclasses.
 */
package com.ralvonia.education.base;

import android.content.Context;

public abstract class IModule {

    protected final Context context;

    public IModule(Context context) {
        this.context = context;
    }
}
