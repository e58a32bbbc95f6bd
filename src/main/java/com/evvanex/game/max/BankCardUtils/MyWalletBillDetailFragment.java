/*
 * Shows the signed-in user's wallet trade records as a paged list with pull-to-refresh and
 * load-more, filtered by the fragment's "title" argument. initView wires the refresh-layout
 * listeners, which set refreshOrLoad and pageIndex and then call initData. initData builds the
 * query fragments and issues a GET to "/tradeRecord". Its callback parses the JSON with Gson,
 * appends the records on the UI thread and stops whichever indicator refreshOrLoad names. After
 * the first successful setData, the adapter holds the fragment's own recordsData list, and tapping
 * a row opens ItemBillDetailActivity with that record.
 */
package com.evvanex.game.max.BankCardUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyWalletBillDetailFragment extends Fragment
{
    private String mTitle;
    private View mView;
    private QRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private RecyclerAdapter mRecyclerAdapter;
    private Context mContext;
    /**
     * 1-based page number for the next request: onRefresh resets it to 1, onLoad increments it
     * before requesting, and a failed load-more request decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize with every request, so each page asks for up to 20 records.
     */
    private int pageSize = 20;
    /**
     * Rows gathered across pages. After the first successful setData the adapter keeps this same
     * list, so clearing or appending here changes what the RecyclerView shows.
     */
    private List<WeiBaoTradeRecordBean.DataBean.RecordsBean> recordsData = new ArrayList<>();
    //账单详情中的交易类型
    private final String recharge = "WEBOX_RECHARGE"; //充值
    private final String redPackage = "WEBOX_REDPACKET"; //红包
    private final String transfer = "WEBOX_TRANSFER"; //转账
    private final String withDrawal = "WEBOX_WITHHOLDING"; //提现
    private final String redpackage_refund = "WEBOX_REDPACKET_REFUND"; //红包退款
    private final String transfer_refund = "WEBOX_TRANSFER_REFUND"; //转账退款

    /**
     * 0 means the pending request came from pull-to-refresh, 1 means it came from load-more. The
     * callbacks read it to choose between setRefreshing(false) and setLoading(false), and to
     * decide whether to roll back pageIndex.
     */
    private int refreshOrLoad = 0; //默认为刷新
    public MyWalletBillDetailFragment()
    {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment container attaches the view; mView is kept
        // for the findViewById calls in initView.
        mView = inflater.inflate(R.layout.fragment_bill_detail, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // mContext is used later by the adapter's inflater, the layout manager and toasts, so it
        // must be set before initView runs.
        mContext = getActivity();
        initView();
    }

    private void initView()
    {
        // Requires arguments carrying "title"; the value decides the direction filter in initData.
        mTitle = getArguments().getString("title");
        mRefreshLayout = (QRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        //刷新
        mRefreshLayout.setRefreshing(true);
        mRecyclerAdapter = new RecyclerAdapter();
        //这里用线性显示 类似于listview
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerAdapter.setOnItemClickListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // position comes from the adapter, whose list is recordsData itself after setData,
                // so the index picks the tapped record. The cast needs RecordsBean to be
                // Serializable, or it throws ClassCastException at runtime.
                startActivity(new Intent(mContext, ItemBillDetailActivity.class)
                        .putExtra("bill_detail", (Serializable) recordsData.get(position)));
            }
        });

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                //刷新数据
                refreshOrLoad = 0;
                // The order is flag, page 1, then clear and notify, so the old rows vanish at once
                // and the first page's response fills an empty list.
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
                // Incremented before the request, so after pages 1 and 2 are loaded this asks for
                // page 3.
                pageIndex++;
                initData();
            }
        });
    }

    private void initData()
    {
        // The first fragment has no leading '&' and each later one does, so they form one query
        // string when joined in order.
        List<String> values = new ArrayList<>();
        // The user id and token come from preferences; if either is unset, an empty string is
        // sent.
        values.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        values.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        values.add("&pageIndex=" + String.valueOf(pageIndex));
        values.add("&pageSize=" + String.valueOf(pageSize));
        // "全部" adds no direction, "收入" adds INCREASE and "支出" adds DECREASE; any other title also
        // adds none.
        if (!mTitle.equals("全部"))
        {
            if (mTitle.equals("收入"))
            {
                values.add("&direction=INCREASE"); //交易增减方向  INCREASE 增加 DECREASE 减少
            } else if (mTitle.equals("支出"))
            {
                values.add("&direction=DECREASE"); //交易增减方向
            }
        }
        // The range runs from a fixed start time up to the moment of the request, formatted with
        // the same yyyy-MM-dd HH:mm:ss pattern.
        values.add("&startDateTime=2019-11-04 08:00:00");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String nowdate = simpleDateFormat.format(new Date());
        values.add("&endDateTime=" + nowdate);

        // onback_true gets the response body in backmsg.msg and parses it; onback_error shows its
        // msg as a toast.
        HttpClientCall_WeiBao_Back httpClientCall = new HttpClientCall_WeiBao_Back("/tradeRecord", values, new CallBackListener_Ordinary()
        {
            @Override
            public void onback_true(HttpBackType_Ordinary backmsg)
            {
                Gson gson = new Gson();
                WeiBaoTradeRecordBean weiBaoTradeRecordBean = gson.fromJson(backmsg.msg, WeiBaoTradeRecordBean.class);
                // A code of 0 counts as success; any other code shows the server's msg and leaves
                // the list unchanged.
                if (weiBaoTradeRecordBean.getCode() == 0)
                {
                    List<WeiBaoTradeRecordBean.DataBean.RecordsBean> pageRecords = weiBaoTradeRecordBean.getData().getRecords();
                    // A null records list means there is nothing to append, so the code only shows
                    // "no more data" and stops the active indicator.
                    if (pageRecords == null)
                    {
                        Activity activity = getActivity();
                        // The fragment may have been detached by the time the response arrives; in
                        // that case getActivity is null and all UI work is skipped.
                        if (activity != null)
                        {
                            // View and adapter updates are posted to the main thread through
                            // runOnUiThread.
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
                                    // Passes recordsData by reference, so the adapter and the
                                    // fragment share one list from here on; notifyDataSetChanged
                                    // redraws every row.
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
                    // The message is read before the runnable is posted so it can be used inside
                    // it.
                    String errmsg = weiBaoTradeRecordBean.getMsg();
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
                                    // Undoes onLoad's increment, so a failed page 3 leaves
                                    // pageIndex at 2 and the next load-more asks for page 3 again.
                                    pageIndex--;
                                }
                                Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType_Ordinary backmsg)
            {
                String errmsg = backmsg.msg;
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
                                // This is the same rollback for transport errors: only load-more
                                // requests changed pageIndex, so refresh needs none.
                                pageIndex--;
                            }
                            Toast.makeText(activity, errmsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        // Sends the request; everything after this happens in the callbacks above.
        httpClientCall.get();
    }

    /**
     * Starts with its own empty list until setData swaps in recordsData.
     */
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
            // Stores the reference without copying, which is what lets the fragment's clear() in
            // onRefresh empty the displayed rows.
            this.dataList = list;
            notifyDataSetChanged();
        }

        public void clearData()
        {
            // Clears whatever list is current; after setData that is the fragment's recordsData.
            this.dataList.clear();
            notifyDataSetChanged();
        }

        //运用item布局文件，设置view
        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // Inflating with a null parent means the item root's layout params are not resolved
            // against the RecyclerView.
            View view = layoutInflater.inflate(R.layout.item_wallet_bill_detail, null);
            ItemHolder itemHolder = new ItemHolder(view);
            return itemHolder;
        }

        //把数据绑定到对应的控件上
        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position)
        {
            String tradeType = dataList.get(position).getTradeType();
            if (recharge.equals(tradeType))
            {
                holder.mTv_title.setText("充值");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else if (redPackage.equals(tradeType))
            {
                holder.mTv_title.setText("普通红包");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else if (transfer.equals(tradeType))
            {
                holder.mTv_title.setText("转账");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else if (withDrawal.equals(tradeType))
            {
                holder.mTv_title.setText("提现");
                // Withdrawal rows show getArrivalAmount, while every other type shows getAmount;
                // both are formatted with DxUserMethod.fentoyuan plus "元".
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getArrivalAmount()) + "元");
            } else if (redpackage_refund.equals(tradeType))
            {
                holder.mTv_title.setText("红包退款");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else if (transfer_refund.equals(tradeType))
            {
                holder.mTv_title.setText("转账退款");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            } else
            {
                // An unrecognised trade type still shows its amount, but with a blank title so a
                // recycled row keeps no stale text.
                holder.mTv_title.setText("");
                holder.mTv_money.setText(DxUserMethod.fentoyuan(dataList.get(position).getAmount()) + "元");
            }
            holder.mTv_time.setText(dataList.get(position).getCompleteDateTime());

            // A new listener is set on every bind. getLayoutPosition is read at click time, so a
            // recycled holder reports its current row.
            holder.mLl_item_bill.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mOnItemClickListener != null)
                    {
                        mOnItemClickListener.onItemClick(view, holder.getLayoutPosition());
                    }
                }
            });
        }

        @Override
        public int getItemCount()
        {
            // The count follows the current dataList, which is recordsData once setData has run.
            return dataList.size();
        }
    }

    /**
     * Holds the four views of one row so binding needs no repeated lookups.
     */
    private class ItemHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout mLl_item_bill;
        private TextView mTv_title;
        private TextView mTv_time;
        private TextView mTv_money;

        public ItemHolder(@NonNull View itemView)
        {
            super(itemView);
            mLl_item_bill = itemView.findViewById(R.id.ll_item_bill);
            mTv_title = itemView.findViewById(R.id.tv_title);
            mTv_time = itemView.findViewById(R.id.tv_time);
            mTv_money = itemView.findViewById(R.id.tv_money);
        }
    }

    /**
     * Used by initView to receive row taps with the clicked view and its adapter position.
     */
    public interface OnItemClickListener
    {
        void onItemClick(View view, int position);
    }
}
