/*
 * Turns a SendPicCaptchaRequest into a framework Request: a UTF-8, URL-encoded GET to the
 * sendCaptcha endpoint that carries only the role header, with no query string or form data.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class SendPicCaptchaRequest$$$RequestTransform implements RequestTransform<SendPicCaptchaRequest> {
    @Override
    public Request transferData(final SendPicCaptchaRequest rawData) {
        Request.Builder builder = new Request.Builder();
        builder.method(RequestMethod.GET);
        builder.charset(Charset.UTF_8);
        builder.urlEncode(true);
        builder.url("http://api.school.example/school/1.4/sendCaptcha");
        // The header value is read from the request object when this runs, and
        // SendPicCaptchaRequest sets it to student by default.
        builder.header("role", rawData.role);
        return builder.build();
    }
}
