/*
 * Turns a SearchVoiceLessonRequest into a UTF-8 GET on searchVoiceLesson. All ten search fields
 * are added as URL parameters, in the order the fields are declared.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class SearchVoiceLessonRequest$$$RequestTransform implements RequestTransform<SearchVoiceLessonRequest> {
    @Override
    public Request transferData(SearchVoiceLessonRequest rawData) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method(RequestMethod.GET);
        requestBuilder.charset(Charset.UTF_8);
        requestBuilder.urlEncode(true);
        requestBuilder.url("http://lessons.example/school/1.4/searchVoiceLesson");
        // The request class marks these fields with @VLNamePair, but for this GET they are placed
        // in the query string through urlParams rather than added as form data.
        requestBuilder.urlParams("uid", rawData.teacherId);
        requestBuilder.urlParams("perpage", rawData.perpage);
        requestBuilder.urlParams("gid", rawData.groupId);
        requestBuilder.urlParams("offset", rawData.offset);
        requestBuilder.urlParams("mq", rawData.sortByMQ);
        requestBuilder.urlParams("lid", rawData.lessonId);
        requestBuilder.urlParams("more", rawData.more);
        requestBuilder.urlParams("name", rawData.name);
        requestBuilder.urlParams("hot", rawData.sortByHot);
        requestBuilder.urlParams("type", rawData.type);
        return requestBuilder.build();
    }
}
