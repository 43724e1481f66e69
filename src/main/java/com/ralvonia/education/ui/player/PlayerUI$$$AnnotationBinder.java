/*
 * Attaches the player screen's widgets to the matching fields of a PlayerUI, using the same
 * resource ids that PlayerUI declares in its @BindView annotations. With no view given, the lookup
 * runs against the activity's own content; with a view, it runs only inside that view's hierarchy.
 * It writes straight into PlayerUI's package-private fields, so it must run after the layout is
 * set and before any of those fields is read.
 */
package com.ralvonia.education.ui.player;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.SeekBar;
import com.dalralia.stateframework.state.AnnotationBinder;

public class PlayerUI$$$AnnotationBinder extends AnnotationBinder<PlayerUI>{

    /**
     * Assigns all seventeen widget fields in one pass, casting each result to the field's declared
     * type; plain View fields take the result uncast. An id that is absent from the searched
     * hierarchy leaves its field null.
     */
    @Override
    public void bindView(PlayerUI t, View v) {
        // A null view means the layout belongs to the activity itself, so lookups go through
        // t.findViewById.
        if (v == null) {
            t.loadBar = (ProgressBar) t.findViewById(R.id.player_loadBar);
            t.mediaPanel = t.findViewById(R.id.player_mediaPanel);
            t.valueController = t.findViewById(R.id.player_valueController);
            t.preview = (ImageView) t.findViewById(R.id.player_preview);
            t.videoView = (SurfaceView) t.findViewById(R.id.player_videoView);
            t.buyPanel = (LinearLayout) t.findViewById(R.id.player_buyPanel);
            t.download = (ImageView) t.findViewById(R.id.player_download);
            t.timeBar = (SeekBar) t.findViewById(R.id.player_timeBar);
            t.pastTime = (TextView) t.findViewById(R.id.player_past_time);
            t.futureTime = (TextView) t.findViewById(R.id.player_future_time);
            t.courseName = (TextView) t.findViewById(R.id.player_courseName);
            t.play = (ImageView) t.findViewById(R.id.player_play);
            t.teacherName = (TextView) t.findViewById(R.id.player_teacherName);
            t.ctrlTips = (TextView) t.findViewById(R.id.player_ctrlTips);
            t.ctrlImg = (ImageView) t.findViewById(R.id.player_ctrlImg);
            t.mediaController = t.findViewById(R.id.player_mediaController);
            t.ctrlVal = (TextView) t.findViewById(R.id.player_ctrlVal);
        }else{
            t.loadBar = (ProgressBar) v.findViewById(R.id.player_loadBar);
            t.mediaPanel = v.findViewById(R.id.player_mediaPanel);
            t.valueController = v.findViewById(R.id.player_valueController);
            t.preview = (ImageView) v.findViewById(R.id.player_preview);
            t.videoView = (SurfaceView) v.findViewById(R.id.player_videoView);
            t.buyPanel = (LinearLayout) v.findViewById(R.id.player_buyPanel);
            t.download = (ImageView) v.findViewById(R.id.player_download);
            t.timeBar = (SeekBar) v.findViewById(R.id.player_timeBar);
            t.pastTime = (TextView) v.findViewById(R.id.player_past_time);
            t.futureTime = (TextView) v.findViewById(R.id.player_future_time);
            t.courseName = (TextView) v.findViewById(R.id.player_courseName);
            t.play = (ImageView) v.findViewById(R.id.player_play);
            t.teacherName = (TextView) v.findViewById(R.id.player_teacherName);
            t.ctrlTips = (TextView) v.findViewById(R.id.player_ctrlTips);
            t.ctrlImg = (ImageView) v.findViewById(R.id.player_ctrlImg);
            t.mediaController = v.findViewById(R.id.player_mediaController);
            t.ctrlVal = (TextView) v.findViewById(R.id.player_ctrlVal);
        }
    }

}
