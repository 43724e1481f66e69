package com.dalralia.stateframework.http;

import java.io.IOException;

/**
 * onSuccess may throw IOException while parsing; errors reach onFailure.
 */
public interface IHTTPCallback {

    /**
     * 请求成功回调
     *
     * @param response 网络请求结果
     * @throws IOException 解析出错
     */
    void onSuccess(Response response) throws IOException;

    /**
     * 请求出错时的回调
     *
     * @param exception 错误原因
     */
    void onFailure(Exception exception);
}
