/*
 * Fills ForgottenUI's six @BindView fields by looking up their layout ids. A null view means the
 * ids are looked up in the ForgottenUI itself. Any other view is used as the root to search. The
 * fields are package-private, so this binder in the same package can assign them directly. Any id
 * that is missing from the searched hierarchy leaves its field null.
 */
package com.ralvonia.education.ui.forgotten;

import android.view.View;

import com.dalralia.stateframework.state.AnnotationBinder;

public class ForgottenUI$$$AnnotationBinder extends AnnotationBinder<ForgottenUI> {
    @Override
    public void bindView(ForgottenUI source, View view) {
        // With no view given, the lookup goes through the activity's own findViewById, which only
        // finds views after setContentView has been called.
        if (view == null) {
            source.userName = (android.widget.EditText)source.findViewById(com.ralvonia.education.R.id.forgotten_userName);
            source.picCode = (android.widget.EditText)source.findViewById(com.ralvonia.education.R.id.forgotten_picCode);
            source.pwd = (android.widget.EditText)source.findViewById(com.ralvonia.education.R.id.forgotten_pwd);
            source.confirm = (android.widget.EditText)source.findViewById(com.ralvonia.education.R.id.forgotten_confirm);
            source.picCodeView = (com.ralvonia.education.widgets.PictureCodeView)source.findViewById(com.ralvonia.education.R.id.forgotten_picCodeView);
            source.countDown = (com.ralvonia.education.widgets.CountDownButton)source.findViewById(com.ralvonia.education.R.id.forgotten_countDown);
        }
        else {
            // With a root view given, the same six ids are searched only inside that view's
            // hierarchy.
            source.userName = (android.widget.EditText)view.findViewById(com.ralvonia.education.R.id.forgotten_userName);
            source.picCode = (android.widget.EditText)view.findViewById(com.ralvonia.education.R.id.forgotten_picCode);
            source.pwd = (android.widget.EditText)view.findViewById(com.ralvonia.education.R.id.forgotten_pwd);
            source.confirm = (android.widget.EditText)view.findViewById(com.ralvonia.education.R.id.forgotten_confirm);
            source.picCodeView = (com.ralvonia.education.widgets.PictureCodeView)view.findViewById(com.ralvonia.education.R.id.forgotten_picCodeView);
            source.countDown = (com.ralvonia.education.widgets.CountDownButton)view.findViewById(com.ralvonia.education.R.id.forgotten_countDown);
        }
    }
}
