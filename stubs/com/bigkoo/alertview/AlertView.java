// Stand-in for the AlertView library: a plain working dialog with only the members this app calls.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with a title, an optional message, optional extra views and a row of buttons. The
 * cancel button reports position -1, the destructive buttons then the other buttons report
 * 0..n-1. A click only reports; the caller dismisses the dialog.
 */
public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private final Dialog dialog;
    private final OnItemClickListener onItemClickListener;
    /** Holds the whole content; its layout params size the dialog. */
    private ViewGroup contentContainer;
    private LinearLayout extContainer;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        content.setBackground(background);
        contentContainer = content;

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(padding, padding, padding, msg == null ? padding / 2 : 0);
            content.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (msg != null) {
            TextView msgView = new TextView(context);
            msgView.setText(msg);
            msgView.setTextSize(15);
            msgView.setTextColor(Color.DKGRAY);
            msgView.setGravity(Gravity.CENTER);
            msgView.setPadding(padding, padding / 2, padding, padding / 2);
            content.addView(msgView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Extra views take the height left over when the caller fixes the container's height.
        extContainer = new LinearLayout(context);
        extContainer.setOrientation(LinearLayout.VERTICAL);
        content.addView(extContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(style == Style.Alert ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null) {
            addButton(context, buttons, style, cancel, -1, Color.GRAY);
        }
        int position = 0;
        if (destructive != null) {
            for (String text : destructive) {
                addButton(context, buttons, style, text, position++, Color.RED);
            }
        }
        if (others != null) {
            for (String text : others) {
                addButton(context, buttons, style, text, position++, Color.rgb(0x00, 0x7a, 0xff));
            }
        }
        content.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout root = new FrameLayout(context);
        FrameLayout.LayoutParams contentParams;
        if (style == Style.Alert) {
            contentParams = new FrameLayout.LayoutParams(
                    (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f),
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        } else {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        }
        root.addView(content, contentParams);

        // Shown in a Dialog window in this stub, unlike the AlertView library, which adds its
        // views into the activity's content view.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window fills the screen so that the container's own size decides the dialog's size.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addButton(Context context, LinearLayout buttons, Style style, String text,
                           final int position, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
            }
        });
        LinearLayout.LayoutParams params;
        if (style == Style.Alert) {
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        } else {
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        buttons.addView(button, params);
    }

    public AlertView addExtView(View view) {
        extContainer.addView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
