/*
 * Displays the latest nickname in a TextView when the nickname state fires; the binder passes the
 * single String argument to onNickNameUpdate.
 */
package com.ralvonia.education.state;

import android.widget.TextView;

import com.dalralia.stateframework.anno.state.BindObserver;
import com.ralvonia.education.environment.Constant;

public class NickNameUpdateState {

    private TextView textView ;

    public NickNameUpdateState(TextView textView) {
        this.textView = textView;
    }

    @BindObserver(stateId = Constant.STATE_NICKNAME_UPDATE , isWholeObserver = true, isVarParameters = false)
    public void onNickNameUpdate(String nickName){
        // The view shows whatever string arrives, with no trimming or fallback text.
        textView.setText(nickName);
    }
}
