/*
 * Presenter for the protocol view that takes only a view and adds no behaviour.
 */
package com.ralvonia.education.ui.protocol;

import com.ralvonia.education.base.IPresenter;

public class ProtocolPresenter extends IPresenter<IProtocolContact.IProtocolView, IProtocolContact.IProtocolMethod> {

    public ProtocolPresenter(IProtocolContact.IProtocolView view) {
        super(view);
    }
}
