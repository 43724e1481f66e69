/*
 * Drives the registration form. It reads input from the view, starts requests through the method,
 * and handles the three HTTP results delivered to its observer-bound callbacks. A successful
 * picture-captcha result stores an id in picCode. A later code request sends that id back with the
 * user's typed answer, so a code request sent before any picture has loaded carries a null id.
 */
package com.ralvonia.education.ui.register;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.utils.BitmapUtils;
import com.ralvonia.education.widgets.CountDownButton;
import com.dalralia.stateframework.anno.state.BindObserver;

public class RegisterPresenter extends IPresenter<IRegisterContact.IRegisterView, IRegisterContact.IRegisterMethod> {

    public RegisterPresenter(IRegisterContact.IRegisterView view, IRegisterContact.IRegisterMethod method) {
        super(view, method);
    }

    public void onSendPicCaptcha() {
        method.sendPicCaptchaRequest();
    }

    public void onSendCaptchaClick() {
        CountDownButton button = view.getCountDownButton();
        // While the button is counting down, no request is sent and the user only sees a toast.
        if (button.isCountingDown()) {
            view.showToast("请等待倒计时结束");
        } else {
            String phoneNum = view.getUserName();
            // The countdown starts before the request is sent. A failed result stops it again in
            // onHTTPSendCaptchaCallBack.
            button.startCountingDown(120);
            method.sendCaptchaRequest(phoneNum, picCode, view.getCaptcha());
        }
    }

    public void onRegisterClick() {
        String userName = view.getUserName();
        String pwd = view.getPassword();
        String confirm = view.getConfirm();
        view.showDialog("正在注册...");
        method.sendRegisterRequest(userName, pwd, confirm);
    }


    /**
     * Holds the id from the most recent successful picture-captcha response. Each reload replaces
     * it.
     */
    private String picCode;

    @BindObserver(stateId = "SendPicCaptcha", isVarParameters = false)
    public void onHTTPSendPicCaptchaCallBack(boolean isSuccess, JSONObject response, String errMsg) {
        if (isSuccess) {
            // The response must hold a "ToReturn" object whose "code" is the captcha id and whose
            // "data" is a Base64 image. A missing "ToReturn" throws NullPointerException here.
            JSONObject jsonObject = response.getJSONObject("ToReturn");
            picCode = jsonObject.getString("code");
            String base64 = jsonObject.getString("data");
            view.getPicCaptchaSuccess(BitmapUtils.decodeBase64Bitmap(base64));
        } else {
            view.getPicCaptchaFailed();
            view.showToast(errMsg);
        }
    }

    @BindObserver(stateId = "Captcha", isVarParameters = false)
    public void onHTTPSendCaptchaCallBack(boolean isSuccess, JSONObject response, String errMsg) {
        // On success nothing changes, and the countdown keeps running to its end.
        if (!isSuccess) {
            view.showToast(errMsg);
            view.getCountDownButton().stopCountingDown();
        }
    }

    @BindObserver(stateId = "Register", isVarParameters = false)
    public void onHTTPRegisterCallBack(boolean isSuccess, JSONObject response, String errMsg) {
        if (isSuccess) {
            view.onRegisterSuccess();
        } else {
            view.showToast(errMsg);
        }
        // The dialog opened in onRegisterClick is closed on both outcomes.
        view.closeDialog();
    }
}
