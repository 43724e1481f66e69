/*
 * Describes a voice-lesson search. It filters by teacher, group, lesson and name, pages through
 * perpage and offset, and takes sort flags and a type. The parsed reply is passed on through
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
        method = RequestMethod.GET,
        url = HTTP.SearchVoiceLesson.URL
)
public class SearchVoiceLessonRequest extends BaseRequest {

    /**
     * The accepted values of type, sent as the strings base, getNewer and getOlder. Nothing here
     * checks that type holds one of them.
     */
    public static final String TYPE_BASE = "base";
    public static final String TYPE_LASTEST = "getNewer";
    public static final String TYPE_PAST = "getOlder";

    /**
     * The teacher filter is sent under the key "uid".
     */
    @VLNamePair(HTTP.SearchVoiceLesson.Params.TEACHER_ID)
    public Integer teacherId;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.PERPAGE)
    public Integer perpage;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.GROUP_ID)
    public Integer groupId;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.OFFSET)
    public Integer offset;

    /**
     * Primitive booleans always hold a value, so mq, more and hot are sent as false unless set.
     * The Integer and String filters start as null instead.
     */
    @VLNamePair(HTTP.SearchVoiceLesson.Params.MQ)
    public boolean sortByMQ;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.LESSON_ID)
    public Integer lessonId;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.MORE)
    public boolean more;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.NAME)
    public String name;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.HOT)
    public boolean sortByHot;

    @VLNamePair(HTTP.SearchVoiceLesson.Params.TYPE)
    public String type;

    public SearchVoiceLessonRequest(StateRecord stateRecord) {
        super(stateRecord, HTTP.SearchVoiceLesson.STATE);
    }

    @Override
    public void onSuccess(Response response) throws IOException {
        JSONObject object = JSONObject.parseObject(response.getResponseBodyString());
        // On success the full reply goes through unchanged; offset and type are not updated from
        // it here.
        if (object.getBoolean(HTTP.SUCCESS)) {
            sendCommand(true, object, null);
        } else
            sendCommand(false, null, object.getString(HTTP.MESSAGE));
    }
}
