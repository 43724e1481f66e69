/*
 * Contract between the settings screen and its request layer: the view learns when a change was
 * committed, and the request side sends picture or nickname changes.
 */
package com.ralvonia.education.ui.setting;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.User;

import java.io.File;

public interface ISettingContact {
    interface ISettingView extends IView{
        public void commitSuccess();    //当提交成功
    }

    interface ISettingMethod extends IMethod{
        public void sendModifyUserPicRequest(User user, File file); //发送更改头像的请求
        public void sendModifyUserNickNameRequest(User user, String nickName);  //发送更改昵称的请求
    }

}
