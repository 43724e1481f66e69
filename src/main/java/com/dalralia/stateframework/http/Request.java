/*
 * Holds one request's settings, copied out of a Builder; HTTPClient reads the package-private
 * fields directly. The constructor copies each list, so the Builder can still be changed or built
 * again without altering requests already built.
 */
package com.dalralia.stateframework.http;

import com.dalralia.stateframework.constant.Charset;
import com.dalralia.stateframework.constant.RequestMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * An HTTP request made by Request.Builder; defaults are GET, UTF-8 and encoded url parameters.
 */
public class Request {

    final RequestMethod method;
    final String url;
    final Charset charset;
    final boolean urlEncode;
    final boolean multipart;
    final List<NamePair> headers;
    final List<NamePair> formData;
    final List<MultiFile> files;
    final List<NamePair> urlParams;

    private Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        this.charset = builder.charset;
        this.urlEncode = builder.urlEncode;
        this.multipart = builder.multipart;
        this.headers = new ArrayList<>(builder.headers);
        this.formData = new ArrayList<>(builder.formData);
        this.files = new ArrayList<>(builder.files);
        this.urlParams = new ArrayList<>(builder.urlParams);
    }

    /**
     * Null values are skipped everywhere.
     */
    public static class Builder {

        private RequestMethod method = RequestMethod.GET;
        /**
         * Has no default, and build() does not check it; HTTPClient uses it as the base of the
         * final url.
         */
        private String url;
        private Charset charset = Charset.UTF_8;
        private boolean urlEncode = true;
        private boolean multipart;
        private final List<NamePair> headers = new ArrayList<>();
        private final List<NamePair> formData = new ArrayList<>();
        private final List<MultiFile> files = new ArrayList<>();
        private final List<NamePair> urlParams = new ArrayList<>();

        public Builder method(RequestMethod method) {
            this.method = method;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * 表单及参数的编码
         */
        public Builder charset(Charset charset) {
            this.charset = charset;
            return this;
        }

        /**
         * 是否对url中参数进行编码
         */
        public Builder urlEncode(boolean urlEncode) {
            this.urlEncode = urlEncode;
            return this;
        }

        /**
         * Headers keep insertion order and duplicates, and each is added as a separate value.
         */
        public Builder header(String name, String value) {
            if (value != null)
                headers.add(new NamePair(name, value));
            return this;
        }

        /**
         * 表单字段, POST 时作为请求体
         */
        public Builder addFormData(NamePair namePair) {
            // Both a null pair and a pair with a null value are dropped, so no field is sent as
            // the text "null".
            if (namePair != null && namePair.value != null)
                formData.add(namePair);
            return this;
        }

        /**
         * 上传文件, 需配合 multipart()
         */
        public Builder addFormData(MultiFile multiFile) {
            // A part without a file is dropped, since its bytes are read from that file when
            // sending.
            if (multiFile != null && multiFile.file != null)
                files.add(multiFile);
            return this;
        }

        /**
         * 追加到url上的 name=value 参数
         */
        public Builder urlParams(String name, Object value) {
            // Example: urlParams("page", 2) followed by urlParams("q", null) adds only page=2.
            if (value != null)
                urlParams.add(new NamePair(name, value));
            return this;
        }

        /**
         * 以 multipart/form-data 发送表单
         */
        public Builder multipart() {
            // Cannot be switched off again on the same Builder.
            this.multipart = true;
            return this;
        }

        /**
         * Each call gives an independent Request with fresh list copies.
         */
        public Request build() {
            return new Request(this);
        }
    }
}
