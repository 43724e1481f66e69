/*
 * Marks a method with one or more view ids and the name of the method that registers its listener,
 * by default setOnClickListener.
 */
package com.dalralia.stateframework.anno.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.METHOD})//只可用在方法上
public @interface OnClick {

    /**
     * 该注解绑定的控件或者控件列表
     */
    int[] value();

    /**
     * 注册事件的方法名
     */
    String listenerDesc() default "setOnClickListener";
}
