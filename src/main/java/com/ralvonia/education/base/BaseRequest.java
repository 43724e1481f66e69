/*
 * Base HTTP callback that reports results to a StateRecord under a fixed state id. It holds the
 * record only through a weak reference, so a pending request does not keep the record reachable.
 * Subclasses call sendCommand with their result values, and a network failure sends false, null
 * and a fixed user-facing message.
 */
package com.ralvonia.education.base;

import com.dalralia.stateframework.http.IHTTPCallback;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public abstract class BaseRequest implements IHTTPCallback {

    private final StateRecordReference stateRecordReference;

    public BaseRequest(StateRecord stateRecord, String stateId) {
        this.stateRecordReference = new StateRecordReference(stateRecord, stateId);
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        // The argument order false, null, message is what the state handler for stateId receives.
        sendCommand(false, null, "连接失败，请检查网络后重试");
    }

    protected void sendCommand(Object... obj) {
        stateRecordReference.sendCommand(obj);
    }

    /**
     * Pairs the weakly held record with the state id that every command from this request is sent
     * under.
     */
    private static class StateRecordReference extends WeakReference<StateRecord> {

        private final String stateId;

        public StateRecordReference(StateRecord referent, String stateId) {
            super(referent);
            this.stateId = stateId;
        }

        private void sendCommand(Object... obj) {
            StateRecord stateRecord = get();
            // If the record has already been collected, the command is dropped silently.
            if (stateRecord != null)
                stateRecord.notifyState(stateId, obj);
        }
    }
}
