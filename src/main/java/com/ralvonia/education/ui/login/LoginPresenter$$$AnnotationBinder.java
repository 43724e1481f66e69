/*
 * Registers a presenter callback on a StateRecord. When the state with id login is activated, its
 * three parameters are cast and passed to LoginPresenter.onHTTPLoginCallBack.
 */
package com.ralvonia.education.ui.login;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

/**
 * 自动生成 ,请不要手动编辑
 */
public class LoginPresenter$$$AnnotationBinder extends AnnotationBinder<LoginPresenter> {

    private static class StateBind implements IStateBinder<LoginPresenter> {

        @Override
        public void bindState(LoginPresenter source, StateRecord stateRecord) {
            // Only a weak reference is held, so the registered observer does not keep the
            // presenter alive; once the presenter is collected, notifications are silently
            // dropped.
            WeakReference<LoginPresenter> sourceRef = new WeakReference<>(source);
            ObserverBuilder observerBuilder = new ObserverBuilder();
            observerBuilder.stateId("login");
            observerBuilder.allowStop(false);
            observerBuilder.refType(2);
            observerBuilder.runType(0);
            observerBuilder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] params) {
                    LoginPresenter sourceData = sourceRef.get();
                    if (sourceData != null) {
                        if (params.length != 3 || params == null) {
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 LoginPresenter 的 login 状态");
                        }
                        // Parameter order is fixed: success flag, response JSON, then error
                        // message. A null first parameter fails when unboxed to boolean, and a
                        // value of the wrong type fails the cast.
                        sourceData.onHTTPLoginCallBack((java.lang.Boolean) params[0], (com.alibaba.fastjson.JSONObject) params[1], (java.lang.String) params[2]);
                    }
                }
            });
            stateRecord.registerObserver(observerBuilder);
        }
    }

    /**
     * Each call returns a new binder instance, which holds no state.
     */
    @Override
    public IStateBinder<LoginPresenter> getStateBinder() {
        return new StateBind();
    }
}
