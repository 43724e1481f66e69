/*
 * Refreshes the user's purchased courses in two network rounds. sendGetOrderRequest shows a dialog
 * and asks for orders. The order reply is stored, the user's last order time is advanced, and the
 * paid lessons found in it are sent on for details. The details reply fills those courses, stores
 * them, updates the user's cache and refreshes the view. The dialog stays open across both rounds
 * and is closed wherever the chain ends.
 */
package com.ralvonia.education.ui.mycourse;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.Order;
import com.ralvonia.education.entity.User;
import com.dalralia.stateframework.anno.state.BindObserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyCoursePresenter extends IPresenter<IMyCourseContact.IMyCourseView, IMyCourseContact.IMyCourseMethod> {
    public MyCoursePresenter(IMyCourseContact.IMyCourseView view, IMyCourseContact.IMyCourseMethod method) {
        super(view, method);
    }

    public void sendGetOrderRequest() {
        view.showDialog("正在更新课程信息中");
        method.sendGetOrderRequest(view.getMemoryCache().getUser());
    }

    @BindObserver(isVarParameters = false, stateId = "SearchOrder")
    public void onHTTPGetOrderCallBack(boolean isSuccess, JSONObject msg, String errMsg) {
        if (isSuccess) {
            List<Order> orders = new ArrayList<>();
            List<Course> courses = new ArrayList<>();
            // Each ToReturn entry is one order that carries a nested lesson array.
            JSONArray toReturn = msg.getJSONArray("ToReturn");
            User user = view.getMemoryCache().getUser();
            long lastTime = user.getLastOrderTime();
            for (Object order : toReturn) {
                JSONObject jo = (JSONObject) order;
                Order new_order = new Order();
                new_order.setOid(jo.getString("ID"));
                new_order.setUid(jo.getInteger("uid"));
                new_order.setCreateTime(jo.getLong("time"));
                new_order.setMethod(jo.getString("method"));
                new_order.setModifyTime(jo.getLong("modify"));
                new_order.setTotal(jo.getFloat("total"));
                JSONArray lessonJSON = jo.getJSONArray("lesson");
                for (Object lesson:lessonJSON){
                    JSONObject new_lesson = (JSONObject) lesson;
                    int paid_state = new_lesson.getInteger("paid");
                    // Only lessons whose paid value is 1 become courses to look up, and other paid
                    // states are skipped here. Each such course keeps its order's id and takes
                    // vlid as its mlid.
                    if(paid_state==1) {
                        Course new_course = new Course();
                        new_course.setOid(new_order.getOid());
                        new_course.setMlid(new_lesson.getLong("vlid"));
                        new_course.setPrice(new_lesson.getFloat("price"));
                        new_course.setPaid(paid_state);
                        new_course.setRead(new_lesson.getBoolean("read"));
                        courses.add(new_course);
                    }
                }
                // Keeps the largest modify time seen, starting from the stored value, so it never
                // moves backwards; for example, a stored 100 with orders modified at 90 and 150
                // gives 150.
                if(new_order.getModifyTime()>lastTime) lastTime = new_order.getModifyTime();
                orders.add(new_order);
            }
            // Orders are saved before the new time is set in memory, and the time advances even
            // when no lesson qualified.
            method.updateOrder(view.getDataBaseModule(), orders);
            view.getMemoryCache().getUser().setLastOrderTime(lastTime);
            if (courses.size() > 0) {
                method.sendVoiceLessonRequest(courses);
            } else {
                view.closeDialog();
            }

        } else {
            view.showToast(errMsg);
            view.closeDialog();
        }
    }

    @BindObserver(isVarParameters = false, stateId = "VoiceLesson")
    public void onHTTPVoiceLessonCallBack(boolean isSuccess, JSONObject msg, String errMsg){
        if (isSuccess){
            // CourseList is paired with the ToReturn entries by position, so ToReturn needs at
            // least as many entries, in the same order.
            List<Course> courses = (List<Course>) msg.get("CourseList");
            JSONArray json_courses = msg.getJSONArray("ToReturn");
            Iterator<Course> course_iter = courses.iterator();
            Iterator json_course_iter = json_courses.iterator();
            while(course_iter.hasNext()){
                Course course = course_iter.next();
                JSONObject json_course = (JSONObject) json_course_iter.next();
                course.setUid(json_course.getInteger("uid"));
                course.setLid(json_course.getInteger("lid"));
                course.setMlid(json_course.getLong("mlid"));
                course.setSecond(json_course.getLong("length"));
                course.setEditTime(json_course.getLong("edittime"));
                course.setCourseName(json_course.getString("name"));
                course.setDescription(json_course.getString("description"));
                course.setPrice(json_course.getFloat("price"));
                JSONArray json_thumbnail = json_course.getJSONArray("thumbnail");
                // An empty thumbnail array stores an empty string; otherwise only the first
                // thumbnail is kept.
                if(json_thumbnail.size()==0){
                    course.setThumbnail("");
                }else{
                    course.setThumbnail(json_thumbnail.getString(0));
                }
                course.setTeacherName(json_course.getJSONObject("author").getString("name"));
            }
            // The database, the in-memory user and the screen are updated in that order, so the
            // view's updateCourse reads the refreshed cache.
            method.updateCourse(view.getDataBaseModule(), courses);
            view.getMemoryCache().getUser().updateCourses(courses);
            view.updateCourse();
        }else{
            view.showToast(errMsg);
        }
        // Runs on both success and failure and ends the dialog opened by sendGetOrderRequest.
        view.closeDialog();
    }
}
