/*
 * Connects the player view and its method object. It asks the server to mark a course as read.
 * When the VoiceLessonRead callback reports success, it saves the returned course as read and
 * tells the view. Update and Controller notifications go straight to the view.
 */
package com.ralvonia.education.ui.player;

import com.alibaba.fastjson.JSONObject;
import com.ralvonia.education.base.IPresenter;
import com.ralvonia.education.entity.Course;
import com.dalralia.stateframework.anno.state.BindObserver;

public class PlayerPresenter extends IPresenter<IPlayerContact.IPlayerView, IPlayerContact.IPlayerMethod> {

    public PlayerPresenter(IPlayerContact.IPlayerView view, IPlayerContact.IPlayerMethod method) {
        super(view, method);
    }

    public void updateCourseRead(Course course) {
        // The user, and so the request cookie, comes from the view's memory cache at call time.
        method.sendVoiceLessonReadRequest(view.getMemoryCache().getUser(), course);
    }

    @BindObserver(isVarParameters = false, stateId = "Update")
    public void setProgress() {
        view.setProgress();
    }

    @BindObserver(isVarParameters = false, stateId = "Controller")
    public void setController() {
        view.setController();
    }

    @BindObserver(isVarParameters = false, stateId = "VoiceLessonRead")
    public void onHTTPVoiceLessonReadCallBack(boolean isSuccess, JSONObject jsonObject, String errMsg) {
        if (isSuccess) {
            // On success the payload must hold a Course under the key "Course". It is flagged read
            // and saved before readSuccess is called.
            Course course = (Course) jsonObject.get("Course");
            course.setRead(true);
            method.updateCourse(view.getDataBaseModule(), course);
            view.readSuccess();
        }
        else {
            // On failure nothing is saved, and only the error message reaches the user.
            view.showToast(errMsg);
        }
    }
}
