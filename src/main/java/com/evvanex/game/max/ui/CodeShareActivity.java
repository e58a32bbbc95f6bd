/*
 * Shares a code image, passed in the launching intent as encoded bytes, with a conversation the
 * user picks from the list the parent activity shows. onCreate decodes the bytes once into
 * mCodeBitmap. A list tap stores the target id and whether it is a group in fields, then asks for
 * confirmation. On confirm the bitmap is written to a file, read back scaled to check it can be
 * loaded, and sent as an image message whose status callback shows a success or failure dialog.
 */
package com.evvanex.game.max.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

public class CodeShareActivity extends PickGroupAndContactActivity {
    private String toChatName;
    private boolean toChatIsGroup;
    private Bitmap mCodeBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Null options select the plain decode; a missing extra leaves mCodeBitmap null.
        mCodeBitmap = getPicFromBytes(getIntent().getByteArrayExtra("code_bitmap"),null);
    }
    /**
     * Despite the indentation, the else belongs to the opts check: null bytes fall through to
     * return null, and null opts decode without options.
     */
    public static Bitmap getPicFromBytes(byte[] bytes, BitmapFactory.Options opts) {
        if (bytes != null)
            if (opts != null) {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,opts);
            }
        else {
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            }
        return null;
    }
    @Override
    protected void onListItemClick(int position) {
        AlertDialog alertDialog;
        // Each row is a conversation, so its id is either a group id or a user id.
        EMConversation item = listview.getItem(position);
        String name;
        if(item.isGroup()){
            // Group names come from the locally known group list.
            name =  EMClient.getInstance().groupManager().getGroup(item.conversationId()).getGroupName();
         }else{
            name = EaseUserUtils.getCanUserName(item.conversationId());
         }
        // Kept in fields rather than captured, because the confirm listener reads them when it is
        // clicked.
        toChatName = item.conversationId();
        toChatIsGroup = item.isGroup();


         String msg = getString(R.string.confirm_forward_to, name);
        alertDialog = new AlertDialog(this).builder().setTitle("提示").
                setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (toChatName == null) {
                            return;
                        }
                       // Writes the in-memory bitmap to a file, because the image message is built
                       // from a file path.
                       final String absolutePath = UserOtherMethod.saveBitmapFile(mCodeBitmap).getAbsolutePath();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Reading the saved file back within 480x640 confirms it is
                                // readable; a null result is reported as a storage-permission
                                // problem and nothing is sent.
                                Bitmap bitmapSend = EaseImageUtils.decodeScaleImage(absolutePath, 480, 640);
                                if (bitmapSend == null) {
                                    Toast.makeText(CodeShareActivity.this, "处理失败，请检查是否开启存储权限!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The false argument leaves the original-image option off; the
                                // message defaults to a single chat until the next check.
                                EMMessage message = EMMessage.createImageSendMessage(absolutePath, false, toChatName);
                                if (toChatIsGroup) {
                                    message.setChatType(EMMessage.ChatType.GroupChat);
                                }
                                // The scaled image's height and width travel with the message as
                                // extra attributes.
                                message.setAttribute("sender_image_show_height", bitmapSend.getHeight());
                                message.setAttribute("sender_image_show_width", bitmapSend.getWidth());
                                message.setMessageStatusCallback(emCallBack);
                                EMClient.getInstance().chatManager().sendMessage(message);//发送

                            }
                        });
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
    }
    /**
     * The SDK calls this after the send finishes, so each branch switches to the UI thread before
     * building a dialog.
     */
    EMCallBack emCallBack = new EMCallBack() {

        @Override
        public void onSuccess() {
            // The dialog is shown only while some EaseBaseActivity is current.
            if(EaseBaseActivity.getCurrentActivity()!=null) {
                CodeShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog(CodeShareActivity.this).builder().setTitle("分享成功");
                        alertDialog.show();
                    }
                });
            }
        }


        @Override
        public void onError(int i, String s) {
            if (EaseBaseActivity.getCurrentActivity() != null) {
                CodeShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog(CodeShareActivity.this).builder().setTitle("分享失败");
                        alertDialog.show();
                    }
                });
            }
        }

        // Upload progress is ignored.
        @Override
        public void onProgress(int i, String s) {

        }
    };
}
