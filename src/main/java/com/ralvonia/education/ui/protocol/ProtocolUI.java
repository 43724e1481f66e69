/*
 * Shows the protocol text. The layout is set first, then the widget fields are bound, and then the
 * raw protocol resource is read line by line and rendered into the text view as HTML.
 */
package com.ralvonia.education.ui.protocol;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.dalralia.stateframework.anno.bind.BindView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ProtocolUI extends BaseUI<ProtocolPresenter> implements IProtocolContact.IProtocolView {

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_protocol);
        // This screen has no presenter or request layer.
        setPresenter(null);
        // The text field has no assignment in this class, and it is first used after this call.
        analyze();

        try {
            // Any failure while opening, reading or parsing the resource is swallowed, so the text
            // view keeps its layout content.
            text.setText(Html.fromHtml(readRawText(getResources().openRawResource(R.raw.protocol))));
        } catch (Exception e) {
            //nothing to do
        }
    }

    public void onBackClick(View view) {
        finish();
    }

    private String readRawText(InputStream raw) throws Exception {
        InputStreamReader reader = new InputStreamReader(raw);
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = "";
        StringBuffer result = new StringBuffer("");
        try {
            // readLine drops line terminators, so lines are joined with no separator, for example
            // "a\nb" becomes "ab".
            while ((line = bufferedReader.readLine()) != null)
                result.append(line);
        } finally {
            // Closing the buffered reader also closes the wrapped reader and the raw stream, even
            // when reading throws.
            bufferedReader.close();
        }
        return result.toString();
    }

    @BindView(R.id.protocol_text)
    TextView text;


}
