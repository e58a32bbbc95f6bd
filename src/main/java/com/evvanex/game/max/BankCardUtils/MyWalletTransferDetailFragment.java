/*
 * Shows wallet transfer records in a fragment, one page at a time, either incoming or outgoing
 * depending on the "title" argument. Pull-to-refresh resets to page 1 and empties the list, and
 * pull-to-load moves to the next page. Both then call initData, which sends a /tradeRecord request
 * and parses the JSON reply with Gson. Replies are applied on the UI thread: new records are
 * appended to recordsData, that list is handed to the adapter, and the indicator named by
 * refreshOrLoad is stopped. refreshOrLoad, pageIndex and recordsData are shared by the listeners,
 * the network callback and the adapter, so a reply acts on whichever mode was set last.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.bean.WeiBaoTradeRecordBean;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyWalletTransferDetailFragment extends Fragment {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private QRefreshLayout mRefreshLayout;
    private String mTitle;
    private View mView;

    /**
     * Page number sent with each request, starting at 1. Refresh resets it to 1 and each load
     * raises it by one. A failed load lowers it again, so a failed request for page 3 leaves it at
     * 2 and the next load asks for page 3 again.
     */
    private int pageIndex = 1;
    /**
     * Number of records asked for in each request.
     */
    private int pageSize = 20;
    /**
     * Rows collected across pages. After the first successful reply the adapter holds this same
     * list object, so clearing it here also empties what the adapter shows.
     */
    private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> recordsData = new ArrayList<>();

    private RecyclerAdapter mRecyclerAdapter;
    /**
     * Read by the reply handlers to choose which indicator to stop and whether to undo the page
     * increment.
     */
    private int refreshOrLoad = 0; // 0代表刷新，1代表加载

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept because initView finds the refresh layout and RecyclerView
        // through it.
        mView = inflater.inflate(R.layout.fragment_redpackage_detail, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hosting activity is the context for the layout manager, the divider, the item
        // inflater and the toasts.
        mContext = getActivity();
        initView();
    }

    private void initView() {

        // Requires a "title" argument. Its value selects the transfer direction in initData and
        // the row title in onBindViewHolder.
        mTitle = getArguments().getString("title");

        mRefreshLayout = (QRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        // Shows the refresh state before any listener is attached. initData itself is only called
        // from the two listeners below.
        mRefreshLayout.setRefreshing(true);

        // RecyclerView的设置
        mRecyclerAdapter = new RecyclerAdapter();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //刷新监听
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshOrLoad = 0;
                pageIndex = 1;
                // Emptied before page 1 is requested. The notify redraws the adapter, which
                // already shares this list after any earlier setData.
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
                // Raised before the request is sent. The two failure handlers undo it.
                pageIndex++;
                initData();
            }
        });
    }

    private void initData() {
        // Query parts in key=value form, each after the first with a leading '&'. The user id and
        // token come from stored preferences and default to empty strings.
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&pageIndex=" + String.valueOf(pageIndex));
        list.add("&pageSize=" + String.valueOf(pageSize));
        // Only the exact title literal checked here selects INCREASE. Any other title gets
        // DECREASE.
        if (mTitle.equals("我收到的转账")) {
            list.add("&direction=" + "INCREASE");
        } else {
            list.add("&direction=" + "DECREASE");
        }
        list.add("&tradeType=" + "WEBOX_TRANSFER");
        // The time window runs from a fixed start to the current device time, formatted with a
        // 24-hour clock in the default time zone.
        list.add("&startDateTime=" + "2019-11-04 08:00:00");
        list.add("&endDateTime=" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        new HttpClientCall_WeiBao_Back("/tradeRecord", list, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(CallBackListener_Ordinary.HttpBackType_Ordinary back) {
                Gson gson = new Gson();
                // back.msg carries the JSON body. A code of 0 takes the success path, and any
                // other code is reported as an error.
                final WeiBaoTradeRecordBean weiBaoTradeRecordBean = gson.fromJson(back.msg, WeiBaoTradeRecordBean.class);
                int code = weiBaoTradeRecordBean.getCode();
                if (code == 0) {
                    List<WeiBaoTradeRecordBean.DataBean.RecordsBean> records = weiBaoTradeRecordBean.getData().getRecords();
                    // A null records list is shown as "no more data" and the indicator stops.
                    // pageIndex is left as it is.
                    if (records == null) {
                        // getActivity returns null once the fragment is detached, so the UI work
                        // is skipped rather than posted.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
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
                        }
                    } else {
                        // Records are appended and handed to the adapter in the posted runnable,
                        // on the UI thread.
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Appends rather than replaces, so a load adds its page after
                                    // the earlier ones. On refresh the list was already cleared.
                                    for (int i = 0; i < records.size(); i++) {
                                        recordsData.add(records.get(i));
                                    }
                                    // Passes the shared list itself, so from here on recordsData
                                    // and the adapter's dataList are one object.
                                    mRecyclerAdapter.setData(recordsData);
                                    if (refreshOrLoad == 0) {
                                        mRefreshLayout.setRefreshing(false);
                                    } else {
                                        mRefreshLayout.setLoading(false);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // Non-zero code: stop the active indicator, roll back a load's page increment
                    // and show the server's msg.
                    Activity activity = getActivity();
                    if (activity != null)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (refreshOrLoad == 0) {
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    mRefreshLayout.setLoading(false);
                                    pageIndex--;
                                }
                                String errmsg = weiBaoTradeRecordBean.getMsg();
                                Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg) {
                // A request failure is handled like a non-zero code, but shows the callback's own
                // message.
                Activity activity = getActivity();
                if (activity != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshOrLoad == 0) {
                                mRefreshLayout.setRefreshing(false);
                            } else {
                                mRefreshLayout.setLoading(false);
                                pageIndex--;
                            }
                            String errmsg = backmsg.msg;
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
            }
        }).get();


    }

    /**
     * Adapter for the transfer rows. dataList starts as its own empty list and is replaced by
     * recordsData on the first setData.
     */
    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {

        public OnItemClickListener mOnItemClickListener;
        private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> dataList = new ArrayList<>();

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        /**
         * Keeps the given reference rather than a copy, then redraws every row.
         */
        public void setData(List<WeiBaoTradeRecordBean.DataBean.RecordsBean> data) {
            dataList = data;
            notifyDataSetChanged();
        }

        /**
         * Clears whichever list dataList currently refers to, which is recordsData after any
         * setData.
         */
        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            return new ItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wallet_redpackage_detail, null));
        }

        @Override
        public void onBindViewHolder(final ItemHolder holder, final int i) {

            // Incoming transfers get a fixed label. Outgoing ones show the counterpart's remark
            // name, looked up by getTargetUserid through EaseUserUtils, and fall back to the
            // nickname when the remark name is null.
            if (mTitle.equals("我收到的转账")) {
                holder.mTv_title.setText("转账");
            } else {
                String remarkName = EaseUserUtils.getUserInfo(dataList.get(i).getTargetUserid()).getRemarkName();
                String singleName;
                if (remarkName == null) {
                    singleName = EaseUserUtils.getUserInfo(dataList.get(i).getTargetUserid()).getNickname();
                } else {
                    singleName = remarkName;
                }
                holder.mTv_title.setText(singleName);
            }

            // Set visible on every bind. The other money and count views in this item layout are
            // left as inflated.
            holder.mTv_receive_money.setVisibility(View.VISIBLE);
            // The amount passes through DxUserMethod.fentoyuan before the 元 suffix is appended.
            holder.mTv_receive_money.setText(DxUserMethod.fentoyuan(dataList.get(i).getAmount()) + "元");

            // The completion time is shown as the server string, without reformatting.
            holder.mTv_time.setText(dataList.get(i).getCompleteDateTime());


        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    /**
     * Holds views from item_wallet_redpackage_detail. Only the title, time and received-money
     * views are written by onBindViewHolder.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLl_send_redPackage;
        private LinearLayout mLl_item_bill;
        private TextView mTv_title;
        private TextView mTv_time;
        private TextView mTv_send_money;
        private TextView mTv_receive_money;
        private TextView mTv_receive_count;

        public ItemHolder(View itemView) {
            super(itemView);
            mLl_send_redPackage = itemView.findViewById(R.id.ll_send_redPackage);
            mLl_item_bill = itemView.findViewById(R.id.ll_item_bill);
            mTv_title = itemView.findViewById(R.id.tv_title);
            mTv_time = itemView.findViewById(R.id.tv_time);

            mTv_send_money = itemView.findViewById(R.id.tv_send_money);
            mTv_receive_money = itemView.findViewById(R.id.tv_receive_money);
            mTv_receive_count = itemView.findViewById(R.id.tv_receive_count);
        }
    }

    /**
     * Row click callback that receives the clicked view and the adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }

}
