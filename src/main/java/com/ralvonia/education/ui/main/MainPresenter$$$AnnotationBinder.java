/*
 * Connects a MainPresenter to a StateRecord by registering nine observers, one per state id.
 * getStateBinder hands out a StateBind, and its bindState configures each observer through an
 * ObserverBuilder. Every observer reaches the presenter only through one shared WeakReference. On
 * notify, each observer unpacks the Object[] payload and calls the matching presenter callback.
 * Eight of the nine check the payload length before casting, and TimeChange forwards the raw array
 * unchecked. State ids appear here as string literals, so for the binding to keep matching, a
 * renamed state must be renamed here too.
 */
package com.ralvonia.education.ui.main;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class MainPresenter$$$AnnotationBinder extends AnnotationBinder<MainPresenter> {
    @Override
    public IStateBinder<MainPresenter> getStateBinder() {
        // Each call builds a new StateBind; it has no fields, so every instance behaves the same.
        return new StateBind();
    }

    /**
     * Being a static nested class, StateBind carries no reference to the enclosing binder, only
     * what bindState receives.
     */
    private static class StateBind implements IStateBinder<MainPresenter>{

        @Override
        @SuppressWarnings("unused")
        public void bindState(MainPresenter source, StateRecord stateRecord) {
            // All nine observers share this one weak reference, so registering them does not keep
            // the presenter reachable; once it is collected, get() returns null and every notify
            // below does nothing.
            WeakReference<MainPresenter> sourceRef = new WeakReference<MainPresenter>(source);
            ObserverBuilder $builder = null;

            // Each block assigns a fresh ObserverBuilder before configuring it, so a builder
            // already handed to registerObserver is never changed by the next block.
            $builder = new ObserverBuilder();
            $builder.stateId("TimeChange");
            $builder.allowStop(false);
            // The same allowStop, refType and runType values are passed for every observer
            // registered in this method.
            $builder.refType(2);
            $builder.runType(0);
            // TimeChange has no length check: the whole array goes into the presenter's varargs
            // callback, which ignores its contents.
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    // A null here means the presenter is gone; the notification is dropped instead
                    // of raising an error.
                    if(sourceData != null) {
                        sourceData.onTimeChangeCallBack(data);
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("CheckVersion");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        // The payload must be exactly three items in the order success flag, JSON
                        // body, message text; for example, a two-item array throws a
                        // RuntimeException whose message names the state and the expected length,
                        // before any cast is tried.
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 CheckVersion 状态");
                        }
                        // The casts require those exact types; a wrong type in any slot raises
                        // ClassCastException here rather than inside the presenter.
                        sourceData.onHTTPCheckVersionCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("GetInterest");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 GetInterest 状态");
                        }
                        sourceData.onHTTPGetInterestCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("RemoveInterest");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 RemoveInterest 状态");
                        }
                        sourceData.onHTTPRemoveInterestCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("SearchOrder");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 SearchOrder 状态");
                        }
                        // The SearchOrder state feeds onHTTPGetOrderCallBack, whose name does not
                        // follow the state id the way the other callbacks do.
                        sourceData.onHTTPGetOrderCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("VoiceLesson");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 VoiceLesson 状态");
                        }
                        sourceData.onHTTPVoiceLessonCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("LessonTree");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 LessonTree 状态");
                        }
                        sourceData.onHTTPGetLessonTreeCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("AddInterest");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        if(data.length != 3 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MainPresenter 的 AddInterest 状态");
                        }
                        sourceData.onHTTPAddInterestCallBack(
                                (Boolean) data[0],
                                (JSONObject) data[1],
                                (String) data[2]
                        );
                    }
                }
            });
            stateRecord.registerObserver($builder);

            $builder = new ObserverBuilder();
            $builder.stateId("S_Online");
            $builder.allowStop(false);
            $builder.refType(2);
            $builder.runType(0);
            $builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] data) {
                    MainPresenter sourceData = sourceRef.get();
                    if(sourceData != null) {
                        // S_Online carries a single Boolean, which is unboxed into the presenter's
                        // boolean parameter.
                        if(data.length != 1 || data == null){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 1 ,定位于 MainPresenter 的 S_Online 状态");
                        }
                        // Passing the flag on lets the presenter update the view's network
                        // indicator.
                        sourceData.onOnlineStateChange(
                                (Boolean) data[0]
                        );
                    }
                }
            });
            // Registration ends here, with one observer for each of the nine state ids.
            stateRecord.registerObserver($builder);

        }
    }
}
