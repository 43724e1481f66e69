package com.dalralia.stateframework.constant;

/**
 * Resource kinds for BindResources.type.
 */
public enum ResType {

    /**
     * 字符串
     */
    STRING,

    /**
     * 颜色
     */
    COLOR,

    /**
     * 图片
     */
    IMAGE

}
