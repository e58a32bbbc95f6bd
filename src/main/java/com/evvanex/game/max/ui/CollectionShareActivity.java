/*
 * Forwards one item to a contact or group picked from the list. The item is chosen in a fixed
 * order: an existing message id is handed to ChatActivity; otherwise a text is sent directly;
 * otherwise the image URL is downloaded on a worker thread, saved to a file and sent as an image.
 * A list tap records the target id and chat type in fields before the confirmation dialog. All
 * direct sends share one status callback that shows a success or failure dialog.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class CollectionShareActivity extends PickContactNoCheckboxActivity{
    private LinearLayout mTextViewLayout;
    private TextView mTineText;
    /**
     * Rewritten on every tap; read later when the message's chat type is set.
     */
    private boolean isGroupConv = false;
    private String forward_msg_id;
    private String toChatName;
    private String mMessage_txt;
    private String mMessage_img;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three extras select the share mode; only the first non-null one is used on confirm.
        forward_msg_id = getIntent().getStringExtra("forward_msg_id");
        mMessage_txt = getIntent().getStringExtra("message_txt");
        mMessage_img = getIntent().getStringExtra("message_img");
    }


        @Override
    protected void onListItemClick(int position) {
        String msg;
        String name;
        AlertDialog alertDialog;
        FriendAndGroup item = mListView.getItem(position);
        if (item.isGroup) {
            // A group entry's name comes from the locally known group list, a contact's from the
            // user utilities.
            name = EMClient.getInstance().groupManager().getGroup(item.id).getGroupName();
            isGroupConv = true;
        } else {
            name = EaseUserUtils.getCanUserName(item.id);
            isGroupConv = false;
        }
        toChatName = item.id;
        msg = getString(R.string.confirm_forward_to, name);
        alertDialog = new AlertDialog(this).builder().setTitle("提示").
                setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (toChatName == null) {
                            return;
                        }

                        if (forward_msg_id != null) {
                            // ChatActivity receives the target and the message id and performs the
                            // forward itself, so no status callback is attached here.
                            Intent intent = new Intent(CollectionShareActivity.this, ChatActivity.class);
                            intent.putExtra("userId", toChatName);
                            intent.putExtra("forward_msg_id", forward_msg_id);
                            startActivity(intent);

                        } else if (mMessage_txt != null) {
                            EMMessage message = EMMessage.createTxtSendMessage(mMessage_txt, toChatName);
                            message.setMessageStatusCallback(emCallBack);
                            // The chat type is set explicitly for both cases, unlike the image
                            // path in CodeShareActivity.
                            message.setChatType(isGroupConv ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
                            EMClient.getInstance().chatManager().sendMessage(message);
                        }else {
                            // Reached when neither a message id nor a text was supplied.
                            getImgLocalUrl(mMessage_img);
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        alertDialog.show();

    }
    /**
     * Called by the SDK when a send completes; UI work is moved to the main thread.
     */
    EMCallBack emCallBack = new EMCallBack() {

        @Override
        public void onSuccess() {
            // The dialog is shown only while some EaseBaseActivity is current.
            if(EaseBaseActivity.getCurrentActivity()!=null) {
                CollectionShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog(CollectionShareActivity.this).builder().setTitle("分享成功");
                        alertDialog.show();
                    }
                });
            }
        }


        @Override
        public void onError(int i, String s) {
            if (EaseBaseActivity.getCurrentActivity() != null) {
                CollectionShareActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog alertDialog = new AlertDialog(CollectionShareActivity.this).builder().setTitle("分享失败");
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

    /**
     * Written by the download thread just before the file is saved.
     */
    Bitmap bitmap;
    /**
     * Network access has to stay off the main thread, so the download runs on a new thread and
     * only the send step returns to the UI thread.
     */
    private void getImgLocalUrl(String imgUrl) {
        final String url = imgUrl;
        new Thread(new Runnable() {
            @Override
            public void run() {
            URL imageUrl = null;
                try {
                    // A malformed URL is only logged; imageUrl stays null and the thread ends
                    // without sending or telling the user.
                    imageUrl = new URL(url);
                    } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                if (imageUrl == null) {
                    return;
                }
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    conn = (HttpURLConnection) imageUrl.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    is = conn.getInputStream();
                    // Decodes the whole response body into one bitmap.
                    bitmap = BitmapFactory.decodeStream(is);
                    // The stream is closed again in finally with errors ignored, which covers the
                    // path where an exception skips this line.
                    is.close();
                    final String absolutePath = UserOtherMethod.saveBitmapFile(bitmap).getAbsolutePath();
                    // The toast and the send run on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Reading the saved file back within 480x640 confirms it is usable; on
                            // null the user gets a storage-permission toast and nothing is sent.
                            Bitmap bitmapSend = EaseImageUtils.decodeScaleImage(absolutePath, 480, 640);
                            if (bitmapSend == null) {
                                Toast.makeText(CollectionShareActivity.this, "处理失败，请检查是否开启存储权限!", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            EMMessage message = EMMessage.createImageSendMessage(absolutePath, false, toChatName);
                            // The scaled image's height and width are attached as message
                            // attributes.
                            message.setAttribute("sender_image_show_height", bitmapSend.getHeight());
                            message.setAttribute("sender_image_show_width", bitmapSend.getWidth());
                            message.setMessageStatusCallback(emCallBack);
                            // Uses the chat type recorded by the last list tap.
                            message.setChatType(isGroupConv ?  EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
                            EMClient.getInstance().chatManager().sendMessage(message);
                        }
                    });
                } catch (IOException e) {
                    // Network and read failures are only logged; no dialog appears.
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (conn != null) {
                        // Releases the connection whether the download succeeded or not.
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }
}
