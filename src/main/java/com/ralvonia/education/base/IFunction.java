/*
 * Lifecycle contract driven by FunctionGroup: onInit comes first, then onResume and onPause calls,
 * then onDestroy.
 */
package com.ralvonia.education.base;

import android.content.Context;

import com.dalralia.stateframework.state.StateRecord;

public interface IFunction {

    void onInit(Context context, StateRecord stateRecord);

    void onResume();

    void onPause();

    void onDestroy();
}
