package com.ralvonia.education.state;

import android.widget.TextView;

import com.dalralia.stateframework.anno.state.BindObserver;

public class CourseNumChangeState {

    private TextView textView ;

    public CourseNumChangeState(TextView textView) {
        this.textView = textView;
    }

    @BindObserver(stateId = "GS_3" ,isWholeObserver = true, isVarParameters = false)
    public void onCourseNumChange(Integer data){
        textView.setText(String.valueOf(data));
    }
}
