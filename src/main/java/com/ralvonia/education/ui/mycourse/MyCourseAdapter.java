/*
 * Shows courses in a RecyclerView, one row per Course, and hands a tapped row's Course back
 * through OnItemClickListener. Each row is a third of the height passed to setHeight. The adapter
 * itself is the click listener of every row, and it reads the Course from the tag that binding put
 * on the row.
 */
package com.ralvonia.education.ui.mycourse;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.entity.Course;

import java.util.Collection;
import java.util.List;

public class MyCourseAdapter extends RecyclerView.Adapter<MyCourseAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Backing list that setCourses clears and refills in place, so the list passed to the
     * constructor must be modifiable.
     */
    private final List<Course> courses;
    private final MyCourseAdapter.OnItemClickListener listener;
    private float height;

    public MyCourseAdapter(List<Course> courses, MyCourseAdapter.OnItemClickListener listener) {
        this.courses = courses;
        this.listener = listener;
    }

    /**
     * Until this is called, height is 0, so rows bound earlier get height 0; for example, 900
     * gives rows of 300.
     */
    public void setHeight(float height) {
        this.height = height;
        notifyDataSetChanged();
    }

    public void setCourses(Collection<Course> values) {
        courses.clear();
        courses.addAll(values);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycourse, parent, false), this);
    }

    @Override
    public void onBindViewHolder(MyCourseAdapter.ViewHolder holder, int position) {
        Course course = courses.get(position);
        // onClick reads this tag back, and holders are reused across positions, so it has to be
        // set on every bind.
        holder.itemView.setTag(course);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        lp.height = (int) (height/3);
        holder.itemView.setLayoutParams(lp);
        holder.courseName.setText(course.getCourseName());
        holder.teacherName.setText(course.getTeacherName());
        // Unread courses show the badge; read ones hide it with INVISIBLE, which still keeps its
        // space in the row.
        if(!course.getRead()){
            holder.isRead.setText("尚未阅读");
            holder.isRead.setSelected(false);
            holder.isRead.setVisibility(View.VISIBLE);
        }else{
            holder.isRead.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick((Course) v.getTag());
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView courseName, teacherName;
        Button isRead;

        public ViewHolder(View itemView, View.OnClickListener listener) {
            super(itemView);
            itemView.setOnClickListener(listener);
            courseName = (TextView) itemView.findViewById(R.id.item_courseName);
            teacherName = (TextView) itemView.findViewById(R.id.item_teacherName);
            isRead = (Button) itemView.findViewById(R.id.item_isRead);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Course course);
    }
}
