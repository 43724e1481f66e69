/*
 * Declares the contract between the course-list screen and its data side. The view only needs a
 * refresh hook. The method side sends the order and lesson requests and writes orders and courses
 * through a DataBaseModule.
 */
package com.ralvonia.education.ui.mycourse;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;

import java.util.List;

public interface IMyCourseContact {
    interface IMyCourseView extends IView{
        void updateCourse();
    }

    interface IMyCourseMethod extends IMethod {
        void sendGetOrderRequest(User user);

        void sendVoiceLessonRequest(List<Course> courseList);

        void updateOrder(DataBaseModule dataBaseModule, List<Order> orders);

        void updateCourse(DataBaseModule dataBaseModule, List<Course> courses);

    }
}
