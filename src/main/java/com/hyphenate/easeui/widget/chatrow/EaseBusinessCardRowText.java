/*
 * Renders a personal business-card message, sent or received, showing the card holder's avatar,
 * nickname and, for sent cards, the id. Every hook first checks that the "type" attribute equals
 * "DXBusinessCardMessageType"; for other types no layout is inflated and the view fields stay
 * null. Setup parses the JSON in "data" for "dxtxId" and uses the locally known user info when it
 * has an avatar URL. Otherwise getCardUserInfo asks the server for the nickname and avatar and
 * fills the views in its callback.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人名片
 */
public class EaseBusinessCardRowText extends EaseChatRow {
	private TextView mTv_card_name;
	private TextView mTv_card_id;
	private EaseImageView mIv_card_avatar;

	public EaseBusinessCardRowText(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

	@Override
    protected void onInflateView() {
		try {
			String type = message.getStringAttribute("type");
			// The message direction chooses the layout: received messages get the received card
			// layout and sent ones get the sent layout.
			if (type.equals("DXBusinessCardMessageType")) {
				inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
						R.layout.ease_row_received_business_card : R.layout.ease_row_sent_business_card, this);
			}
		} catch (HyphenateException e){
			e.printStackTrace();
		}

    }

    @Override
    protected void onFindViewById() {
		try {
			// The type check is repeated so the view lookups happen only when the card layout was
			// inflated.
			String type = message.getStringAttribute("type");
			if (type.equals("DXBusinessCardMessageType")) {
				mTv_card_name = (TextView) findViewById(R.id.tv_card_name);
				mTv_card_id = (TextView) findViewById(R.id.tv_card_id);
				mIv_card_avatar = (EaseImageView) findViewById(R.id.iv_card_avatar);
			}
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}

	@Override
	protected void onViewUpdate(EMMessage msg) {
		
	}

	@Override
	protected void onUpdateView() {
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		try {
			String stype = message.getStringAttribute("type");
			if (stype.equals("DXBusinessCardMessageType")) {
				String cardMsg = message.getStringAttribute("data");
				try {
					JSONObject jsonObject = new JSONObject(cardMsg);
					String accont = DxUserMethod.getJSON_str(jsonObject, "dxtxId");
					// Only sent cards show the id text; on a received card the id field is left
					// untouched.
					if (message.direct() == EMMessage.Direct.SEND){
						mTv_card_id.setText(accont);
					}
					// A null avatar URL in the local user info sends the row to the server lookup
					// instead of the local avatar and nickname helpers.
					String imgurl = EaseUserUtils.getUserInfo(accont).getAvatar();
					if (imgurl != null){
						EaseUserUtils.setUserAvatar(getContext(), DxUserMethod.getJSON_str(jsonObject, "dxtxId"), mIv_card_avatar);
						EaseUserUtils.setUserNick(DxUserMethod.getJSON_str(jsonObject, "dxtxId"), mTv_card_name);
					} else {
						getCardUserInfo(accont);
					}
				} catch (JSONException e){
					e.printStackTrace();
				}

			}
		} catch (HyphenateException e){
			e.printStackTrace();
		}

	}
 
    @Override
    protected void onBubbleClick() {
    	
    }

	//从服务器获取名片用户的昵称和头像
	private void getCardUserInfo(String accont){
		// The query is built from concatenated fragments such as "userid=u1", "&token=t" and
		// "&uid=c9", using the current user's stored id and token.
		ArrayList<String> value = new ArrayList<String>();
		value.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
		value.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
		value.add("&uid=" + accont);
		new HttpClientCall_Back("/user/headimg", value, new CallBackListener(){

			@Override
			public void onback_true(HttpBackType httpBackType) {
				String result = httpBackType.msg;
				// The views change only when the response msg is "ok"; any other result leaves
				// them as they are. A missing "nickname" or "headimgurl" throws JSONException
				// before either view is updated.
				if ("ok".equals(result)) {
					try {
						String strname = httpBackType.data.getString("nickname");
						String headimgurl = httpBackType.data.getString("headimgurl");
						// Glide loads the returned URL into the avatar view with the row's
						// context.
						Glide.with(context).load(headimgurl).into(mIv_card_avatar);
						mTv_card_name.setText(strname);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onback_error(HttpBackType httpBackType) {

			}
			@Override
			public void isClick() {

			}
		}).get();
	}
 
}
