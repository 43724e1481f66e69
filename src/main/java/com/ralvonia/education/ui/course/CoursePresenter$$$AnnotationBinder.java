/*
 * Registers three observers on a state record, each forwarding to a CoursePresenter: the clock
 * tick under CourseUI.STATE_TIME_CHANGE, the lesson search result under "SearchVoiceLesson", and
 * the online flag under "S_Online". The presenter is held only through a weak reference, so a
 * notice that arrives after it has been collected is ignored. The two fixed-arity observers check
 * the argument count, then cast each slot to the type the presenter method takes.
 */
package com.ralvonia.education.ui.course;

import com.alibaba.fastjson.JSONObject;
import com.dalralia.stateframework.state.AnnotationBinder;
import com.dalralia.stateframework.state.BaseObserver;
import com.dalralia.stateframework.state.ObserverBuilder;
import com.dalralia.stateframework.state.StateRecord;

import java.lang.ref.WeakReference;

public class CoursePresenter$$$AnnotationBinder extends AnnotationBinder<CoursePresenter> {

  @Override
  public IStateBinder<CoursePresenter> getStateBinder() {
    return new StateBind();
  }

  private static class StateBind implements IStateBinder<CoursePresenter> {

    @Override
    public void bindState(CoursePresenter source, StateRecord stateRecord) {
      // All three observers share this one reference and call get() on each notification, doing
      // nothing when it returns null.
      WeakReference<CoursePresenter> sourceRef = new WeakReference<>(source);
      ObserverBuilder observerBuilder = new ObserverBuilder();
      observerBuilder.stateId(CourseUI.STATE_TIME_CHANGE);
      observerBuilder.allowStop(false);
      observerBuilder.refType(2);
      observerBuilder.runType(0);
      // onTimeChangeCallBack takes varargs, so the whole info array is passed on with no length
      // check.
      observerBuilder.observer(new BaseObserver() {

        @Override
        public void notify(Object[] info) {
          CoursePresenter sourceData = sourceRef.get();
          if(sourceData != null) {
            sourceData.onTimeChangeCallBack(info);
          }
        }
      });
      stateRecord.registerObserver(observerBuilder);
      ObserverBuilder observerBuilder1 = new ObserverBuilder();
      observerBuilder1.stateId("SearchVoiceLesson");
      observerBuilder1.allowStop(false);
      observerBuilder1.refType(2);
      observerBuilder1.runType(0);
      observerBuilder1.observer(new BaseObserver() {

        @Override
        public void notify(Object[] info) {
          CoursePresenter sourceData = sourceRef.get();
          if(sourceData != null) {
            // Needs exactly three values: success flag, response JSON and feedback text. Any other
            // count throws, and a wrong element type fails at the casts below.
            if(info.length != 3 || info == null) {
              throw new RuntimeException("激活状态的参数有误，所需参数长度为 3 ,定位于 CoursePresenter 的 SearchVoiceLesson 状态");
            }
            sourceData.onHTTPSearchVoiceLessonCallBack((Boolean)info[0], (JSONObject)info[1], (String)info[2]);
          }
        }
      });
      stateRecord.registerObserver(observerBuilder1);
      ObserverBuilder observerBuilder2 = new ObserverBuilder();
      observerBuilder2.stateId("S_Online");
      observerBuilder2.allowStop(false);
      observerBuilder2.refType(2);
      observerBuilder2.runType(0);
      observerBuilder2.observer(new BaseObserver() {

        @Override
        public void notify(Object[] info) {
          CoursePresenter sourceData = sourceRef.get();
          if(sourceData != null) {
            // Needs one boolean; a null element would fail when unboxed for the call.
            if(info.length != 1 || info == null) {
              throw new RuntimeException("激活状态的参数有误，所需参数长度为 1 ,定位于 CoursePresenter 的 S_Online 状态");
            }
            sourceData.onOnlineStateChange((Boolean)info[0]);
          }
        }
      });
      stateRecord.registerObserver(observerBuilder2);
    }

  }

}
