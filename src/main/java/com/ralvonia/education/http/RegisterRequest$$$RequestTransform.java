/*
 * Turns a RegisterRequest into a URL-encoded UTF-8 POST to the register endpoint. It carries the
 * role header and the confirm, password and username form fields.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class RegisterRequest$$$RequestTransform implements RequestTransform<RegisterRequest> {
    @Override
    public Request transferData(RegisterRequest rawData) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method(RequestMethod.POST);
        requestBuilder.charset(Charset.UTF_8);
        requestBuilder.urlEncode(true);
        requestBuilder.url("http://lessons.example/school/1.4/register");
        // role starts as "student" on RegisterRequest, so this header is set even when the caller
        // never assigns it.
        requestBuilder.header("role", rawData.role);
        requestBuilder.addFormData(new NamePair("confirm", rawData.confirm));
        requestBuilder.addFormData(new NamePair("password", rawData.pwd));
        requestBuilder.addFormData(new NamePair("username", rawData.userName));
        return requestBuilder.build();
    }
}
