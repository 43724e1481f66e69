/*
 * Marks a method with view ids and the listener-registering method name, which defaults to
 * setOnItemClickListener.
 */
package com.dalralia.stateframework.anno.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.METHOD})//只可用在方法上
public @interface OnItemClick {
    // View ids the method is bound to.
    int[] value();

    /**
     * 注册事件的方法名
     */
    String listenerDesc() default "setOnItemClickListener";
}
