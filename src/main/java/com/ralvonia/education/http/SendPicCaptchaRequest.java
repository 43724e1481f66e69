/*
 * Describes the captcha-sending call as an annotated request object and interprets its JSON reply.
 * onSuccess parses the body and, through BaseRequest.sendCommand, reports either success with the
 * whole parsed object or failure with the server's message.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLHeader;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;

@BindHTTPRequest(method = RequestMethod.GET,
        url = "http://api.school.example/school/1.4/sendCaptcha")
public class SendPicCaptchaRequest extends BaseRequest{

    /**
     * The paired transform sends this value as the role header; it stays student unless the caller
     * changes it.
     */
    @VLHeader(value = "role")
    public String role = "student";

    public SendPicCaptchaRequest(StateRecord stateRecord) {
        super(stateRecord, "SendPicCaptcha");
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject data = JSONObject.parseObject(response.getResponseBodyString());
        if(data.getBoolean("success")){
            // On success the message argument is null; on failure the data argument is null and
            // only the message is passed.
            sendCommand(true , data , null);
        }else{
            sendCommand(false , null ,data.getString("message"));
        }

    }
}
