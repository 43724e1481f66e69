/*
 * Turns a SendCaptchaRequest into a URL-encoded UTF-8 POST to sendCaptcha. It carries the role
 * header and the flag, code and captcha form fields.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class SendCaptchaRequest$$$RequestTransform implements RequestTransform<SendCaptchaRequest> {
    @Override
    public Request transferData(SendCaptchaRequest rawData) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method(RequestMethod.POST);
        requestBuilder.charset(Charset.UTF_8);
        requestBuilder.urlEncode(true);
        requestBuilder.url("http://lessons.example/school/1.4/sendCaptcha");
        // role is "student" unless changed on the request object before this transform runs.
        requestBuilder.header("role", rawData.role);
        requestBuilder.addFormData(new NamePair("flag", rawData.flag));
        requestBuilder.addFormData(new NamePair("code", rawData.code));
        requestBuilder.addFormData(new NamePair("captcha", rawData.captcha));
        return requestBuilder.build();
    }
}
