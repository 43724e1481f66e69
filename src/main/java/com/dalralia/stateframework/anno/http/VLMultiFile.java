/*
 * Marks a field with three required strings, a name, a file name and a content type, none of them
 * with defaults.
 */
package com.dalralia.stateframework.anno.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.FIELD})//只可用在字段上
public @interface VLMultiFile {
    String name();

    String fileName();

    String contentType();
}
