/*
 * Turns the three actions of the forgotten-password screen into HTTP requests. Each request is
 * built around the shared StateRecord and passed to the inherited execute method. Responses are
 * not read here. The SMS captcha request AES-encrypts the phone number and Base64-encodes it, the
 * modify request copies its arguments as they are, and the picture captcha request carries no
 * data.
 */
package com.ralvonia.education.ui.forgotten;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.ForgottenRequest;
import com.ralvonia.education.http.SendCaptchaRequest;
import com.ralvonia.education.http.SendPicCaptchaRequest;
import com.ralvonia.education.utils.AESCodec;
import com.dalralia.stateframework.state.StateRecord;

import org.bouncycastle.util.encoders.Base64;

public class ForgottenMethod extends HTTPMethod implements IForgottenContact.IForgottenMethod {
    public ForgottenMethod(HttpModule module,StateRecord record) {
        super(module,record);
    }



    @Override
    public void sendCaptchaRequest(String phoneNum,String code,String captcha){
        AESCodec codec = new AESCodec();
        // The phone number's default-charset bytes are encrypted with the fixed AESCodec.iv and
        // then Base64-encoded, so the ciphertext can travel as text in the flag field. A null
        // phoneNum throws here, before any request exists.
        String encodeStr = new String(Base64.encode(codec.encrypt(phoneNum.getBytes(),AESCodec.iv)));
        SendCaptchaRequest request = new SendCaptchaRequest(stateRecord);
        request.flag = encodeStr;
        request.code = code;
        request.captcha = captcha;
        execute(request);
    }
    @Override
    public void sendPicCaptchaRequest() {
        SendPicCaptchaRequest request = new SendPicCaptchaRequest(stateRecord);
        execute(request);
    }
    @Override
    public void sendModifyRequest(String userName, String pwd, String confirm) {
        ForgottenRequest request = new ForgottenRequest(stateRecord);
        request.userName = userName;
        request.pwd = pwd;
        request.confirm = confirm;
        execute(request);
    }
}
