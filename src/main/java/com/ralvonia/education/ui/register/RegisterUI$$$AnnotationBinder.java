/*
 * Assigns RegisterUI's six form widgets by layout id. It searches the passed view when one is
 * given and otherwise the activity itself. Each cast must match the widget type in the layout or a
 * ClassCastException is thrown. An id that is not found leaves its field null.
 */
package com.ralvonia.education.ui.register;

import android.view.View;
import android.widget.EditText;

import com.ralvonia.education.R;
import com.ralvonia.education.widgets.CountDownButton;
import com.ralvonia.education.widgets.PictureCodeView;
import com.dalralia.stateframework.state.AnnotationBinder;

public class RegisterUI$$$AnnotationBinder extends AnnotationBinder<RegisterUI> {

    @Override
    public void bindView(RegisterUI data, View view) {
        if (view != null) {
            data.countDownButton = (CountDownButton) view.findViewById(R.id.register_countDown);
            data.confirm = (EditText) view.findViewById(R.id.register_confirm);
            data.pwd = (EditText) view.findViewById(R.id.register_pwd);
            data.userName = (EditText) view.findViewById(R.id.register_userName);
            data.picCodeView = (PictureCodeView) view.findViewById(R.id.register_picCodeView);
            data.picCode = (EditText) view.findViewById(R.id.register_picCode);
        } else {
            // With no view passed, lookups go through the activity, so its content view must
            // already be set.
            data.countDownButton = (CountDownButton) data.findViewById(R.id.register_countDown);
            data.confirm = (EditText) data.findViewById(R.id.register_confirm);
            data.pwd = (EditText) data.findViewById(R.id.register_pwd);
            data.userName = (EditText) data.findViewById(R.id.register_userName);
            data.picCodeView = (PictureCodeView) data.findViewById(R.id.register_picCodeView);
            data.picCode = (EditText) data.findViewById(R.id.register_picCode);
        }
    }
}
