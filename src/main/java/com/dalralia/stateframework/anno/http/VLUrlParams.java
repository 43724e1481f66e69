/*
 * Marks a field with the position in the URL that its value fills, and whether to encode it;
 * encoding is off by default.
 */
package com.dalralia.stateframework.anno.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.FIELD})//只可用在字段上
public @interface VLUrlParams {

    /**
     * url中对应位置填充的值的位置
     * */
    int value();


    /**
     *绑定的字段是否需要编码
     * */
    boolean encoding() default false;
}
