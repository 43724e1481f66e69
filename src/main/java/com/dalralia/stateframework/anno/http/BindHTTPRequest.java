/*
 * Marks a class or interface with a request URL plus method, charset and URL-parameter encoding,
 * which default to GET, UTF-8 and encoding on.
 */
package com.dalralia.stateframework.anno.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Class retention keeps these values in the class file but hides them from runtime reflection.
 */
@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.TYPE})//只可用在类名/接口上
public @interface BindHTTPRequest {
    /**
     * http请求地址
     * */
    String url();

    /**
     * http请求方法
     * */
    RequestMethod method() default RequestMethod.GET;

    /**
     * http请求编码
     * */
    Charset charset() default Charset.UTF_8;

    /**
     * 是否对url中参数进行编码
     * */
    boolean urlEncode() default true;
}
