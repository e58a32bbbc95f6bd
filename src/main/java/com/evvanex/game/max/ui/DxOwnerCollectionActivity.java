/*
 * Shows the signed-in user's saved items as a paged list fetched from /user/getStoreLogs, and lets
 * each row be opened or deleted through a swipe menu. A pull refresh resets the cursor and the
 * list, while load-more keeps the cursor; refreshOrLoad records which one is running so the
 * response handlers stop the right indicator. After the first non-empty page, the adapter holds
 * the same list object as collectionLogsData, so changes to that list change what is shown. The
 * callMessage object and the adapter both read and write mOpenMenu and mScrollingMenu, which track
 * the row whose menu is open.
 */
package com.evvanex.game.max.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.chy.srlibrary.slistview.SMRListView;
import com.evvanex.game.max.R;
import com.evvanex.game.max.utils.TimeUtils;
import com.evvanex.game.max.widget.MySlidingMenu;
import com.google.gson.Gson;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.bean.GetStoreLogsBean;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.zhangxq.refreshlayout.QRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收藏列表
 */
public class DxOwnerCollectionActivity extends BaseActivity {
    //标题栏
    private EaseTitleBar easeTitleBar;

    /**
     * The remaining fields are bound in initView. They must not be used before onCreate runs,
     * since they stay null until then.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Holds the row whose swipe menu is currently open, or null. The adapter and callMessage share
     * it so that opening a menu or tapping a row can close the previous one.
     */
    private MySlidingMenu mOpenMenu;
    private MySlidingMenu mScrollingMenu;
    private QRefreshLayout mRefreshLayout;
    private LinearLayout mLl_no_collection;
    private SMRListView mListView;
    private RecyclerAdapter mRecyclerAdapter;

