/*
 * Connects MyCoursePresenter to the StateRecord. For each of the states SearchOrder and
 * VoiceLesson it registers one observer, which unpacks three notification arguments and calls the
 * matching presenter callback. The presenter is held only through a WeakReference, so
 * notifications that arrive after it has been collected are dropped rather than keeping it alive.
 */
package com.ralvonia.education.ui.mycourse;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class MyCoursePresenter$$$AnnotationBinder extends AnnotationBinder<MyCoursePresenter> {

    public AnnotationBinder.IStateBinder<MyCoursePresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements AnnotationBinder.IStateBinder<MyCoursePresenter> {

        public void bindState(MyCoursePresenter source, StateRecord stateRecord) {
            final WeakReference<MyCoursePresenter> sourceRef = new WeakReference<MyCoursePresenter>(source);
            ObserverBuilder observerBuilder0 = new ObserverBuilder();
            observerBuilder0.stateId("SearchOrder");
            observerBuilder0.allowStop(false);
            observerBuilder0.refType(2);
            observerBuilder0.runType(0);
            observerBuilder0.observer(new BaseObserver() {
                public void notify(Object[] args) {
                    MyCoursePresenter dataSource = sourceRef.get();
                    if (dataSource != null) {
                        // Arguments must be exactly a success flag, a reply JSONObject and an
                        // error text, in that order. Any other length throws with a message naming
                        // the presenter and the state.
                        if (args.length != ( 3 ) || args == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MyCoursePresenter 的 SearchOrder 状态");
                        }
                        // The casts assume these types; a non-boolean first argument throws
                        // ClassCastException, and a null one throws NullPointerException on
                        // unboxing.
                        dataSource.onHTTPGetOrderCallBack((boolean) args[0], (JSONObject) args[1], (String) args[2]);
                    }
                }
            });
            stateRecord.registerObserver(observerBuilder0);
            ObserverBuilder observerBuilder1 = new ObserverBuilder();
            observerBuilder1.stateId("VoiceLesson");
            observerBuilder1.allowStop(false);
            observerBuilder1.refType(2);
            observerBuilder1.runType(0);
            observerBuilder1.observer(new BaseObserver() {
                public void notify(Object[] args) {
                    MyCoursePresenter dataSource = sourceRef.get();
                    if (dataSource != null) {
                        if (args.length != ( 3 ) || args == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 MyCoursePresenter 的 VoiceLesson 状态");
                        }
                        // Same three-argument contract as the SearchOrder observer, routed to the
                        // lesson-details callback.
                        dataSource.onHTTPVoiceLessonCallBack((boolean) args[0], (JSONObject) args[1], (String) args[2]);
                    }
                }
            });
            stateRecord.registerObserver(observerBuilder1);
        }
    }
}
