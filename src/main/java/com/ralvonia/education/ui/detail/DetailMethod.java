/*
 * Loads and saves the detail screen's data, and sends its order requests. Each database method
 * gets a DAOManager, runs a raw query or an insertOrReplace through its DaoSession, and then
 * closes the connection. The two request methods fill a request with the user's cookie and an id,
 * then pass it to the inherited execute. Every request is built with this object's stateRecord.
 */
package com.ralvonia.education.ui.detail;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.CheckOrderRequest;
import com.ralvonia.education.http.CreateOrderReqeust;
import com.dalralia.stateframework.state.StateRecord;

import java.util.List;

public class DetailMethod extends HTTPMethod implements IDetailContact.IDetailMethod {

    public DetailMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public LessonNode getGradeLayerLessonNode(DataBaseModule dataBaseModule, int lid) {
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        List<LessonNode> lessonNodes = daoManager
                .getDaoSession()
                .queryRaw(LessonNode.class, "WHERE lid = ?", String.valueOf(lid));
        LessonNode rst = lessonNodes.get(0);

        while (rst.getLayer() != 2) {
            lessonNodes.clear();
            lessonNodes = daoManager
                    .getDaoSession()
                    .queryRaw(LessonNode.class, "WHERE lid = ?", String.valueOf(rst.getParentId()));
            rst = lessonNodes.get(0);
        }

        daoManager.closeConnection();
        return rst;
    }

    @Override
    public void updateCourse(DataBaseModule dataBaseModule, Course course) {
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        // insertOrReplace stores a new course or overwrites the row that has the same key, so one
        // call covers both the first save and later updates.
        daoManager.getDaoSession().insertOrReplace(course);
        daoManager.closeConnection();
    }

    @Override
    public void updateOrder(DataBaseModule dataBaseModule, Order order) {
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        daoManager.getDaoSession().insertOrReplace(order);
        daoManager.closeConnection();
    }

    @Override
    public void sendCreateOrderRequest(User user, Long vlid) {
        // The order is created for the id passed as vlid. DetailPresenter passes the course's mlid
        // here.
        CreateOrderReqeust reqeust = new CreateOrderReqeust(stateRecord);
        reqeust.cookie = user.getCookie();
        reqeust.vlid = vlid;
        execute(reqeust);
    }

    @Override
    public void sendCheckOrderRequest(User user, String oid) {
        CheckOrderRequest request = new CheckOrderRequest(stateRecord);
        request.cookie = user.getCookie();
        request.oid = oid;
        execute(request);
    }
}
