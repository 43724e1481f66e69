/*
 * Method layer for the test screen, with no operations of its own.
 */
package com.ralvonia.education.ui.test;

public class TestMethod implements ITestContact.ITestMethod {
}
