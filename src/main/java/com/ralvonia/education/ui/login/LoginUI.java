/*
 * Login screen activity. If the user is already logged in it goes straight to the main screen;
 * otherwise it shows the form, wires a presenter to the HTTP method and prefills the user name.
 * The register and forgotten screens can return credentials that refill the form.
 */
package com.ralvonia.education.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.ui.forgotten.ForgottenUI;
import com.ralvonia.education.ui.main.MainUI;
import com.ralvonia.education.ui.register.RegisterUI;
import com.dalralia.stateframework.anno.bind.BindView;

public class LoginUI extends BaseUI<LoginPresenter> implements ILoginContact.ILoginView {

    public static final String BUNDLE_USER_NAME = "UserName";

    @BindView(R.id.login_userName)
    EditText userName;
    @BindView(R.id.login_pwd)
    EditText pwd;


    @Override
    protected final void initUI(Bundle savedInstanceState) {
        // In the logged-in path no layout, presenter or bound views exist, so the credential
        // accessors must not be called then.
        if (getMemoryCache().isLogined()) {
            onLoginSuccess();
        } else {
            setContentView(R.layout.ui_login);
            setPresenter(new LoginPresenter(this, new LoginMethod(getHttpModule(), stateRecord)));
            // Runs after setContentView and before userName is used on the next line.
            analyze();
            // A missing extra gives null, which setText shows as empty text.
            userName.setText(getIntent().getStringExtra(BUNDLE_USER_NAME));
        }
    }

    @Override
    public String getUserName() {
        return userName.getText().toString();
    }

    @Override
    public String getPwd() {
        return pwd.getText().toString();
    }

    @Override
    public void onLoginSuccess() {
        changeUI(MainUI.class);
        // finish removes the login screen, so going back does not return to it.
        finish();
    }

    public void onRegisterClick(View view) {
        changeUI(RegisterUI.class, Constant.REQ_CODE);
    }

    public void onForgottenClick(View view) {
        changeUI(ForgottenUI.class, Constant.REQ_CODE);
    }

    public void onLoginClick(View view) {
        presenter.onLoginClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == Constant.REQ_CODE && resultCode == Constant.LOGIN_RES_CODE1) {
            userName.setText(data.getStringExtra("username"));
            pwd.setText(data.getStringExtra("password"));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
