/*
 * Lists the user's bound bank cards fetched through HnapayClientRequest and opens a detail screen
 * for the card that is tapped. Each load clears dataList, requests the cards, saves the returned
 * real name and identity to preferences, then fills dataList and attaches or refreshes the
 * adapter. The load runs in onCreate and again on every restart, so returning from the detail or
 * add-card screens fetches the list again. The add-card row reads the saved real name to choose
 * between a verification screen and the add-card screen, passing the apiType from the last
 * response.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.ui.DxAddBankCardInfoActivity;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Bank card list screen; dataList is the adapter's only data source and is changed only inside
 * initData.
 */
public class DxBankListActivity extends EaseBaseActivity {
    private Context mContext;
    private ListView mLv_listView;
    private RecyclerView mRecyclerView;
    private EaseTitleBar mTitle_bar;
    private LinearLayout mLl_add_bank_card;
    /**
     * Row data shown by BankCardAdapter; cleared and then refilled from mDataBean's banks on each
     * load.
     */
    private List<GetBankBean.DataBean.BanksBean> dataList = new ArrayList<>();
    private BankCardAdapter mBankCardAdapter;
    /**
     * Latest response data; row clicks read the card from here.
     */
    private GetBankBean.DataBean mDataBean;
    /**
     * Stays 0 until the first response arrives, so an early tap on add-card passes 0.
     */
    private int apiType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        mContext = this;
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Loads again whenever the user comes back, e.g. after the detail screen finishes
        // following an unbind.
        initData();
    }

    private void initView() {
        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle_bar.setTitle("银行卡");

        mLl_add_bank_card = (LinearLayout) findViewById(R.id.ll_add_bank_card);
        mLl_add_bank_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The saved real name is written by initData, so before any successful load it may
                // be empty and route to verification.
                String cardName = AppSPUtils.getValueFromPrefrences("bank_card_name", "");
                if (TextUtils.isEmpty(cardName)) {
                    startActivity(new Intent(mContext,DxVerificationCodeActivity.class));
                }else{
                    startActivity(new Intent(mContext,DxAddBankCardInfoActivity.class).putExtra("apiType",apiType));
                }
            }
        });

        mLv_listView = (ListView) findViewById(R.id.lv_listView);
    }

    /**
     * Converts dp to pixels with the current display metrics, e.g. 10 dp at density 2.0 gives 20
     * px.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics());
    }

    /**
     * Clears the rows and notifies the adapter before the request, so old cards vanish while the
     * new response is pending and are not duplicated by addAll. Any exception during parsing, e.g.
     * null data or banks, is caught and leaves the list empty; resultERR does nothing.
     */
    private void initData() {
        dataList.clear();
        if (mBankCardAdapter != null) {
            mBankCardAdapter.notifyDataSetChanged();
        }
        HnapayClientRequest mHnapayClientRequest = new HnapayClientRequest(mContext);
        mHnapayClientRequest.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int flag, String result) {
                try {
                    GetBankBean mGetBankBean = JSON.parseObject(result, GetBankBean.class);
                    mDataBean = mGetBankBean.getData();
                    apiType = mDataBean.getApiType();
                    String realName = mDataBean.getRealname();
                    String identityCode = mDataBean.getIdentity();
                    // Stored so the add-card row can branch on it and other screens can read the
                    // identity.
                    AppSPUtils.setValueToPrefrences("bank_card_name", realName);
                    AppSPUtils.setValueToPrefrences("identityCode", identityCode);

                    dataList.addAll(mDataBean.getBanks());
                    setAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void resultERR(int flag, String error) {
            }
        });
        mHnapayClientRequest.getHnaPayCards();
    }

    /**
     * Creates and attaches the adapter on the first load only; later loads just notify it.
     */
    private void setAdapter() {
        if (mBankCardAdapter == null) {
            mBankCardAdapter = new BankCardAdapter();
            mLv_listView.setAdapter(mBankCardAdapter);
        }else{
            mBankCardAdapter.notifyDataSetChanged();
        }
    }

    private class BankCardAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag, so findViewById runs
         * only when a row is first inflated.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bank_card, null);
                mViewHolder = new ViewHolder();
                mViewHolder.mIv_card_bg = (ImageView) convertView.findViewById(R.id.iv_card_bg);
                mViewHolder.mTv_card_num = (TextView) convertView.findViewById(R.id.tv_card_num);
                mViewHolder.mRl_bank_card = (RelativeLayout) convertView.findViewById(R.id.rl_bank_card);
                mViewHolder.mTv_card_status = (TextView) convertView.findViewById(R.id.tv_bank_status);
                convertView.setTag(mViewHolder);
            }else{
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.mTv_card_num.setText(dataList.get(position).getShortCardNo());
            GetBankBean.DataBean.BanksBean banksBean = dataList.get(position);
            String bankCode = banksBean.getBankCode();

            CardInfoBean.cardBean cardBean = GetCardsInfoFromLocal.getInstance(mContext).getCardInfo(bankCode);
            // Without local card info the label is hidden. Status 1 hides the label,
            // and any other status shows the text from DxUserMethod.
            if (cardBean != null) {
                int status = banksBean.getStatus();
                if (status == 1) {
                    mViewHolder.mTv_card_status.setVisibility(View.GONE);
                }else{
                    mViewHolder.mTv_card_status.setVisibility(View.VISIBLE);
                    String cardStatusMsg = DxUserMethod.getCardStatusMsg(status, false);
                    mViewHolder.mTv_card_status.setText(cardStatusMsg);
                }
                mViewHolder.mIv_card_bg.setVisibility(View.VISIBLE);
                GetCardsInfoFromLocal.getInstance(mContext).setCardResIdFromLocal(cardBean.getBankImage(),mViewHolder.mIv_card_bg,false);
            }else{
                // INVISIBLE rather than GONE keeps the row's space when no card image is known.
                mViewHolder.mIv_card_bg.setVisibility(View.INVISIBLE);
                mViewHolder.mTv_card_status.setVisibility(View.GONE);
            }
            mViewHolder.mRl_bank_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Indexes mDataBean's bank list, which matches dataList positions because
                    // dataList is cleared and refilled from that list on each load.
                    startActivity(new Intent(mContext,DxBankCardDetailActivity.class)
                            .putExtra("bankCardDetail",(Serializable) mDataBean.getBanks().get(position)));
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's views so recycled rows skip the lookups.
     */
    private class ViewHolder {
        private RelativeLayout mRl_bank_card;
        private ImageView mIv_card_bg;
        private TextView mTv_card_num;
        private TextView mTv_card_status;
    }
}
