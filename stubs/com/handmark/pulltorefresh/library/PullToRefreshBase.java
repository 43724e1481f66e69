// Stand-in for the PullToRefresh library: a plain layout hosting the refreshable view, without the pull gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /** Labels of a loading layout. */
    public interface ILoadingLayout {
        void setRefreshingLabel(CharSequence label);

        void setPullLabel(CharSequence label);

        void setReleaseLabel(CharSequence label);
    }

    private final T refreshableView;
    private final Labels startLabels = new Labels();
    private final Labels endLabels = new Labels();
    private boolean scrollingWhileRefreshingEnabled;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(getPullToRefreshScrollDirection() == Orientation.VERTICAL
                ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Only stored here; in the library this flag decides whether the view may still scroll while a
     * refresh runs.
     */
    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /**
     * Returns a proxy that sets the labels of the start layout, the end layout, or both.
     */
    public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // The labels are only kept in fields and shown nowhere, whereas the library's proxy sets
        // the text of the loading layouts it displays.
        return new ILoadingLayout() {
            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) {
                    startLabels.refreshing = label;
                }
                if (includeEnd) {
                    endLabels.refreshing = label;
                }
            }

            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) {
                    startLabels.pull = label;
                }
                if (includeEnd) {
                    endLabels.pull = label;
                }
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) {
                    startLabels.release = label;
                }
                if (includeEnd) {
                    endLabels.release = label;
                }
            }
        };
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullEnd();

    protected abstract boolean isReadyForPullStart();

    private static class Labels {
        CharSequence refreshing;
        CharSequence pull;
        CharSequence release;
    }
}
