/*
 * Holds the registration form (user name, confirm value and password) plus a role header, and
 * forwards the parsed reply through sendCommand.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLHeader;
import com.dalralia.stateframework.anno.http.VLNamePair;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;

@BindHTTPRequest(
        method = RequestMethod.POST,
        url = HTTP.Register.URL
)
public class RegisterRequest extends BaseRequest {

    /**
     * Initialised here, so each new request sends role "student" unless the field is reassigned
     * before sending.
     */
    @VLHeader(HTTP.Header.ROLE)
    public String role = "student";

    @VLNamePair(HTTP.Register.Params.USER_NAME)
    public String userName;

    @VLNamePair(HTTP.Register.Params.CONFIRM)
    public String confirm;

    @VLNamePair(HTTP.Register.Params.USER_PWD)
    public String pwd;



    public RegisterRequest(StateRecord stateRecord) {
        super(stateRecord, HTTP.Register.STATE);
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject object = JSONObject.parseObject(response.getResponseBodyString());
        // On success the whole reply object is the payload. On failure only the message string is
        // passed, with null data.
        if (object.getBoolean(HTTP.SUCCESS))
            sendCommand(true, object, null);
        else
            sendCommand(false, null, object.getString(HTTP.MESSAGE));

    }
}
