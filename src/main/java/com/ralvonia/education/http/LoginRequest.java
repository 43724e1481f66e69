/*
 * Posts the login form built from userName and pwd. When the reply's success flag is true, it adds
 * the session cookie from the response headers to the reply JSON and passes that on with
 * sendCommand.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLNamePair;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;

@BindHTTPRequest(
        method = RequestMethod.POST,
        url = HTTP.Login.URL
)
public class LoginRequest extends BaseRequest {

    @VLNamePair(HTTP.Login.Params.USER_NAME)
    public String userName;

    @VLNamePair(HTTP.Login.Params.USER_PWD)
    public String pwd;

    public LoginRequest(StateRecord stateRecord) {
        super(stateRecord, HTTP.Login.STATE);
    }

    @Override
    public void onSuccess(Response response) throws IOException
    {
        // The body is parsed as JSON with fastjson. success carries the outcome and message
        // carries the error text.
        JSONObject object = JSONObject.parseObject(response.getResponseBodyString());
        if (object.getBoolean(HTTP.SUCCESS))
        {
            String setCookieStr = response.getResponseHeader("set-cookie");
            // keep only the name=value part, dropping cookie attributes
            int end = setCookieStr.indexOf(';');
            // With no ';' the whole header is kept. For example, "sid=abc; Path=/" gives end 3 and
            // the stored value "sid=abc".
            String cookies = end < 0 ? setCookieStr : setCookieStr.substring(0, end);
            // Stored under the same key as HTTP.Header.COOKIE, the header name that the
            // user-setting and remove-interest requests send.
            object.put("cookie", cookies);


            sendCommand(true, object, null);
        } else
            sendCommand(false, null, object.getString(HTTP.MESSAGE));


    }
}
