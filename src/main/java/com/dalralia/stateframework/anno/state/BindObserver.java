/*
 * Marks a method with the id of the state it observes, plus flags and a run type; by default it
 * runs on RunType.MAIN_LOOP.
 */
package com.dalralia.stateframework.anno.state;

import com.dalralia.stateframework.constant.RunType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定观察者到对应的State上
 */

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.METHOD})//只可用在方法上
public @interface BindObserver {
    /**
     * 该方法需要被哪一个state相绑定
     */
    String stateId();

    // Defaults to true, unlike the other two boolean flags.
    boolean isVarParameters() default true;


    /**
     * 是否为整体观察者
     */
    boolean isWholeObserver() default false;


    /**
     * 运行方式(默认在主线程)
     */
    int runType() default RunType.MAIN_LOOP;

    // Defaults to false, like isWholeObserver.
    boolean allowStop() default false;
}