    //上次请求的最后一条记录id
    private int lastid = 0;
    //一次分页查询几条数据
    private int limit = 10;
    //刷新或加载更多判断 0刷新 1加载
    private int refreshOrLoad = 0;
    /**
     * The one backing list for all loaded pages. A refresh empties it, and each page's items are
     * appended in the order they arrive.
     */
    private List<GetStoreLogsBean.DataBean> collectionLogsData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);

        mContext = this;

        easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle("收藏");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Turning the indicator back on when the user returns from another screen is meant to
        // reload the list, for example after an item was removed in the detail screen.
        mRefreshLayout.setRefreshing(true);
    }

    private void initView() {
        mLl_no_collection = findViewById(R.id.ll_no_collection);
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recyclerView);

        // The indicator is switched on before the refresh listener is attached. The first load
        // therefore depends on how QRefreshLayout reacts to this call.
        mRefreshLayout.setRefreshing(true);

        mRecyclerAdapter = new RecyclerAdapter();
        mRecyclerAdapter.setOnClickListener(listener);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any change in scroll state clears the scrolling-menu reference and passes null
                // on to the open menu, if one exists.
                mRecyclerAdapter.setScrollingMenu(null);
            }
        });

        mRefreshLayout.setOnRefreshListener(new QRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts again from lastid 0 and clears the rows first, so a new first
                // page is never added to old pages. The notify call keeps the RecyclerView in step
                // with the emptied list.
                refreshOrLoad = 0;
                lastid = 0;
                collectionLogsData.clear();
                mRecyclerAdapter.notifyDataSetChanged();

                initData();

            }
        });
        //加载更多
        mRefreshLayout.setOnLoadListener(new QRefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more keeps the current lastid and the existing rows, so the next page is
                // appended after them.
                refreshOrLoad = 1;
                initData();
            }
        });

    }

    OnClickListener listener = new OnClickListener() {
        @Override
        public void onMenuDeleteClick(int position) {
            mRecyclerAdapter.closeOpenMenu();
            // The id is read at tap time from the shared list. The row is then removed by that id,
            // not by this position.
            requestDelStoreLog(collectionLogsData.get(position).getId(), position);
        }

        @Override
        public void onContentClick(int position) {
            mRecyclerAdapter.closeOpenMenu();
            // The whole bean is passed to the detail screen as a Serializable extra under the key
            // collectionData.
            startActivity(new Intent(mContext, DxOwnerCollectionDetailActivity.class).putExtra("collectionData", (Serializable) collectionLogsData.get(position)));
        }
    };

    /**
     * 删除一条收藏日志
     */
    private void requestDelStoreLog(int id, int position) {
        // The query pieces carry their own leading ampersands. They are built from the stored user
        // name and token plus the item id.
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&id=" + String.valueOf(id));
        new HttpClientCall_Back(this, "/user/delStoreLog", list, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // Only a response whose msg is "ok" changes the list. A failed delete leaves the
                // rows and the view as they were.
                if ("ok".equals(httpBackType.msg)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row is looked up again by id, because the list may have changed
                            // between the tap and the reply. If the id is no longer present,
                            // nothing is removed.
                            int index = -1;
                            for (int i = 0; i < collectionLogsData.size(); i++) {
                                if (collectionLogsData.get(i).getId() == id) {
                                    index = i;
                                    break;
                                }
                            }
                            if (index < 0) {
                                return;
                            }
                            collectionLogsData.remove(index);

                            mRecyclerAdapter.notifyItemRemoved(index);
                            // Later rows are rebound because each click listener keeps the
                            // position from when it was bound. For example, after removing index
                            // 2, the old index 3 must now report 2.
                            mRecyclerAdapter.notifyItemRangeChanged(index, mRecyclerAdapter.getItemCount());

                            if (collectionLogsData.size() == 0) {
                                // Deleting the last row switches to the empty-state view, the same
                                // one an empty first page shows.
                                mLl_no_collection.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                            }

                        }
                    });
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

    /**
     * Rows report their own menu state here. holdOpenMenu records the newly opened row, and
     * closeOpenMenu closes that row and forgets it.
     */
    MySlidingMenu.CallMessage callMessage = new MySlidingMenu.CallMessage() {
        @Override
        public void holdOpenMenu(MySlidingMenu openMenu) {
            mOpenMenu = openMenu;
        }

        @Override
        public void closeOpenMenu() {
            if (mOpenMenu != null && mOpenMenu.isOpen()) {
                mOpenMenu.closeMenu();
                mOpenMenu = null;
            }
        }


        @Override
        public void setScrollingMenu(MySlidingMenu slidingMenu) {
            mScrollingMenu = slidingMenu;
            if (mOpenMenu != null) {
                mOpenMenu.setScrollingMenus(mScrollingMenu);
            }
        }
    };

    private class RecyclerAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * This starts as a separate empty list and is replaced by collectionLogsData on the first
         * setData call.
         */
        private List<GetStoreLogsBean.DataBean> dataList = new ArrayList<>();

        public RecyclerAdapter() {
        }

        public OnClickListener mOnClickListener;

        public void setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public void setData(List<GetStoreLogsBean.DataBean> list) {
            // The list is stored by reference, not copied. Later changes to collectionLogsData are
            // visible here, and the caller must notify the adapter of them.
            dataList = list;
            notifyDataSetChanged();
        }

        public void clearData() {
            dataList.clear();
            notifyDataSetChanged();
        }

        public void setScrollingMenu(MySlidingMenu slidingMenu) {
            mScrollingMenu = slidingMenu;
            if (mOpenMenu != null) {
                mOpenMenu.setScrollingMenus(mScrollingMenu);
            }
        }

        public void closeOpenMenu() {
            if (mOpenMenu != null && mOpenMenu.isOpen()) {
                mOpenMenu.closeMenu();
                mOpenMenu = null;
            }
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_collection, null);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            // create_time is taken as seconds and converted to milliseconds. Because of the L
            // suffix the product is a long, so 1600000000 becomes 1600000000000 without int
            // overflow.
            Long ts = new Long(dataList.get(position).getCreate_time() * 1000L);
            Date date = new Date(ts);
            String time = TimeUtils.getTimeFormatText(date);
            holder.mTv_createTime.setText(time);

            // Each bound row gets the shared callback, so every row reports into the same
            // mOpenMenu state.
            holder.slidingMenu.setCallMessageListener(callMessage);

            //判断收藏对象是文本还是图片
            if (dataList.get(position).getData().getTxt() != null) {
                holder.mTv_txt.setVisibility(View.VISIBLE);
                holder.mIv_img.setVisibility(View.GONE);

                Spannable span = EaseSmileUtils.getSmiledText(mContext, dataList.get(position).getData().getTxt());
                holder.mTv_txt.setText(span, TextView.BufferType.SPANNABLE);
            } else {
                holder.mTv_txt.setVisibility(View.GONE);
                holder.mIv_img.setVisibility(View.VISIBLE);

                Glide.with(mContext).load(dataList.get(position).getData().getImg()).into(holder.mIv_img);
            }

            holder.menuDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound. It stays correct only
                    // because a delete rebinds the rows that follow it.
                    if (mOnClickListener != null)
                        mOnClickListener.onMenuDeleteClick(position);
                }
            });

            holder.slidingMenu.setCustomOnClickListener(new MySlidingMenu.CustomOnClickListener() {
                @Override
                public void onClick() {
                    if (mOnClickListener != null)
                        mOnClickListener.onContentClick(position);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {
        private TextView mTv_createTime;
        private TextView mTv_sender;
        private ImageView mIv_img;
        private TextView mTv_txt;
        private TextView menuDelete;
        private MySlidingMenu slidingMenu;

        public ItemHolder(View itemView) {
            super(itemView);
            mIv_img = itemView.findViewById(R.id.iv_img);
            mTv_txt = itemView.findViewById(R.id.tv_txt);
            mTv_createTime = itemView.findViewById(R.id.tv_createTime);
            mTv_sender = itemView.findViewById(R.id.tv_sender);
            menuDelete = itemView.findViewById(R.id.menuDelete);
            slidingMenu = itemView.findViewById(R.id.slidingMenu);
        }
    }

    /**
     * Implemented by the activity's listener field. Both callbacks receive the adapter position of
     * the tapped row.
     */
    public interface OnClickListener {
        void onMenuDeleteClick(int position);

        void onContentClick(int position);
    }


    /**
     * get我的收藏列表
     */
    public void initData() {
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // lastid is the paging cursor: 0 asks for the first page, and any other value asks for the
        // records that follow that id, limit at a time.
        list.add("&lastid=" + String.valueOf(lastid));
        list.add("&limit=" + String.valueOf(limit));

        new HttpClientCall_Back(this, "/user/getStoreLogs", list, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                // The raw response text is parsed into the bean. A code of 0 means success, and
                // any other code sends its msg to stopLoading.
                GetStoreLogsBean getStoreLogsBean = new Gson().fromJson(httpBackType.allmsg, GetStoreLogsBean.class);
                if (getStoreLogsBean.getCode() == 0) {
                    final List<GetStoreLogsBean.DataBean> dataBean = getStoreLogsBean.getData();

                    //分页没有更多数据判断
                    if (dataBean.size() == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "没有更多数据了", Toast.LENGTH_SHORT).show();
                                if (refreshOrLoad == 0) {
                                    //隐藏我的收藏列表View
                                    mLl_no_collection.setVisibility(View.VISIBLE);
                                    mRefreshLayout.setVisibility(View.GONE);
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    mRefreshLayout.setLoading(false);
                                }

                            }
                        });
                    } else {
                        // The loop only keeps the id of the last item. For a page with ids 31, 27
                        // and 22, lastid becomes 22 for the next request.
                        for (int i = 0; i < dataBean.size(); i++) {
                            //保存最后一条记录id
                            if (i == dataBean.size() - 1)
                                lastid = dataBean.get(i).getId();
                        }

                        //存在数据时，更新UI
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //显示我的收藏列表View
                                mLl_no_collection.setVisibility(View.GONE);
                                mRefreshLayout.setVisibility(View.VISIBLE);

                                //加入数组，方便遍历
                                collectionLogsData.addAll(dataBean);

                                mRecyclerAdapter.setData(collectionLogsData);
                                if (refreshOrLoad == 0) {
                                    mRefreshLayout.setRefreshing(false);
                                } else {
                                    mRefreshLayout.setLoading(false);
                                }
                            }
                        });
                    }

                } else {
                    stopLoading(getStoreLogsBean.getMsg());
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {
                // A transport failure is handled like a nonzero code, except that the toast shows
                // a fixed message.
                stopLoading("加载失败");
            }

            @Override
            public void isClick() {

            }
        }).get();

    }

    /** Stops the running refresh or load-more indicator and shows msg. */
    private void stopLoading(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // refreshOrLoad still holds the mode set by the listener that started this
                // request, so the matching indicator is stopped.
                if (refreshOrLoad == 0) {
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mRefreshLayout.setLoading(false);
                }
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
