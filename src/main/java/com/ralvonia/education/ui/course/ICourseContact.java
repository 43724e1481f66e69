/*
 * The contract between the course presenter and the screen. The view supplies the teacher id and
 * shows time, network state, refresh state and the list; the method side sends the lesson search.
 */
package com.ralvonia.education.ui.course;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;

import java.util.List;

public interface ICourseContact {

  interface ICourseView extends IView {

    int getTeacherId();

    void setTimeView(String timeStr);

    void changeNetState(boolean available);

    void refreshing();

    void refreshCompleted();

    void refreshFailed();

    void empty();

    void setCourseList(List<Course> courseList);

  }

  interface ICourseMethod extends IMethod {

    void sendSearchVLRequestByTid(int tid);

  }

}
