/*
 * Implements the player's data-side operations: saving a course locally, and building and
 * executing the lesson-read HTTP request with the behaviour inherited from HTTPMethod.
 */
package com.ralvonia.education.ui.player_vitamio;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.VoiceLessonReadRequest;
import com.dalralia.stateframework.state.StateRecord;

public class PlayerMethod_Vitamio extends HTTPMethod implements IPlayerContact_Vitamio.IPlayerMethod {
    public PlayerMethod_Vitamio(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void updateCourse(DataBaseModule module, Course course) {
        DataBaseModule.DAOManager manager = module.getDAOManager();
        // insertOrReplace overwrites any stored row with the same key, so saving a course that is
        // already stored updates it rather than duplicating it.
        manager.getDaoSession().insertOrReplace(course);
        manager.closeConnection();
    }

    @Override
    public void sendVoiceLessonReadRequest(User user, Course course) {
        VoiceLessonReadRequest request = new VoiceLessonReadRequest(stateRecord);
        // The request carries the user's cookie, the course object itself and the course's mlid,
        // and is then sent by the inherited execute method.
        request.cookie = user.getCookie();
        request.course = course;
        request.mlid = course.getMlid();
        execute(request);
    }
}
