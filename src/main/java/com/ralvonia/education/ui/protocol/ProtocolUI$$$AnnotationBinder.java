/*
 * Assigns ProtocolUI's text field from the layout id, searching the passed view when one is given
 * and otherwise the activity's own view hierarchy.
 */
package com.ralvonia.education.ui.protocol;

import android.view.View;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.dalralia.stateframework.state.AnnotationBinder;

public class ProtocolUI$$$AnnotationBinder extends AnnotationBinder<ProtocolUI> {

    @Override
    public void bindView(ProtocolUI data, View view) {
        if (view != null) {
            // The cast needs the layout widget to be a TextView; if the id is not found, the field
            // is left null.
            data.text = (TextView) view.findViewById(R.id.protocol_text);
        } else {
            data.text = (TextView) data.findViewById(R.id.protocol_text);
        }
    }
}
