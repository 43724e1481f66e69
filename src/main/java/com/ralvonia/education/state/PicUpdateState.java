/*
 * Refreshes a header picture in an ImageView when the picture state fires: an empty path clears
 * the image, and any other path is loaded through ImageLoadUtils.loadHeaderPic.
 */
package com.ralvonia.education.state;

import android.widget.ImageView;

import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.StringUtils;
import com.dalralia.stateframework.anno.state.BindObserver;
import com.ralvonia.education.environment.Constant;

public class PicUpdateState {

    private ImageView imageView ;

    public PicUpdateState(ImageView imageView) {
        this.imageView = imageView;
    }

    @BindObserver(stateId = Constant.STATE_PIC_UPDATE , isWholeObserver = true, isVarParameters = false)
    public void onPicUpdate(String newPicPath){
        if(StringUtils.isEmpty(newPicPath)){
            // Setting a null bitmap leaves the view blank instead of keeping the previous picture.
            imageView.setImageBitmap(null);
        }else{
            ImageLoadUtils.loadHeaderPic(newPicPath , imageView);
        }
    }
}
