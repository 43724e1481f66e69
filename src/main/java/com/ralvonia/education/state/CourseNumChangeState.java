/*
 * Shows a course count in a TextView when the course-number state fires; the binder calls
 * onCourseNumChange with the single Integer argument.
 */
package com.ralvonia.education.state;

import android.widget.TextView;

import com.dalralia.stateframework.anno.state.BindObserver;
import com.ralvonia.education.environment.Constant;

public class CourseNumChangeState {

    private TextView textView ;

    public CourseNumChangeState(TextView textView) {
        this.textView = textView;
    }

    @BindObserver(stateId = Constant.STATE_COURSE_NUM ,isWholeObserver = true, isVarParameters = false)
    public void onCourseNumChange(Integer data){
        // String.valueOf turns a null Integer into the text null instead of throwing.
        textView.setText(String.valueOf(data));
    }
}
