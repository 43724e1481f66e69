/*
 * Implements the protocol method contract without adding any members.
 */
package com.ralvonia.education.ui.protocol;

public class ProtocolMethod implements IProtocolContact.IProtocolMethod {

}
