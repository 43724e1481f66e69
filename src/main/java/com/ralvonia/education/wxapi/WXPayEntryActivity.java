package com.ralvonia.education.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalralia.stateframework.state.StateRecord;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.environment.CustomApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat pay result entry. The result code is handed to the whole state STATE_BUY, which
 * DetailPresenter observes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = ((CustomApplication) getApplication()).getWxModule().getApi();
        // An intent that carries no WeChat result leaves nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            StateRecord.notifyWholeState(Constant.STATE_BUY, resp.errCode);
        }
        finish();
    }
}
