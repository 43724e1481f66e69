/*
 * Defines the contract for the detail screen. IDetailMethod holds the database lookups and saves
 * plus the two order requests. IDetailView adds the grade text and the purchase-success update to
 * IView. DetailPresenter calls both sides; DetailUI and DetailMethod implement them.
 */
package com.ralvonia.education.ui.detail;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;

public interface IDetailContact {

    interface IDetailMethod extends IMethod {

        LessonNode getGradeLayerLessonNode(DataBaseModule dataBaseModule, int lid);

        void updateCourse(DataBaseModule dataBaseModule, Course course);

        void updateOrder(DataBaseModule dataBaseModule, Order order);

        void sendCreateOrderRequest(User user, Long vlid);

        void sendCheckOrderRequest(User user, String oid);
    }

    interface IDetailView extends IView {

        void setGrade(String grade);

        void buySuccess();
    }
}
