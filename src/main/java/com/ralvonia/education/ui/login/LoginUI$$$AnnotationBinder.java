/*
 * Fills LoginUI's two EditText fields from their layout ids. It searches the activity itself when
 * no root view is given and the supplied root view otherwise.
 */
package com.ralvonia.education.ui.login;

import android.view.View;

import com.dalralia.stateframework.state.AnnotationBinder;

/**
 * 自动生成 ,请不要手动编辑
 */
public class LoginUI$$$AnnotationBinder extends AnnotationBinder<LoginUI> {

    @Override
    public void bindView(LoginUI source, View rootView) {
        if (rootView == null) {
            // findViewById returns null if the current layout lacks the id, which leaves the field
            // null.
            source.pwd = (android.widget.EditText) source.findViewById(com.ralvonia.education.R.id.login_pwd);
            source.userName = (android.widget.EditText) source.findViewById(com.ralvonia.education.R.id.login_userName);
        } else {
            source.pwd = (android.widget.EditText) ((android.view.View)rootView).findViewById(com.ralvonia.education.R.id.login_pwd);
            source.userName = (android.widget.EditText) ((android.view.View)rootView).findViewById(com.ralvonia.education.R.id.login_userName);
        }
    }
}
