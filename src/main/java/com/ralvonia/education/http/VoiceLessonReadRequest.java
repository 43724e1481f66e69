/*
 * Describes the call that reports a voice lesson as read and handles its JSON reply. The caller
 * fills cookie and mlid for the request, and course for local use. onSuccess passes the parsed
 * reply to sendCommand, and on success it first attaches the course under the key Course so
 * listeners get it back together with the server data.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.ralvonia.education.entity.Course;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLHeader;
import com.dalralia.stateframework.anno.http.VLNamePair;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;

@BindHTTPRequest(method = RequestMethod.POST,
        url = "http://api.school.example/school/1.4/VoiceLessonRead")
public class VoiceLessonReadRequest extends BaseRequest {

    @VLHeader("cookie")
    public String cookie;
    @VLNamePair("id")
    public Long mlid;

    public Course course;

    public VoiceLessonReadRequest(StateRecord stateRecord) {
        super(stateRecord, "VoiceLessonRead");
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject data = JSONObject.parseObject(response.getResponseBodyString());
        if(data.getBoolean("success")){
            // The key is put even when course is null, in which case Course maps to null.
            data.put("Course" , course);
            sendCommand(true , data , null);
        }else{
            sendCommand(false , null ,data.getString("message"));
        }
    }
}
