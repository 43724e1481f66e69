/*
 * Grid pager adapter for followed teachers. It keeps an ordered list plus a set of teacher ids to
 * block duplicates, binds each entry to a recycled item view, and reports clicks on an item or its
 * delete icon to a listener. A long press toggles between normal and edit modes; edit mode shows
 * the delete icons and makes items unclickable. Clicks within one second of the last accepted
 * click are ignored.
 */
package com.ralvonia.education.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.entity.Subscribe;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.StringUtils;
import com.ralvonia.education.widgets.GridPagerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainAdapter extends GridPagerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    private static final int STATE_NORMAL = 0x000000000;
    private static final int STATE_EDIT = 0x000000001;
    public static final int CLICK_DELETE = 0b0000;
    public static final int CLICK_ITEM = 0b0001;
    /**
     * Key for the per-view tag that records whether a view is the item or its delete icon; the
     * plain tag slot holds the position.
     */
    private static final int TAG_KEY = 0xB679B9A8;
    private final OnItemClickListener listener;
    private int state;
    private List<Subscribe> subscribeList;
    /**
     * Holds the tid of every entry in subscribeList, and every mutation updates both together.
     */
    private Set<Integer> uniqueSet;
    private long lastClickTime;

    public MainAdapter(OnItemClickListener listener) {
        this.listener = listener;
        subscribeList = new ArrayList<>();
        uniqueSet = new HashSet<>();
        state = STATE_NORMAL;
    }

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show here. Duplicates in the input stay in the list, though the set holds each tid once.
     */
    public void setSubscribeList(List<Subscribe> subscribeList) {
        this.subscribeList.clear();
        uniqueSet.clear();
        this.subscribeList.addAll(subscribeList);
        for (Subscribe subscribe : subscribeList) {
            uniqueSet.add(subscribe.getTid());
        }
        notifyDataSetChanged();
    }


    /**
     * A subscribe whose tid is already present is ignored, with no refresh.
     */
    public void addSubscribe(Subscribe subscribe) {
        if (!uniqueSet.contains(subscribe.getTid())) {
            uniqueSet.add(subscribe.getTid());
            subscribeList.add(subscribe);
            notifyDataSetChanged();
        }
    }

    public boolean contain(Integer tid) {
        return uniqueSet.contains(tid);
    }

    /**
     * index must be the entry's position in subscribeList; the tid is taken from the passed
     * subscribe, not from the removed entry.
     */
    public void removeSubscribe(Subscribe subscribe, int index) {
        subscribeList.remove(index);
        uniqueSet.remove(subscribe.getTid());
        notifyDataSetChanged();
    }

    public synchronized void changeState() {
        if (state == STATE_NORMAL) {
            state = STATE_EDIT;
        } else {
            state = STATE_NORMAL;
        }
        notifyDataSetChanged();
    }

    @Override
    protected int getItemCount() {
        return subscribeList.size();
    }

    @Override
    protected GridPagerView.ViewWrapper getChildView(Context context, ViewGroup parent, GridPagerView.ViewPool viewPool, int position) {
        // Listeners and keyed tags are set only when a new view is inflated, since they are the
        // same for every position; a reused view keeps them.
        Wrapper wrapper = (Wrapper) viewPool.getCacheView(0);
        if (wrapper == null) {
            wrapper = new Wrapper(LayoutInflater.from(context).inflate(R.layout.item_teacher, parent, false));
            wrapper.rootView.setOnClickListener(this);
            wrapper.rootView.setOnLongClickListener(this);
            wrapper.delete.setOnClickListener(this);
            wrapper.rootView.setTag(TAG_KEY, CLICK_ITEM);
            wrapper.delete.setTag(TAG_KEY, CLICK_DELETE);
        }
        Subscribe subscribe = subscribeList.get(position);
        String facePath = subscribe.getFace();
        if (StringUtils.isEmpty(facePath)) {
            wrapper.teacherPic.setImageResource(R.drawable.default_pic);
        } else {
            // The face value is a path appended to the server host.
            ImageLoadUtils.loadHeaderPic("http://server.example" + facePath, wrapper.teacherPic);
        }
        String teacherName = subscribe.getTeacherName();
        wrapper.teacherName.setText(StringUtils.isEmpty(teacherName) ? "暂无姓名" : teacherName );
        wrapper.courseName.setText(subscribe.getTag());
        wrapper.courseTime.setText("共" + subscribe.getPeriod() + "节课");
        if (state == STATE_NORMAL) {
            wrapper.rootView.setClickable(true);
            wrapper.delete.setVisibility(View.INVISIBLE);
        } else {
            wrapper.rootView.setClickable(false);
            wrapper.delete.setVisibility(View.VISIBLE);
        }
        // The plain tag is rewritten on every bind because a recycled view may have shown another
        // position.
        wrapper.delete.setTag(position);
        wrapper.rootView.setTag(position);
        return wrapper;
    }

    @Override
    protected Object getItemAt(int position) {
        return subscribeList.get(position);
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        // lastClickTime starts at zero, so the first click passes. For example, with clicks at
        // 5000 and 5600 ms the second is dropped, and a click at 6000 is accepted.
        if (curTime - lastClickTime >= 1000) {
            lastClickTime = curTime;
            int position = (int) v.getTag();
            int clickType = (int) v.getTag(TAG_KEY);
            listener.onItemClick(subscribeList.get(position), position, clickType);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        changeState();
        // Returns false, so the long press is not reported as consumed.
        return false;
    }

    public static class Wrapper extends GridPagerView.ViewWrapper {

        CircleImageView teacherPic;
        ImageView delete;
        TextView teacherName;
        TextView courseName;
        TextView courseTime;

        public Wrapper(View rootView) {
            // View type 0 matches the type requested from the pool in getChildView.
            super(0, rootView);
            teacherPic = (CircleImageView) rootView.findViewById(R.id.item_teacherPic);
            delete = (ImageView) rootView.findViewById(R.id.item_delete);
            teacherName = (TextView) rootView.findViewById(R.id.item_teacherName);
            courseName = (TextView) rootView.findViewById(R.id.item_courseName);
            courseTime = (TextView) rootView.findViewById(R.id.item_courseTime);
        }
    }

    public interface OnItemClickListener {

        /**
         * type is CLICK_ITEM or CLICK_DELETE, read from the view's keyed tag.
         */
        void onItemClick(Subscribe subscribe, int index, int type);

    }
}
