/*
 * Drives login. It reads the credentials from the view, shows a progress dialog and sends the
 * request. When the login state fires, it stores the returned profile in the cached user or shows
 * the error, and closes the dialog either way.
 */
package com.ralvonia.education.ui.login;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.User;
import com.dalralia.stateframework.anno.state.BindObserver;

public class LoginPresenter extends IPresenter<ILoginContact.ILoginView, ILoginContact.ILoginMethod> {

    public LoginPresenter(ILoginContact.ILoginView iLoginView, ILoginContact.ILoginMethod iLoginMethod) {
        super(iLoginView, iLoginMethod);
    }

    public void onLoginClick() {
        String userName = view.getUserName();
        String pwd = view.getPwd();
        view.showDialog("正在登录...");
        method.sendLoginRequest(userName, pwd);
    }

    @BindObserver(isVarParameters = false, stateId = "login")
    public void onHTTPLoginCallBack(boolean isSuccess, JSONObject object, String errMsg) {
        if (isSuccess) {
            // The profile fields sit under ToReturn while cookie sits at the top level; a missing
            // ToReturn object makes the next reads throw.
            JSONObject toReturn = object.getJSONObject("ToReturn");
            String userName = view.getUserName();
            String pwd = view.getPwd();
            String nickName = toReturn.getString("nickname");
            String uid = toReturn.getString("uid");
            String picture = toReturn.getString("picture");
            String cookie = object.getString("cookie");
            // Updates the cached user in place, reading name and password again from the view
            // rather than from the request.
            User user = view.getMemoryCache().getUser();
            user.setUserName(userName);
            user.setUserPwd(pwd);
            user.setNickName(nickName);
            user.setUid(uid);
            user.setPicture(picture);
            user.setCookie(cookie);
            view.onLoginSuccess();
        } else {
            view.showToast(errMsg);
        }
        view.closeDialog();
    }

}
