/*
 * Turns settings changes into HTTP requests. Each method builds a new ModifyUserSettingRequest
 * tied to the shared stateRecord, copies the user's cookie into it, fills in only one of picture
 * or nickName, and passes it to the inherited execute.
 */
package com.ralvonia.education.ui.setting;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.ModifyUserSettingRequest;
import com.dalralia.stateframework.state.StateRecord;

import java.io.File;

public class SettingMethod extends HTTPMethod implements ISettingContact.ISettingMethod {
    public SettingMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void sendModifyUserPicRequest(User user, File file) {
        // Only picture is set here and only nickName in the nickname method, so each request
        // carries a single change.
        ModifyUserSettingRequest request = new ModifyUserSettingRequest(stateRecord);
        request.cookie = user.getCookie();
        request.picture = file;
        execute(request);
    }

    @Override
    public void sendModifyUserNickNameRequest(User user, String nickName) {
        ModifyUserSettingRequest request = new ModifyUserSettingRequest(stateRecord);
        request.cookie = user.getCookie();
        request.nickName = nickName;
        execute(request);
    }
}
