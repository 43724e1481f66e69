/*
 * Activity listing the user's courses in a two-column grid. It first shows the courses already
 * cached on the user, then asks the presenter for fresh orders, and the presenter calls
 * updateCourse once new data is stored. Tapping a course opens the player, and a matching result
 * marks that course read. The opened course is remembered across recreation by its mlid.
 */
package com.ralvonia.education.ui.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.ui.player.PlayerUI;
import com.ralvonia.education.widgets.MyGridLayoutManager;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.anno.bind.BindView;

import java.util.ArrayList;

public class MyCourseUI extends BaseUI<MyCoursePresenter>  implements IMyCourseContact.IMyCourseView, MyCourseAdapter.OnItemClickListener{

    @BindView(R.id.course_list)
    RecyclerView list;

    @BindView(R.id.course_refreshHandler)
    RefreshHandleView refreshHandleView;

    private MyCourseAdapter adapter;

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_mycourse);
        setPresenter(new MyCoursePresenter(this, new MyCourseMethod(getHttpModule(), stateRecord)));
        analyze();
        list.setLayoutManager(new MyGridLayoutManager(this, 2));
        // The adapter gets its own modifiable copy, because setCourses clears and refills the list
        // it was given.
        adapter = new MyCourseAdapter(new ArrayList<Course>(getMemoryCache().getUser().getCourses().values()), this);
        list.setAdapter(adapter);
        // After recreation the course opened in the player is found again in the cache.
        if (savedInstanceState != null && savedInstanceState.containsKey(BUNDLE_COURSE)) {
            course = getMemoryCache().getUser().getCourses().get(savedInstanceState.getLong(BUNDLE_COURSE));
        }
        // Shows the cached courses, or the empty state, before any network reply arrives.
        updateCourse();
        presenter.sendGetOrderRequest();
    }

    @Override
    public void updateCourse(){
        adapter.setCourses(getMemoryCache().getUser().getCourses().values());
        if(adapter.getItemCount()==0){
            refreshHandleView.empty();
        }else{
            refreshHandleView.refreshComplete();
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    private static final String BUNDLE_COURSE = "Course";

    private Course course;

    @Override
    public void onItemClick(Course course) {
        this.course = course;
        Bundle bundle = new Bundle();
        bundle.putSerializable("Course", course);
        // Trial is 1 only for a course whose paid value is 1; null or any other value gives 0.
        bundle.putSerializable("Trial", course.getPaid()==null || course.getPaid()!=1 ? 0 : 1);
        changeUI(PlayerUI.class,Constant.REQ_CODE,bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a REQ_CODE request ending with PLAY_RES_CODE1 marks the remembered course read. The
        // whole list is redrawn because the course's position is not tracked.
        if(requestCode==Constant.REQ_CODE && resultCode==Constant.PLAY_RES_CODE1){
            course.setRead(true);
            adapter.notifyDataSetChanged();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (course != null) {
            // Only the mlid is saved, and initUI looks it up again in the user's course map on
            // restore.
            outState.putLong(BUNDLE_COURSE, course.getMlid());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // 按列表高度修正课程条目的大小
        if(hasFocus){
            // Read on every focus gain, so a changed list height is applied whenever the window
            // regains focus.
            adapter.setHeight(list.getHeight());
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
