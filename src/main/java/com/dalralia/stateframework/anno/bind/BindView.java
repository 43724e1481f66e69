/*
 * Marks a field with the id of a view to bind to it, kept in class files but hidden from runtime
 * reflection.
 */
package com.dalralia.stateframework.anno.bind;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.FIELD})//只可用在字段上
public @interface BindView {
    /**
     * 控件的id
     */
    int value();
}
