/*
 * Coordinates the Vitamio player screen. It starts the lesson-read request for the cached user and
 * a course, and relays the Update and Controller states to the view. When the read succeeds, it
 * marks the course as read, saves it and notifies the view.
 */
package com.ralvonia.education.ui.player_vitamio;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.dalralia.stateframework.anno.state.BindObserver;

public class PlayerPresenter_Vitamio extends IPresenter<IPlayerContact_Vitamio.IPlayerView,IPlayerContact_Vitamio.IPlayerMethod> {
    public PlayerPresenter_Vitamio(IPlayerContact_Vitamio.IPlayerView view, IPlayerContact_Vitamio.IPlayerMethod method) {
        super(view,method);
    }

    public void updateCourseRead(Course course){
        // The user is taken from the view's memory cache, and the method copies that user's cookie
        // into the request.
        method.sendVoiceLessonReadRequest(view.getMemoryCache().getUser(),course);
    }

    @BindObserver(isVarParameters = false, stateId = "Update")
    public void setProgress(){
        view.setProgress();
    }

    @BindObserver(isVarParameters = false, stateId = "Controller")
    public void setController(){
        view.setController();
    }

    @BindObserver(isVarParameters = false, stateId = "VoiceLessonRead")
    public void onHTTPVoiceLessonReadCallBack(boolean isSuccess, JSONObject data, String msg){
        if (isSuccess){
            // The data object must hold a Course under the key "Course", or the cast fails. The
            // read flag is set before saving, so the stored row records the lesson as read.
            Course course = (Course) data.get("Course");
            course.setRead(true);
            method.updateCourse(view.getDataBaseModule(),course);
            view.readSuccess();
        }else {
            // On failure nothing is stored, and the server message is shown to the user.
            view.showToast(msg);
        }
    }
}
