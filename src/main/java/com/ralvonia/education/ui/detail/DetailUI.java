/*
 * Shows one course: its name, price, duration, description, thumbnail and grade. When paid equals
 * 1, the buttons switch to the bought state. A buy click reaches the presenter only for an unpaid
 * course, and a play click opens PlayerUI with a Trial flag. The course is written to the instance
 * state. If a purchase completed on this screen, finish sets result code 1003 for the caller.
 */
package com.ralvonia.education.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.ui.player.PlayerUI;
import com.ralvonia.education.utils.DateUtils;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.dalralia.stateframework.anno.bind.BindView;

public class DetailUI extends BaseUI<DetailPresenter> implements IDetailContact.IDetailView {

    /**
     * This one key names the course in the incoming intent, in the saved instance state and in the
     * bundle sent to PlayerUI.
     */
    public static final String BUNDLE_COURSE = "Course";

    // 是否在本页面完成了购买
    private boolean isBuyed;

    // 当前课程
    private Course course;

    @BindView(R.id.detail_tips)
    TextView tips;

    @BindView(R.id.detail_playBtn)
    Button playBtn;

    @BindView(R.id.detail_buyBtn)
    Button buyBtn;

    @BindView(R.id.detail_length)
    TextView length;

    @BindView(R.id.detail_grade)
    TextView grade;

    @BindView(R.id.detail_thumbnail)
    ImageView thumbnail;

    @BindView(R.id.detail_price)
    TextView price;

    @BindView(R.id.detail_courseName)
    TextView courseName;


    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_detail);
        setPresenter(new DetailPresenter(this, new DetailMethod(getHttpModule(), stateRecord)));
        analyze();
        // The intent extra takes priority. The saved state is read only when the intent carries no
        // course.
        course = (Course) getIntent().getSerializableExtra(BUNDLE_COURSE);
        if (course == null) {
            course = (Course) savedInstanceState.getSerializable(BUNDLE_COURSE);
        }
        // paid is a nullable Integer, so null and every value other than 1 both count as not
        // bought. The null check comes first so that the comparison can unbox safely.
        if (course.getPaid() != null && course.getPaid() == 1) {
            buyBtn.setText("已购买");
            buyBtn.setSelected(true);
            playBtn.setText("立即观看");
        }
        courseName.setText(course.getCourseName());
        price.setText("￥" + course.getPrice());
        length.setText(DateUtils.getTimeStr3(course.getSecond()));
        tips.setText(course.getDescription());
        ImageLoadUtils.loadThumbnailPic(course.getMlid(), course.getThumbnail(), thumbnail);
        presenter.updateGrade(course.getLid());
    }

    @Override
    public void setGrade(String grade) {
        this.grade.setText(grade);
    }

    @Override
    public void buySuccess() {
        // This runs the same paid check as initUI. The presenter has just set paid to 1, so
        // isBuyed becomes true and finish will report the purchase.
        if (course.getPaid() != null && course.getPaid() == 1) {
            buyBtn.setText("已购买");
            buyBtn.setSelected(true);
            playBtn.setText("立即观看");
            isBuyed = true;
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    public void onBuyClick(View view) {
        // A course that is already paid ignores the click, so no second order is created.
        if (course.getPaid() == null || course.getPaid() != 1) {
            presenter.sendCreateOrderRequest(course);
        }
    }

    public void onPlayClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(BUNDLE_COURSE, course);
        // Trial is 0 for an unpaid course and 1 for a paid one, using the same paid == 1 rule as
        // the buttons.
        bundle.putSerializable("Trial", course.getPaid() == null || course.getPaid() != 1 ? 0 : 1);
        changeUI(PlayerUI.class, Constant.REQ_CODE, bundle);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(BUNDLE_COURSE, course);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // The result is set only when a purchase completed here. Otherwise the caller gets the
        // default result.
        if (isBuyed) {
            setResult(1003);
        }
        super.finish();
    }
}
