/*
 * Binds the player screen's view fields to their layout views by resource id, doing by hand the
 * lookup that the @BindView annotations on PlayerUI_Vitamio declare. bindView runs one of two
 * identical sets of seventeen lookups. With no container it searches the activity's own content
 * view. With a container it searches only inside that view. The casts give each field its declared
 * type, so a layout whose id points at a view of another type fails with a ClassCastException
 * while binding.
 */
package com.ralvonia.education.ui.player_vitamio;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.SeekBar;
import com.dalralia.stateframework.state.AnnotationBinder;

/**
 * Typed to PlayerUI_Vitamio so the fields can be written directly, which works because they are
 * package-private and this class sits in the same package.
 */
public class PlayerUI_Vitamio$$$AnnotationBinder extends AnnotationBinder<PlayerUI_Vitamio> {
    @Override
    public void bindView(PlayerUI_Vitamio target, View container) {
        // A null container means the layout was set on the activity itself, so ids are looked up
        // through the activity.
        if (container == null) {
            target.loadBar = (ProgressBar) target.findViewById(R.id.player_loadBar);
            target.mediaPanel = target.findViewById(R.id.player_mediaPanel);
            target.valueController = target.findViewById(R.id.player_valueController);
            target.preview = (ImageView) target.findViewById(R.id.player_preview);
            target.videoView = (SurfaceView) target.findViewById(R.id.player_videoView);
            target.buyPanel = (LinearLayout) target.findViewById(R.id.player_buyPanel);
            target.download = (ImageView) target.findViewById(R.id.player_download);
            target.timeBar = (SeekBar) target.findViewById(R.id.player_timeBar);
            target.pastTime = (TextView) target.findViewById(R.id.player_past_time);
            target.futureTime = (TextView) target.findViewById(R.id.player_future_time);
            target.courseName = (TextView) target.findViewById(R.id.player_courseName);
            target.play = (ImageView) target.findViewById(R.id.player_play);
            target.teacherName = (TextView) target.findViewById(R.id.player_teacherName);
            target.ctrlTips = (TextView) target.findViewById(R.id.player_ctrlTips);
            target.ctrlImg = (ImageView) target.findViewById(R.id.player_ctrlImg);
            target.mediaController = target.findViewById(R.id.player_mediaController);
            target.ctrlVal = (TextView) target.findViewById(R.id.player_ctrlVal);
        } else {
            // A non-null container limits each lookup to that view's subtree; an id missing there
            // leaves its field null.
            target.loadBar = (ProgressBar) container.findViewById(R.id.player_loadBar);
            target.mediaPanel = container.findViewById(R.id.player_mediaPanel);
            target.valueController = container.findViewById(R.id.player_valueController);
            target.preview = (ImageView) container.findViewById(R.id.player_preview);
            target.videoView = (SurfaceView) container.findViewById(R.id.player_videoView);
            target.buyPanel = (LinearLayout) container.findViewById(R.id.player_buyPanel);
            target.download = (ImageView) container.findViewById(R.id.player_download);
            target.timeBar = (SeekBar) container.findViewById(R.id.player_timeBar);
            target.pastTime = (TextView) container.findViewById(R.id.player_past_time);
            target.futureTime = (TextView) container.findViewById(R.id.player_future_time);
            target.courseName = (TextView) container.findViewById(R.id.player_courseName);
            target.play = (ImageView) container.findViewById(R.id.player_play);
            target.teacherName = (TextView) container.findViewById(R.id.player_teacherName);
            target.ctrlTips = (TextView) container.findViewById(R.id.player_ctrlTips);
            target.ctrlImg = (ImageView) container.findViewById(R.id.player_ctrlImg);
            target.mediaController = container.findViewById(R.id.player_mediaController);
            target.ctrlVal = (TextView) container.findViewById(R.id.player_ctrlVal);
        }
    }
}
