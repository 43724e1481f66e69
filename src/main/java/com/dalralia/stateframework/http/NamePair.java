package com.dalralia.stateframework.http;

/**
 * One form field; the value is sent as String.valueOf(value).
 */
public class NamePair {

    final String name;
    final Object value;

    public NamePair(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
