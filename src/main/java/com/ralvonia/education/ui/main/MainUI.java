/*
 * Runs the main screen: it shows the cached user's nickname, avatar and course count, a paged grid
 * of Subscribe items through MainAdapter, and a bottom bar with a clock and a network icon. initUI
 * sets the layout and presenter, wraps three widgets in state objects registered with stateRecord,
 * builds the teacher-code dialog, then fires three presenter requests. The presenter answers
 * through the IMainView methods, which update the grid or open dialogs. A Timer created in
 * onResume and cancelled in onPause posts STATE_TIME_CHANGE through stateRecord once a second.
 * Tapping an item remembers its Subscribe so onActivityResult can write back the period that
 * CourseUI returns.
 */
package com.ralvonia.education.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.function.OnlineFunction;
import com.ralvonia.education.services.VersionUpdateService;
import com.ralvonia.education.state.CourseNumChangeState;
import com.ralvonia.education.state.NickNameUpdateState;
import com.ralvonia.education.state.PicUpdateState;
import com.ralvonia.education.ui.course.CourseUI;
import com.ralvonia.education.ui.login.LoginUI;
import com.ralvonia.education.ui.mycourse.MyCourseUI;
import com.ralvonia.education.ui.setting.SettingUI;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.NetUtils;
import com.ralvonia.education.utils.StringUtils;
import com.ralvonia.education.utils.SystemUtils;
import com.ralvonia.education.widgets.GridPagerIndicator;
import com.ralvonia.education.widgets.GridPagerView;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.anno.bind.BindView;
import com.dalralia.stateframework.utils.Analyzer;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainUI extends BaseUI<MainPresenter> implements IMainContact.IMainView, MainAdapter.OnItemClickListener {

    /**
     * Name passed to stateRecord.notifyState once per second while the screen is resumed.
     */
    public static final String STATE_TIME_CHANGE = "TimeChange";

    /**
     * The bound fields are package-private rather than private because MainUI$$$AnnotationBinder
     * assigns them directly from outside this class.
     */
    @BindView(R.id.bottom_nickName)
    TextView nickName;
    @BindView(R.id.main_pic)
    CircleImageView pic;
    @BindView(R.id.main_indicator)
    GridPagerIndicator gridPagerIndicator;
    @BindView(R.id.main_gridPagerView)
    GridPagerView gridPagerView;

    @BindView(R.id.bottom_hidePanel)
    View hidePanel;

    @BindView(R.id.main_refreshHandler)
    RefreshHandleView refreshHandleView;

    @BindView(R.id.bottom_balance)
    TextView balance;
    @BindView(R.id.bottom_courseNum)
    TextView courseNum;
    @BindView(R.id.bottom_time)
    TextView time;
    @BindView(R.id.bottom_netState)
    ImageView networkFlagImg;

    private MainAdapter mainAdapter;
    private NickNameUpdateState nickNameUpdateFunction;
    private PicUpdateState picUpdateFunction;
    private CourseNumChangeState courseNumChangeFunction;
    /**
     * Built once in initUI and reused; teacherCode is the input inside it, and getTeacherCode
     * reads from that input.
     */
    private AlertView teacherCodeDialog;
    private EditText teacherCode;

    /**
     * A new Timer is created on every onResume; onPause cancels it and sets it to null.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Subscribe last opened from the grid; it stays null until an item is tapped, and the
     * COURSE_RES_CODE1 branch of onActivityResult dereferences it.
     */
    private Subscribe subscribe;

    /**
     * Replaced by a new dialog on each showVersionUpdateDialog call; its click listener reads this
     * field to dismiss it.
     */
    private AlertView updateInfoDialog;

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_main);
        // The presenter's method object is given the HTTP module and the shared stateRecord, so
        // network results and state notices go through the same record this screen registers with.
        setPresenter(new MainPresenter(this, new MainMethod(getHttpModule(), stateRecord)));
        analyze();
        // The state objects receive pic, nickName and courseNum directly, so those fields must
        // already hold their views at this point.
        picUpdateFunction = new PicUpdateState(pic);
        Analyzer.analyzeState(picUpdateFunction, stateRecord);
        nickNameUpdateFunction = new NickNameUpdateState(nickName);
        Analyzer.analyzeState(nickNameUpdateFunction, stateRecord);
        courseNumChangeFunction = new CourseNumChangeState(courseNum);
        Analyzer.analyzeState(courseNumChangeFunction, stateRecord);
        addModule(new OnlineFunction());
        // getUser() is dereferenced without a check, so the memory cache must already hold a
        // logged-in user, including a non-null course list.
        User user = getMemoryCache().getUser();
        String nickNameText = user.getNickName();
        if (StringUtils.isEmpty(nickNameText)) {
            nickName.setText("暂无昵称");
        } else {
            nickName.setText(user.getNickName());
        }
        courseNum.setText(String.valueOf(user.getCourses().size()));
        ImageLoadUtils.loadHeaderPic(user.getPicture(), pic);
        // The grid starts in its empty state until the subscribe list arrives from the presenter.
        refreshHandleView.empty();
        mainAdapter = new MainAdapter(this);
        gridPagerView.setAdapter(mainAdapter);
        View teacherCodeContainer =
                LayoutInflater.from(MainUI.this).inflate(R.layout.dialog_teacher_code, null);
        teacherCode = (EditText) teacherCodeContainer.findViewById(R.id.main_teacherCode);
        teacherCodeDialog = new AlertView("请输入教师码", null, "取消",
                new String[]{"确定"}, null, MainUI.this, AlertView.Style.Alert
                , new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // AlertView reports -1 for the cancel button; the single confirm button only sends
                // the request, and the dialog stays open until closeAddInterestDialog is called.
                if (position == -1) {
                    teacherCodeDialog.dismiss();
                } else {
                    presenter.sendAddInterestRequest();
                }
            }
        }).addExtView(teacherCodeContainer);
        // AlertView does not expose its content container, so resize it via reflection
        try {
            // If the library's field name changes, the exception is only printed and the dialog
            // keeps its default width.
            Field field = AlertView.class.getDeclaredField("contentContainer");
            field.setAccessible(true);
            ViewGroup viewGroup = (ViewGroup) field.get(teacherCodeDialog);
            ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.DialogWidth);
            viewGroup.setLayoutParams(lp);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        gridPagerView.setPageChangeListener(gridPagerIndicator);
        // The requests go out last, so the adapter and dialog their callbacks may touch already
        // exist.
        presenter.sendGetOrderRequest();
        presenter.sendGetInterestRequest();
        presenter.sendGetLessonTreeRequest();
    }

    @Override
    public String getTeacherCode() {
        return teacherCode.getText().toString();
    }

    @Override
    public void setCourseNum(String courseNum) {
        this.courseNum.setText(courseNum);
    }

    @Override
    public void setTimeView(String timeStr) {
        this.time.setText(timeStr);
    }

    @Override
    public void setSubscribeList(List<Subscribe> subscribes) {
        // The empty or complete state is chosen from the adapter's count after the update, so an
        // empty list shows the empty view instead of a finished refresh.
        mainAdapter.setSubscribeList(subscribes);
        if (mainAdapter.getItemCount() == 0) {
            refreshHandleView.empty();
        } else {
            refreshHandleView.refreshComplete();
        }
    }

    @Override
    public void addSubscribe(Subscribe subscribe) {
        mainAdapter.addSubscribe(subscribe);
        if (mainAdapter.getItemCount() == 0) {
            refreshHandleView.empty();
        } else {
            refreshHandleView.refreshComplete();
        }
    }

    @Override
    public boolean containSubscribe(Integer tid) {
        // The tid lookup is delegated entirely to the adapter's current contents.
        return mainAdapter.contain(tid);
    }

    @Override
    public void removeSubscribe(Subscribe subscribe, int position) {
        mainAdapter.removeSubscribe(subscribe, position);
        if (mainAdapter.getItemCount() == 0) {
            refreshHandleView.empty();
        } else {
            refreshHandleView.refreshComplete();
        }
    }

    @Override
    public void changeNetState(boolean isOnline) {
        this.networkFlagImg.setImageResource(isOnline ? R.drawable.wifi_available : R.drawable.wifi_unavailable);
    }

    @Override
    public String getVersionName() {
        return SystemUtils.getApplicationVersionName(MainUI.this);
    }

    @Override
    public void showVersionUpdateDialog(String version, List<String> updateInfo) {
        View updateContainer =
                LayoutInflater.from(MainUI.this).inflate(R.layout.dialog_update, null);
        // The cast requires dialog_update's root element to be a ListView.
        ListView updateInfoList = (ListView) updateContainer;
        updateInfoList.setAdapter(new UpdateAdapter(updateInfo));
        updateInfoDialog = new AlertView("发现新版本", "可升级至 " + version, "取消",
                new String[]{"升级至" + version}, null, MainUI.this, AlertView.Style.Alert
                , new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                if (position == -1) {
                    updateInfoDialog.dismiss();
                } else {
                    Intent intent = new Intent(MainUI.this, VersionUpdateService.class);
                    // Setting the package keeps the service intent explicit and limited to this
                    // app; the dialog is not dismissed when the service starts.
                    intent.setPackage(getPackageName());
                    startService(intent);
                }
            }
        });
        updateInfoDialog.addExtView(updateContainer);
        try {
            Field field = AlertView.class.getDeclaredField("contentContainer");
            field.setAccessible(true);
            ViewGroup viewGroup = (ViewGroup) field.get(updateInfoDialog);
            ViewGroup.LayoutParams lp = viewGroup.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.UpdateDialogWidth);
            // Unlike the teacher-code dialog, both width and height are fixed here so the update
            // list gets a bounded area.
            lp.height = getResources().getDimensionPixelSize(R.dimen.UpdateDialogHeight);
            viewGroup.setLayoutParams(lp);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        updateInfoDialog.show();
    }

    @Override
    public void showAddInterestDialog() {
        // The previous entry is cleared before showing; onAddTeacherClick shows the same dialog
        // without clearing it.
        teacherCode.setText("");
        teacherCodeDialog.show();
    }

    @Override
    public void closeAddInterestDialog() {
        teacherCodeDialog.dismiss();
    }

    public void onAddTeacherClick(View view) {
        teacherCodeDialog.show();
    }

    public void onEditClick(View view) {
        mainAdapter.changeState();
    }

    public void onCourseClick(View view) {
        changeUI(MyCourseUI.class);
    }

    public void onSettingClick(View view) {
        // Opened for a result so onActivityResult can catch SETTING_RES_CODE1 and log the user
        // out.
        changeUI(SettingUI.class, Constant.REQ_CODE);
    }

    public void onBottomBarClick(View view) {
        if (hidePanel.getVisibility() == View.VISIBLE) {
            hidePanel.setVisibility(View.INVISIBLE);
        } else {
            hidePanel.setVisibility(View.VISIBLE);
        }
    }

    public void onHidePanelClick(View view) {
        // Clicking the panel only hides it; onBottomBarClick is the one that shows it again.
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(Subscribe subscribe, int position, int clickCode) {
        // CLICK_ITEM opens the course screen with the tid, teacher name and period. Any other
        // click code is handled as a removal: the adapter's state is toggled first, then the
        // presenter is asked to remove that item.
        if (clickCode == MainAdapter.CLICK_ITEM) {
            this.subscribe = subscribe;
            Bundle bundle = new Bundle();
            bundle.putInt(CourseUI.BUNDLE_TID, subscribe.getTid());
            bundle.putString(CourseUI.BUNDLE_TEACHE_NAME, subscribe.getTeacherName());
            bundle.putInt(CourseUI.BUNDLE_COURSE_NUM, subscribe.getPeriod());
            changeUI(CourseUI.class, Constant.REQ_CODE, bundle);
        } else {
            mainAdapter.changeState();
            this.presenter.sendRemoveInterestRequest(position, subscribe);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        long curentTime = System.currentTimeMillis();
        // The clock is set right away so it is not blank until the first timer tick.
        setTimeView(DateUtils.getCurTimeStr());
        // first tick at the start of the next full second, then every second
        long nextTime = (1 + (curentTime / 1000)) * 1000;
        // Example: at 12,345,678 ms, 12,345,678 / 1000 = 12345, plus 1 is 12346, times 1000 is
        // 12,346,000, so the first tick comes 322 ms later on a whole second. The task runs on the
        // Timer's background thread, not the UI thread.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                stateRecord.notifyState(STATE_TIME_CHANGE);
            }
        }, new Date(nextTime), 1000);
        // The network icon is refreshed on each resume because connectivity may have changed while
        // the screen was paused.
        changeNetState(NetUtils.isOnline(MainUI.this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing hides the panel and stops the ticks; the clock resumes with a fresh Timer on the
        // next onResume.
        hidePanel.setVisibility(View.INVISIBLE);
        if (timer != null) timer.cancel();
        if (timerTask != null) timerTask.cancel();
        timer = null;
        timerTask = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On logout, the username is copied into the bundle before user.remove() runs, then
        // LoginUI opens and this screen finishes.
        if (requestCode == Constant.REQ_CODE && resultCode == Constant.SETTING_RES_CODE1) {
            Bundle bundle = new Bundle();
            User user = getMemoryCache().getUser();
            bundle.putString(LoginUI.BUNDLE_USER_NAME, user.getUserName());
            user.remove();
            changeUI(LoginUI.class, bundle);
            finish();
        } else if (requestCode == Constant.REQ_CODE && resultCode == Constant.COURSE_RES_CODE1) {
            // If the extra is missing, the current period is kept as the default. data must be
            // non-null, and subscribe must have been set by onItemClick before CourseUI was
            // opened.
            subscribe.setPeriod(data.getIntExtra(CourseUI.BUNDLE_COURSE_NUM, subscribe.getPeriod()));
            presenter.updateSubscribe(subscribe);
            mainAdapter.notifyDataSetChanged();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
