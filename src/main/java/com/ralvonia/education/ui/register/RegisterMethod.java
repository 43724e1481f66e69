/*
 * Builds the registration screen's HTTP requests and runs them through execute. Each request is
 * constructed with the shared state record and carries the fields copied from the arguments. The
 * phone number is the one value that is transformed before sending.
 */
package com.ralvonia.education.ui.register;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.RegisterRequest;
import com.ralvonia.education.http.SendCaptchaRequest;
import com.ralvonia.education.http.SendPicCaptchaRequest;
import com.ralvonia.education.utils.AESCodec;
import com.dalralia.stateframework.state.StateRecord;

import org.bouncycastle.util.encoders.Base64;

public class RegisterMethod extends HTTPMethod implements IRegisterContact.IRegisterMethod {

    public RegisterMethod(HttpModule module, StateRecord stateRecord) {
        super(module, stateRecord);
    }

    @Override
    public void sendCaptchaRequest(String phoneNum, String code, String captcha) {
        AESCodec codec = new AESCodec();
        // The phone number's bytes, in the platform default charset, are AES-encrypted with
        // AESCodec.iv, Base64-encoded and sent as flag. A null phoneNum throws before any request
        // is built.
        String content = new String(Base64.encode(codec.encrypt(phoneNum.getBytes(), AESCodec.iv)));
        SendCaptchaRequest request = new SendCaptchaRequest(stateRecord);
        request.flag = content;
        request.code = code;
        request.captcha = captcha;
        execute(request);
    }

    @Override
    public void sendPicCaptchaRequest() {
        // The request needs no input. Its result reaches the presenter through the
        // "SendPicCaptcha" observer.
        SendPicCaptchaRequest request = new SendPicCaptchaRequest(stateRecord);
        execute(request);
    }

    @Override
    public void sendRegisterRequest(String userName, String pwd, String confirm) {
        // The password and its confirmation are sent as typed. Nothing here compares them.
        RegisterRequest request = new RegisterRequest(stateRecord);
        request.userName = userName;
        request.pwd = pwd;
        request.confirm = confirm;
        execute(request);
    }
}
