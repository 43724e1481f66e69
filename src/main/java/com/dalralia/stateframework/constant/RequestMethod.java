package com.dalralia.stateframework.constant;

/**
 * HTTP methods, each holding its method name in Value.
 */
public enum RequestMethod {

    POST("POST"),
    GET("GET");

    public final String Value;

    RequestMethod(String type) {
        this.Value = type;
    }

}
