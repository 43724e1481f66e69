/*
 * Builds a bare UTF-8 GET to the version endpoint with no cookie, headers or parameters, so
 * nothing on the request object has to be filled in.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class CheckVersionRequest$$$RequestTransform implements RequestTransform<CheckVersionRequest> {
  @Override
  public Request transferData(CheckVersionRequest rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.GET).charset(Charset.UTF_8).urlEncode(true);
    // Unlike the school endpoints, this URL is on a separate update host.
    String url = "http://updates.example/app/apk/version";
    builder.url(url);
    return builder.build();
  }
}
