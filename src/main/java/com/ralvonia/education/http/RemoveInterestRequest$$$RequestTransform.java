/*
 * Turns a RemoveInterestRequest into a GET whose URL ends with the teacher id and which carries
 * the cookie header.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class RemoveInterestRequest$$$RequestTransform implements RequestTransform<RemoveInterestRequest> {
    @Override
    public Request transferData(RemoveInterestRequest rawData) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method(RequestMethod.GET);
        requestBuilder.charset(Charset.UTF_8);
        requestBuilder.urlEncode(true);
        // Fills the {$} placeholder of HTTP.RemoveInterest.URL with the @VLUrlParams(0) field. A
        // teacherId of "42" gives a URL ending in "removeInterest?uid=42", and a null teacherId
        // becomes the text "null" through string concatenation.
        final String params0 = rawData.teacherId;
        requestBuilder.url("http://lessons.example/school/1.4/removeInterest?uid=" + params0);
        requestBuilder.header("cookie", rawData.cookie);
        return requestBuilder.build();
    }
}
