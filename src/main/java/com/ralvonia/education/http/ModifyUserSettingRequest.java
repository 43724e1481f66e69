/*
 * Uploads a new nickname and picture for the user, with the cookie sent as a header, and reports
 * the outcome through sendCommand.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLHeader;
import com.dalralia.stateframework.anno.http.VLMultiFile;
import com.dalralia.stateframework.anno.http.VLNamePair;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.File;
import java.io.IOException;

@BindHTTPRequest(
        method = RequestMethod.POST,
        url = HTTP.ModifyUserSetting.URL
        , urlEncode = false
)
public class ModifyUserSettingRequest extends BaseRequest {

    @VLNamePair(HTTP.ModifyUserSetting.Params.NICK_NAME)
    public String nickName;
    /**
     * The file's own name is not sent; every upload is labelled "1.jpg".
     */
    @VLMultiFile(
            contentType = "",
            fileName = "1.jpg",
            name = HTTP.ModifyUserSetting.Params.PICTURE)
    public File picture;
    /**
     * Sent as the cookie request header, not as a form field.
     */
    @VLHeader(HTTP.Header.COOKIE)
    public String cookie;

    public ModifyUserSettingRequest(StateRecord stateRecord) {
        super(stateRecord, HTTP.ModifyUserSetting.STATE);
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject object = JSONObject.parseObject(response.getResponseBodyString());
        if (object.getBoolean(HTTP.SUCCESS)) {
            // Copies the nickname that was sent into the reply under "nickname", overwriting any
            // value the server returned under that key. Any picture value in the reply is left as
            // it is.
            object.put(HTTP.ModifyUserSetting.Params.NICK_NAME, nickName);
            sendCommand(true, object, null);
        } else {
            sendCommand(false, null, object.getString(HTTP.MESSAGE));
        }

    }
}
