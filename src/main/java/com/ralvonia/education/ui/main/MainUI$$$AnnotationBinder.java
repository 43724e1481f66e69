/*
 * Fills MainUI's widget fields by looking up each view by its resource id and casting it to the
 * field's type. A null contentView means the lookups search the activity's own hierarchy, and any
 * other view scopes them to that view's subtree. Both branches assign the same ten fields from the
 * same ids. It only gives non-null results once the layout holding these ids is in place, because
 * findViewById returns null for an id it cannot find.
 */
package com.ralvonia.education.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.GridPagerIndicator;
import com.ralvonia.education.widgets.GridPagerView;
import com.ralvonia.education.widgets.RefreshHandleView;
import com.dalralia.stateframework.state.AnnotationBinder;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainUI$$$AnnotationBinder extends AnnotationBinder<MainUI> {
    @Override
    public void bindView(MainUI source, View contentView) {
        // Searching through source only works after MainUI has called setContentView, since the
        // activity's hierarchy is empty before that.
        if (contentView == null) {
            source.nickName = (TextView) source.findViewById(R.id.bottom_nickName);
            source.pic = (CircleImageView) source.findViewById(R.id.main_pic);
            source.gridPagerIndicator = (GridPagerIndicator) source.findViewById(R.id.main_indicator);
            source.gridPagerView = (GridPagerView) source.findViewById(R.id.main_gridPagerView);
            // No cast here because hidePanel is declared as a plain View.
            source.hidePanel = source.findViewById(R.id.bottom_hidePanel);
            source.refreshHandleView = (RefreshHandleView) source.findViewById(R.id.main_refreshHandler);
            source.balance = (TextView) source.findViewById(R.id.bottom_balance);
            source.courseNum = (TextView) source.findViewById(R.id.bottom_courseNum);
            source.time = (TextView) source.findViewById(R.id.bottom_time);
            source.networkFlagImg = (ImageView) source.findViewById(R.id.bottom_netState);
        } else {
            source.nickName = (TextView) contentView.findViewById(R.id.bottom_nickName);
            source.pic = (CircleImageView) contentView.findViewById(R.id.main_pic);
            source.gridPagerIndicator = (GridPagerIndicator) contentView.findViewById(R.id.main_indicator);
            source.gridPagerView = (GridPagerView) contentView.findViewById(R.id.main_gridPagerView);
            source.hidePanel = contentView.findViewById(R.id.bottom_hidePanel);
            source.refreshHandleView = (RefreshHandleView) contentView.findViewById(R.id.main_refreshHandler);
            source.balance = (TextView) contentView.findViewById(R.id.bottom_balance);
            source.courseNum = (TextView) contentView.findViewById(R.id.bottom_courseNum);
            source.time = (TextView) contentView.findViewById(R.id.bottom_time);
            source.networkFlagImg = (ImageView) contentView.findViewById(R.id.bottom_netState);
        }
    }
}
