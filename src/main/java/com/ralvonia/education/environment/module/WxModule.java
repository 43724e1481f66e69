/*
 * Creates the WeChat API object for the configured app id and registers the app, remembering
 * whether that succeeded. sendRequest retries registration when the earlier attempt failed and
 * sends only if the retry succeeds. init must run before sendRequest or getApi return anything
 * usable.
 */
package com.ralvonia.education.environment.module;

import android.content.Context;

import com.ralvonia.education.base.IModule;
import com.ralvonia.education.environment.Constant;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxModule extends IModule {

    private IWXAPI api;
    private boolean registerSuccess;

    /**
     * Payment result codes, exposed for other classes to compare against.
     */
    public static final int PAY_SUCCESS = 0;
    public static final int PAY_FAILED = -1;
    public static final int PAY_CANCEL = -2;

    public WxModule(Context context) {
        super(context);
    }

    public void init() {
        api = WXAPIFactory.createWXAPI(context, Constant.WX_APP_ID);
        registerSuccess = api.registerApp(Constant.WX_APP_ID);
    }


    public boolean sendRequest(BaseReq req) {
        if (!registerSuccess) {
            registerSuccess = api.registerApp(Constant.WX_APP_ID);
            // If registration fails again, nothing is sent and false is returned; the next call
            // retries.
            return registerSuccess && api.sendReq(req);
        }
        return api.sendReq(req);
    }

    public IWXAPI getApi() {
        return api;
    }

}
