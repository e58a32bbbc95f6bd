/*
 * Lets the user pick a contact or group and forwards a message to it after a confirm dialog.
 * onCreate reads three extras: a message id, a text, and an image URL. Confirming first closes the
 * open chat screen, then takes one of three paths. With an id, it looks up the stored message,
 * downloads a missing video or image attachment if needed, and reopens ChatActivity with the id.
 * With text, it sends the text at once. Otherwise it downloads the image URL on a worker thread
 * and sends it as an image message. toChatName and toChatIsGroup are set on each click and read by
 * every later send.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.ProgressDialog;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.UserOtherMethod;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.easeui.DxHelper.FriendAndGroup;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {

	/**
	 * When non-null this id wins over mMessage_txt and mMessage_img, and the forward is handed to
	 * ChatActivity instead of being sent here.
	 */
	private String forward_msg_id;
	private TextView mTineText;
	private LinearLayout mTextViewLayout;
	private String toChatName;
	private boolean toChatIsGroup;
	/**
	 * Text to send as a new message; it is checked before mMessage_img, so the image URL is used
	 * only when this is null.
	 */
	private String mMessage_txt;
	private String mMessage_img;
	/**
	 * Written by the worker thread in getImgLocalUrl, holding the last bitmap decoded from the
	 * URL.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		forward_msg_id = getIntent().getStringExtra("forward_msg_id");
		mMessage_txt = getIntent().getStringExtra("message_txt");
		mMessage_img = getIntent().getStringExtra("message_img");
	}

	/**
	 * Resolves a display name for the tapped item (group name for groups, user name otherwise) and
	 * asks for confirmation; nothing is sent until the positive button is pressed.
	 */
	@Override
	protected void onListItemClick(int position) {
		final FriendAndGroup emConversation;
		String username; // 会话显示名称
		emConversation = mListView.getItem(position);

		if (emConversation.isGroup) {
			// Group name comes from the locally cached group looked up by the item id.
			username = EMClient.getInstance().groupManager().getGroup(emConversation.id).getGroupName();
		} else {
			username = EaseUserUtils.getCanUserName(emConversation.id);

		}
		// Stored in fields because startChatActivity and the image-sending runnable read the
		// target from here, not from the list item.
		toChatName = emConversation.id;
		toChatIsGroup = emConversation.isGroup;

		String str = getString(R.string.confirm_forward_to, username);
		new AlertDialog(this).builder()
				.setTitle("提示")
				.setMsg(str)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if(emConversation == null)
							return ;


						// Closes the chat screen that started the forward; any exception, such as
						// no instance being set, is printed and ignored so the forward still goes
						// on.
						try {
							ChatActivity.activityInstance.finish();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The id path leaves finishing to startChatActivity, which runs only after
						// a needed download succeeds; the text and image paths finish right away
						// at the end of this branch.
						if(forward_msg_id != null){
							forwardMedia(emConversation,forward_msg_id);
						}else{

							if(mMessage_txt != null){
								EMMessage message = EMMessage.createTxtSendMessage(mMessage_txt,toChatName);
								// Without this the message keeps the single-chat type that
								// createTxtSendMessage gives it.
								if (toChatIsGroup) {
									message.setChatType(EMMessage.ChatType.GroupChat);
								}
								EMClient.getInstance().chatManager().sendMessage(message);

							}else{
								// Returns at once; the download and send continue on their own
								// thread after finish() below.
								getImgLocalUrl(mMessage_img);

							}
							finish();
						}

					}
				}).setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}




	/**
	 * Used for both video and image messages whose attachment file is missing. It shows a progress
	 * dialog, registers the status callback, then starts the attachment download. On success it
	 * opens the chat with the message id on the UI thread. On error it removes whatever file
	 * exists at localFilePath so no partial attachment is left.
	 */
	private void downloadVideo(final String localFilePath, final FriendAndGroup emConversation, final EMMessage message) {
		final ProgressDialog loadingPB = new ProgressDialog(this,"");
		loadingPB.show();

		message.setMessageStatusCallback(new EMCallBack() {
			@Override
			public void onSuccess() {
				//下载成功
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// The download can outlive the screen; if the activity is already
						// destroyed, only the dialog is closed and no chat is started.
						if(isDestroyed()){
							loadingPB.dismiss();
							return;
						}

						startChatActivity(emConversation,message.getMsgId());
						loadingPB.dismiss();
					}
				});
			}

			@Override
			public void onProgress(final int progress, String status) {
				Log.d("ease", "video progress:" + progress);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
					}

				});
			}

			@Override
			public void onError(int code, String error) {
				Log.e("###", "offline file transfer error:" + error);
				loadingPB.dismiss();
				// A null local path means there is nothing to delete.
				File file = localFilePath == null ? null : new File(localFilePath);
				if (file != null && file.exists()) {
					file.delete();
				}
			}
		});
		// The callback is set above before this call so it is in place when download results
		// arrive.
		EMClient.getInstance().chatManager().downloadAttachment(message);


	}
	/**
	 * Does nothing if no stored message has this id. If the attachment file exists, the chat opens
	 * at once; otherwise the attachment is downloaded first.
	 */
	private void forwardMedia(final FriendAndGroup emConversation, final String forward_msg_id) {

		EMMessage message = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
		if (message != null) {
			switch (message.getType()) {
				case VIDEO:
					// 首先判断本地是否存在
					EMVideoMessageBody videoBody = (EMVideoMessageBody) message.getBody();
					String locationVideoPath = videoBody.getLocalUrl();
					if(locationVideoPath != null && new File(locationVideoPath).exists()){
						startChatActivity(emConversation,forward_msg_id);
					}else{
						downloadVideo(locationVideoPath,emConversation,message);
					}
					break;
				case IMAGE:
					EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
					String localImgUrl = imageMessageBody.getLocalUrl();
					if(localImgUrl != null && new File(localImgUrl).exists()){
						startChatActivity(emConversation,forward_msg_id);
					}else{
						downloadVideo(localImgUrl,emConversation,message);
					}
					break;

				// Voice messages fall through to default and are forwarded with no local file
				// check.
				case VOICE:

				default:
					startChatActivity(emConversation,forward_msg_id);

			}
		}
	}
	/**
	 * Opens ChatActivity with the target from toChatName and the forwarded id, then closes this
	 * picker.
	 */
	private void startChatActivity(final FriendAndGroup emConversation,String forward_msg_id) {
		// 2 为群聊，1 为单聊
		int chatType;
		if (emConversation.isGroup) {
			chatType = 2;
		} else
		{
			chatType = 1;
		}
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("userId", toChatName);
		intent.putExtra("chatType", chatType);
		intent.putExtra("forward_msg_id",forward_msg_id);
		startActivity(intent);
		finish();
	}

	/**
	 * Downloads the image at url on a new thread, saves it and sends it as an image message. A
	 * malformed URL only logs and an IO failure shows a short message; in both cases nothing is sent.
	 */
	private void getImgLocalUrl(final String url){
		new Thread(new Runnable() {
			@Override
			public void run() {
				URL myFileUrl = null;
				try {
					myFileUrl = new URL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				try {
					HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream is = conn.getInputStream();
					// The decoded bitmap is saved to a file because the image message is built
					// from a local path.
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
					File file = UserOtherMethod.saveBitmapFile(bitmap);
					final String absolutePath = file.getAbsolutePath();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The saved file is decoded scaled within 480 by 640 only to get
							// display dimensions; a null result is treated as an unreadable file,
							// shown as a storage permission hint, and nothing is sent.
							Bitmap bitmap1 = EaseImageUtils.decodeScaleImage(absolutePath, 480, 640);
							if(bitmap1 == null){
								Toast.makeText(ForwardMessageActivity.this,"处理失败，请检查是否开启存储权限!",Toast.LENGTH_SHORT).show();
								return ;
							}

							EMMessage message = EMMessage.createImageSendMessage(absolutePath, false, toChatName);
							if (toChatIsGroup) {
								message.setChatType(EMMessage.ChatType.GroupChat);
							}
							// The scaled size is sent as message attributes alongside the image.
							message.setAttribute("sender_image_show_height", bitmap1.getHeight());
							message.setAttribute("sender_image_show_width", bitmap1.getWidth());
							EMClient.getInstance().chatManager().sendMessage(message);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),"转发失败",Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();


	}
}
