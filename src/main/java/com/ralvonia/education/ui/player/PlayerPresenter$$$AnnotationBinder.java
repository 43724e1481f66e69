/*
 * Connects PlayerPresenter to the state framework. bindState registers three observers on a
 * StateRecord, for the VoiceLessonRead, Update and Controller state ids. Each observer passes its
 * notification to the matching presenter method. The presenter is reached only through a weak
 * reference, so once it has been collected, notifications do nothing. Each observer checks the
 * argument count before casting and calling, and throws a RuntimeException if the count is wrong.
 */
package com.ralvonia.education.ui.player;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class PlayerPresenter$$$AnnotationBinder extends AnnotationBinder<PlayerPresenter> {

    @Override
    public IStateBinder<PlayerPresenter> getStateBinder() {
        return new StateBind();
    }

    /**
     * Has no fields, so getStateBinder can return a fresh instance on each call without losing
     * anything.
     */
    private static class StateBind implements AnnotationBinder.IStateBinder<PlayerPresenter> {

        @Override
        public void bindState(PlayerPresenter sourceData, StateRecord stateRecord) {
            // All three observers share this one weak reference, so none of them keeps the
            // presenter reachable.
            final WeakReference<PlayerPresenter> sourceRef = new WeakReference<>(sourceData);
            {
                ObserverBuilder observerBuilder = new ObserverBuilder();
                observerBuilder.stateId("VoiceLessonRead");
                // allowStop, refType and runType get identical values for all three state ids.
                observerBuilder.allowStop(false);
                observerBuilder.refType(2);
                observerBuilder.runType(0);
                observerBuilder.observer(new BaseObserver() {

                    @Override
                    public void notify(Object[] objects) {
                        PlayerPresenter sourceData = sourceRef.get();
                        if (sourceData != null) {
                            // The arguments are used by position: [0] success flag, [1] JSON
                            // payload, [2] error message. For example, a two-element array such as
                            // {true, json} is rejected here before any cast. A wrongly typed
                            // element fails at the cast below.
                            if (objects.length != 3 || objects == null) {
                                throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 PlayerPresenter 的 VoiceLessonRead 状态");
                            }
                            sourceData.onHTTPVoiceLessonReadCallBack((boolean) objects[0], (JSONObject) objects[1], (String) objects[2]);
                        }
                    }
                });
                // Observers exist only after bindState has run for this record, so presenter
                // callbacks cannot fire before binding.
                stateRecord.registerObserver(observerBuilder);
            }
            {
                ObserverBuilder observerBuilder = new ObserverBuilder();
                observerBuilder.stateId("Update");
                observerBuilder.allowStop(false);
                observerBuilder.refType(2);
                observerBuilder.runType(0);
                observerBuilder.observer(new BaseObserver() {

                    @Override
                    public void notify(Object[] objects) {
                        PlayerPresenter sourceData = sourceRef.get();
                        if (sourceData != null) {
                            // Update carries no arguments, and any non-empty array stops here
                            // before setProgress runs.
                            if (objects.length != 0 || objects == null) {
                                throw new RuntimeException("激活状态的参数有误，所需参数长度为 0 ,定位于 PlayerPresenter 的 Update 状态");
                            }
                            sourceData.setProgress();
                        }
                    }
                });
                stateRecord.registerObserver(observerBuilder);
            }
            {
                ObserverBuilder observerBuilder = new ObserverBuilder();
                observerBuilder.stateId("Controller");
                observerBuilder.allowStop(false);
                observerBuilder.refType(2);
                observerBuilder.runType(0);
                observerBuilder.observer(new BaseObserver() {

                    @Override
                    public void notify(Object[] objects) {
                        PlayerPresenter sourceData = sourceRef.get();
                        if (sourceData != null) {
                            // Controller, like Update, accepts only an empty argument array.
                            if (objects.length != 0 || objects == null) {
                                throw new RuntimeException("激活状态的参数有误，所需参数长度为 0 ,定位于 PlayerPresenter 的 Controller 状态");
                            }
                            sourceData.setController();
                        }
                    }
                });
                stateRecord.registerObserver(observerBuilder);
            }
        }
    }
}
