// Stand-in for the SVProgressHUD library: a plain working progress dialog with a spinner and a status text.
package com.bigkoo.svprogresshud;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SVProgressHUD {

    private static final long FADE_DURATION = 200;

    private final Dialog dialog;
    private final LinearLayout content;
    private final TextView statusView;
    private boolean dismissing;

    public SVProgressHUD(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        content.setMinimumWidth((int) (120 * density));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.argb(0xcc, 0, 0, 0));
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        content.addView(progressBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        statusView = new TextView(context);
        statusView.setTextColor(Color.WHITE);
        statusView.setTextSize(14);
        statusView.setGravity(Gravity.CENTER);
        statusView.setPadding(0, padding / 2, 0, 0);
        content.addView(statusView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Shown in a Dialog window in this stub, unlike the SVProgressHUD library, which adds its
        // views into the activity's content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showWithStatus(String status) {
        statusView.setText(status);
        dismissing = false;
        content.animate().cancel();
        content.setAlpha(1f);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * False once a dismiss has started, even while the fade-out still runs.
     */
    public boolean isShowing() {
        return dialog.isShowing() && !dismissing;
    }

    public void setText(String status) {
        statusView.setText(status);
    }

    /**
     * Fades the dialog out, then closes it.
     */
    public void dismiss() {
        if (!isShowing()) {
            return;
        }
        dismissing = true;
        content.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The window may already be gone if the activity finished during the fade.
                if (dismissing && dialog.isShowing() && content.isAttachedToWindow()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Closes the dialog at once, with no fade.
     */
    public void dismissImmediately() {
        dismissing = true;
        content.animate().cancel();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
