/*
 * Shows a list of courses in a GridPagerView, one cell per position with the course's name, edit
 * time, price and a bought marker. setCourseList replaces the whole list and asks the grid to
 * redraw. Each cell's root view stores its position as a tag, so one shared click handler can find
 * the course and pass it to the listener given at construction.
 */
package com.ralvonia.education.ui.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.widgets.GridPagerView;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends GridPagerView.Adapter implements View.OnClickListener {

  public interface OnItemClickListener {

    void onItemClick(Course course, int position);

  }

  /**
   * Holds the adapter's own list; setCourseList copies entries in, so changes to the caller's list
   * show up only after the next call.
   */
  private final List<Course> courseList;

  private final OnItemClickListener listener;

  public CourseAdapter(OnItemClickListener listener) {
    this.listener = listener;
    courseList = new ArrayList<>();
  }

  @Override
  protected int getItemCount() {
    return courseList.size();
  }

  @Override
  protected GridPagerView.ViewWrapper getChildView(Context context, ViewGroup container, GridPagerView.ViewPool viewPool, int position) {
    // Type 0 matches the type Wrapper passes to its super constructor. If the pool has no cached
    // view, a new cell is inflated and gets its click listener once.
    Wrapper wrapper = (Wrapper) viewPool.getCacheView(0);
    if(wrapper == null) {
      wrapper = new Wrapper(View.inflate(context, R.layout.item_course, null));
      wrapper.rootView.setOnClickListener(this);
    }
    Course course = courseList.get(position);
    wrapper.courseName.setText(course.getCourseName());
    wrapper.courseTime.setText(DateUtils.getTimeStr2(course.getEditTime()));
    //noinspection all
    wrapper.price.setText("￥" + course.getPrice());
    // getPaid is boxed, so null is checked first. Only exactly 1 shows the marker, and INVISIBLE
    // keeps the cell's layout size.
    if(course.getPaid() != null && course.getPaid() == 1) {
      wrapper.isBought.setVisibility(View.VISIBLE);
    } else {
      wrapper.isBought.setVisibility(View.INVISIBLE);
    }
    // Set on every bind, so a reused cell reports its current position, not an old one.
    wrapper.rootView.setTag(position);
    return wrapper;
  }

  public void setCourseList(List<Course> courseList) {
    this.courseList.clear();
    this.courseList.addAll(courseList);
    notifyDataSetChanged();
  }

  @Override
  protected Object getItemAt(int position) {
    return courseList.get(position);
  }

  @Override
  public void onClick(View view) {
      int position = (int) view.getTag();
      listener.onItemClick(courseList.get(position), position);
  }

  public static class Wrapper extends GridPagerView.ViewWrapper {

    public Wrapper(View rootView) {
      super(0, rootView);
      courseName = (TextView) rootView.findViewById(R.id.item_courseName);
      courseTime = (TextView) rootView.findViewById(R.id.item_courseTime);
      price = (TextView) rootView.findViewById(R.id.item_price);
      isBought = rootView.findViewById(R.id.item_isBought);
    }

    TextView courseName;

    TextView courseTime;

    TextView price;

    View isBought;

  }

}
