/*
 * Builds a UTF-8 GET to searchOrder with an offset in the query string and the cookie header.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class GetOrderRequest$$$RequestTransform implements RequestTransform<GetOrderRequest> {
  @Override
  public Request transferData(GetOrderRequest rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.GET).charset(Charset.UTF_8).urlEncode(true);
    // offset is appended as given after a bare modify flag, so offset "20" gives
    // searchOrder?modify&offset=20 and null gives offset=null.
    String url = "http://api.example/school/1.4/searchOrder?modify&offset=" + rawTask.offset;
    builder.url(url);
    String tempCookie = rawTask.cookie;
    builder.header("cookie",tempCookie);
    return builder.build();
  }
}
