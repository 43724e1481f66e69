/*
 * Backs a list view with the given strings, reading the list each time it is asked, so changes
 * show after notifyDataSetChanged.
 */
package com.ralvonia.education.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Feature list of the update dialog, one TextView per line.
 */
public class UpdateAdapter extends BaseAdapter {

    private final List<String> featureList;

    public UpdateAdapter(List<String> featureList) {
        this.featureList = featureList;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of throwing.
        return featureList == null ? 0 : featureList.size();
    }

    @Override
    public Object getItem(int position) {
        return featureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView, when given, is a row this adapter made earlier, so the cast holds and only
        // its text needs setting.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());
            // This is 8dp in pixels; at density 2.0 it gives 16px at the sides and 8px above and
            // below.
            int padding = (int) (8 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
        }
        textView.setText(featureList.get(position));
        return textView;
    }
}
