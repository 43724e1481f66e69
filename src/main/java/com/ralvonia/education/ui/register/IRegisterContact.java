/*
 * Contract between the registration screen and its request layer. The view exposes the form input,
 * the countdown button, captcha display callbacks and the success hook. The method side sends the
 * code, picture-captcha and register requests.
 */
package com.ralvonia.education.ui.register;

import android.graphics.Bitmap;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.widgets.CountDownButton;

public interface IRegisterContact {

    public interface IRegisterView extends IView {

        public String getUserName();

        public String getPassword();

        public String getConfirm();

        public void onRegisterSuccess();

        public CountDownButton getCountDownButton();

        void getPicCaptchaSuccess(Bitmap bitmap);

        void getPicCaptchaFailed();

        String getCaptcha();
    }

    public interface IRegisterMethod extends IMethod {

        /**
         * The presenter passes the stored picture-captcha id as code and the user's typed answer
         * as captcha.
         */
        public void sendCaptchaRequest(String phoneNum, String code, String captcha);

        public void sendRegisterRequest(String userName, String pwd, String confirm);

        void sendPicCaptchaRequest();
    }
}
