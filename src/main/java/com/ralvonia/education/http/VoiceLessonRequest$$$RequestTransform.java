/*
 * Turns a VoiceLessonRequest into a UTF-8, URL-encoded GET on the VoiceLesson endpoint, using the
 * request's prebuilt vlidArray as the query string.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class VoiceLessonRequest$$$RequestTransform implements RequestTransform<VoiceLessonRequest> {
    @Override
    public Request transferData(final VoiceLessonRequest rawData) {
        Request.Builder builder = new Request.Builder();
        builder.method(RequestMethod.GET);
        builder.charset(Charset.UTF_8);
        builder.urlEncode(true);
        // vlidArray is appended as it stands after the question mark, so generate must run first;
        // if it has not, the text null is appended.
        String params0 = rawData.vlidArray;
        builder.url("http://api.school.example/school/1.4/VoiceLesson?" + params0);
        return builder.build();
    }
}
