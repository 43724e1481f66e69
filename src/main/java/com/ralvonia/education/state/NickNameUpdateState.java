package com.ralvonia.education.state;

import android.widget.TextView;

import com.dalralia.stateframework.anno.state.BindObserver;

public class NickNameUpdateState {

    private TextView textView ;

    public NickNameUpdateState(TextView textView) {
        this.textView = textView;
    }

    @BindObserver(stateId = "GS_1" , isWholeObserver = true, isVarParameters = false)
    public void onNickNameUpdate(String nickName){
        textView.setText(nickName);
    }
}
