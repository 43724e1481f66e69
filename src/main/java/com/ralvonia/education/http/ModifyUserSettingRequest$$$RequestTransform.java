/*
 * Builds a UTF-8 multipart POST to the UserSetting endpoint. It carries the cookie header, the
 * nickname as a plain form field and the picture file as the "face" part.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.MultiFile;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class ModifyUserSettingRequest$$$RequestTransform implements RequestTransform<ModifyUserSettingRequest> {
    @Override
    public Request transferData(ModifyUserSettingRequest rawData) {
        final Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.method(RequestMethod.POST);
        requestBuilder.charset(Charset.UTF_8);
        // URL encoding is off, in line with urlEncode = false on ModifyUserSettingRequest.
        requestBuilder.urlEncode(false);
        requestBuilder.url("http://lessons.example/school/1.4/UserSetting");
        requestBuilder.header("cookie", rawData.cookie);
        requestBuilder.addFormData(new NamePair("nickname", rawData.nickName));
        requestBuilder.multipart();
        // The part is always labelled "1.jpg" with an empty content type, whatever file picture
        // refers to.
        requestBuilder.addFormData(new MultiFile("face", "1.jpg", "", rawData.picture));
        return requestBuilder.build();
    }
}
