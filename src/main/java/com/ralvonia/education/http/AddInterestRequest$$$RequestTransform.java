/*
 * Turns an AddInterestRequest into a UTF-8 GET to the addInterest endpoint with the cookie header,
 * matching the annotations on that class.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class AddInterestRequest$$$RequestTransform implements RequestTransform<AddInterestRequest> {
  @Override
  public Request transferData(AddInterestRequest rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.GET).charset(Charset.UTF_8).urlEncode(true);
    // teacherId is joined to the URL as is, so "42" gives uid=42 and a null id gives the text
    // uid=null.
    String url = "http://api.example/school/1.4/addInterest?uid=" + rawTask.teacherId;
    builder.url(url);
    String tempCookie = rawTask.cookie;
    builder.header("cookie",tempCookie);
    return builder.build();
  }
}
