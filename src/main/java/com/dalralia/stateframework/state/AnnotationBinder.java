package com.dalralia.stateframework.state;

import android.view.View;

/**
 * Base of the generated X$$$AnnotationBinder classes; both parts do nothing unless overridden.
 */
public abstract class AnnotationBinder<T> {

    /**
     * 绑定控件, rootView 为空时从 source 自身查找
     */
    public void bindView(T source, View rootView) {
    }

    /**
     * 返回状态绑定器, 没有观察者时为空
     */
    public IStateBinder<T> getStateBinder() {
        return null;
    }

    public interface IStateBinder<T> {

        /**
         * 将 source 的观察者注册到 stateRecord 上
         */
        void bindState(T source, StateRecord stateRecord);
    }
}
