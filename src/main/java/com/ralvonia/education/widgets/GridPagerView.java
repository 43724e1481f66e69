/*
 * Lays out one page of adapter items at a time in a fixed grid and turns pages on horizontal
 * drags. fillPage is the single rebind path: setAdapter, notifyDataSetChanged and turnPage all
 * call it. It returns the shown wrappers to the pool, recomputes the page count, clamps curPage,
 * asks the adapter for the page's wrappers and reports to the listener. onMeasure gives each child
 * one cell, and onLayout places it by its index on the page.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows the adapter's items page by page, ROWS x COLUMNS to a page, each item filling its cell.
 * Only the current page's views are attached; a horizontal drag past a threshold turns the page.
 * On every rebind the shown wrappers go back to the ViewPool, so the adapter can reuse them.
 */
public class GridPagerView extends ViewGroup {

    private static final int ROWS = 2;
    private static final int COLUMNS = 3;
    /**
     * There are 6 items per page, so item i is on page i / 6.
     */
    private static final int PAGE_SIZE = ROWS * COLUMNS;

    private Adapter adapter;
    private PageChangeListener pageChangeListener;
    private final ViewPool viewPool = new ViewPool();
    /**
     * Wrappers of the children now attached, in child order, so that fillPage can return them to
     * the pool.
     */
    private final List<ViewWrapper> shownWrappers = new ArrayList<>();
    private int curPage;
    private int totalPage;
    private final int touchSlop;
    private float downX;
    private float downY;

    public GridPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // Detaches the old adapter so that its notifyDataSetChanged no longer rebinds this
            // view.
            this.adapter.pagerView = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pagerView = this;
        }
        curPage = 0;
        fillPage();
    }

    public void setPageChangeListener(PageChangeListener pageChangeListener) {
        this.pageChangeListener = pageChangeListener;
        if (pageChangeListener != null) {
            // Reports the current state at once, so a new listener does not wait for the next page
            // change.
            pageChangeListener.onPageChange(curPage, totalPage);
        }
    }

    /**
     * Rebinds the current page, clamping it when items were removed, and reports the page state.
     */
    private void fillPage() {
        // Pushing from last to first leaves the first shown wrapper at the head of its type's
        // queue, so the next rebind of the same page polls them back in order.
        for (int i = shownWrappers.size() - 1; i >= 0; i--) {
            viewPool.putCacheView(shownWrappers.get(i));
        }
        shownWrappers.clear();
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemCount();
        // Rounds up: 7 items give (7 + 5) / 6 = 2 pages, 6 give 1, and 0 give 0.
        totalPage = (count + PAGE_SIZE - 1) / PAGE_SIZE;
        if (curPage >= totalPage) {
            // After removals curPage may point past the end: with 7 items on page 1 and one
            // removed, totalPage is 1 and curPage becomes 0. With no items it stays 0.
            curPage = Math.max(0, totalPage - 1);
        }
        // On page 1 with 7 items, the loop covers index 6 only. Without an adapter count is 0, so
        // getChildView is never called then.
        int end = Math.min(count, (curPage + 1) * PAGE_SIZE);
        for (int i = curPage * PAGE_SIZE; i < end; i++) {
            ViewWrapper wrapper = adapter.getChildView(getContext(), this, viewPool, i);
            shownWrappers.add(wrapper);
            addView(wrapper.rootView);
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageChange(curPage, totalPage);
        }
    }

    private void turnPage(int page) {
        // Pages out of range are ignored, so a drag past the first or last page does nothing.
        if (page >= 0 && page < totalPage && page != curPage) {
            curPage = page;
            fillPage();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Every cell gets an exact, equal size; a width of 720px with no padding gives 240px
        // cells, and pixels left over from the division stay empty.
        int cellWidth = Math.max(0, (width - getPaddingLeft() - getPaddingRight()) / COLUMNS);
        int cellHeight = Math.max(0, (height - getPaddingTop() - getPaddingBottom()) / ROWS);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        int cellHeight = (b - t - getPaddingTop() - getPaddingBottom()) / ROWS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = getPaddingLeft() + (i % COLUMNS) * cellWidth;
            // i is the index on the page: child 4 sits in column 1 of row 1.
            int top = getPaddingTop() + (i / COLUMNS) * cellHeight;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A mainly horizontal move takes the gesture from the item under the finger.
                float dx = Math.abs(ev.getX() - downX);
                // Once the move is intercepted, the child gets ACTION_CANCEL and further events
                // come to onTouchEvent.
                return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A drag over a sixth of the width turns one page: leftwards to the next.
                float dx = ev.getX() - downX;
                // The threshold is the larger of the touch slop and a sixth of the width; at 720px
                // a drag must exceed 120px.
                if (Math.abs(dx) > Math.max(touchSlop, getWidth() / 6)) {
                    turnPage(dx < 0 ? curPage + 1 : curPage - 1);
                }
                break;
            default:
                break;
        }
        // Returning true for every event keeps ACTION_MOVE and ACTION_UP coming after ACTION_DOWN.
        return true;
    }

    public static abstract class Adapter {

        /**
         * Set and cleared only by GridPagerView.setAdapter; null while the adapter is attached to
         * no view.
         */
        private GridPagerView pagerView;

        public void notifyDataSetChanged() {
            if (pagerView != null) {
                pagerView.fillPage();
            }
        }

        protected abstract int getItemCount();

        /**
         * The pool is passed so that an implementation can reuse a wrapper through getCacheView,
         * which returns null when none is cached. The returned rootView is added as a child of
         * this view.
         */
        protected abstract ViewWrapper getChildView(Context context, ViewGroup parent, ViewPool pool, int position);

        protected abstract Object getItemAt(int position);
    }

    public static class ViewWrapper {

        int viewType;
        public View rootView;

        public ViewWrapper(int viewType, View rootView) {
            this.viewType = viewType;
            this.rootView = rootView;
        }
    }

    /**
     * Wrappers taken off shown pages, queued per view type. The last shown page's come first, in
     * the order they were shown, so a rebind of that page puts each cell back on screen.
     */
    public static class ViewPool {

        private final SparseArray<LinkedList<ViewWrapper>> cache = new SparseArray<>();

        public ViewWrapper getCacheView(int viewType) {
            LinkedList<ViewWrapper> wrappers = cache.get(viewType);
            return wrappers == null ? null : wrappers.poll();
        }

        void putCacheView(ViewWrapper wrapper) {
            LinkedList<ViewWrapper> wrappers = cache.get(wrapper.viewType);
            if (wrappers == null) {
                wrappers = new LinkedList<>();
                cache.put(wrapper.viewType, wrappers);
            }
            // push adds at the head, so the newest wrapper is polled first.
            wrappers.push(wrapper);
        }
    }

    public interface PageChangeListener {

        void onPageChange(int curPage, int totalPage);
    }
}
