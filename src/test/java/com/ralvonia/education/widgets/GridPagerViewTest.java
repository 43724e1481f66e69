/*
 * Fills a GridPagerView through CourseAdapter and checks the pages it shows and the page reports
 * it sends, as course lists grow and shrink and drags turn the pages. The listener records each
 * report as "current/total" and shown() lays the pager out before reading the names of its
 * children. Fourteen courses give three pages of six: 0-5, 6-11, then 12-13.
 */
package com.ralvonia.education.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.entity.Course;
import com.ralvonia.education.ui.course.CourseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The course grid as CourseUI fills it: CourseAdapter in a GridPagerView, turned by drags. */
@RunWith(RobolectricTestRunner.class)
public class GridPagerViewTest {

    private final GridPagerView pager = new GridPagerView(RuntimeEnvironment.getApplication(), null);
    private final CourseAdapter adapter = new CourseAdapter(null);
    private final List<String> reports = new ArrayList<>();

    /**
     * Each name carries its index, so every page's content can be identified by text.
     */
    private static List<Course> courses(int count) {
        List<Course> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Course course = new Course();
            course.setCourseName("课程" + i);
            course.setEditTime(0L);
            course.setPrice(1f);
            list.add(course);
        }
        return list;
    }

    /** The names shown, in order; lays the pager out first so a drag can find its children. */
    private List<String> shown() {
        // The drag needs measured and laid-out children to hit, so the pager is laid out at
        // 600x400 every time names are read.
        pager.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 600, 400);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            names.add(((TextView) pager.getChildAt(i).findViewById(R.id.item_courseName)).getText().toString());
        }
        return names;
    }

    private String lastReport() {
        return reports.get(reports.size() - 1);
    }

    /** A leftward drag that starts on an item, as a finger would. */
    private void dragLeft() {
        // Events use the current uptime clock, so their times match what the view sees.
        long t = SystemClock.uptimeMillis();
        // Down at x=500 and up at x=100 make a 400-pixel leftward drag over 100 ms, all at y=100.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void pagesItemsReusesWrappersAndClampsThePage() {
        pager.setAdapter(adapter);
        pager.setPageChangeListener((cur, total) -> reports.add(cur + "/" + total));
        adapter.setCourseList(courses(14));
        assertEquals("0/3", lastReport());
        assertEquals(Arrays.asList("课程0", "课程1", "课程2", "课程3", "课程4", "课程5"), shown());
        List<View> firstPage = new ArrayList<>();
        // Keeps the first page's child views, to check later that page two reuses them.
        for (int i = 0; i < pager.getChildCount(); i++) firstPage.add(pager.getChildAt(i));

        dragLeft();
        assertEquals("1/3", lastReport());
        assertEquals(Arrays.asList("课程6", "课程7", "课程8", "课程9", "课程10", "课程11"), shown());
        // The same six wrapper views now show page two, rebound rather than replaced.
        for (int i = 0; i < 6; i++) assertSame(firstPage.get(i), pager.getChildAt(i));

        dragLeft();
        dragLeft(); // no page after the last
        // The extra drag on the last page sends no new report or a repeat of the last one, so the
        // latest report is still 2/3.
        assertEquals("2/3", lastReport());
        assertEquals(Arrays.asList("课程12", "课程13"), shown());

        // Fewer items: the current page is clamped to the new last page.
        adapter.setCourseList(courses(7));
        // Seven courses give two pages, so page 2 is clamped to page 1, which holds only 课程6.
        assertEquals("1/2", lastReport());
        assertEquals(Arrays.asList("课程6"), shown());
        adapter.setCourseList(courses(0));
        // No items give zero pages and no children.
        assertEquals("0/0", lastReport());
        assertEquals(0, pager.getChildCount());
    }
}
