/*
 * Defines the main screen contract. The view side manages the followed-teacher list, dialogs,
 * network state, course count, time and version prompts. The method side issues HTTP requests and
 * persists subscribes, lesson nodes, orders and courses through a DataBaseModule.
 */
package com.ralvonia.education.ui.main;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.LessonNode;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;

import java.util.List;

public interface IMainContact {

    interface IMainView extends IView {

        /**
         * Checks by teacher id, the same key MainAdapter uses to reject duplicates.
         */
        boolean containSubscribe(Integer tid);

        void addSubscribe(Subscribe subscribe);

        /**
         * position is the subscribe's index in the displayed list.
         */
        void removeSubscribe(Subscribe subscribe, int position);

        void showAddInterestDialog();

        void closeAddInterestDialog();

        String getTeacherCode();

        void setSubscribeList(List<Subscribe> subscribeList);

        void changeNetState(boolean isConnected);

        void setCourseNum(String courseNum);

        void setTimeView(String time);

        void showVersionUpdateDialog(String versionName, List<String> updateInfos);

        String getVersionName();

    }

    interface IMainMethod extends IMethod {

        void sendGetOrderRequest(User user);

        void sendGetInterestRequest(User user);

        void sendGetLessonTreeRequest();

        void sendAddInterestRequest(User user, String teacherCode);

        /**
         * position and subscribe are stored on the request object alongside the teacher id.
         */
        void sendRemoveInterestRequest(User user, int position, Subscribe subscribe);

        void sendVoiceLessonRequest(List<Course> courseList);

        void sendCheckVersionRequest();

        /**
         * Replaces every stored subscribe with the given list.
         */
        void updateSubscribes(DataBaseModule module, List<Subscribe> subscribes);

        void updateSubscribe(DataBaseModule module, Subscribe subscribe);

        void removeSubscribe(DataBaseModule module, Subscribe subscribe);

        List<Subscribe> getSubscribe(DataBaseModule module);

        void updateLessonNode(DataBaseModule module, List<LessonNode> lessonNodes);

        /**
         * Flattens a nested lesson JSON tree into lessonNodes; a rootNode of zero or below marks a
         * top-level call.
         */
        void analyzeLessonNodeByRecursion(List<LessonNode> lessonNodes, JSONObject lessonNode, int rootNode, int parentNode, int layer);

        void updateOrder(DataBaseModule module, List<Order> orders);

        void updateCourse(DataBaseModule module, List<Course> courses);

    }


}
