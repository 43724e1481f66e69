/*
 * The contract between the player view and its method object. The view takes progress, controller
 * and read-success callbacks. The method side saves a course locally and sends the voice-lesson
 * read request.
 */
package com.ralvonia.education.ui.player;

import com.ralvonia.education.base.IMethod;
import com.ralvonia.education.base.IView;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;

public interface IPlayerContact {

    interface IPlayerView extends IView {

        /**
         * 设置播放进度
         */
        void setProgress();

        /**
         * 设置播放器中的按钮功能
         */
        void setController();

        /**
         * 阅读成功
         */
        void readSuccess();
    }

    interface IPlayerMethod extends IMethod {

        void updateCourse(DataBaseModule dataBaseModule, Course course);

        /**
         * The cookie and lesson id for the request are taken from these two arguments.
         */
        void sendVoiceLessonReadRequest(User user, Course course);
    }
}
