/*
 * Declares the contract between the forgotten-password presenter and its view, and between the
 * presenter and its request layer. Request methods return nothing. In the shown code, results come
 * back through the state callbacks bound on the presenter.
 */
package com.ralvonia.education.ui.forgotten;

import android.graphics.Bitmap;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.widgets.CountDownButton;

public interface IForgottenContact {
    interface IForgottenView extends IView{
        public String getUserName();
        public String getPassword();
        public String getConfirm();
        public String getCaptcha();
        /**
         * Despite their get prefix, this method and the next one are notifications of the picture
         * captcha's load result.
         */
        public void getPicCaptchaFailed();
        public void getPicCaptchaSuccess(Bitmap bitmap);
        public CountDownButton getCountDownButton();
        public void onModifySuccess();
    }
    interface IForgottenMethod extends IMethod{
        /**
         * The code argument is the server-issued picture captcha code. The captcha argument is the
         * text the user typed.
         */
        public void sendCaptchaRequest(String phoneNum, String code,String captcha);
        public void sendPicCaptchaRequest();
        public void sendModifyRequest(String userName,String pwd,String confirm);
    }
}
