/*
 * Empty view and method contracts for the test screen's presenter.
 */
package com.ralvonia.education.ui.test;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;

public interface ITestContact {
    interface ITestView extends IView{

    }

    interface ITestMethod extends IMethod{

    }
}
