/*
 * Builds a UTF-8 GET to the LessonTree endpoint with no parameters and no cookie header.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class GetLessonTreeRequest$$$RequestTransform implements RequestTransform<GetLessonTreeRequest> {
  @Override
  public Request transferData(GetLessonTreeRequest rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.GET).charset(Charset.UTF_8).urlEncode(true);
    // The path keeps its capital L, exactly as the annotation on GetLessonTreeRequest spells it.
    String url = "http://api.example/school/1.4/LessonTree";
    builder.url(url);
    return builder.build();
  }
}
