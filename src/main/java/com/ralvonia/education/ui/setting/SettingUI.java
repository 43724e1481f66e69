/*
 * Settings screen for the current user's nickname and profile picture. It builds its presenter and
 * state objects, then shows the cached nickname and picture. Nickname editing toggles the field
 * and the edit controls, and commitSuccess or cancel restores them. A picture is chosen through
 * the system picker, and its file path is passed to the presenter.
 */
package com.ralvonia.education.ui.setting;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralvonia.education.R;
import com.ralvonia.education.base.BaseUI;
import com.ralvonia.education.entity.User;
import com.ralvonia.education.environment.Constant;
import com.ralvonia.education.state.NickNameUpdateState;
import com.ralvonia.education.state.PicUpdateState;
import com.ralvonia.education.utils.ImageLoadUtils;
import com.ralvonia.education.utils.StringUtils;
import com.dalralia.stateframework.anno.bind.BindView;
import com.dalralia.stateframework.utils.Analyzer;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingUI extends BaseUI<SettingPresenter> implements ISettingContact.ISettingView {
    @BindView(R.id.setting_pic)
    CircleImageView pic;
    @BindView(R.id.setting_nickName)
    EditText nickName;
    @BindView(R.id.setting_edit)
    ImageView edit;
    @BindView(R.id.setting_editPanel)
    LinearLayout editPanel;

    /**
     * These are kept in fields, not only passed to Analyzer, so the state objects stay referenced
     * for the activity's lifetime.
     */
    private PicUpdateState picUpdateFunction;
    private NickNameUpdateState nickNameUpdateFunction;

    @Override
    protected final void initUI(Bundle savedInstanceState) {
        setContentView(R.layout.ui_setting);
        setPresenter(new SettingPresenter(this, new SettingMethod(getHttpModule(), stateRecord)));
        // pic and nickName are handed to the state objects next, so those fields must already hold
        // their views here.
        analyze();
        Analyzer.analyzeState(picUpdateFunction = new PicUpdateState(pic), stateRecord);
        Analyzer.analyzeState(nickNameUpdateFunction = new NickNameUpdateState(nickName), stateRecord);
        User user = getMemoryCache().getUser();
        String userNickName = user.getNickName();
        // An empty nickname shows placeholder text instead of a blank field.
        if(StringUtils.isEmpty(userNickName)){
            nickName.setText("暂无昵称");
        } else {
            nickName.setText(user.getNickName());
        }
        ImageLoadUtils.loadHeaderPic(user.getPicture(), pic);
    }

    @Override
    public void commitSuccess() {
        // Undoes onEditNickNameClick once the server accepts the nickname: the field can no longer
        // take focus, the edit icon returns and the commit panel is hidden.
        nickName.setFocusable(false);
        edit.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.INVISIBLE);
    }



    public void onBackClick(View view){
        finish();
    }

    public void onLogoutClick(View view){
        // The result code tells the calling screen that logout was chosen.
        setResult(Constant.SETTING_RES_CODE1);
        finish();
    }

    public void onEditNickNameClick(View view){
        nickName.setFocusable(true);
        nickName.setFocusableInTouchMode(true);
        nickName.requestFocus();
        edit.setVisibility(View.INVISIBLE);
        editPanel.setVisibility(View.VISIBLE);
    }

    public void onCommitNickNameClick(View view){
        // The field's text is sent as shown, so unedited placeholder text would be sent too.
        presenter.sendModifyUserNickNameRequest(nickName.getText().toString());
    }

    /**
     * Restores the cached nickname, discarding any typed text, and leaves edit mode without
     * sending a request.
     */
    public void onCancelNickNameClick(View view){
        User user = getMemoryCache().getUser();
        String userNickName = user.getNickName();
        if(StringUtils.isEmpty(userNickName)){
            nickName.setText("暂无昵称");
        } else {
            nickName.setText(user.getNickName());
        }
        nickName.setFocusable(false);
        edit.setVisibility(View.VISIBLE);
        editPanel.setVisibility(View.INVISIBLE);
    }

    public void onEditPicClick(View view){
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The same REQ_CODE is checked in onActivityResult to pick out this picker's result.
        startActivityForResult(intent, Constant.REQ_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request, a cancelled pick or a missing Intent falls through to the superclass.
        if ((requestCode == Constant.REQ_CODE) && (resultCode == RESULT_OK) && (data != null)) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            String picturePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // getColumnIndex returns -1 when the DATA column is absent, and an empty cursor
                // fails moveToFirst; either case leaves picturePath null.
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    picturePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // Without a path from the cursor, the URI path is used as the file path.
            if (picturePath == null) {
                picturePath = data.getData().getPath();
            }
            presenter.sendModifyUserPicRequest(picturePath);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
