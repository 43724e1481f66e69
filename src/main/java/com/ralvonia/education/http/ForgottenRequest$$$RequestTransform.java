/*
 * Builds the password-reset POST. The role goes in a header, and the new password, the
 * verification code and the phone number go in as form fields.
 */
package com.ralvonia.education.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;
import com.dalralia.stateframework.http.NamePair;
import com.dalralia.stateframework.http.Request;
import com.dalralia.stateframework.http.RequestTransform;

public class ForgottenRequest$$$RequestTransform implements RequestTransform<ForgottenRequest> {
  @Override
  public Request transferData(ForgottenRequest rawTask) {
    Request.Builder builder = new Request.Builder();
    builder.method(RequestMethod.POST).charset(Charset.UTF_8).urlEncode(true);
    String url = "http://api.example/school/1.4/forgotten";
    builder.url(url);
    // role defaults to student on the request class, so this header carries that value unless a
    // caller overwrites it.
    String tempRole = rawTask.role;
    builder.header("role",tempRole);
    String namepair_pwd = rawTask.pwd;
     // Form keys differ from field names: pwd is sent as password, confirm as code and userName as
     // phone.
     builder.addFormData(new NamePair("password",namepair_pwd));
    String namepair_confirm = rawTask.confirm;
     builder.addFormData(new NamePair("code",namepair_confirm));
    String namepair_userName = rawTask.userName;
     builder.addFormData(new NamePair("phone",namepair_userName));
    return builder.build();
  }
}
