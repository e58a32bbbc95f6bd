/* Stand-in for the IM UI kit's image message row: the picture of an IMAGE message, from its local file when
 * there is one (sent, or already downloaded), else from the chat service by its URL. */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;

import java.io.File;

public class EaseChatRowImage extends EaseChatRow {

    private ImageView imageView;

    public EaseChatRowImage(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
                ? R.layout.ease_row_received_picture : R.layout.ease_row_sent_picture, this);
    }

    @Override
    protected void onFindViewById() {
        imageView = (ImageView) findViewById(R.id.image);
    }

    @Override
    protected void onSetUpView() {
        EMImageMessageBody body = (EMImageMessageBody) message.getBody();
        Object source = null;
        if (!TextUtils.isEmpty(body.getLocalUrl()) && new File(body.getLocalUrl()).exists()) {
            source = new File(body.getLocalUrl());
        } else if (!TextUtils.isEmpty(body.thumbnailLocalPath()) && new File(body.thumbnailLocalPath()).exists()) {
            source = new File(body.thumbnailLocalPath());
        } else if (!TextUtils.isEmpty(body.getThumbnailUrl())) {
            source = body.getThumbnailUrl();
        } else if (!TextUtils.isEmpty(body.getRemoteUrl())) {
            source = body.getRemoteUrl();
        }
        if (source == null) {
            imageView.setImageResource(R.drawable.ease_chat_image_placeholder);
            return;
        }
        Glide.with(context.getApplicationContext()).load(source)
                .apply(new RequestOptions().placeholder(R.drawable.ease_chat_image_placeholder)
                        .error(R.drawable.ease_chat_image_placeholder))
                .into(imageView);
    }

    @Override
    protected void onUpdateView() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onBubbleClick() {
    }
}
