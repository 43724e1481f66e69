/*
 * Holds IFunction modules and passes the owning activity's lifecycle on to them. It tracks its own
 * state so that a module added late catches up with the current phase. Before onInit, added
 * modules are only stored. After onInit, an added module gets onInit at once, and while the group
 * is running it also gets onResume. After onDestroy, added modules are ignored and the list is
 * emptied.
 */
package com.ralvonia.education.base;

import android.content.Context;

import com.dalralia.stateframework.state.StateRecord;

import java.util.ArrayList;

public class FunctionGroup {

    private static final byte STATE_INIT = 0;
    private static final byte STATE_INITED = 1;
    private static final byte STATE_RUN = 2;
    private static final byte STATE_STOP = 3;
    private static final byte STATE_DESTROY = 4;

    private final ArrayList<IFunction> modules = new ArrayList<>();
    private Context context;
    private StateRecord stateRecord;
    private byte state = STATE_INIT;

    public void addModule(IFunction function) {
        if (state != STATE_DESTROY) {
            // Example: a module added in STATE_RUN gets onInit and then onResume before it joins
            // the list; one added in STATE_STOP gets only onInit.
            if (state != STATE_INIT) {
                function.onInit(context, stateRecord);
            }
            if (state == STATE_RUN) {
                function.onResume();
            }
            modules.add(function);
        }
    }

    void onInit(Context context, StateRecord stateRecord) {
        this.context = context;
        this.stateRecord = stateRecord;
        state = STATE_INITED;
        for (int i = 0, length = modules.size(); i < length; i++) {
            modules.get(i).onInit(context, stateRecord);
        }
    }

    public void onResume() {
        for (int i = 0, length = modules.size(); i < length; i++) {
            modules.get(i).onResume();
        }
        // The state becomes STATE_RUN only after every module has been resumed.
        state = STATE_RUN;
    }

    public void onPause() {
        // The state is set first, so a module added during these callbacks is not resumed.
        state = STATE_STOP;
        for (int i = 0, length = modules.size(); i < length; i++) {
            modules.get(i).onPause();
        }
    }

    public void onDestroy() {
        context = null;
        stateRecord = null;
        state = STATE_DESTROY;
        for (IFunction function : modules) {
            function.onDestroy();
        }
        modules.clear();
    }
}
