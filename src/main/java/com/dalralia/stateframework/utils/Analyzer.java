/*
 * Finds, by class name, the binder made for a source object's class and runs it: analyzeAll binds
 * views and then state observers, and analyzeState binds only the observers. A new binder instance
 * is created on every call. A class with no binder makes both calls do nothing.
 */
package com.dalralia.stateframework.utils;

import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.StateRecord;

/**
 * Runs the generated X$$$AnnotationBinder of a source object; a source without one is left alone.
 */
public final class Analyzer {

    private static final String BINDER_SUFFIX = "$$$AnnotationBinder";

    private Analyzer() {
    }

    /**
     * 绑定控件及状态观察者
     */
    public static void analyzeAll(Object source, StateRecord stateRecord) {
        AnnotationBinder<Object> binder = findBinder(source);
        if (binder == null)
            return;
        // A null rootView makes the binder look up views from source itself.
        binder.bindView(source, null);
        bindState(binder, source, stateRecord);
    }

    /**
     * 只绑定状态观察者
     */
    public static void analyzeState(Object source, StateRecord stateRecord) {
        AnnotationBinder<Object> binder = findBinder(source);
        if (binder != null)
            bindState(binder, source, stateRecord);
    }

    private static void bindState(AnnotationBinder<Object> binder, Object source, StateRecord stateRecord) {
        AnnotationBinder.IStateBinder<Object> stateBinder = binder.getStateBinder();
        // A binder with no state part returns null, and then nothing is registered.
        if (stateBinder != null)
            stateBinder.bindState(source, stateRecord);
    }

    @SuppressWarnings("unchecked")
    private static AnnotationBinder<Object> findBinder(Object source) {
        Class<?> sourceClass = source.getClass();
        try {
            // Uses the source class's own loader and runs the binder's static initializers; a null
            // source throws NullPointerException one line earlier.
            Class<?> binderClass = Class.forName(sourceClass.getName() + BINDER_SUFFIX, true,
                    sourceClass.getClassLoader());
            // The binder class needs an accessible no-argument constructor.
            return (AnnotationBinder<Object>) binderClass.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("无法创建 " + sourceClass.getName() + BINDER_SUFFIX, e);
        }
    }
}
