/*
 * Fills SettingUI's four view fields by resource id. The views come from the activity when no root
 * view is given, and from the given root view otherwise. Each result is cast to the field's widget
 * type.
 */
package com.ralvonia.education.ui.setting;

import android.view.View;

import com.ralvonia.education.R;
import com.dalralia.stateframework.state.AnnotationBinder;

public class SettingUI$$$AnnotationBinder extends AnnotationBinder<SettingUI> {

    @Override
    public void bindView(SettingUI settingUI, View rootView) {
        // A null rootView means the views are looked up on the activity itself.
        if (rootView == null){
            settingUI.editPanel = (android.widget.LinearLayout) settingUI.findViewById(R.id.setting_editPanel);
            settingUI.edit = (android.widget.ImageView) settingUI.findViewById(R.id.setting_edit);
            settingUI.nickName = (android.widget.EditText) settingUI.findViewById(R.id.setting_nickName);
            settingUI.pic = (de.hdodenhof.circleimageview.CircleImageView) settingUI.findViewById(R.id.setting_pic);
        } else {
            settingUI.editPanel = (android.widget.LinearLayout) rootView.findViewById(R.id.setting_editPanel);
            settingUI.edit = (android.widget.ImageView) rootView.findViewById(R.id.setting_edit);
            settingUI.nickName = (android.widget.EditText) rootView.findViewById(R.id.setting_nickName);
            settingUI.pic = (de.hdodenhof.circleimageview.CircleImageView) rootView.findViewById(R.id.setting_pic);
        }
    }

}
