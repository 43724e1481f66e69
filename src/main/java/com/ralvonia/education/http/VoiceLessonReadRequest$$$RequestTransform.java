/*
 * Turns a VoiceLessonReadRequest into a UTF-8, URL-encoded POST to the VoiceLessonRead endpoint,
 * sending the caller's cookie as a header and the lesson id as a form field.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class VoiceLessonReadRequest$$$RequestTransform implements RequestTransform<VoiceLessonReadRequest> {
    @Override
    public Request transferData(final VoiceLessonReadRequest rawData) {
        Request.Builder builder = new Request.Builder();
        builder.method(RequestMethod.POST);
        builder.charset(Charset.UTF_8);
        builder.urlEncode(true);
        builder.url("http://api.school.example/school/1.4/VoiceLessonRead");
        builder.header("cookie", rawData.cookie);
        // The form field is named id but takes its value from mlid; the course field is not sent
        // and matters only when the reply arrives.
        builder.addFormData(new NamePair("id", rawData.mlid));
        return builder.build();
    }
}
