/*
 * Sits between the forgotten-password view and its request layer. Click handlers read input from
 * the view and start requests, and the three annotated callbacks receive results by state id. The
 * picture captcha must load first: its response supplies picCode, which the SMS request then sends
 * together with the text the user typed. Until then, picCode is null.
 */
package com.ralvonia.education.ui.forgotten;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.utils.BitmapUtils;
import com.ralvonia.education.widgets.CountDownButton;
import com.dalralia.stateframework.anno.state.BindObserver;

public class ForgottenPresenter extends IPresenter<IForgottenContact.IForgottenView,IForgottenContact.IForgottenMethod> {
    public ForgottenPresenter(IForgottenContact.IForgottenView view, IForgottenContact.IForgottenMethod method) {
        super(view, method);
    }

    /**
     * This is the server-issued code from the last successful picture captcha. Each reload
     * replaces it, and a failed load leaves the previous value in place.
     */
    private String picCode;
    public void onSendPicCaptcha(){
        method.sendPicCaptchaRequest();
    }
    public void onSendCaptchaClick(){
        CountDownButton button = view.getCountDownButton();
        if(button.isCountingDown()){
            view.showToast("请等待倒计时结束");
        }
        else{
            String phoneNum = view.getUserName();
            // The 120 countdown starts before the request is sent, which blocks repeat sends. Only
            // a failed Captcha callback stops it early.
            button.startCountingDown(120);
            method.sendCaptchaRequest(phoneNum,picCode,view.getCaptcha());
        }
    }
    public void onModifyClick(){
        String userName,pwd,confirm;
        userName = view.getUserName();
        pwd = view.getPassword();
        confirm = view.getConfirm();
        // The dialog stays open until onHTTPForgottenCallBack, which closes it on both success and
        // failure.
        view.showDialog("正在更改密码...");
        method.sendModifyRequest(userName,pwd,confirm);

    }
    @BindObserver(isVarParameters = false,stateId = "SendPicCaptcha")
    public void onHTTPSendPicCaptchaCallBack(boolean isSuccess, JSONObject response, String errMsg){
        if(isSuccess){
            // The response is expected as {"ToReturn": {"code": ..., "data": ...}}, where data is
            // a Base64-encoded image decoded into a Bitmap for the view.
            JSONObject toReturn = response.getJSONObject("ToReturn");
            picCode = toReturn.getString("code");
            String data = toReturn.getString("data");
            view.getPicCaptchaSuccess(BitmapUtils.decodeBase64Bitmap(data));
        }
        else{
            view.getPicCaptchaFailed();
            view.showToast(errMsg);
        }
    }
    @BindObserver(isVarParameters = false,stateId = "Captcha")
    public void onHTTPSendCaptchaCallBack(boolean isSuccess,JSONObject response,String errMsg){
        // On success nothing happens, and the countdown keeps running so the user must wait before
        // asking again.
        if(!isSuccess){
            view.showToast(errMsg);
            view.getCountDownButton().stopCountingDown();
        }
    }
    @BindObserver(isVarParameters = false,stateId = "Forgotten")
    public void onHTTPForgottenCallBack(boolean isSuccess,JSONObject response,String errMsg){
        if(isSuccess){
            view.onModifySuccess();
        }
        else{
            view.showToast(errMsg);
        }
        view.closeDialog();
    }
}
