/*
 * Declares the login view and the login request contract that LoginPresenter and LoginMethod use
 * together.
 */
package com.ralvonia.education.ui.login;

import com.ralvonia.education.base.IView;

public interface ILoginContact {

    interface ILoginView extends IView {

        String getUserName();

        String getPwd();

        void onLoginSuccess();

    }

    interface ILoginMethod {

        void sendLoginRequest(String userName, String pwd);

    }

}
