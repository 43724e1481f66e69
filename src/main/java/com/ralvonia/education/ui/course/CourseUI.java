/*
 * Activity that lists one teacher's lessons in a paged grid, above a bottom bar with the user's
 * nickname, picture, course count, clock and network icon. initUI wires up the presenter, state
 * observers and adapter, reads the teacher from the intent, and starts the first search. While
 * resumed, a Timer posts STATE_TIME_CHANGE each second, and the presenter turns that into
 * setTimeView. Tapping a course opens the detail screen. One result code from that screen marks
 * the course as paid. finish reports a changed lesson count back to the caller.
 */
package com.ralvonia.education.ui.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.function.OnlineFunction;
import com.ralvonia.education.state.CourseNumChangeState;
import com.ralvonia.education.state.NickNameUpdateState;
import com.ralvonia.education.state.PicUpdateState;
import com.ralvonia.education.ui.detail.DetailUI;
import com.ralvonia.education.ui.mycourse.MyCourseUI;
import com.ralvonia.education.ui.setting.SettingUI;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.NetUtils;
import com.ralvonia.education.utils.StringUtils;
import com.ralvonia.education.widgets.GridPagerIndicator;
import com.ralvonia.education.widgets.GridPagerView;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.anno.bind.BindView;
import com.dalralia.stateframework.utils.Analyzer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CourseUI extends BaseUI<CoursePresenter> implements ICourseContact.ICourseView, CourseAdapter.OnItemClickListener {

  @BindView(R.id.course_gridPagerView)
  GridPagerView gridPagerView;

  @BindView(R.id.course_indicator)
  GridPagerIndicator indicator;

  @BindView(R.id.main_pic)
  CircleImageView pic;

  @BindView(R.id.bottom_nickName)
  TextView nickName;

  @BindView(R.id.course_teacherName)
  TextView teacherName;

  @BindView(R.id.course_refreshHandler)
  RefreshHandleView refreshHandleView;

  @BindView(R.id.bottom_hidePanel)
  FrameLayout hidePanel;

  @BindView(R.id.bottom_balance)
  TextView balance;

  @BindView(R.id.bottom_courseNum)
  TextView courseNum;

  @BindView(R.id.bottom_time)
  TextView time;

  @BindView(R.id.bottom_netState)
  ImageView networkFlagImg;

  private CourseAdapter adapter;

  private Timer timer;

  private TimerTask timerTask;

  /**
   * -1 when the intent has no teacher id; it is still sent as the search's teacher id.
   */
  private int tid;

  private String tname;

  /**
   * The lesson count given by the caller; finish compares it with the loaded count.
   */
  private int cnum;

  private PicUpdateState picUpdateFunction;

  private NickNameUpdateState nickNameUpdateFunction;

  private CourseNumChangeState courseNumChangeFunction;

  /**
   * The course last opened in the detail screen, kept so onActivityResult can mark it paid. It is
   * null until a course is tapped.
   */
  private Course course;

  /**
   * The timer posts this id, and the presenter's observer is bound to it.
   */
  public static final String STATE_TIME_CHANGE = "TimeChange";

  public static final String BUNDLE_TID = "tid";

  public static final String BUNDLE_TEACHE_NAME = "name";

  public static final String BUNDLE_COURSE_NUM = "cnum";

  @Override
  protected final void initUI(Bundle bundle) {
    setContentView(R.layout.ui_course);
    // The method gets this activity's stateRecord, the same record the observers are registered
    // on.
    setPresenter(new CoursePresenter(this, new CourseMethod(getHttpModule(), stateRecord)));
    analyze();
    // Each update state gets the view it refreshes and is registered on the same stateRecord.
    Analyzer.analyzeState(picUpdateFunction = new PicUpdateState(pic), stateRecord);
    Analyzer.analyzeState(nickNameUpdateFunction = new NickNameUpdateState(nickName), stateRecord);
    Analyzer.analyzeState(courseNumChangeFunction = new CourseNumChangeState(courseNum), stateRecord);
    addModule(new OnlineFunction());
    tid = getIntent().getIntExtra(BUNDLE_TID, -1);
    tname = getIntent().getStringExtra(BUNDLE_TEACHE_NAME);
    cnum = getIntent().getIntExtra(BUNDLE_COURSE_NUM, 0);
    teacherName.setText(tname);
    User user = getMemoryCache().getUser();
    String name = user.getNickName();
    // An empty nickname shows fixed placeholder text instead.
    if(StringUtils.isEmpty(name)) {
      nickName.setText("暂无昵称");
    } else {
      nickName.setText(user.getNickName());
    }
    // The count comes from the cached user's course map, not from cnum.
    courseNum.setText(String.valueOf(user.getCourses().size()));
    ImageLoadUtils.loadHeaderPic(user.getPicture(), pic);
    adapter = new CourseAdapter(this);
    // The indicator follows page changes of the grid.
    gridPagerView.setPageChangeListener(indicator);
    gridPagerView.setAdapter(adapter);
    presenter.sendSearchVoiceLessonRequest();
  }

  @Override
  public int getTeacherId() {
    return tid;
  }

  @Override
  public void setTimeView(String timeStr) {
    time.setText(timeStr);
  }

  @Override
  public void changeNetState(boolean available) {
    networkFlagImg.setImageResource(available ? R.drawable.wifi_available : R.drawable.wifi_unavailable);
  }

  @Override
  public void refreshing() {
    refreshHandleView.refreshing();
  }

  @Override
  public void refreshCompleted() {
    refreshHandleView.refreshComplete();
  }

  @Override
  public void refreshFailed() {
    refreshHandleView.refreshFailed();
  }

  @Override
  public void empty() {
    refreshHandleView.empty();
  }

  @Override
  public void setCourseList(List<Course> courseList) {
    adapter.setCourseList(courseList);
  }

  public void onLoadFailedClick(View view) {
    presenter.sendSearchVoiceLessonRequest();
  }

  public void onBackClick(View view) {
    finish();
  }

  public void onCourseClick(View view) {
    changeUI(MyCourseUI.class);
  }

  public void onSettingClick(View view) {
    changeUI(SettingUI.class, Constant.REQ_CODE);
  }

  public void onBottomBarClick(View view) {
    if(hidePanel.getVisibility() == View.VISIBLE) {
      hidePanel.setVisibility(View.INVISIBLE);
    } else {
      hidePanel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Hides only the tapped view; nothing here makes it visible again.
   */
  public void onHidePanelClick(View view) {
    if(view.getVisibility() == View.VISIBLE) {
      view.setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public void onItemClick(Course course, int position) {
    this.course = course;
    // Sets the teacher name on the same Course object the adapter holds, which may be the cached
    // user's entry. It is then serialized into the bundle under "Course".
    course.setTeacherName(tname);
    Bundle bundle = new Bundle();
    bundle.putSerializable("Course", course);
    changeUI(DetailUI.class, Constant.REQ_CODE, bundle);
  }

  @Override
  protected void onResume() {
    super.onResume();
    long time = System.currentTimeMillis();
    setTimeView(DateUtils.getCurTimeStr());
    // Rounds up to the next whole second. For example, 12345 ms becomes (12 + 1) * 1000 = 13000,
    // so ticks land on second boundaries. An exact 12000 also becomes 13000.
    time = (time / 1000 + 1) * 1000;
    timer = new Timer();
    timer.schedule(new TimerTask() {

      @Override
      public void run() {
        // Runs on the Timer's own thread; the view is updated through the observer bound to this
        // state.
        stateRecord.notifyState(STATE_TIME_CHANGE);
      }

    }, new Date(time), 1 * 1000);
    // The network icon is set from current connectivity on each resume; later changes come through
    // the online state.
    changeNetState(NetUtils.isOnline(this));
  }

  @Override
  protected void onPause() {
    super.onPause();
    hidePanel.setVisibility(View.INVISIBLE);
    // Cancelled and cleared on pause, so each resume makes a new Timer and no ticks fire while
    // paused.
    if(timer != null) {
      timer.cancel();
    }
    if(timerTask != null) {
      timerTask.cancel();
    }
    timer = null;
    timerTask = null;
  }

  @Override
  public void finish() {
    // For example, cnum 5 with 7 loaded sets COURSE_RES_CODE1 with 7, while 0 loaded sets no
    // result.
    if(adapter.getItemCount() != cnum && adapter.getItemCount() != 0) {
      Intent intent = new Intent();
      intent.putExtra(BUNDLE_COURSE_NUM, adapter.getItemCount());
      setResult(Constant.COURSE_RES_CODE1, intent);
    }
    super.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Passes the settings result code on and closes through super.finish, which skips the count
    // result in finish.
    if(requestCode == Constant.REQ_CODE && resultCode == Constant.SETTING_RES_CODE1) {
      setResult(Constant.SETTING_RES_CODE1);
      super.finish();
    } else if(requestCode == 1000 && resultCode == 1003) {
      // Marks the remembered course as paid and redraws the grid so its bought marker shows.
      course.setPaid(1);
      adapter.notifyDataSetChanged();
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

}
