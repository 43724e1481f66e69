/*
 * Puts a RecyclerView inside the pull-to-refresh library's PullToRefreshBase so it can be pulled
 * down at the top or up at the bottom to refresh. The base class asks isReadyForPullStart and
 * isReadyForPullEnd whether a pull may begin; these answer true only when the adapter's first or
 * last item is laid out and inside the list's edge. The constructor sets the labels for both ends,
 * and setAdapter and setLayoutManager pass through to the inner RecyclerView.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新的RecyclerView
 */
public class RecyclerRefreshView extends PullToRefreshBase<View>{
    private RecyclerView recyclerView;
    public RecyclerRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the list still scroll while a refresh is running.
        setScrollingWhileRefreshingEnabled(true);
        // Flags are (start, end): this proxy covers only the bottom layout shown when pulling up.
        getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新中...");
        getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        getLoadingLayoutProxy(false, true).setReleaseLabel("松开以刷新");

        // This proxy covers only the top layout shown when pulling down.
        getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新中...");
        getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新");
        getLoadingLayoutProxy(true, false).setReleaseLabel("松开以刷新");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // The base class calls this while it is being constructed, before this class's constructor
        // body runs; the field has no initializer, so this assignment is kept.
        recyclerView = new RecyclerView(context);
        // Three columns by default; setLayoutManager can replace it.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        return recyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isListViewLastItemVisible();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isListViewFirstItemVisible();
    }

    private boolean isListViewLastItemVisible(){
        boolean isLastItem = false;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null){
            int adapterLen = adapter.getItemCount();
            if (adapterLen != 0) {
                // With no children attached, getChildAt gets index −1 and returns null, so the
                // result stays false.
                View lastView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                if (lastView != null) {
                    int lastPosition = recyclerView.getChildAdapterPosition(lastView);
                    // The last attached child must be the adapter's final item, e.g. position 9 of
                    // 10, and its bottom must not pass the list's bottom.
                    if (lastPosition == adapterLen - 1) {
                        if (lastView.getBottom() <= recyclerView.getBottom())  {
                            isLastItem = true;
                        }
                    }
                }
            }
        }
        return isLastItem;
    }

    private boolean isListViewFirstItemVisible(){
        boolean isFirstItem = false;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // An empty or missing adapter never allows a pull from the top.
        if (adapter != null && adapter.getItemCount() != 0){
            View firstView = recyclerView.getChildAt(0);
            if (firstView != null) {
                int firstPosition = recyclerView.getChildAdapterPosition(firstView);
                if (firstPosition == 0) {
                    // The first attached child must be adapter position 0 and its top must not be
                    // above the list's top.
                    if (firstView.getTop() >= recyclerView.getTop())  {
                        isFirstItem = true;
                    }
                }
            }
        }
        return isFirstItem;
    }

    public void setAdapter(RecyclerView.Adapter adapter){
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager){
        recyclerView.setLayoutManager(layoutManager);
    }
}
