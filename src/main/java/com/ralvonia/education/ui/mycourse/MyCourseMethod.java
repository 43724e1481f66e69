/*
 * Carries out the course screen's requests and storage. It builds order and lesson requests from
 * the user or a course list and runs them through the inherited execute. It also writes server
 * results into the local database inside one transaction per call. Request results come back as
 * state notifications on the StateRecord handed to the constructor, not as return values.
 */
package com.ralvonia.education.ui.mycourse;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.dao.DaoSession;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.GetOrderRequest;
import com.ralvonia.education.http.VoiceLessonRequest;
import com.dalralia.stateframework.state.StateRecord;

import java.util.List;

public class MyCourseMethod extends HTTPMethod implements IMyCourseContact.IMyCourseMethod {
    public MyCourseMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void sendGetOrderRequest(User user) {
        GetOrderRequest request = new GetOrderRequest(stateRecord);
        request.cookie = user.getCookie();
        // The user's last order time goes out as the offset string; the presenter raises that time
        // after each successful order reply.
        request.offset = String.valueOf(user.getLastOrderTime());
        execute(request);
    }

    @Override
    public void sendVoiceLessonRequest(List<Course> courseList) {
        VoiceLessonRequest request = new VoiceLessonRequest(stateRecord);
        request.courseList = courseList;
        request.generate();
        execute(request);
    }

    @Override
    public void updateOrder(DataBaseModule dataBaseModule, final List<Order> orders) {
        final DataBaseModule.DAOManager manager = dataBaseModule.getDAOManager();
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (Order order:orders){
                    manager.getDaoSession().insertOrReplace(order);
                }
            }
        });
        manager.closeConnection();
    }

    @Override
    public void updateCourse(DataBaseModule dataBaseModule, final List<Course> courses) {
        final DataBaseModule.DAOManager manager = dataBaseModule.getDAOManager();
        manager.getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                DaoSession session = manager.getDaoSession();
                for (Course course:courses){
                    // Paid states 1 and 2 both store or overwrite the course, 3 deletes it, and
                    // any other value leaves the database untouched. A null paid value throws
                    // NullPointerException when unboxed for the switch.
                    switch (course.getPaid()){
                        case 1: session.insertOrReplace(course);
                            break;
                        case 2: session.insertOrReplace(course);
                            break;
                        case 3: session.delete(course);
                            break;
                    }
                }
            }
        });
        manager.closeConnection();
    }
}
