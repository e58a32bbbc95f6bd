/*
 * Shows a share dialog that names the target friend or group with its avatar, previews either a
 * text message or a decoded image, and offers a box for an extra note. Each constructor records
 * the target, title and content, and some also take a callback, a Bundle and whether the cancel
 * button is shown; onCreate then builds the views from those fields. Both buttons go through one
 * listener to onOk or onCancel, which dismiss the dialog and then pass the choice, the trimmed
 * note and the Bundle back to the callback.
 */
package com.hyphenate.easeui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.DxHelper.ImageDispose;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class EaseDxAlertDialog extends Dialog {
    private Activity instance;
    private String title;
    private String msg;
    private byte[] image;
    private boolean showCancel = false;
    private AlertDialogUser user;
    private Bundle bundle;
    private FriendAndGroup easeUser;
    private EditText leavemessage;


    public EaseDxAlertDialog(Context context, FriendAndGroup user, int titleResId) {
        super(context);
        // The cast requires an Activity context; any other Context type throws ClassCastException.
        instance = (Activity) context;
        easeUser = user;
        // Without an explicit title, this constructor falls back to the R.string.prompt string and
        // uses the resource id as the message.
        title = context.getResources().getString(R.string.prompt);
        msg = context.getResources().getString(titleResId);
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, int titleResId, int msgResId) {
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = context.getResources().getString(titleResId);
        msg = context.getResources().getString(msgResId);
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, int titleResId, int msgResId, Bundle bundle,
                             AlertDialogUser alertDialogUser, boolean confirmCancle){
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = context.getResources().getString(titleResId);
        msg = context.getResources().getString(msgResId);
        this.user = alertDialogUser;
        this.bundle = bundle;
        showCancel = confirmCancle;
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, String msg) {
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = context.getResources().getString(R.string.prompt);
        this.msg = msg;
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, String titleString, String msg) {
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = titleString;
        this.msg = msg;
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, String titleString, String msg, Bundle bundle,
                             AlertDialogUser alertDialogUser, boolean confirmCancle) {
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = titleString;
        this.msg = msg;
        this.user = alertDialogUser;
        this.bundle = bundle;
        showCancel = confirmCancle;
        setCanceledOnTouchOutside(true);
    }

    public EaseDxAlertDialog(Context context, FriendAndGroup user, String titleString, byte[] image, Bundle bundle,
                             AlertDialogUser alertDialogUser, boolean confirmCancle){
        super(context);
        instance = (Activity) context;
        easeUser = user;
        title = titleString;
        // This constructor leaves msg null, so onCreate shows the image preview instead of the
        // text.
        this.image = image;
        this.user = alertDialogUser;
        this.bundle = bundle;
        showCancel = confirmCancle;
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_dx_share_dialog);

        Button cancelBtn = (Button) findViewById(R.id.btn_cancel);
        Button okBtn = (Button) findViewById(R.id.btn_ok);
        TextView titleView = (TextView) findViewById(R.id.title);
        setTitle(title);
        EaseImageView userImageView = (EaseImageView) findViewById(R.id.user_avate);//分享用户图片
        TextView userNameText = (TextView) findViewById(R.id.user_name);//分享用户名
        EaseImageView shareImage = (EaseImageView) findViewById(R.id.sharepic);//分享到图片
        TextView shareText = (TextView) findViewById(R.id.sharetext);//分享到字体
        leavemessage = (EditText)findViewById(R.id.leavemessage);//留言框
        String usernameString;

        // Group targets take their name from the group manager's group with this id and a fixed
        // group icon; friends take their nickname and avatar from EaseUserUtils.
        if(easeUser.isGroup){
            usernameString = EMClient.getInstance().groupManager().getGroup(easeUser.id).getGroupName();
            userImageView.setImageResource(R.drawable.ease_group_icon);

        }else{
            usernameString = EaseUserUtils.getUserInfo(easeUser.id).getNickname();
            EaseUserUtils.setUserAvatar(getContext(), easeUser.id, userImageView);
        }
        userNameText.setText(usernameString);
        // One listener serves both buttons and dispatches on the clicked view's id.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.btn_ok){
                    EaseDxAlertDialog.this.onOk(v);
                }else if(v.getId() == R.id.btn_cancel){
                    EaseDxAlertDialog.this.onCancel(v);
                }
            }
        };
        cancelBtn.setOnClickListener(clickListener);
        okBtn.setOnClickListener(clickListener);

        if(title != null){
            titleView.setText(title);
        }
        // Only switched to visible here; when showCancel is false the button keeps whatever
        // visibility the layout gives it.
        if(showCancel){
            cancelBtn.setVisibility(View.VISIBLE);
        }
        // The text branch runs first and the image branch second, so if both msg and image were
        // set the image would stay visible and the text would be hidden.
        if(msg != null){
            shareText.setText(msg);
            shareText.setVisibility(View.VISIBLE);
            shareImage.setVisibility(View.GONE);
        }else{
            shareText.setVisibility(View.GONE);
        }
        if(image != null){
            // Decodes the byte array with default BitmapFactory options into the preview.
            Bitmap bitmap= ImageDispose.getPicFromBytes(image, new BitmapFactory.Options());
            shareImage.setImageBitmap(bitmap);
            shareImage.setVisibility(View.VISIBLE);
            shareText.setVisibility(View.GONE);
        }else{
            shareImage.setVisibility(View.GONE);
        }
    }

    public void onOk(View v) {
        // Dismisses before notifying, so the callback runs with the dialog already closed; the
        // note is read from the EditText set up in onCreate.
        dismiss();
        if (user != null) {
            // Trimming means a blank or whitespace-only note arrives as an empty string.
            user.onResult(true, leavemessage.getText().toString().trim(), bundle);
        }
    }

    public void onCancel(View v) {
        dismiss();
        if (user != null) {
            user.onResult(false, leavemessage.getText().toString().trim(), bundle);
        }
    }

    /**
     * Receives true for OK and false for cancel, together with the trimmed note and the Bundle
     * given to the constructor.
     */
    public static interface AlertDialogUser{
        public void onResult(boolean confirmed, String leavemessage, Bundle bundle);
    }
}
