/*
 * Shows the user's red-packet records as a paged list with pull-to-refresh and load-more, split
 * into sent and received by the "title" argument. initView wires the refresh listeners, which set
 * refreshOrLoad and pageIndex and then call initData. initData requests "/tradeRecord" filtered to
 * WEBOX_REDPACKET with a direction chosen from the title. The Gson-parsed records are appended on
 * the UI thread into recordsData, which the adapter then shares. Each row shows the sub-type
 * title, the completion time, and either the received amount or the sent amount with a claimed
 * count.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//我的钱包 红包明细公共Flagment 用标签区分 我发出的、我收到的
public class MyWalletRedPackageDetailFragment extends Fragment
{
    private String mTitle;
    private View mView;
    private RecyclerAdapter mRecyclerAdapter;
    private RecyclerView mRecyclerView;
    private QRefreshLayout mRefreshLayout;
    private Context mContext;
    /**
     * 1-based page number for the next request: refresh sets it to 1, load-more increments it
     * first, and a failed load-more decrements it back.
     */
    private int pageIndex = 1;
    /**
     * Page size sent with every request: 20 records.
     */
    private int pageSize = 20;

    /**
     * Rows gathered across pages. Once setData has run, the adapter holds this exact list, so
     * clearing it on refresh also empties the display.
     */
    private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> recordsData = new ArrayList<>();

    /**
     * These are matched with equals against getTradeSubType() in onBindViewHolder; a sub-type
     * matching none of the three sets no title.
     */
    private final String GROUP_NORMAL = "GROUP_NORMAL"; //群普通
    private final String ONE_TO_ONE = "ONE_TO_ONE"; //一对一
    private final String GROUP_LUCK = "GROUP_LUCK"; //群随机


    /**
     * 0 marks a pull-to-refresh request and 1 marks a load-more. The callbacks use it to stop the
     * right indicator and to roll back pageIndex only for load-more.
     */
    private int refreshOrLoad = 0; //默认为刷新
    public MyWalletRedPackageDetailFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in mView so initView can look up the refresh layout and list.
        mView = inflater.inflate(R.layout.fragment_redpackage_detail, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // mContext feeds the layout manager, divider, item inflater and toasts, so it is set
        // before initView.
        mContext = getActivity();
        initView();
    }

    private void initView()
    {
        // Requires a "title" argument. Exactly "我收到的红包" selects received mode; any other value is
        // treated as sent, both for the query and for row layout.
        mTitle = getArguments().getString("title");
        mRefreshLayout = (QRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);

        // Shows the refreshing indicator; a response clears it with setRefreshing(false) because
        // refreshOrLoad starts at 0.
        mRefreshLayout.setRefreshing(true);
        mRecyclerAdapter = new RecyclerAdapter();
        //这里用线性显示 类似于listview
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                //刷新数据
                refreshOrLoad = 0;
                // The list is reset before the request so the first page's rows are appended to an
                // empty list.
                pageIndex = 1;
                recordsData.clear();
                mRecyclerAdapter.notifyDataSetChanged();
                initData();
            }
        });

        //滑动到底部，加载更多
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener()
        {
            @Override
            public void onLoad()
            {
                //加载数据
                refreshOrLoad = 1;
                // Incrementing before the request makes it fetch the next page, e.g. page 2 after
                // the first 20 rows.
                pageIndex++;
                initData();
            }
        });
    }

    private void initData()
    {
        // The first query fragment has no '&' and the others each start with one, so in order they
        // form a single query string.
        List<String> values = new ArrayList<>();
        values.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        values.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        values.add("&pageIndex=" + String.valueOf(pageIndex));
        values.add("&pageSize=" + String.valueOf(pageSize));
        // Received mode asks for INCREASE records and any other title asks for DECREASE.
        if (mTitle.equals("我收到的红包"))
        {
            values.add("&direction=INCREASE"); //交易增减方向  INCREASE 增加 DECREASE 减少
        } else
        {
            values.add("&direction=DECREASE"); //交易增减方向
        }
        // Restricts results to red-packet trades, so sub-types in onBindViewHolder are those of
        // red packets.
        values.add("&tradeType=WEBOX_REDPACKET"); //交易类型
        // The range runs from a fixed start up to the current device time, formatted as yyyy-MM-dd
        // HH:mm:ss.
        values.add("&startDateTime=2019-11-04 08:00:00");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowdate = simpleDateFormat.format(new Date());
        values.add("&endDateTime=" + nowdate);


        HttpClientCall_WeiBao_Back httpClientCall = new HttpClientCall_WeiBao_Back("/tradeRecord", values, new CallBackListener_Ordinary()
        {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg)
            {
                Gson gson = new Gson();
                WeiBaoTradeRecordBean weiBaoTradeRecordBean = gson.fromJson(backmsg.msg, WeiBaoTradeRecordBean.class);
                // A code of 0 counts as success; otherwise the server's msg is shown and the list
                // is untouched.
                if (weiBaoTradeRecordBean.getCode() == 0)
                {
                    List<WeiBaoTradeRecordBean.DataBean.RecordsBean> pageRecords = weiBaoTradeRecordBean.getData().getRecords();
                    // A null records list ends with a "no more data" toast and only stops the
                    // indicator.
                    if (pageRecords == null)
                    {
                        Activity activity = getActivity();
                        // If the fragment is detached when the response arrives, getActivity is
                        // null and no UI update happens.
                        if (activity != null)
                        {
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                    if (refreshOrLoad == 0)
                                    {
                                        mRefreshLayout.setRefreshing(false);
                                    } else
                                    {
                                        mRefreshLayout.setLoading(false);
                                    }
                                }
                            });
                        }
                    } else
                    {
                        Activity activity = getActivity();
                        if (activity != null)
                        {
                            activity.runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    //如果是加载更多,分页拉取数据,直接添加
                                    for (int i = 0; i < pageRecords.size(); i++)
                                    {
                                        recordsData.add(pageRecords.get(i));
                                    }
                                    // Hands over the shared list reference and redraws every row.
                                    mRecyclerAdapter.setData(recordsData); //展示在界面
                                    if (refreshOrLoad == 0)
                                    {
                                        mRefreshLayout.setRefreshing(false);
                                    } else
                                    {
                                        mRefreshLayout.setLoading(false);
                                    }
                                }
                            });
                        }
                    }
                } else
                {
                    Activity activity = getActivity();
                    if (activity != null)
                    {
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if (refreshOrLoad == 0)
                                {
                                    mRefreshLayout.setRefreshing(false);
                                } else
                                {
                                    mRefreshLayout.setLoading(false);
                                    // Reverts onLoad's increment so the same page is asked for on
                                    // the next load-more; refresh left pageIndex at 1 and needs no
                                    // change.
                                    pageIndex--;
                                }
                                String errmsg = weiBaoTradeRecordBean.getMsg();
                                Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg)
            {
                Activity activity = getActivity();
                if (activity != null)
                {
                    activity.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (refreshOrLoad == 0)
                            {
                                mRefreshLayout.setRefreshing(false);
                            } else
                            {
                                mRefreshLayout.setLoading(false);
                                // The same rollback applies for request errors, using backmsg.msg
                                // as the toast text.
                                pageIndex--;
                            }
                            String errmsg = backmsg.msg;
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Starts the request; results come back only through the callbacks above.
        httpClientCall.get();
    }

    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder>
    {
        private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> dataList = new ArrayList<>();
        public OnItemClickListener mOnItemClickListener;

        public void setOnItemClickListener(OnItemClickListener listener)
        {
            mOnItemClickListener = listener;
        }

        public void setData(List<WeiBaoTradeRecordBean.DataBean.RecordsBean> list)
        {
            this.dataList = list;
            notifyDataSetChanged();
        }

        public void clearData()
        {
            this.dataList.clear();
            notifyDataSetChanged();
        }

        //运用item布局文件，设置view
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // A null parent means the item root's layout params are not resolved against the list.
            View view = layoutInflater.inflate(R.layout.item_wallet_redpackage_detail, null);
            ItemHolder itemHolder = new ItemHolder(view);
            return itemHolder;
        }

        //把数据绑定到对应的控件上
        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position)
        {
            // The title comes from the sub-type: ONE_TO_ONE gives "普通红包", GROUP_NORMAL gives "红包"
            // and GROUP_LUCK gives "群红包".
            String tradeSubType = dataList.get(position).getTradeSubType();
            if (ONE_TO_ONE.equals(tradeSubType))
            {
                holder.mTv_title.setText("普通红包");
            } else if (GROUP_NORMAL.equals(tradeSubType))
            {
                holder.mTv_title.setText("红包");
            } else if (GROUP_LUCK.equals(tradeSubType))
            {
                holder.mTv_title.setText("群红包");
            }
            // Received mode reveals only the received-amount text, while sent mode reveals the
            // sent block with amount and claim count; both amounts use getAmount through
            // DxUserMethod.fentoyuan.
            if (mTitle.equals("我收到的红包"))
            {
                holder.mTv_receive_money.setVisibility(View.VISIBLE);
                holder.mTv_receive_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else
            {
                holder.mLl_send_redPackage.setVisibility(View.VISIBLE);
                holder.mTv_send_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
                // Both counts arrive as strings and go through Integer.parseInt, which throws
                // NumberFormatException on null or non-numeric text.
                int totalCount = Integer.parseInt(dataList.get(position).getRedPacketCount());
                int receiveCount = Integer.parseInt(dataList.get(position).getRedPacketReceiveCount());
                // With 3 of 5 claimed the text is "3/5个"; once the received count reaches or
                // passes the total, for example 5 of 5, it reads "已领取".
                if (receiveCount < totalCount)
                {
                    holder.mTv_receive_count.setText(String.valueOf(receiveCount) + "/" + String.valueOf(totalCount) + "个");
                } else
                {
                    holder.mTv_receive_count.setText("已领取");
                }
            }
            // The completion time is shown as the string the record carries.
            holder.mTv_time.setText(dataList.get(position).getCompleteDateTime());
        }

        @Override
        public int getItemCount()
        {
            // The count follows the current dataList, which is recordsData after setData.
            return dataList.size();
        }
    }

    /**
     * Caches every view a row may show, including both the sent block and the received amount, so
     * binding can switch between modes.
     */
    private class ItemHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mLl_send_redPackage;
        private LinearLayout mLl_item_bill;
        private TextView mTv_title;
        private TextView mTv_time;
        private TextView mTv_send_money;
        private TextView mTv_receive_money;
        private TextView mTv_receive_count;

        public ItemHolder(@NonNull View itemView)
        {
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
     * Callback type for row taps, carrying the tapped view and its position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
