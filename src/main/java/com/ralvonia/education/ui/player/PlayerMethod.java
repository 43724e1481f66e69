/*
 * Does the player's data work. A course is saved through the database module's DAO session. The
 * voice-lesson read HTTP request is sent through the inherited execute, using the state record
 * given at construction.
 */
package com.ralvonia.education.ui.player;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.module.DataBaseModule;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.VoiceLessonReadRequest;
import com.dalralia.stateframework.state.StateRecord;

public class PlayerMethod extends HTTPMethod implements IPlayerContact.IPlayerMethod {

    public PlayerMethod(HttpModule httpModule, StateRecord stateRecord) {
        super(httpModule, stateRecord);
    }

    @Override
    public void updateCourse(DataBaseModule dataBaseModule, Course course) {
        DataBaseModule.DAOManager daoManager = dataBaseModule.getDAOManager();
        daoManager.getDaoSession().insertOrReplace(course);
        // The connection is closed right after this one write, so each updateCourse call opens and
        // releases its own session use.
        daoManager.closeConnection();
    }

    @Override
    public void sendVoiceLessonReadRequest(User user, Course course) {
        // The request is built with the state record passed to the constructor rather than a new
        // one.
        VoiceLessonReadRequest voiceLessonReadRequest = new VoiceLessonReadRequest(stateRecord);
        voiceLessonReadRequest.cookie = user.getCookie();
        voiceLessonReadRequest.course = course;
        // The request carries the whole course plus its mlid copied out separately.
        voiceLessonReadRequest.mlid = course.getMlid();
        execute(voiceLessonReadRequest);
    }
}
