/*
 * Shows a message beside a cancel and a confirm button in one horizontal bar whose contents can be
 * dragged sideways. onTouchEvent scrolls the view from the finger's offset since the press,
 * damping drags to the right of the start. For animated moves, smoothTo hands start and end to the
 * nested Scroller, and computeScroll, run on each drawn frame, reads its current position, scrolls
 * to it and asks for another frame until it finishes.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PopBar extends LinearLayout implements View.OnClickListener{
    private float prevX;
    private int prevScrollX;
    private long prevTime;
    private Scroller scroller;
    private TextView msg;
    private Button confirm;
    private Button cancel;
    private ImageView hideBtn;

    public PopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        scroller = new Scroller();

        //创建子view
        msg = new TextView(context);
        // Width 0 with weight 1 makes the message take all width the button group leaves.
        LayoutParams msgParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        msg.setGravity(Gravity.CENTER_VERTICAL);
        msg.setLayoutParams(msgParams);

        LinearLayout subLayout = new LinearLayout(context);
        subLayout.setOrientation(HORIZONTAL);
        LayoutParams subLayoutLayoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        subLayout.setLayoutParams(subLayoutLayoutParams);
        subLayout.setGravity(Gravity.CENTER_VERTICAL);

        confirm = new Button(context);
        LayoutParams confirmParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirm.setLayoutParams(confirmParams);
        confirm.setText("确定");

        cancel = new Button(context);
        LayoutParams cancelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancel.setLayoutParams(cancelParams);
        cancel.setText("取消");

        hideBtn = new ImageView(context);

        //添加子view
        subLayout.addView(cancel);
        subLayout.addView(confirm);

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        hideBtn.setOnClickListener(this);

        addView(msg);
        addView(subLayout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Saves the press position and scroll offset; each move is measured from these,
                // not from the previous move.
                prevX = event.getX();
                prevScrollX = getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left gives a positive delta and a larger scroll offset, so the
                // contents follow the finger.
                float deltaX = prevX - event.getX();
                int nextScrollX = (int) (prevScrollX + deltaX);
                // 向右拖过起点时减缓滑动
                if (nextScrollX <= 0){
                    // Dragging 90 px right from 0 gives −90, divided to −30.
                    nextScrollX /= 3;
                }
                scrollTo(nextScrollX, 0);
                break;
        }
        // Consuming every event, including ACTION_DOWN, keeps the following move events coming to
        // this view.
        return true;
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                int oldX = getScrollX();
                int oldY = getScrollY();
                int x = scroller.getCurrentX();
                int y = scroller.getCurrentY();
                // Scrolls only when the position changed, but still asks for the next frame until
                // the Scroller reports it finished.
                if (oldX != x || oldY != y) {
                    super.scrollTo(x, y);
                }
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }
    }

    private void smoothTo(int prevX, int prevY, int x, int y) {
        // Ending a running animation lets the new one start from the given point.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        int deltaX = x - prevX;
        int deltaY = y - prevY;

        // About 100 ms per view width, rounded down, minimum 100 ms: in a 400 px view a 600 px
        // move gives (1.5 + 1) → 2 → 200 ms, and 100 px gives 100 ms.
        int duration = (int) (Math.abs(deltaX) * 1.0f / getWidth() + 1) * 100;
        scroller.startScroll(prevX, prevY, deltaX, deltaY, duration);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    /**
     * Moves a point in a straight line at constant speed from start to finish over a duration,
     * timed by AnimationUtils' animation clock.
     */
    private static class Scroller{
        private int deltaX;
        private int deltaY;

        private int finishX;
        private int finishY;

        private int currentX;
        private int currentY;

        private int duration;

        private long startTime;
        private boolean isFinish;

        private float currentFraction;
        private float durationReciprocal;

        private int startX;
        private int startY;

        private void startScroll(int startX, int startY, int deltaX, int deltaY, int duration){
            isFinish = false;
            startTime = AnimationUtils.currentAnimationTimeMillis();
            this.duration = duration;

            this.startX = startX;
            this.startY = startY;

            finishX = startX + deltaX;
            finishY = startY + deltaY;

            this.deltaX = finishX - startX;
            this.deltaY = finishY - startY;

            // Stored so each frame multiplies instead of dividing.
            durationReciprocal = 1.0f / duration;
        }

        /**
         * Returns true on each call until and including the one that reaches the end, which snaps
         * to finishX, finishY; after that it returns false. From 0 with delta 200 over 100 ms, 25
         * ms in gives fraction 0.25 and x = 50.
         */
        boolean computeScrollOffset(){
            if (isFinish) {
                return false;
            }
            int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
            if (timePassed < duration) {
                currentFraction = timePassed * durationReciprocal;
                currentX = startX + Math.round(currentFraction * deltaX);
                currentY = startY + Math.round(currentFraction * deltaY);
            }else{
                currentX = finishX;
                currentY = finishY;
                isFinish = true;
            }
            return true;
        }

        void abortAnimation(){
            // Leaves currentX and currentY where the last computation put them.
            isFinish = true;
        }

        int getCurrentX(){
            return currentX;
        }

        int getCurrentY(){
            return currentY;
        }

        public boolean isFinished() {
            return isFinish;
        }
    }

    public interface OnBarClickListener {
        void onConfirmClick();

        void onCancelClick();
    }
}
