/*
 * Fills DetailUI's eight view fields from their layout ids. When the view is null it looks them up
 * on the DetailUI itself; otherwise it looks inside the given view. Both branches assign the same
 * fields from the same ids, and each cast assumes the layout's widget type matches the field's
 * type.
 */
package com.ralvonia.education.ui.detail;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.dalralia.stateframework.state.AnnotationBinder;

public class DetailUI$$$AnnotationBinder extends AnnotationBinder<DetailUI> {

    @Override
    public void bindView(DetailUI obj, View view) {
        if (view == null) {
            obj.tips = (TextView) obj.findViewById(R.id.detail_tips);
            obj.playBtn = (Button) obj.findViewById(R.id.detail_playBtn);
            obj.buyBtn = (Button) obj.findViewById(R.id.detail_buyBtn);
            obj.length = (TextView) obj.findViewById(R.id.detail_length);
            obj.grade = (TextView) obj.findViewById(R.id.detail_grade);
            obj.thumbnail = (ImageView) obj.findViewById(R.id.detail_thumbnail);
            obj.price = (TextView) obj.findViewById(R.id.detail_price);
            obj.courseName = (TextView) obj.findViewById(R.id.detail_courseName);
        } else {
            obj.tips = (TextView) view.findViewById(R.id.detail_tips);
            obj.playBtn = (Button) view.findViewById(R.id.detail_playBtn);
            obj.buyBtn = (Button) view.findViewById(R.id.detail_buyBtn);
            obj.length = (TextView) view.findViewById(R.id.detail_length);
            obj.grade = (TextView) view.findViewById(R.id.detail_grade);
            obj.thumbnail = (ImageView) view.findViewById(R.id.detail_thumbnail);
            obj.price = (TextView) view.findViewById(R.id.detail_price);
            obj.courseName = (TextView) view.findViewById(R.id.detail_courseName);
        }
    }
}
