/*
 * Builds a POST to createOrder with the cookie header and vlid as a form field. The GET requests
 * here carry their data in the URL instead.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class CreateOrderReqeust$$$RequestTransform implements RequestTransform<CreateOrderReqeust> {
  @Override
  public Request transferData(CreateOrderReqeust rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.POST).charset(Charset.UTF_8).urlEncode(true);
    String url = "http://api.example/school/1.4/createOrder";
    builder.url(url);
    String tempCookie = rawTask.cookie;
    builder.header("cookie",tempCookie);
    Long tempvlid = rawTask.vlid;
     // The form key must match the @VLNamePair name on CreateOrderReqeust, so a rename has to
     // change both.
     builder.addFormData(new NamePair("vlid",tempvlid));
    return builder.build();
  }
}
