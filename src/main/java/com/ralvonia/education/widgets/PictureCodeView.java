/*
 * Stacks a picture, a centred progress spinner and a failure image in one FrameLayout and switches
 * between them for a picture code that is loaded, loading or failed. Callers set the images, call
 * changeLoading, changeLoadFailed or changePicView to show exactly one child, and receive clicks
 * on the picture or failure image through PictureCodeCallBack. All three children start visible
 * until one of the change methods is called.
 */
package com.ralvonia.education.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * 包含图片,重试和加载图标的view
 */
public class PictureCodeView extends FrameLayout implements View.OnClickListener{

    private ProgressBar loadView;
    private ImageView picView;
    private ImageView failedView;
    private PictureCodeCallBack pictureCodeCallBack;
    public PictureCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The picture and failure image both fill the whole frame, so whichever is visible covers
        // the area.
        picView = new ImageView(context);
        ViewGroup.LayoutParams picViewLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        picView.setLayoutParams(picViewLayoutParams);

        failedView = new ImageView(context);
        ViewGroup.LayoutParams failedViewLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        failedView.setLayoutParams(failedViewLayoutParams);

        // Only the spinner keeps its own size, centred by FrameLayout gravity; it gets no click
        // listener.
        loadView = new ProgressBar(context);
        FrameLayout.LayoutParams loadViewLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadViewLayoutParams.gravity = Gravity.CENTER;
        loadView.setLayoutParams(loadViewLayoutParams);

        picView.setOnClickListener(this);
        failedView.setOnClickListener(this);

        // Adding order sets drawing order: the failure image is drawn last, above the spinner and
        // picture.
        this.addView(picView);
        this.addView(loadView);
        this.addView(failedView);
    }

    public void setPictureCodeCallBack(PictureCodeCallBack pictureCodeCallBack) {
        this.pictureCodeCallBack = pictureCodeCallBack;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, clicks are ignored.
        if (pictureCodeCallBack != null){
            if (v == picView){
                pictureCodeCallBack.onPicViewClick(this);
            }else if(v == failedView){
                pictureCodeCallBack.onFailedViewClick(this);
            }
        }
    }

    /**
     * resId is a drawable resource id.
     */
    public void setFailedViewPic(int resId){
        failedView.setImageResource(resId);
    }
    public void setPicViewPic(Bitmap bitmap){
        picView.setImageBitmap(bitmap);
    }

    public void changeLoading(){
        // INVISIBLE hides a child but keeps its layout space, so switching states does not
        // relayout the frame.
        picView.setVisibility(View.INVISIBLE);
        failedView.setVisibility(View.INVISIBLE);
        loadView.setVisibility(View.VISIBLE);
    }

    public void changeLoadFailed(){
        picView.setVisibility(View.INVISIBLE);
        failedView.setVisibility(View.VISIBLE);
        loadView.setVisibility(View.INVISIBLE);
    }

    public void changePicView(){
        picView.setVisibility(View.VISIBLE);
        failedView.setVisibility(View.INVISIBLE);
        loadView.setVisibility(View.INVISIBLE);
    }

    /**
     * 图片验证码view的点击监听
     * */
    public interface PictureCodeCallBack{
        void onPicViewClick(PictureCodeView pictureCodeView);
        void onFailedViewClick(PictureCodeView pictureCodeView);
    }
}
