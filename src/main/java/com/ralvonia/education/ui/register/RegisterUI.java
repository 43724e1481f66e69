/*
 * The registration screen activity. It builds the presenter around a RegisterMethod that uses the
 * activity's HTTP module and state record, binds the widgets, and requests the first picture
 * captcha right away. Button clicks and taps on the captcha image are passed to the presenter. The
 * presenter's callbacks then update the picture view or show messages. On success the screen
 * returns the entered credentials to its caller and closes.
 */
package com.ralvonia.education.ui.register;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.ui.protocol.ProtocolUI;
import com.ralvonia.education.widgets.CountDownButton;
import com.ralvonia.education.widgets.PictureCodeView;
import com.dalralia.stateframework.anno.bind.BindView;

public class RegisterUI extends BaseUI<RegisterPresenter> implements IRegisterContact.IRegisterView {

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_register);
        // The presenter and its method share this activity's state record, and both exist before
        // analyze runs.
        setPresenter(new RegisterPresenter(this,
                new RegisterMethod(getHttpModule(), stateRecord)));
        analyze();
        // picCodeView is first used after analyze, which comes after setContentView.
        picCodeView.setPictureCodeCallBack(new PictureCodeView.PictureCodeCallBack() {
            // Tapping the failure image or the captcha picture both switch to loading and fetch a
            // new picture, which also replaces the stored captcha id.
            @Override
            public void onFailedViewClick(PictureCodeView pictureCodeView) {
                picCodeView.changeLoading();
                presenter.onSendPicCaptcha();
            }

            @Override
            public void onPicViewClick(PictureCodeView pictureCodeView) {
                picCodeView.changeLoading();
                presenter.onSendPicCaptcha();
            }
        });
        picCodeView.setFailedViewPic(R.drawable.del);
        // The view is put into its loading state before the first request, so the result lands on
        // a view that is already waiting.
        picCodeView.changeLoading();
        presenter.onSendPicCaptcha();
    }

    @Override
    public String getUserName() {
        return userName.getText().toString();
    }

    @Override
    public String getPassword() {
        return pwd.getText().toString();
    }

    @Override
    public String getConfirm() {
        return confirm.getText().toString();
    }

    @Override
    public String getCaptcha() {
        return picCode.getText().toString();
    }

    @Override
    public void getPicCaptchaFailed() {
        picCodeView.changeLoadFailed();
    }

    @Override
    public void getPicCaptchaSuccess(Bitmap bitmap) {
        picCodeView.setPicViewPic(bitmap);
        picCodeView.changePicView();
    }

    @Override
    public void onRegisterSuccess() {
        showToast("注册成功");
        Intent intent = new Intent();
        // The credentials are read back from the fields as they stand now. They are returned under
        // "username" and "password" with the result code Constant.LOGIN_RES_CODE1.
        intent.putExtra("username", getUserName());
        intent.putExtra("password", getPassword());
        setResult(Constant.LOGIN_RES_CODE1, intent);
        finish();
    }

    @Override
    public CountDownButton getCountDownButton() {
        return countDownButton;
    }

    public void onRegisterClick(View view) {
        presenter.onRegisterClick();
    }

    public void onSendCaptchaClick(View view) {
        presenter.onSendCaptchaClick();
    }

    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any countdown still running when the screen is destroyed.
        countDownButton.stopCountingDown();
    }

    public void onProtocolClick(View view) {
        // Opens the protocol screen on top of this one.
        changeUI(ProtocolUI.class);
    }

    @BindView(R.id.register_countDown)
    CountDownButton countDownButton;
    @BindView(R.id.register_confirm)
    EditText confirm;
    @BindView(R.id.register_pwd)
    EditText pwd;
    @BindView(R.id.register_userName)
    EditText userName;
    @BindView(R.id.register_picCodeView)
    PictureCodeView picCodeView;
    /**
     * Holds the user's typed answer to the picture captcha, not the captcha id.
     */
    @BindView(R.id.register_picCode)
    EditText picCode;

}
