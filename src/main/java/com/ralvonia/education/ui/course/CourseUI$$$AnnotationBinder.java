/*
 * Fills CourseUI's eleven view fields by looking up the same resource ids named in its @BindView
 * annotations. With no container, the lookups run on the activity itself; otherwise they search
 * inside the given container. Each result is cast to the field's declared type, so a view of
 * another class throws ClassCastException here. An id that is not found leaves its field null.
 */
package com.ralvonia.education.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.GridPagerIndicator;
import com.ralvonia.education.widgets.GridPagerView;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.state.AnnotationBinder;

import de.hdodenhof.circleimageview.CircleImageView;

public class CourseUI$$$AnnotationBinder extends AnnotationBinder<CourseUI> {

  @Override
  public void bindView(CourseUI target, View containerView) {
    // Lookups on the activity only find views once its content view is set, so this branch must
    // run after setContentView.
    if(containerView == null) {
      target.indicator = (GridPagerIndicator)target.findViewById(R.id.course_indicator);
      target.gridPagerView = (GridPagerView)target.findViewById(R.id.course_gridPagerView);
      target.nickName = (TextView)target.findViewById(R.id.bottom_nickName);
      target.pic = (CircleImageView)target.findViewById(R.id.main_pic);
      target.teacherName = (TextView)target.findViewById(R.id.course_teacherName);
      target.refreshHandleView = (RefreshHandleView)target.findViewById(R.id.course_refreshHandler);
      target.hidePanel = (FrameLayout)target.findViewById(R.id.bottom_hidePanel);
      target.balance = (TextView)target.findViewById(R.id.bottom_balance);
      target.courseNum = (TextView)target.findViewById(R.id.bottom_courseNum);
      target.time = (TextView)target.findViewById(R.id.bottom_time);
      target.networkFlagImg = (ImageView)target.findViewById(R.id.bottom_netState);
    } else {
      target.indicator = (GridPagerIndicator)containerView.findViewById(R.id.course_indicator);
      target.gridPagerView = (GridPagerView)containerView.findViewById(R.id.course_gridPagerView);
      target.nickName = (TextView)containerView.findViewById(R.id.bottom_nickName);
      target.pic = (CircleImageView)containerView.findViewById(R.id.main_pic);
      target.teacherName = (TextView)containerView.findViewById(R.id.course_teacherName);
      target.refreshHandleView = (RefreshHandleView)containerView.findViewById(R.id.course_refreshHandler);
      target.hidePanel = (FrameLayout)containerView.findViewById(R.id.bottom_hidePanel);
      target.balance = (TextView)containerView.findViewById(R.id.bottom_balance);
      target.courseNum = (TextView)containerView.findViewById(R.id.bottom_courseNum);
      target.time = (TextView)containerView.findViewById(R.id.bottom_time);
      target.networkFlagImg = (ImageView)containerView.findViewById(R.id.bottom_netState);
    }
  }

}
