/*
 * Draws a horizontal progress bar with a round handle, which the user can drag when touch is
 * enabled. The constructor reads colors, sizes, background mode and starting progress from XML
 * attributes, and setProgress and setPreProgress clamp to 0..1 and request a redraw. onDraw places
 * both progress values on a track between the padded edges. onTouchEvent updates progress while
 * dragging and reports it through an optional callback.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralvonia.education.R;

public class SeekBar extends View {


    /**
     * Values of the bgMode attribute: shade only the top half, only the bottom half, or the whole
     * view.
     */
    private static final int BG_MODE_TOP_HALF = 0;
    private static final int BG_MODE_BOTTOM_HALF = 1;
    private static final int BG_MODE_FILL = 2;

    /**
     * Fallbacks in pixels when the XML omits lineWidth or dotRadius.
     */
    private static final float CIRCLE_RADIUS = 10;
    private static final float LINE_WIDTH = 2;


    private int bgColor;
    private int circleColor;
    private int lineColor;
    private int lineColorComplete;
    private int preCompleteColor;
    private int bgMode;

    private float lineWidth;
    private float circleRadius;
    private float progress;
    /**
     * Secondary progress in 0..1, drawn from the start in preCompleteColor beneath the completed
     * segment.
     */
    private float preProgress;

    private Paint paint;

    /**
     * Touch X and progress captured on ACTION_DOWN, so that each move is measured relative to
     * them.
     */
    private float startX;
    private float startProgress;
    private boolean isAllowTouch;

    private IProgressCallBack progressCallBack;

    public SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBar);
        bgColor = typedArray.getColor(R.styleable.SeekBar_bgColor, Color.TRANSPARENT);
        bgMode = typedArray.getInt(R.styleable.SeekBar_bgMode, BG_MODE_FILL);
        preCompleteColor = typedArray.getInt(R.styleable.SeekBar_preCompleteColor, Color.TRANSPARENT);
        circleColor = typedArray.getColor(R.styleable.SeekBar_circleColor, context.getResources().getColor(R.color.colorPrimary));
        lineColor = typedArray.getColor(R.styleable.SeekBar_lineColor, context.getResources().getColor(R.color.colorPrimaryDark));
        lineColorComplete = typedArray.getColor(R.styleable.SeekBar_completeLineColor, context.getResources().getColor(R.color.colorAccent));
        // A fraction with base 1, so a value like 50% gives 0.5; the default is 0.
        progress = typedArray.getFraction(R.styleable.SeekBar_progress, 1, 0, 0);
        lineWidth = typedArray.getDimension(R.styleable.SeekBar_lineWidth, LINE_WIDTH);
        circleRadius = typedArray.getDimension(R.styleable.SeekBar_dotRadius, CIRCLE_RADIUS);
        typedArray.recycle();
        paint = new Paint();
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(true);
    }


    public void setProgress(float progress) {
        this.progress = progress;
        // Clamp to 0..1 so that onDraw never places the handle outside the track.
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        this.progress = progress;
        postInvalidate();
    }

    public void setPreProgress(float preProgress) {
        this.preProgress = preProgress;
        if (preProgress < 0) {
            preProgress = 0;
        } else if (preProgress > 1) {
            preProgress = 1;
        }
        this.preProgress = preProgress;
        postInvalidate();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while touch is disabled lets the event pass on to parent views.
        if (!isAllowTouch) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startProgress = progress;
                if (progressCallBack != null) progressCallBack.onPreUpdating();
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal drag divided by the padded width; for example, width 220, padding 10
                // on each side and a drag of 50 from progress 0.2 give 0.2 + 50/200 = 0.45.
                progress = startProgress + (event.getX() - startX) / (getWidth() - getPaddingLeft() - getPaddingRight());
                if (progress < 0) progress = 0;
                else if (progress > 1) progress = 1;
                if (progressCallBack != null) progressCallBack.onProgressUpdating(progress);
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // On release the final value is worked out the same way and reported through
                // onProgressUpdate instead of onProgressUpdating.
                progress = startProgress + (event.getX() - startX) / (getWidth() - getPaddingLeft() - getPaddingRight());
                if (progress < 0) progress = 0;
                else if (progress > 1) progress = 1;
                if (progressCallBack != null) progressCallBack.onProgressUpdate(progress);
                postInvalidate();
                break;
            default:
                break;
        }
        // Returning true claims the gesture so that the MOVE and UP events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();

        // Track ends are inset by the handle radius so the circle stays inside the padding; with
        // width 200, radius 10 and no padding the track runs from 10 to 190, and progress 0.5
        // gives x 100.
        float startX = (circleRadius + getPaddingLeft());
        float endX = (width - circleRadius - getPaddingRight());
        float nowX = startX + (endX - startX) * progress;
        float preX = startX + (endX - startX) * preProgress;
        // Integer division keeps the center line on a whole pixel.
        float startY = height / 2;

        switch (bgMode) {
            case BG_MODE_TOP_HALF:
                paint.setColor(bgColor);
                canvas.drawRect(0, 0, width, startY, paint);
                break;
            case BG_MODE_BOTTOM_HALF:
                paint.setColor(bgColor);
                canvas.drawRect(0, startY, width, height, paint);
                break;
            case BG_MODE_FILL:
                canvas.drawColor(bgColor);
                break;
        }

        // Draw order matters: the completed segment is painted over the pre-progress segment, and
        // the handle over both.
        paint.setColor(lineColor);
        // The remaining track runs from the handle to the end.
        canvas.drawLine(nowX, startY, endX, startY, paint);
        paint.setColor(preCompleteColor);
        canvas.drawLine(startX, startY, preX, startY, paint);
        paint.setColor(lineColorComplete);
        canvas.drawLine(startX, startY, nowX, startY, paint);
        paint.setColor(circleColor);
        canvas.drawCircle(nowX, startY, circleRadius, paint);
    }

    public void setProgressCallBack(IProgressCallBack progressCallBack) {
        this.progressCallBack = progressCallBack;
    }

    public void setAllowTouch(boolean allowTouch) {
        isAllowTouch = allowTouch;
    }

    /**
     * onPreUpdating fires on touch down, onProgressUpdating on each move and onProgressUpdate on
     * release, each after clamping.
     */
    public interface IProgressCallBack {
        void onPreUpdating();

        void onProgressUpdate(float progress);

        void onProgressUpdating(float progress);
    }
}
