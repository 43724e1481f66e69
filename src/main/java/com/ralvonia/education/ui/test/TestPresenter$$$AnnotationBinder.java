/*
 * Registers TestPresenter to observe the "S_Online" state in a StateRecord. Each notification must
 * carry exactly one argument, which is cast to Boolean and forwarded to onOnlineStateChange. The
 * presenter is held through a WeakReference, so notifications after it is collected are ignored.
 */
package com.ralvonia.education.ui.test;

import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class TestPresenter$$$AnnotationBinder extends AnnotationBinder<TestPresenter>{
    @Override
    public IStateBinder<TestPresenter> getStateBinder() {
        return new StateBind();
    }

    private static class StateBind implements IStateBinder<TestPresenter>{
        @Override
        public void bindState(TestPresenter testPresenter, StateRecord stateRecord) {
            WeakReference<TestPresenter> w = new WeakReference<>(testPresenter);
            ObserverBuilder builder = new ObserverBuilder();
            builder.stateId("S_Online");
            builder.allowStop(false);
            builder.refType(2);
            builder.runType(0);
            builder.observer(new BaseObserver() {
                @Override
                public void notify(Object[] args) {
                    TestPresenter target = w.get();
                    if(target != null){
                        // A call with any other number of arguments throws rather than being
                        // forwarded.
                        if(args.length != 1||args == null ){
                            throw new RuntimeException("激活状态的参数有误，所需参数长度为 1 ,定位于 TestPresenter 的 S_Online 状态");
                        }
                        target.onOnlineStateChange((Boolean) args[0]);
                    }
                }
            });
            stateRecord.registerObserver(builder);
        }
    }
}
