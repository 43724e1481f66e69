/*
 * Marks a field with a form name and whether its data is encoded before upload; encoding is on
 * unless allowEncode is set to false.
 */
package com.dalralia.stateframework.anno.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.FIELD})//只可用在字段上
public @interface VLNamePair {

    /**
     * 当前表单的name
     */
    String value() ;

    /**
     *是否需要对数据进行编码后再上传
     * */
    boolean allowEncode() default true;
}
