/*
 * Asks the server to drop the interest in one teacher, identified by teacherId in the URL. On
 * success it hands back the reply together with the position and Subscribe set on this object.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.ralvonia.education.entity.Subscribe;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLHeader;
import com.dalralia.stateframework.anno.http.VLUrlParams;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;

@BindHTTPRequest(
        method = RequestMethod.GET,
        url = HTTP.RemoveInterest.URL
)
public class RemoveInterestRequest extends BaseRequest {
    @VLHeader(HTTP.Header.COOKIE)
    public String cookie;
    @VLUrlParams(0)
    public String teacherId;
    /**
     * position and subscribe have no request annotation, so they are not sent; they only travel
     * into the success payload.
     */
    public int position;
    public Subscribe subscribe;

    public RemoveInterestRequest(StateRecord stateRecord) {
        super(stateRecord, HTTP.RemoveInterest.STATE);
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject object = JSONObject.parseObject(response.getResponseBodyString());
        if (object.getBoolean(HTTP.SUCCESS)) {
            // Added under the RemoveInterest.Response keys, so the receiver gets back the values
            // set before sending, whatever the server reply contains.
            object.put(HTTP.RemoveInterest.Response.POSITION, position);
            object.put(HTTP.RemoveInterest.Response.SUBSCRIBE, subscribe);
            sendCommand(true, object, null);

        } else
            sendCommand(false, null, object.getString(HTTP.MESSAGE));

    }
}
