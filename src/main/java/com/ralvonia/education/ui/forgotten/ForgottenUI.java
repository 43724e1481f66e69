/*
 * The forgotten-password screen. initUI sets the layout, builds a ForgottenPresenter over a
 * ForgottenMethod that shares this screen's stateRecord, and then immediately requests a picture
 * captcha. The getters return the raw text of the input fields for the presenter to read. The show
 * and notify methods update the captcha widget or finish the screen when the presenter asks.
 * Button handlers forward to the presenter. On success, the entered credentials are returned to
 * the caller as a result.
 */
package com.ralvonia.education.ui.forgotten;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.widgets.CountDownButton;
import com.ralvonia.education.widgets.PictureCodeView;
import com.dalralia.stateframework.anno.bind.BindView;

public class ForgottenUI extends BaseUI<ForgottenPresenter> implements IForgottenContact.IForgottenView{
    @BindView(R.id.forgotten_userName)
    EditText userName;
    @BindView(R.id.forgotten_picCode)
    EditText picCode;
    @BindView(R.id.forgotten_pwd)
    EditText pwd;
    @BindView(R.id.forgotten_confirm)
    EditText confirm;
    @BindView(R.id.forgotten_picCodeView)
    PictureCodeView picCodeView;
    @BindView(R.id.forgotten_countDown)
    CountDownButton countDown;

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        // The layout must be set before analyze() and before picCodeView is used below, since the
        // bound fields come from this layout.
        setContentView(R.layout.ui_forgotten);
        // The presenter must exist before the picture captcha is requested at the end of this
        // method.
        setPresenter(new ForgottenPresenter(this,new ForgottenMethod(getHttpModule(),stateRecord)));
        analyze();
        // Tapping either the image or the failure view reloads the captcha: the widget switches to
        // loading, and a new request is sent.
        picCodeView.setPictureCodeCallBack(new PictureCodeView.PictureCodeCallBack() {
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
        // The first picture captcha is loaded at startup, so picCode is set before the user can
        // request an SMS code.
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

    /**
     * Called on a failed picture-captcha load. It switches the widget to its failure view, showing
     * R.drawable.del, which the user can tap to retry.
     */
    @Override
    public void getPicCaptchaFailed() {
        picCodeView.changeLoadFailed();
    }

    @Override
    public void getPicCaptchaSuccess(Bitmap bitmap) {
        // The bitmap is set before the widget switches to the picture view, so the new image
        // appears rather than the old one.
        picCodeView.setPicViewPic(bitmap);
        picCodeView.changePicView();
    }

    @Override
    public CountDownButton getCountDownButton() {
        return countDown;
    }

    @Override
    public void onModifySuccess() {
        showToast("更改成功");
        Intent intent = new Intent();
        intent.putExtra("username",getUserName());
        intent.putExtra("password",getPassword());
        // The entered username and password are passed back under "username" and "password" with
        // Constant.LOGIN_RES_CODE1, and finish() closes the screen.
        setResult(Constant.LOGIN_RES_CODE1,intent);
        finish();
    }

    /**
     * A public method taking a View is the signature an XML android:onClick attribute needs.
     */
    public void onModifyClick(View view){
        presenter.onModifyClick();
    }
    public void onSendCaptchaClick(View view){
        presenter.onSendCaptchaClick();
    }
    public void onBackClick(View view){
        finish();
    }
}
