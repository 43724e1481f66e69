/*
 * Checks an order by id. oid goes out as the ID URL parameter and cookie as a header. The result
 * reaches listeners through sendCommand under the CheckOrder name.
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

@BindHTTPRequest(url = "http://api.example/school/1.4/checkOrder",method = RequestMethod.GET)
public class CheckOrderRequest extends BaseRequest {

    @VLNamePair("ID")
    public String oid;

    @VLHeader("cookie")
    public String cookie;

    public CheckOrderRequest(StateRecord record) {
        super(record, "CheckOrder");
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject json = JSONObject.parseObject(response.getResponseBodyString());
        if(json.getBoolean("success")){
            sendCommand(true,
                    json,null);
        }else{
            sendCommand(false,null,json.getString("message"));
        }
    }
}
