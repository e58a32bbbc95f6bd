/*
 * Manages the user's bank cards. It loads the card list from /user/getBank and shows each card's
 * address and masked number. A tapped row is posted to /user/dftBank as the default card. The add
 * button opens the add-card screen with request code 1 when a real name is stored, and otherwise
 * prompts the user to set one first. When request 1 returns RESULT_OK, the list is fetched and
 * rebuilt. bankinfos holds the card JSON in the same order as the list rows, so a row position
 * indexes straight into it. isClick allows only one default-card request at a time.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxButton.DxButton;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.util.EMLog;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxOwnerAddBankcard extends BaseActivity {
	
	/**
	 * Assigned in onCreate before the first request, because every request and toast here takes
	 * this as its context.
	 */
	private Activity myActivity;
	
	/**
	 * View id given to the created add-card button.
	 */
	private static int  btn_addbankcard = 2001;
	private static final String TAG = DxOwnerAddBankcard.class.getSimpleName();
	
	/**
	 * Backs the list adapter. initdata clears and refills it on every load.
	 */
	private List<DxBankCardsItemData> dxBankCardsItemDatas = new ArrayList<DxBankCardsItemData>();
	
	private EaseTitleBar easeTitleBar;
	/**
	 * Card JSON objects aligned with the list rows. Null until the first load arrives, which
	 * setDefaultBank checks before indexing.
	 */
	private JSONArray bankinfos = null;
    private EditText edit_nickname;
    /**
     * True when no default-card request is pending. Row taps are ignored while it is false.
     */
    private boolean isClick = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_activity_select_draw_type);
		
		// Must come before getBankInfoFromDx, which passes myActivity to the request.
		myActivity = this;
		//获取用户的银行卡数据
		getBankInfoFromDx();

		//创建一个添加银行卡的按钮
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.button_addbankcard);
		DxButton addbankcard = new DxButton(this);
		addbankcard.setShape(GradientDrawable.RECTANGLE);
		addbankcard.setFillet(true);
		addbankcard.setRadius(15);
		addbankcard.setTextColori(0xFF000000);
		addbankcard.setTextPadding(0, 30, 0, 30);
		addbankcard.setTextSize(20);
		addbankcard.setText("+ 添加银行卡");
		addbankcard.setBackColor(Color.TRANSPARENT);
		addbankcard.setBackColorSelected(R.color.emojicon_tab_selected);
		addbankcard.setStroke(5, R.color.btn_gray_pressed);
		addbankcard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                EMLog.d("demo_user01", "点击添加银行卡界面");
                Context baseContext = DxOwnerAddBankcard.this.getBaseContext();
                String user_realname = AppSPUtils.getValueFromPrefrences("user_realname", "");
                // An unstored name reads as the empty default and is treated the same as an empty
                // name, so the user is sent to set one first.
                if( user_realname.equals("")) {
                    addBankDialog();
                }else {
                    Intent intent = new Intent(baseContext, DxOwnerMainAddBankcardActivity.class);
                    // Request code 1 is the only one onActivityResult reacts to, so a card that
                    // was added successfully triggers a reload.
                    DxOwnerAddBankcard.this.startActivityForResult(intent, 1);
                }
			}
		});
        addbankcard.setId(btn_addbankcard);
        linearLayout.addView(addbankcard);

		easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
		easeTitleBar.setTitle("添加银行卡");
		easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

	/**
	 * Offers to open the real-name screen with request code 0. onActivityResult ignores code 0, so
	 * coming back from there does not reload the card list.
	 */
	public void addBankDialog(){

        new AlertDialog(this).builder().setMsg("未设置真实姓名").setPositiveButton("设置", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context baseContext = DxOwnerAddBankcard.this.getBaseContext();

                Intent intent =  new Intent(baseContext, DxOwnerRealNameActivity.class).putExtra("from", "FROM_ADDBANKCARD");
                DxOwnerAddBankcard.this.startActivityForResult(intent, 0);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request code, or a cancelled result, leaves the list as it is.
		if(requestCode == 1 && resultCode == RESULT_OK){
			//获取用户的银行卡数据
			getBankInfoFromDx();
		}
	}

	/**
	 * Holds the two display strings for one list row.
	 */
	class DxBankCardsItemData{
		
		String tvcard_address;
		String tvcard_cardnum;
		public DxBankCardsItemData(String tvcard_address, String tvcard_cardnum) {
			super();
			this.tvcard_address = tvcard_address;
			this.tvcard_cardnum = tvcard_cardnum;
		}
		public String getTvcard_address() {
			return tvcard_address;
		}
		public String getTvcard_cardnum() {
			return tvcard_cardnum;
		}
		public void setTvcard_address(String tvcard_address) {
			this.tvcard_address = tvcard_address;
		}
		public void setTvcard_cardnum(String tvcard_cardnum) {
			this.tvcard_cardnum = tvcard_cardnum;
		}
	}
	
	
	/**
	 * Inflates rows from the given layout and fills the address and number views from each item.
	 */
	class DxBankCardsItemAdapter extends ArrayAdapter<DxBankCardsItemData>{
		private int resourceId;
		
		private DxBankCardsItemData dxBankCardsItemData;
		
		public DxBankCardsItemAdapter(Context context, int textViewResourceId,
				List<DxBankCardsItemData> objects) {
			super(context, textViewResourceId, objects);
			resourceId = textViewResourceId;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			
			dxBankCardsItemData = getItem(position);
			

			// A new row is inflated only when no recycled view is offered. Its text views are
			// cached in a ViewHolder under the view's tag, so recycled rows skip findViewById.
			if(convertView == null){
				
				view = LayoutInflater.from(getContext()).inflate(resourceId, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_address = (TextView) view.findViewById(R.id.card_address);
				viewHolder.tv_cardnum = (TextView) view.findViewById(R.id.card_cardnum);
				view.setTag(viewHolder);
			}else{
				
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			// 复用的行也要重新绑定当前项的数据
			if(dxBankCardsItemData.getTvcard_address() != null){
				viewHolder.tv_address.setText(dxBankCardsItemData.tvcard_address);
			}
			if(dxBankCardsItemData.getTvcard_cardnum() != null){
				viewHolder.tv_cardnum.setText(dxBankCardsItemData.tvcard_cardnum);
			}
			return view;
		}
	}
	
	public class ViewHolder{
		
		TextView tv_address;
		TextView tv_cardnum;
	}
	
	
	/**
	 * Rebuilds the rows from the server array. For each card it joins bankname, province, city and
	 * address with spaces, and prefixes the stored card number with "XXXX XXXX XXXX ". For a
	 * bankcard value of "1234", the row shows "XXXX XXXX XXXX 1234". A card with a missing field
	 * is skipped from both the rows and shownBanks, so row positions and bankinfos indexes still
	 * line up.
	 */
	private void initdata(JSONArray bankcards) {
		
		dxBankCardsItemDatas.clear();
		JSONArray shownBanks = new JSONArray();
		for(int i=0;i < bankcards.length();i++){
			
			try {
				JSONObject bankcard = (JSONObject) bankcards.get(i);
				
				//卡的地址信息
				String card_address = bankcard.getString("bankname") + " " + bankcard.getString("province") + " " +
						bankcard.getString("city") + " " +  bankcard.getString("address"); 
				
				String card_num = bankcard.getString("bankcard");
				String card_num_show = "XXXX XXXX XXXX " + card_num;
				dxBankCardsItemDatas.add(new DxBankCardsItemData(card_address,card_num_show));
				shownBanks.put(bankcard);
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Replaces the raw array stored by the load callback with only the cards that were
		// actually shown.
		bankinfos = shownBanks;
		DxBankCardsItemAdapter adapter = new DxBankCardsItemAdapter(getBaseContext(), R.layout.dx_owner_bankcard_item, dxBankCardsItemDatas);
		ListView listView = (ListView) findViewById(R.id.owner_bankcards);
		// A new adapter and click listener are set on every load, replacing the previous ones.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/**
			 * 将点击的卡设置为默认提现卡
			 * */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isClick) {
                    setDefaultBank(position);
                }
			}
		});
		
		listView.setAdapter(adapter);
	}
	
	
	/**
	 * Sends the card at the tapped position as the new default. It stops with a toast if no cards
	 * are loaded yet or no id can be read. On success it sets RESULT_OK but keeps this screen
	 * open.
	 */
	private void setDefaultBank(int position) {
		
		if(bankinfos == null){
			Toast.makeText(myActivity, "获取银行的信息有误", Toast.LENGTH_LONG).show();
			return;
		}
		
		//获取该银行卡id
		int bankid = getBankidFromBanks(position);
		// -1 is the "not found" value returned by getBankidFromBanks.
		if (bankid == -1) {
			Toast.makeText(myActivity, "获取银行卡ID有误", Toast.LENGTH_LONG).show();
			return;
		}


		String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
		String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
		ArrayList<String> url_args_array = new ArrayList<String>();
		url_args_array.add("userid=" + userid);
		url_args_array.add("&token=" + token);
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("bankid", String.valueOf(bankid));
		
		// Cleared just before the request, so further taps are ignored until the listener's
		// isClick() sets it back.
		isClick = false;
		new HttpClientCall_Back(myActivity, "/user/dftBank", url_args_array
				, true, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType back_type) {


				Toast.makeText(myActivity, "设置默认银行卡成功", Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
			}

			@Override
			public void onback_error(HttpBackType back_type) {
			}

			@Override
			public void isClick() {
				isClick = true;
			}
		}).post(builder);
	}
	
	
	/**
	 * Reads the "id" of the card at a row position. A position outside the array or a card without
	 * an integer id raises JSONException, which leaves the result at -1.
	 */
	private int getBankidFromBanks(int position) {
		
		int bankid = -1;
		try {
			JSONObject bank = (JSONObject) bankinfos.get(position);
			bankid = bank.getInt("id");
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bankid;
	}
	
	/**
	 * 获取用户的银行卡数据
	 * */
	private void getBankInfoFromDx() {
		
		
		// Uses the same stored user id and token as the other requests, with empty strings when
		// nothing is stored.
		String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
		String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
		ArrayList<String> url_args_array = new ArrayList<String>();
		url_args_array.add("userid=" + userid);
		url_args_array.add("&token=" + token);
		
		new HttpClientCall_Back(myActivity, "/user/getBank", url_args_array
				, false, new CallBackListener() {
			@Override
			public void onback_true(HttpBackType back_type) {

				// Stored here first, then initdata replaces it with the filtered array.
				bankinfos = back_type.array_data;
				initdata(back_type.array_data);
			}

			@Override
			public void isClick() {
			}

			@Override
			public void onback_error(HttpBackType back_type) {
			}
		}).get();
		
	}
}
