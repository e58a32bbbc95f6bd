/*
 * Shows a chat row for a message whose "type" attribute is "url": it inflates a sent or received
 * share card, then fills it from the JSON string stored in the message's "data" attribute.
 * onInflateView, onFindViewById and onSetUpView each re-check the same attribute, so the view
 * fields are only set and used for "url" messages. The text fields get the title, content and
 * company name, and Glide loads the company icon and big image into the two image views.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

public class EaseShareUrlRowText extends EaseChatRow{

	private TextView title,red_message_name,red_message_value,red_message_type;
	//显示分享链接图片的
	private ImageView mImageView;
	private TextView tv_sharecontent,tv_companyname,tv_share_title,tv_red_allmoney,tv_red_bombnum,tv_red_split;
	/**
	 * Image targets for the Glide loads in onSetUpView; they are only assigned when the message
	 * type is "url".
	 */
	private EaseImageView tv_companybigicon,tv_companysmallicon;
	private LinearLayout reditems;
    private TextView red_message_money;


	public EaseShareUrlRowText(Context context, EMMessage message, int position,
			BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflateView() {
		try {
			// Only "url" messages inflate a layout; for any other type the row stays empty and the
			// later steps skip binding.
			if (message.getStringAttribute("type").equals("url")) {
				// The message direction picks the layout: received messages get the received card,
				// everything else the sent card.
				inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
						R.layout.ease_row_received_shareurl : R.layout.ease_row_sent_shareurl, this);
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onFindViewById() {
		try {
			if (message.getStringAttribute("type").equals("url")) {
				tv_share_title =   (TextView) findViewById(R.id.share_title); //标题
				tv_sharecontent =  (TextView) findViewById(R.id.sharecontent); //内容
				tv_companyname = (TextView) findViewById(R.id.companyname);   //出品公司
				tv_companybigicon =(EaseImageView) findViewById(R.id.companybigicon); //显示的大图标
				tv_companysmallicon =(EaseImageView) findViewById(R.id.companysmallicon); //显示的小图标
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}

	}



	@Override
	protected void onUpdateView() {
		// 刷新列表
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		try {
			if (message.getStringAttribute("type").equals("url")) {
				String data1 = message.getStringAttribute("data");
				try {
					// If the "data" string is not valid JSON, the error is only logged and the
					// card keeps whatever text its views already held.
					JSONObject jsonObj = new JSONObject(data1);
					tv_share_title.setText(DxUserMethod.getJSON_str(jsonObj,".title"));
					tv_sharecontent.setText(DxUserMethod.getJSON_str(jsonObj,".content"));
					tv_companyname.setText(DxUserMethod.getJSON_str(jsonObj,".companyName"));

					//传递过来的图片url
					String smallImage = DxUserMethod.getJSON_str(jsonObj,".companyIcon");
					String bigImage = DxUserMethod.getJSON_str(jsonObj,".companyBigImg");
					// The big image falls back to the company icon when it is empty or the literal
					// text "null". For example, with companyBigImg "" both image views load the
					// companyIcon URL.
					if ("".equals(bigImage)  || "null".equals(bigImage))
					{
						bigImage = smallImage;
					}

					Glide.with(getContext()).load(smallImage).into(tv_companysmallicon);
					Glide.with(getContext()).load(bigImage).into(tv_companybigicon);


				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onBubbleClick() {
		Log.i("alex","hongbao点击事件");
		Toast.makeText(getContext(), "点击事件", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onViewUpdate(EMMessage msg) {	}
}
