/*
 * Fetches details for several voice lessons and handles the JSON reply. The caller sets
 * courseList, calls generate to build the query string into vlidArray, and then sends the request.
 * onSuccess reports through sendCommand and, on success, attaches the original course list under
 * CourseList.
 */
package com.ralvonia.education.http;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.BaseRequest;
import com.ralvonia.education.entity.Course;
import com.dalralia.stateframework.anno.http.BindHTTPRequest;
import com.dalralia.stateframework.anno.http.VLUrlParams;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Response;
import com.dalralia.stateframework.state.StateRecord;

import java.io.IOException;
import java.util.List;

@BindHTTPRequest(method = RequestMethod.GET,
        url = "http://api.school.example/school/1.4/VoiceLesson?{$}")
public class VoiceLessonRequest extends BaseRequest {

    @VLUrlParams(0)
    public String vlidArray;

    public List<Course> courseList;

    public VoiceLessonRequest(StateRecord stateRecord) {
        super(stateRecord, "VoiceLesson");
    }

    // Builds the query string "vlid=..&vlid=.." from the course list
    public void generate(){
        StringBuilder sb = new StringBuilder();
        // The flag leaves out the separator before the first pair, so two courses with ids 5 and 9
        // give vlid=5&vlid=9. An empty list gives an empty string, and a null list throws
        // NullPointerException at the loop.
        boolean first = true ;
        for(Course course : courseList){
            if(first){
                first = false ;
            }else{
                sb.append("&");
            }
            sb.append("vlid").append("=").append(course.getMlid());
        }
        vlidArray = sb.toString();
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject data = JSONObject.parseObject(response.getResponseBodyString());
        if(data.getBoolean("success")){
            // A null list is left out of the reply rather than stored under the key.
            if(courseList != null){
                data.put("CourseList" , courseList);
            }
            sendCommand(true , data , null);
        }else{
            sendCommand(false , null ,data.getString("message"));
        }
    }
}
