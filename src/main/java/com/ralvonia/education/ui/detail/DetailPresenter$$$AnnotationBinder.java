/*
 * Registers three observers for a DetailPresenter on a StateRecord. States "CreateOrder" and
 * "CheckOrder" each deliver three values (a Boolean success flag, a JSONObject and a String
 * message) to the presenter's two HTTP callbacks. "GS_2" delivers one Integer to onBuyCallBack.
 * The presenter is reached only through a WeakReference, so a notification that arrives after it
 * has been collected is dropped and does not keep it alive. The first two observers use
 * registerObserver, while GS_2 goes through registerWholeObserver, which matches isWholeObserver =
 * true on its annotation. All three use the same allowStop, refType and runType settings.
 */
package com.ralvonia.education.ui.detail;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class DetailPresenter$$$AnnotationBinder extends AnnotationBinder<DetailPresenter> {

    @Override
    public IStateBinder<DetailPresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<DetailPresenter> {

        @Override
        public void bindState(DetailPresenter obj, StateRecord stateRecord) {
            final WeakReference<DetailPresenter> sourceRef = new WeakReference<>(obj);
            ObserverBuilder observerBuilder = new ObserverBuilder();
            observerBuilder.stateId("CreateOrder");
            observerBuilder.allowStop(false);
            observerBuilder.refType(2);
            observerBuilder.runType(0);
            observerBuilder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] values) {
                    DetailPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        // An array of the wrong size throws instead of reaching the callback. The
                        // casts that follow assume the order Boolean, JSONObject, String; any
                        // other order throws ClassCastException.
                        if (values.length != 3 || values == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 DetailPresenter 的 CreateOrder 状态");
                        }
                        sourceData.onHTTPCreateOrderRequestCallBack(((Boolean) values[0]).booleanValue(), (JSONObject) values[1], (String) values[2]);
                    }
                }
            });
            stateRecord.registerObserver(observerBuilder);
            ObserverBuilder observerBuilder1 = new ObserverBuilder();
            observerBuilder1.stateId("CheckOrder");
            observerBuilder1.allowStop(false);
            observerBuilder1.refType(2);
            observerBuilder1.runType(0);
            observerBuilder1.observer(new BaseObserver() {
                @Override
                public void notify(Object[] values) {
                    DetailPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        // The same three-value layout is checked here as for CreateOrder, because
                        // both callbacks share one signature.
                        if (values.length != 3 || values == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 DetailPresenter 的 CheckOrder 状态");
                        }
                        sourceData.onHTTPCheckOrderRequestCallBack(((Boolean) values[0]).booleanValue(), (JSONObject) values[1], (String) values[2]);
                    }
                }
            });
            stateRecord.registerObserver(observerBuilder1);
            ObserverBuilder observerBuilder2 = new ObserverBuilder();
            observerBuilder2.stateId("GS_2");
            observerBuilder2.allowStop(false);
            observerBuilder2.refType(2);
            observerBuilder2.runType(0);
            observerBuilder2.observer(new BaseObserver() {
                @Override
                public void notify(Object[] values) {
                    DetailPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        if (values.length != 1 || values == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 1 ,定位于 DetailPresenter 的 GS_2 状态");
                        }
                        // The single value is unboxed from an Integer, so a null entry would throw
                        // NullPointerException.
                        sourceData.onBuyCallBack(((Integer) values[0]).intValue());
                    }
                }
            });
            stateRecord.registerWholeObserver(observerBuilder2);
        }
    }
}
