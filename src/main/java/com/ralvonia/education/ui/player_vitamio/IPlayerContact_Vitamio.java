/*
 * Declares the contract for the Vitamio player screen. The view side receives progress, controller
 * and read-success updates. The method side sends the lesson-read request and stores a course.
 */
package com.ralvonia.education.ui.player_vitamio;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;

public interface IPlayerContact_Vitamio {

    interface IPlayerView extends IView {
        //Update
        void setProgress();

        //Controller
        void setController();

        //VoiceLessonReadRequest的成功回调
        void readSuccess();
    }


    interface IPlayerMethod extends IMethod {

        //VoiceLessonReadRequest
        void sendVoiceLessonReadRequest(User user,Course course);

        /**
         * Persists the given course through the supplied database module.
         */
        void updateCourse(DataBaseModule module,Course course);
    }

}
