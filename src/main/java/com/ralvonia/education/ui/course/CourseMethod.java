/*
 * Builds a search request for one teacher's lessons from a teacher id and runs it with the
 * inherited execute. The request gets the shared state record, which the presenter's
 * SearchVoiceLesson observer listens on.
 */
package com.ralvonia.education.ui.course;

import com.ralvonia.education.base.HTTPMethod;
import com.ralvonia.education.environment.module.HttpModule;
import com.ralvonia.education.http.SearchVoiceLessonRequest;
import com.dalralia.stateframework.state.StateRecord;

public class CourseMethod extends HTTPMethod implements ICourseContact.ICourseMethod {

  public CourseMethod(HttpModule environment, StateRecord stateRecord) {
    super(environment, stateRecord);
  }

  @Override
  public void sendSearchVLRequestByTid(int tid) {
    SearchVoiceLessonRequest searchRequest = new SearchVoiceLessonRequest(stateRecord);
    searchRequest.teacherId = tid;
    execute(searchRequest);
  }

}
