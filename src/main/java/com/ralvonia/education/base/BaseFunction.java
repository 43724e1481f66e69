/*
 * Abstract IFunction that keeps the Context and StateRecord passed to onInit for subclasses and
 * drops both references in onDestroy; onResume and onPause are left to subclasses.
 */
package com.ralvonia.education.base;

import android.content.Context;

import com.dalralia.stateframework.state.StateRecord;

public abstract class BaseFunction implements IFunction {

    protected Context context;
    protected StateRecord stateRecord;

    @Override
    public void onInit(Context context, StateRecord stateRecord) {
        this.context = context;
        this.stateRecord = stateRecord;
    }

    @Override
    public void onDestroy() {
        context = null;
        stateRecord = null;
    }
}
