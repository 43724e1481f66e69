/*
 * Wraps one HTTP client created at construction and queues requests on it.
 */
package com.ralvonia.education.environment.module;

import android.content.Context;

import com.ralvonia.education.base.BaseRequest;
import com.ralvonia.education.base.IModule;
import com.dalralia.stateframework.http.HTTPClient;
import com.dalralia.stateframework.http.IHTTPCallback;
import com.dalralia.stateframework.http.Request;

public class HttpModule extends IModule {

    private HTTPClient httpClient;

    public HttpModule(Context context) {
        super(context);
        httpClient = new HTTPClient.Builder().build();
    }

    /**
     * The BaseRequest is passed as both the request and its own callback, so it receives the
     * response it asked for.
     */
    public void execute(BaseRequest baseRequest) {
        httpClient.enqueue(baseRequest, baseRequest);
    }

    /**
     * For callers that supply a separate callback, as ErrorModule does for log uploads.
     */
    public void execute(Request request,IHTTPCallback httpCallback){
        httpClient.enqueue(request,httpCallback);
    }

    public HTTPClient getHttpClient() {
        return httpClient;
    }
}
