/*
 * Finds MyCourseUI's refresh handler and course list by id. It searches the activity's own layout
 * when view is null and inside the given view otherwise.
 */
package com.ralvonia.education.ui.mycourse;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.state.AnnotationBinder;

public class MyCourseUI$$$AnnotationBinder extends AnnotationBinder<MyCourseUI> {

    public void bindView(MyCourseUI source, View view){
        if(view == null){
            source.refreshHandleView = (RefreshHandleView) source.findViewById(R.id.course_refreshHandler);
            source.list = (RecyclerView) source.findViewById(R.id.course_list);
        }else{
            source.refreshHandleView = (RefreshHandleView) view.findViewById(R.id.course_refreshHandler);
            source.list = (RecyclerView) view.findViewById(R.id.course_list);
        }
    }
}
