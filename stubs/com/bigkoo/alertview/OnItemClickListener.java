// Stand-in for the AlertView library: the button click callback of its dialog.
package com.bigkoo.alertview;

public interface OnItemClickListener {

    /**
     * o is the AlertView; position is -1 for the cancel button, otherwise the index of the
     * button among the destructive buttons followed by the other buttons.
     */
    void onItemClick(Object o, int position);
}
