/*
 * Draws one dot per page in a horizontally centred row, filling the current page's dot in a darker
 * blue and the others in translucent white. GridPagerView reports page changes through
 * onPageChange, which stores both counts and schedules a redraw.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class GridPagerIndicator extends View implements GridPagerView.PageChangeListener{
    private Paint paint = new Paint();
    private int totalPage;
    private int curPage;
    private static final int HOR_GAP = 20;
    private static final float RADIUS = 10;
    public GridPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageChange(int curPage, int totalPage) {
        this.curPage = curPage;
        this.totalPage = totalPage;
        // postInvalidate can be called from any thread and redraws on the UI thread.
        postInvalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until a page count arrives, or with zero pages, nothing is drawn.
        if (totalPage == 0) {
            return;
        }

        int viewWidth = getWidth();
        // Centres the row, allowing 2 * RADIUS per dot plus gaps. For 5 pages in 400 px: 400 - 100 -
        // 80 = 220, so the row starts at x = 110 and the first centre is at x = 120.
        float paddingW = viewWidth - totalPage * 2 * RADIUS -  (totalPage - 1) * HOR_GAP;
        float leftPaddingW = paddingW / 2, curX = leftPaddingW + RADIUS;
        float centerY = getHeight() * 1.0f / 2;
        for (int i = 0; i < totalPage; i++) {
            // Adds a gap before every dot but the first, so n dots have n − 1 gaps, matching the
            // width used for centring.
            if (i != 0) {
                curX += HOR_GAP;
            }
            // A curPage outside 0..totalPage−1 leaves every dot in the plain colour.
            if (i == curPage) {
                paint.setColor(Color.argb(210, 80, 100, 150));
            }else{
                paint.setColor(Color.argb(125, 255, 255, 255));
            }

            canvas.drawCircle(curX, centerY, RADIUS, paint);
            // Moves past the dot's full diameter to the left edge of the next gap.
            curX += 2 * RADIUS;
        }

    }
}
