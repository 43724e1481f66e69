/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.ralvonia.education.base;

public interface IMethod {
}
