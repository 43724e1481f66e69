/*
 * Connects RegisterPresenter's three HTTP callbacks to a state record. For each of the states
 * "Captcha", "Register" and "SendPicCaptcha" it registers one observer. That observer checks it
 * got three notification parameters and forwards them, cast to Boolean, JSONObject and String, to
 * the matching presenter method. The presenter is reached only through a weak reference, so the
 * observers never keep it alive.
 */
package com.ralvonia.education.ui.register;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class RegisterPresenter$$$AnnotationBinder extends AnnotationBinder<RegisterPresenter> {

    @Override
    public IStateBinder<RegisterPresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<RegisterPresenter> {

        @Override
        public void bindState(RegisterPresenter data, StateRecord stateRecord) {
            // All three observers share this reference. Once the presenter has been collected,
            // their notifications return without doing anything.
            final WeakReference<RegisterPresenter> dataRef = new WeakReference<RegisterPresenter>(data);
            ObserverBuilder builder1 = new ObserverBuilder();
            builder1.stateId("Captcha");
            builder1.allowStop(false);
            builder1.refType(2);
            builder1.runType(0);
            builder1.observer(new BaseObserver() {

                @Override
                public void notify(Object[] params) {
                    // This is re-read on every notification, because the presenter may be
                    // collected between notifications.
                    RegisterPresenter sourceData = dataRef.get();
                    if (sourceData == null) {
                        return;
                    }
                    // Any parameter count other than three fails with a RuntimeException that
                    // names the presenter and the state.
                    if (params.length != 3 || params == null) {
                        throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 RegisterPresenter 的 Captcha 状态");
                    }
                    // params[0] must be a non-null Boolean, because it is unboxed into the boolean
                    // parameter. A wrong type in any slot throws ClassCastException.
                    sourceData.onHTTPSendCaptchaCallBack((Boolean) params[0], (JSONObject) params[1], (String) params[2]);
                }
            });
            // Each builder is registered on its own, so every state id gets exactly one observer
            // from this binder.
            stateRecord.registerObserver(builder1);

            ObserverBuilder builder2 = new ObserverBuilder();
            builder2.stateId("Register");
            builder2.allowStop(false);
            builder2.refType(2);
            builder2.runType(0);
            builder2.observer(new BaseObserver() {

                @Override
                public void notify(Object[] params) {
                    RegisterPresenter sourceData = dataRef.get();
                    if (sourceData == null) {
                        return;
                    }
                    if (params.length != 3 || params == null) {
                        throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 RegisterPresenter 的 Register 状态");
                    }
                    // The "Register" state forwards to the registration result handler.
                    sourceData.onHTTPRegisterCallBack((Boolean) params[0], (JSONObject) params[1], (String) params[2]);
                }
            });
            stateRecord.registerObserver(builder2);

            ObserverBuilder builder3 = new ObserverBuilder();
            builder3.stateId("SendPicCaptcha");
            builder3.allowStop(false);
            builder3.refType(2);
            builder3.runType(0);
            builder3.observer(new BaseObserver() {

                @Override
                public void notify(Object[] params) {
                    RegisterPresenter sourceData = dataRef.get();
                    if (sourceData == null) {
                        return;
                    }
                    if (params.length != 3 || params == null) {
                        throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 RegisterPresenter 的 SendPicCaptcha 状态");
                    }
                    // The "SendPicCaptcha" state forwards to the picture-captcha handler, which
                    // stores the id that later code requests need.
                    sourceData.onHTTPSendPicCaptchaCallBack((Boolean) params[0], (JSONObject) params[1], (String) params[2]);
                }
            });
            stateRecord.registerObserver(builder3);
        }
    }
}
