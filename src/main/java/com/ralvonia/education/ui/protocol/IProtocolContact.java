/*
 * Groups the protocol screen's view and method contracts, both empty beyond their base interfaces.
 */
package com.ralvonia.education.ui.protocol;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;

public interface IProtocolContact {

    public interface IProtocolView extends IView {

    }

    public interface IProtocolMethod extends IMethod {

    }
}
