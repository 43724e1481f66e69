/*
 * Registers SettingPresenter to observe the "UserSetting" state in a StateRecord. Each
 * notification is unpacked into three typed arguments and forwarded to
 * onHTTPModifyUserSettingCallBack. The presenter is held only weakly, so a notification that
 * arrives after it is collected does nothing.
 */
package com.ralvonia.education.ui.setting;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class SettingPresenter$$$AnnotationBinder extends AnnotationBinder<SettingPresenter>{
    @Override
    public IStateBinder<SettingPresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<SettingPresenter>{
        @Override
        public void bindState(SettingPresenter settingPresenter, StateRecord stateRecord) {
            // The observer keeps only this weak reference, so registering it does not by itself
            // keep the presenter alive.
            WeakReference<SettingPresenter> w = new WeakReference<>(settingPresenter);
            ObserverBuilder builder = new ObserverBuilder();
            builder.stateId("UserSetting");
            builder.allowStop(false);
            builder.refType(2);
            builder.runType(0);
            builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] args) {
                    SettingPresenter target = w.get();
                    if(target != null){
                        // Any call that does not carry exactly three arguments throws instead of
                        // being forwarded.
                        if(args.length != 3||args == null ){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 SettingPresenter 的 UserSetting 状态");
                        }
                        // The arguments are cast by position: success flag first, then the
                        // response JSON, then the error message, matching the callback's parameter
                        // order.
                        target.onHTTPModifyUserSettingCallBack((Boolean) args[0], (JSONObject) args[1], (String) args[2]);
                    }
                }
            });
            stateRecord.registerObserver(builder);
        }
    }
}
