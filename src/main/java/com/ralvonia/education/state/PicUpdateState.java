package com.ralvonia.education.state;

import android.widget.ImageView;

import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.StringUtils;
import com.dalralia.stateframework.anno.state.BindObserver;

public class PicUpdateState {

    private ImageView imageView ;

    public PicUpdateState(ImageView imageView) {
        this.imageView = imageView;
    }

    @BindObserver(stateId = "GS_0" , isWholeObserver = true, isVarParameters = false)
    public void onPicUpdate(String newPicPath){
        if(StringUtils.isEmpty(newPicPath)){
            imageView.setImageBitmap(null);
        }else{
            ImageLoadUtils.loadHeaderPic(newPicPath , imageView);
        }
    }
}
