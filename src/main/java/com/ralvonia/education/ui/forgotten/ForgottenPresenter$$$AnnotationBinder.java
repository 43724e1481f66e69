/*
 * Connects ForgottenPresenter's three HTTP callbacks to a StateRecord by registering one observer
 * for each of the state ids "Captcha", "SendPicCaptcha" and "Forgotten". Each observer unpacks a
 * three-value notification, expected as Boolean, JSONObject and String in that order, and calls
 * the matching presenter method with those values. The presenter is held only through a weak
 * reference, so registering it does not keep it alive. Notifications that arrive after it has been
 * collected are silently ignored. The three builders differ only in state id and target method.
 */
package com.ralvonia.education.ui.forgotten;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class ForgottenPresenter$$$AnnotationBinder extends AnnotationBinder<ForgottenPresenter> {
    @Override
    public AnnotationBinder.IStateBinder<ForgottenPresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements AnnotationBinder.IStateBinder<ForgottenPresenter> {
        @Override
        public void bindState(final ForgottenPresenter source, StateRecord stateRecord) {
            // A weak reference, so the StateRecord's observers do not pin the presenter once its
            // screen is gone. Every observer below dereferences it on each notification.
            final WeakReference<ForgottenPresenter> sourceRef = new WeakReference<ForgottenPresenter>(source);
            com.dalralia.stateframework.state.ObserverBuilder builder0 = new com.dalralia.stateframework.state.ObserverBuilder();
            // The string must equal the stateId in the presenter's @BindObserver annotation and
            // the id the Captcha request reports under, or this observer never fires.
            builder0.stateId("Captcha");
            builder0.allowStop(false);
            builder0.refType(2);
            builder0.runType(0);
            builder0.observer(new com.dalralia.stateframework.state.BaseObserver() {
                @Override
                public void notify(Object[] objects) {
                    ForgottenPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        // Any notification that does not carry exactly three values fails with a
                        // RuntimeException whose message names the presenter and the state.
                        if (objects.length != 3 || objects == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 ForgottenPresenter 的 Captcha 状态");
                        }
                        // The values are cast positionally: objects[0] is unboxed to boolean,
                        // objects[1] is cast to JSONObject and objects[2] to String. A value of
                        // the wrong type throws ClassCastException.
                        sourceData.onHTTPSendCaptchaCallBack((Boolean)objects[0],(JSONObject)objects[1],(String)objects[2]);
                    }
                }
            });
            // The builder is finished before registration, because registerObserver takes the
            // builder rather than the observer.
            stateRecord.registerObserver(builder0);
            com.dalralia.stateframework.state.ObserverBuilder builder1 = new com.dalralia.stateframework.state.ObserverBuilder();
            builder1.stateId("SendPicCaptcha");
            builder1.allowStop(false);
            builder1.refType(2);
            builder1.runType(0);
            builder1.observer(new com.dalralia.stateframework.state.BaseObserver() {
                @Override
                public void notify(Object[] objects) {
                    ForgottenPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        if (objects.length != 3 || objects == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 ForgottenPresenter 的 SendPicCaptcha 状态");
                        }
                        // This forwards the picture-captcha result that sets the presenter's
                        // picCode, which the later SMS request depends on.
                        sourceData.onHTTPSendPicCaptchaCallBack((Boolean)objects[0],(JSONObject)objects[1],(String)objects[2]);
                    }
                }
            });
            stateRecord.registerObserver(builder1);
            com.dalralia.stateframework.state.ObserverBuilder builder2 = new com.dalralia.stateframework.state.ObserverBuilder();
            builder2.stateId("Forgotten");
            builder2.allowStop(false);
            builder2.refType(2);
            builder2.runType(0);
            builder2.observer(new com.dalralia.stateframework.state.BaseObserver() {
                @Override
                public void notify(Object[] objects) {
                    ForgottenPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        if (objects.length != 3 || objects == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 ForgottenPresenter 的 Forgotten 状态");
                        }
                        // This delivers the password-change result, which also closes the progress
                        // dialog opened by onModifyClick.
                        sourceData.onHTTPForgottenCallBack((Boolean)objects[0],(JSONObject)objects[1],(String)objects[2]);
                    }
                }
            });
            stateRecord.registerObserver(builder2);
        }
    }
}
