/*
 * Wires three state ids on a StateRecord to methods of a PlayerPresenter_Vitamio. getStateBinder
 * hands out a binder whose bindState registers one observer per state. VoiceLessonRead forwards
 * three parameters to onHTTPVoiceLessonReadCallBack, while Update and Controller take no
 * parameters and call setProgress and setController. Every observer reaches the presenter only
 * through one shared weak reference and checks the parameter count before calling it.
 */
package com.ralvonia.education.ui.player_vitamio;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class PlayerPresenter_Vitamio$$$AnnotationBinder extends AnnotationBinder<PlayerPresenter_Vitamio> {
    @Override
    public IStateBinder<PlayerPresenter_Vitamio> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<PlayerPresenter_Vitamio>{
        @Override
        public void bindState(PlayerPresenter_Vitamio object, StateRecord stateRecord) {
            // The weak reference keeps the registered observers from holding the presenter alive.
            // Once the presenter is collected, sourceRef.get() returns null and notifications are
            // dropped without error.
            final WeakReference<PlayerPresenter_Vitamio> sourceRef =
                new WeakReference<PlayerPresenter_Vitamio>(object);

            ObserverBuilder builder = new ObserverBuilder();
            builder.stateId("VoiceLessonRead");
            builder.allowStop(false);
            builder.refType(2);
            builder.runType(0);
            builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] parameter) {
                    PlayerPresenter_Vitamio sourceData = sourceRef.get();
                    if(sourceData != null){
                        // Exactly three parameters are required, in the order success flag,
                        // JSONObject data and String message. Any other count throws a
                        // RuntimeException naming the expected length and this state.
                        if (!(parameter.length != 3 || parameter == null)){
                            // The casts are checked only at runtime, so an argument of the wrong
                            // type fails here with ClassCastException before the presenter is
                            // reached.
                            sourceData.onHTTPVoiceLessonReadCallBack(
                                (java.lang.Boolean)parameter[0], (JSONObject)parameter[1],(java.lang.String)parameter[2]
                            );
                        }else {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 PlayerPresenter_Vitamio 的 VoiceLessonRead 状态");
                        }
                    }
                }
            });

            // Each builder is registered separately on the same stateRecord, one observer per
            // state id.
            stateRecord.registerObserver(builder);

            ObserverBuilder builder1 = new ObserverBuilder();
            builder1.stateId("Update");
            builder1.allowStop(false);
            builder1.refType(2);
            builder1.runType(0);
            builder1.observer(new BaseObserver() {
                @Override
                public void notify(Object[] parameter) {
                    PlayerPresenter_Vitamio sourceData = sourceRef.get();
                    if(sourceData != null){
                        // Update carries no data: an empty parameter array triggers setProgress,
                        // and any non-empty array throws.
                        if (!(parameter.length != 0 || parameter == null)){
                            sourceData.setProgress();
                        }else {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 0 ,定位于 PlayerPresenter_Vitamio 的 Update 状态");
                        }
                    }
                }
            });

            stateRecord.registerObserver(builder1);

            ObserverBuilder builder2 = new ObserverBuilder();
            builder2.stateId("Controller");
            builder2.allowStop(false);
            builder2.refType(2);
            builder2.runType(0);
            builder2.observer(new BaseObserver() {
                @Override
                public void notify(Object[] parameter) {
                    PlayerPresenter_Vitamio sourceData = sourceRef.get();
                    if(sourceData != null){
                        // Controller also carries no data: an empty array calls setController, and
                        // anything else throws.
                        if (!(parameter.length != 0 || parameter == null)){
                            sourceData.setController();
                        }else {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 0 ,定位于 PlayerPresenter_Vitamio 的 Controller 状态");
                        }
                    }
                }
            });

            stateRecord.registerObserver(builder2);


        }
    }
}
