package com.dalralia.stateframework.anno.bind;

import com.dalralia.stateframework.constant.ResType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 绑定资源(字符串，颜色，图片)到对应字段上
 */

@Retention(RetentionPolicy.CLASS)//注解保留至class文件
@Target({ElementType.FIELD})//只可用在字段上
public @interface BindResources {
    /**
     * 资源Id, 形如R.drawable.drawable_name
     */
    int resId();

    /**
     * 资源类型
     * @see ResType
     */
    ResType type();
}
