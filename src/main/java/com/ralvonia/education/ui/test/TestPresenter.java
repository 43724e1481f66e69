/*
 * Test presenter built with a view only, which logs each change of the online state.
 */
package com.ralvonia.education.ui.test;

import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.function.OnlineFunction;
import com.ralvonia.education.utils.LogUtils;
import com.dalralia.stateframework.anno.state.BindObserver;

public class TestPresenter extends IPresenter<ITestContact.ITestView, ITestContact.ITestMethod> {
    public TestPresenter(ITestContact.ITestView view) {
        super(view);
    }

    /**
     * The state id comes from OnlineFunction.STATE_ONLINE, and the generated binder registers it
     * as "S_Online".
     */
    @BindObserver(isVarParameters = false, stateId = OnlineFunction.STATE_ONLINE)
    public void onOnlineStateChange(boolean isOnline){
        LogUtils.log("Is Online : "+isOnline);
    }
}
