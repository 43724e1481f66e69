/*
 * Reports when the device goes online or offline by sending the new value to the shared
 * StateRecord under the S_Online key. onInit builds a receiver and a filter for connectivity and
 * Wi-Fi broadcasts, onResume registers them and onPause unregisters them. onInit must run first,
 * and each onPause must follow an onResume, because Android throws when a receiver that is not
 * registered is unregistered.
 */
package com.ralvonia.education.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralvonia.education.base.BaseFunction;
import com.ralvonia.education.utils.NetUtils;
import com.dalralia.stateframework.state.StateRecord;

public class OnlineFunction extends BaseFunction {
    public static final String STATE_ONLINE = "S_Online";

    private IntentFilter filter;
    private OnlineReceiver receiver;
    /**
     * Null until the first broadcast, so the first broadcast always notifies. It keeps its value
     * across pause and resume, so after a resume only a real change is reported.
     */
    private Boolean isOnline;

    @Override
    public void onInit(Context context, StateRecord record) {
        super.onInit(context, record);
        receiver = new OnlineReceiver();
        filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
    }

    @Override
    public void onResume() {
        context.registerReceiver(receiver,filter);
    }

    @Override
    public void onPause() {
        context.unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class OnlineReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isOnline = NetUtils.isOnline(context);
            // Example: null then true notifies true, true then true is dropped, and true then
            // false notifies false.
            if(OnlineFunction.this.isOnline == null || !OnlineFunction.this.isOnline.equals(isOnline)){
                OnlineFunction.this.isOnline = isOnline;
                stateRecord.notifyState(STATE_ONLINE,isOnline);
            }
        }
    }
}
