/*
 * Connects a PicUpdateState to a StateRecord. bindState registers a whole observer for state GS_0,
 * and its notify expects exactly one argument, which it casts to String and passes to onPicUpdate.
 */
package com.ralvonia.education.state;

import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class PicUpdateState$$$AnnotationBinder extends AnnotationBinder<PicUpdateState> {

    @Override
    public IStateBinder<PicUpdateState> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<PicUpdateState> {
        @Override
        public void bindState(PicUpdateState source, StateRecord stateRecord) {
            // The observer holds the state object only weakly, so this registration does not keep
            // it alive; once the object is collected, notifications are ignored.
            final WeakReference<PicUpdateState> sourceRef = new WeakReference<>(source);
            final ObserverBuilder observerBuilder = new ObserverBuilder();
            observerBuilder.stateId("GS_0");
            observerBuilder.allowStop(false);
            observerBuilder.refType(0x2);
            observerBuilder.runType(0x0);
            observerBuilder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] requestParams) {
                    PicUpdateState sourceData = sourceRef.get();
                    if (sourceData != null) {
                        // Any argument count other than one throws a RuntimeException whose
                        // message names this class and GS_0.
                        if (requestParams.length != 1 || requestParams == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 1 ,定位于 PicUpdateState 的 GS_0 状态");
                        } else {
                            // An argument that is not a String fails here with ClassCastException.
                            sourceData.onPicUpdate((String) requestParams[0]);
                        }
                    }
                }
            });
            // It is registered as a whole observer, which matches isWholeObserver = true on the
            // annotated method.
            stateRecord.registerWholeObserver(observerBuilder);
        }
    }
}
