/*
 * Runs the course screen's logic. It starts the teacher's lesson search, turns the JSON reply into
 * Course objects for the view, and passes clock ticks and network changes through to the view.
 * sendSearchVoiceLessonRequest shows the refreshing state before sending. The search callback ends
 * in one of three view states: empty, completed or failed. Lessons the user already owns come from
 * the user's cached course map as they are.
 */
package com.ralvonia.education.ui.course;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.function.OnlineFunction;
import com.ralvonia.education.utils.DateUtils;
import com.dalralia.stateframework.anno.state.BindObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CoursePresenter extends IPresenter<ICourseContact.ICourseView, ICourseContact.ICourseMethod> {

  public CoursePresenter(ICourseContact.ICourseView view, ICourseContact.ICourseMethod method) {
    super(view, method);
  }

  public void sendSearchVoiceLessonRequest() {
    view.refreshing();
    method.sendSearchVLRequestByTid(view.getTeacherId());
  }

  @BindObserver(isVarParameters = false, stateId = OnlineFunction.STATE_ONLINE)
  public void onOnlineStateChange(boolean online) {
    view.changeNetState(online);
  }

  @BindObserver(stateId = CourseUI.STATE_TIME_CHANGE)
  public void onTimeChangeCallBack(Object... objects) {
    view.setTimeView(DateUtils.getCurTimeStr());
  }

  @BindObserver(isVarParameters = false, stateId = "SearchVoiceLesson")
  public void onHTTPSearchVoiceLessonCallBack(boolean isSuccess, JSONObject content, String feedback) {
    if(isSuccess) {
      List<Course> courseList = new ArrayList<>();
      // Expects the lessons as an array under "ToReturn", each element a JSONObject.
      JSONArray courseArr = content.getJSONArray("ToReturn");
      User user = view.getMemoryCache().getUser();
      Map<Long, Course> courses = user.getCourses();
      for(Object object : courseArr) {
        JSONObject subObject = (JSONObject) object;
        Long mlid = subObject.getLong("mlid");
        // A hit in the user's course map is reused unchanged, so the reply's fields are read only
        // for lessons not yet in the map.
        Course course = courses.get(mlid);
        if(course == null) {
          course = new Course();
          course.setMlid(mlid);
          course.setUid(subObject.getInteger("uid"));
          course.setLid(subObject.getInteger("lid"));
          course.setSecond(subObject.getLong("length"));
          course.setEditTime(subObject.getLong("edittime"));
          course.setCourseName(subObject.getString("name"));
          course.setDescription(subObject.getString("description"));
          course.setPrice(subObject.getFloat("price"));
          JSONArray thumbnailArr = subObject.getJSONArray("thumbnail");
          // An empty thumbnail array gives an empty string; otherwise only the first entry is
          // kept.
          if(thumbnailArr.size() == 0) {
            course.setThumbnail("");
          } else {
            course.setThumbnail(thumbnailArr.getString(0));
          }
        }
        courseList.add(course);
      }
      // A reply with zero lessons calls empty() and does not touch the adapter, so any earlier
      // list stays shown.
      if(courseList.size() == 0) {
        view.empty();
      } else {
        view.setCourseList(courseList);
        view.refreshCompleted();
      }
    } else {
      view.showToast(feedback);
      view.refreshFailed();
    }
  }

}
