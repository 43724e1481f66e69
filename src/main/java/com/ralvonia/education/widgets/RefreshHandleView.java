package com.ralvonia.education.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Overlay for a list's loading state: a progress bar while refreshing, a retry text on failure, an
 * empty text when there is no data, and gone once loaded. Only the failed state takes clicks, so an
 * android:onClick given in XML fires only as a retry.
 */
public class RefreshHandleView extends FrameLayout {

    private ProgressBar progressBar;
    private TextView tipsText;

    public RefreshHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tipsText = new TextView(context);
        tipsText.setGravity(Gravity.CENTER);
        addView(tipsText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // android:onClick has made this view clickable during inflation.
        refreshing();
    }

    public void refreshing() {
        show(true, null);
    }

    public void refreshFailed() {
        show(false, "加载失败，点击重试");
        setClickable(true);
    }

    public void empty() {
        show(false, "暂无数据");
    }

    public void refreshComplete() {
        setClickable(false);
        setVisibility(GONE);
    }

    private void show(boolean loading, String tips) {
        setClickable(false);
        progressBar.setVisibility(loading ? VISIBLE : GONE);
        tipsText.setVisibility(tips == null ? GONE : VISIBLE);
        tipsText.setText(tips);
        setVisibility(VISIBLE);
    }
}
