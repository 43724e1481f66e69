/*
 * Builds a login HTTP request from the entered credentials and hands it to the inherited execute,
 * passing the shared StateRecord so the response can reach observers registered on that record.
 */
package com.ralvonia.education.ui.login;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.LoginRequest;
import com.dalralia.stateframework.state.StateRecord;

public class LoginMethod extends HTTPMethod implements ILoginContact.ILoginMethod {

    public LoginMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void sendLoginRequest(String userName, String pwd) {
        LoginRequest request = new LoginRequest(stateRecord);
        request.userName = userName;
        request.pwd = pwd;
        execute(request);
    }
}
