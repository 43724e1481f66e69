/*
 * Single-method interface that turns a Data value into a Request object.
 */
package com.dalralia.stateframework.http;

public interface RequestTransform<Data> {

    Request transferData(Data data);

}
