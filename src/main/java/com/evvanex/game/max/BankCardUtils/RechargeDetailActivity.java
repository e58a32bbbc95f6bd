/*
 * Lists wallet top-up or withdrawal records page by page in an activity. The "tradeType" intent
 * extra chooses which, and the title bar is set to match. The refresh and load listeners adjust
 * pageIndex and call initData, which sends a /tradeRecord request and parses the JSON reply with
 * Gson. On the UI thread the reply's records are appended to recordsData, that list is handed to
 * the adapter, and the indicator chosen by refreshOrLoad is stopped. Tapping a row opens
 * ItemBillDetailActivity with that row's record as a Serializable extra under "bill_detail".
 */
package com.evvanex.game.max.BankCardUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.evvanex.game.max.ui.BaseActivity;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoTradeRecordBean;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RechargeDetailActivity extends BaseActivity {

    private EaseTitleBar mTitle_bar;
    private QRefreshLayout mRefreshLayout;

    private RecyclerView mRecyclerView;
    private Context mContext;


    /**
     * Next page to request, starting at 1. A failed load decrements it, so a failed request for
     * page 2 sets it back to 1 and the next load asks for page 2 again.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Rows from every page so far. After the first setData the adapter shares this exact list,
     * which is why the row click can index it with the adapter position.
     */
    private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> recordsData = new ArrayList<>();

    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Checked by every reply handler to pick the indicator to stop, and on failure whether to step
     * pageIndex back.
     */
    private int refreshOrLoad = 0; // 0代表刷新，1代表加载

    /**
     * Only an exact WEBOX_RECHARGE selects top-up behaviour. Null, including a missing extra, or
     * any other value takes the other branch everywhere it is checked.
     */
    private String mTradeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        mContext = RechargeDetailActivity.this;
        mTradeType = getIntent().getStringExtra("tradeType");
        initView();
    }

    private void initView() {

        mTitle_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        // Putting the constant first keeps a null extra from throwing and sends it to the else
        // title.
        if ("WEBOX_RECHARGE".equals(mTradeType)) {
            mTitle_bar.setTitle("充值明细");
        } else {
            mTitle_bar.setTitle("提现明细");
        }

        mTitle_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mRefreshLayout = (QRefreshLayout) findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        // Shows the refresh state before the listeners exist. initData is only reached through the
        // two listeners below.
        mRefreshLayout.setRefreshing(true);

        // RecyclerView的设置
        mRecyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mRecyclerAdapter);
        // The listener indexes recordsData, so position i must refer to the list the adapter
        // shows. The cast requires each record to be Serializable for the intent extra.
        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                startActivity(new Intent(mContext, ItemBillDetailActivity.class).putExtra("bill_detail", (Serializable) recordsData.get(i)));
            }
        });
        //刷新监听
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrLoad = 0;
                pageIndex = 1;
                // Emptied before page 1 is requested. The notify matters because after any earlier
                // setData the adapter draws from this same list.
                recordsData.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                initData();
            }
        });
        //加载监听
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                refreshOrLoad = 1;
                // Raised before the request and undone in both failure handlers.
                pageIndex++;
                initData();
            }
        });

    }

    private void initData() {
        // Query parts in key=value form, each after the first with a leading '&'. The user id and
        // token are read from stored preferences with empty defaults.
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&pageIndex=" + String.valueOf(pageIndex));
        list.add("&pageSize=" + String.valueOf(pageSize));
        // Top-up records ask for WEBOX_RECHARGE and everything else asks for WEBOX_WITHHOLDING. No
        // direction parameter is sent here.
        if ("WEBOX_RECHARGE".equals(mTradeType)) {
            list.add("&tradeType=" + "WEBOX_RECHARGE");
        } else {
            list.add("&tradeType=" + "WEBOX_WITHHOLDING");
        }
        // The window runs from a fixed start to the current device time, formatted with a 24-hour
        // clock in the default time zone.
        list.add("&startDateTime=" + "2019-11-04 08:00:00");
        list.add("&endDateTime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        new HttpClientCall_WeiBao_Back("/tradeRecord", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary back) {
                Gson gson = new Gson();
                final WeiBaoTradeRecordBean weiBaoTradeRecordBean = gson.fromJson(back.msg, WeiBaoTradeRecordBean.class);
                int code = weiBaoTradeRecordBean.getCode();
                if (code == 0) {
                    // Final so the runnables below can capture it. A null list takes the "no more
                    // data" path, and pageIndex is left unchanged.
                    final List<WeiBaoTradeRecordBean.DataBean.RecordsBean> records = weiBaoTradeRecordBean.getData().getRecords();
                    if (records == null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                if (refreshOrLoad == 0) {
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    mRefreshLayout.setLoading(false);
                                }
                            }
                        });
                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appends this page after earlier ones. On refresh the list was
                                // already emptied, so it then holds just page 1.
                                for (int i = 0; i < records.size(); i++) {
                                    recordsData.add(records.get(i));
                                }
                                // Hands over the shared list, so the adapter and recordsData
                                // become the same object.
                                mRecyclerAdapter.setData(recordsData);
                                if (refreshOrLoad == 0) {
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    mRefreshLayout.setLoading(false);
                                }
                            }
                        });


                    }
                } else {
                    // Non-zero code: the server msg is shown after the active indicator stops, and
                    // a failed load steps pageIndex back.
                    final String errmsg = weiBaoTradeRecordBean.getMsg();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshOrLoad == 0) {
                                mRefreshLayout.setRefreshing(false);
                            } else {
                                pageIndex--;
                                mRefreshLayout.setLoading(false);
                            }
                            Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {
                // A request failure takes the same path as a non-zero code, but shows backmsg.msg.
                final String errmsg = backmsg.msg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshOrLoad == 0) {
                            mRefreshLayout.setRefreshing(false);
                        } else {
                            pageIndex--;
                            mRefreshLayout.setLoading(false);
                        }
                        Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).get();


    }


    /**
     * Adapter over the record rows. Its list becomes recordsData itself on the first setData.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        public OnItemClickListener mOnItemClickListener;
        private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> dataList = new ArrayList<>();

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Stores the reference, not a copy, and redraws every row.
         */
        public void setData(List<WeiBaoTradeRecordBean.DataBean.RecordsBean> data) {
            dataList = data;
            notifyDataSetChanged();
        }

        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_bill_detail, null));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int i) {

            // The title is the bank name plus four characters of the card number at indexes 6 to
            // 9, in full-width brackets. For example, a 16-digit number contributes its 7th to
            // 10th digits. The number needs at least 10 characters or substring throws
            // StringIndexOutOfBoundsException.
            holder.mTv_title.setText(dataList.get(i).getBankName() + "（" + dataList.get(i).getBankCardNumber().substring(6, 10) + "）");

            // Top-ups show getAmount and other types show getArrivalAmount. Both pass through
            // DxUserMethod.fentoyuan before the 元 suffix is appended.
            if ("WEBOX_RECHARGE".equals(mTradeType)) {
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(i).getAmount()) + "元");
            } else {
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(i).getArrivalAmount()) + "元");
            }

            holder.mTv_time.setText(dataList.get(i).getCompleteDateTime());

            // A fresh listener is set on each bind. It reads getLayoutPosition when clicked rather
            // than the bound index i, so the position matches the row as it is currently laid out.
            holder.mLl_item_bill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The null check lets the adapter run without a listener.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, holder.getLayoutPosition());
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }


    /**
     * Caches the four item_wallet_bill_detail views that onBindViewHolder fills or makes
     * clickable.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLl_item_bill;
        private TextView mTv_title;
        private TextView mTv_time;
        private TextView mTv_money;

        public ItemHolder(View itemView) {
            super(itemView);
            mLl_item_bill = itemView.findViewById(R.id.ll_item_bill);
            mTv_title = itemView.findViewById(R.id.tv_title);
            mTv_time = itemView.findViewById(R.id.tv_time);
            mTv_money = itemView.findViewById(R.id.tv_money);

        }
    }

    /**
     * Row click callback that receives the clicked view and the row's position in recordsData.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }
}
