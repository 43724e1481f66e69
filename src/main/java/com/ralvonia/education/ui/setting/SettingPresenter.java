/*
 * Drives the settings screen's picture and nickname changes. Each send opens a progress dialog and
 * hands the work to the method layer. A picture is first shrunk and saved as a temporary JPEG
 * before upload. The dialog is closed when the "UserSetting" state reports back, where the result
 * updates the cached user and broadcasts the new value to other screens.
 */
package com.ralvonia.education.ui.setting;

import android.graphics.Bitmap;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.environment.module.FileModule;
import com.ralvonia.education.utils.BitmapUtils;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.LogUtils;
import com.ralvonia.education.utils.StringUtils;
import com.dalralia.stateframework.anno.state.BindObserver;
import com.dalralia.stateframework.state.StateRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SettingPresenter extends IPresenter<ISettingContact.ISettingView, ISettingContact.ISettingMethod> {
    public SettingPresenter(ISettingContact.ISettingView view, ISettingContact.ISettingMethod method) {
        super(view, method);
    }

    public void sendModifyUserPicRequest(String imagePath){
        view.showDialog("更改头像中");
        FileModule fileModule = view.getFileModule();
        // The temp name is a random string built from the current time in milliseconds, with
        // ".jpg" appended.
        File tempFile = fileModule.getFile(FileModule.DIR_TEMP,
                StringUtils.getRandomStr(String.valueOf(System.currentTimeMillis()),"",6)+".jpg");
        // The limit is USER_PIC_SIZE, 1024 * 1024 = 1,048,576 bytes.
        Bitmap bitmap = BitmapUtils.zipBitmap(imagePath,Constant.USER_PIC_SIZE);
        // A file that can't be read as a picture fails like one that can't be written.
        if (bitmap == null) {
            view.closeDialog();
            view.showToast("更改头像失败，请重试");
            return;
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            // Quality 100 keeps the JPEG at full quality; the size limit was already applied by
            // zipBitmap.
            bitmap.compress(Bitmap.CompressFormat.JPEG,100, outputStream);
            outputStream.close();
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
            bitmap.recycle();
            view.closeDialog();
            view.showToast("更改头像失败，请重试");
            // The dialog and toast are handled before rethrowing, so the failure also propagates
            // to the caller and no request is sent.
            throw new RuntimeException(e);
        }
        // The method layer receives the temp file; it is not deleted in the shown code.
        method.sendModifyUserPicRequest(view.getMemoryCache().getUser(), tempFile);
    }

    public void sendModifyUserNickNameRequest(String nickName){
        view.showDialog("更改昵称中");
        method.sendModifyUserNickNameRequest(view.getMemoryCache().getUser(), nickName);
    }

    @BindObserver(isVarParameters = false, stateId = "UserSetting")
    public void onHTTPModifyUserSettingCallBack(boolean isSuccess, JSONObject jsonObject, String errMsg){
        if(isSuccess){
            JSONObject toReturn = jsonObject.getJSONObject("ToReturn");
            LogUtils.log(jsonObject);
            // The nickname is read from the top level of the response, while the picture path is
            // read from the nested "ToReturn" object.
            String nickName = jsonObject.getString("nickname");
            String picPath = toReturn.getString("face");

            User user = view.getMemoryCache().getUser();

            // If the response carries both values, only the nickname is applied. Only the nickname
            // branch calls commitSuccess to end edit mode.
            if(nickName != null) {
                user.setNickName(nickName);
                StateRecord.notifyWholeState(Constant.STATE_NICKNAME_UPDATE, user.getNickName());
                view.commitSuccess();
            } else if(picPath != null) {
                user.setPicture(picPath);
                // The image cache is cleared before broadcasting, so screens that reload the
                // picture fetch it again instead of showing the old image.
                ImageLoadUtils.clearAll();
                StateRecord.notifyWholeState(Constant.STATE_PIC_UPDATE, user.getPicture());
            }
        } else {
            view.showToast(errMsg);
        }
        // Runs on both success and failure, closing the dialog opened by either send method.
        view.closeDialog();
    }
}
