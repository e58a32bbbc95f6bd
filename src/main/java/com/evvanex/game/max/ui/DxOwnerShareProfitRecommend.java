/*
 * Shows one level of a user's recommendation tree as a paged list: each screen asks /user/myRcmd
 * for the users under a parent id, and tapping a row opens a new copy of itself for the next
 * level. myRcmd appends rows to the shared item_datas list and posts to handler, which builds the
 * adapter after the first page and redraws it after later pages. viewlastid is the paging cursor
 * shared by the callback, the handler and the scroll-load path; it starts at 0 and becomes -1 once
 * an empty page comes back. The level arrives through the num extra and the parent id through pid.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.MyListViewUtils;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxOwnerShareProfitRecommend extends BaseActivity implements MyListViewUtils.LoadListener {

    private static final String TAG = DxOwnerShareProfitRecommend.class.getSimpleName();

    private Activity myActivity;
    private EaseTitleBar easeTitleBar;
    private MyListViewUtils listView;
    private AdapterView.OnItemClickListener onMyClickListen;

    /**
     * Background thread for scroll loads; myonLoad starts a new one only when this is null or has
     * finished, so it never runs two page requests at once.
     */
    private Thread mThread;
    private int itemsize;
    private DxItem_datasAdapter adapter;
    private List<Item_data> item_datas = new ArrayList<>();
    /**
     * Paging cursor: the userid of the last row received, sent as lastid for the next page; 0
     * means first page and -1 means an empty page came back, which stops further loads.
     */
    private int viewlastid;
    /**
     * Level shown on this screen, one more than the num extra, so a launch without num shows level
     * 1.
     */
    private int viewnum;
    private String viewpid;

    /**
     * Applies list updates on this handler's thread. what 0 follows the first page and sets up the
     * list; what 1 follows a later page, redraws the rows and clears the load spinner. Both skip
     * the work when the cursor is -1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (viewlastid != -1) {
                        refreshList();
                    }
                    break;
                case 1:
                    if (viewlastid != -1) {
                        adapter.notifyDataSetChanged();
                        listView.loadComplete();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMyClickListen = new OnClickListen();
        setContentView(R.layout.dx_owner_shareprofit_recommend);
        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            }
        });
        myActivity = this;
        int num = getIntent().getIntExtra("num", 0);
        viewpid = getIntent().getStringExtra("pid");
        // Example: a level-2 screen passes num 2, so this screen is level 3 and its title starts
        // with 3.
        viewnum = num + 1;
        easeTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle(viewnum + "级列表");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first page is requested with lastid 0; the list view is only wired up once this
        // answer arrives.
        myRcmd(0, viewpid);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 推荐用户列表，按 lastid 分页
     */
    private void myRcmd(final int lastid, String pid) {
        // Credentials come from shared preferences and are sent as empty strings when missing;
        // each query piece after the first carries its own leading '&'.
        final String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        final String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        List<String> list_body = new ArrayList<String>();
        list_body.add("userid=" + userid);
        list_body.add("&token=" + token);
        list_body.add("&lastid=" + lastid);
        list_body.add("&pid=" + pid);
        HttpClientCall_Back back_genurl = new HttpClientCall_Back(
                myActivity, "/user/myRcmd", list_body, false, new CallBackListener() {

            @Override
            public void onback_true(HttpBackType backtype) {
                try {
                    JSONArray array_data = backtype.array_data;
                    // An empty page ends paging: the cursor goes to -1 and no message is posted,
                    // so after an empty first page the list is never built.
                    if (array_data.length() == 0) {
                        viewlastid = -1;
                    } else {
                        JSONObject itemobj = null;
                        for (int i = 0; i < array_data.length(); i++) {
                            itemobj = (JSONObject) array_data.get(i);
                            // Rows go into the same list the adapter wraps, so a later
                            // notifyDataSetChanged shows them; create_time becomes a yyyy-MM-dd
                            // HH:mm:ss string and the row's userid is kept as the pid for its
                            // child level.
                            item_datas.add(new Item_data(itemobj.getString("nickname"),
                                    itemobj.getString("headimgurl"), itemobj.getString("total"),
                                    DxUserMethod.timeStamp2Date(itemobj.getString("create_time"), "yyyy-MM-dd HH:mm:ss", true),
                                    itemobj.getString("userid")));
                            // The cursor takes the userid of the last array element, so the next
                            // request continues after it.
                            if (i == (array_data.length() - 1)) {
                                viewlastid = itemobj.getInt("userid");
                            }
                        }
                        Message msg = new Message();
                        // lastid 0 marks the first page and asks the handler to build the list;
                        // any other lastid asks it to redraw the existing one.
                        if (lastid == 0) {
                            msg.what = 0;
                            msg.arg1 = 10;
                        } else {
                            msg.what = 1;
                            msg.arg1 = array_data.length();
                        }
                        handler.sendMessage(msg);

                    }
                } catch (JSONException e) {
                    // A malformed row ends the loop; rows already added stay in item_datas and no
                    // message is posted.
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType backtype) {

            }

            @Override
            public void isClick() {
            }
        });
        back_genurl.get();
    }

    /**
     * 初始化列表
     */
    private void refreshList() {
        // Adapter and list view are each set up once; later calls change nothing, since item_datas
        // already holds any new rows.
        if (adapter == null) {
            adapter = new DxItem_datasAdapter(getBaseContext(), R.layout.dx_owner_shareprofit_recommend_listitem, item_datas);
        }
        if (listView == null) {
            listView = (MyListViewUtils) findViewById(R.id.recommend_listview);
            listView.setAdapter(adapter);
            // Registers this activity to receive PullLoad and myonLoad.
            listView.setInteface(this);
            listView.setOnItemClickListener(onMyClickListen);
        }

    }


    /*上拉刷新*/
    @Override
    public void PullLoad() {
        // A pull gesture fetches nothing; itemsize is read just before the comparison, so the
        // spinner is simply cleared after two seconds.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                itemsize = item_datas.size();
                if (itemsize == item_datas.size()) {
                    listView.loadComplete();
                }
            }
        }, 2000);

    }

    /*滚动加载*/
    @Override
    public void myonLoad() {
        // The guard keeps a second scroll event from starting another request while the previous
        // thread is still running.
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread() {
                @Override
                public void run() {
                    // With the cursor at -1 no request is made, and the timer below clears the
                    // spinner.
                    if (viewlastid != -1) {
                        myRcmd(viewlastid, viewpid);
                    }
                }
            };
            mThread.start();
            // Size is captured before the answer arrives; if no rows were added within two seconds
            // the timer clears the spinner, otherwise the what 1 message does.
            itemsize = item_datas.size();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (itemsize == item_datas.size())
                        listView.loadComplete();
                }
            }, 2000);
        }
    }

    /**
     * 适配器
     */
    public class DxItem_datasAdapter extends BaseAdapter {
        private Context context;
        private int resourceId;
        private List<Item_data> item_datas;
        private Item_data item_data;

        /**
         * Keeps the caller's list reference, so rows appended to item_datas appear after
         * notifyDataSetChanged.
         */
        public DxItem_datasAdapter(Context context, int resourceId, List<Item_data> objects) {
            this.context = context;
            this.item_datas = objects;
            this.resourceId = resourceId;
        }


        @Override
        public int getCount() {
            return item_datas == null ? 0 :item_datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row; the click listener reads rows from
            // item_datas by position instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // item_data is a field reused for whichever row is being drawn.
            item_data = item_datas.get(position);
            // A new row view is inflated with its child views cached in a ViewHolder tag; recycled
            // views fetch that holder instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(resourceId, null);
                viewHolder = new ViewHolder();
                viewHolder.tab_item_nickname = (TextView) convertView.findViewById(
                        R.id.owner_recomment_nickname);
                viewHolder.tab_item_avart = (EaseImageView) convertView.findViewById(
                        R.id.owner_recomment_avatar);
                viewHolder.tab_item_totalnum = (TextView) convertView.findViewById(
                        R.id.owner_recomment_totalnum);
                viewHolder.tab_item_date = (TextView) convertView.findViewById(
                        R.id.owner_recomment_date);
                convertView.setTag(viewHolder);
            } else {
                // 存在，直接从tag中获取
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Each of the four fields is written only when it is non-null.
            if (item_data.getDnickname() != null) {
                viewHolder.tab_item_nickname.setText(item_data.dnickname);
            }
            if (item_data.getDavatarurl() != null) {
                Glide.with(context).load(item_data.davatarurl).into(viewHolder.tab_item_avart);

            }
            if (item_data.getDtotalnum() != null) {
                viewHolder.tab_item_totalnum.setText(item_data.dtotalnum);
            }
            if (item_data.getDtime() != null) {
                viewHolder.tab_item_date.setText(item_data.dtime);
            }
            return convertView;
        }
    }

    public class ViewHolder {
        TextView tab_item_nickname, tab_item_totalnum, tab_item_date;
        EaseImageView tab_item_avart;
    }

    /**
     * One row from /user/myRcmd; dpid holds that user's userid and becomes the pid requested by
     * the next level.
     */
    class Item_data {
        String dnickname;
        String davatarurl;
        String dtotalnum;
        String dtime;
        String dpid;

        Item_data(String dnickname, String davatarurl, String dtotalnum, String dtime, String dpid) {
            this.dnickname = dnickname;
            this.davatarurl = davatarurl;
            this.dtotalnum = dtotalnum;
            this.dtime = dtime;
            this.dpid = dpid;
        }

        public String getDnickname() {
            return dnickname;
        }

        public String getDtime() {
            return dtime;
        }

        public String getDavatarurl() {
            return davatarurl;
        }

        public String getDtotalnum() {
            return dtotalnum;
        }

        public String getDpid() {
            return dpid;
        }

        public void setDnickname(String dnickname) {
            this.dnickname = dnickname;
        }

        public void setDtime(String dtime) {
            this.dtime = dtime;
        }

        public void setDavatarurl(String davatarurl) {
            this.davatarurl = davatarurl;
        }

        public void setDtotalnum(String dtotalnum) {
            this.dtotalnum = dtotalnum;
        }
    }

    protected class OnClickListen implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, final long id) {
            // The decision uses the total text shown in the tapped row: a total of "0" means
            // nobody below, so no new screen opens.
            TextView totalnum = (TextView) view.findViewById(R.id.owner_recomment_totalnum);
            String num = totalnum.getText().toString().trim();
            if (!"0".equals(num)) {
                // Levels are capped: a level-5 screen still opens level 6 by passing num 5, but a
                // level-6 screen opens nothing.
                if (viewnum <= 5) {
                    // 展开下一级列表
                    Intent intent = new Intent(myActivity, DxOwnerShareProfitRecommend.class).putExtra("num", viewnum).putExtra("pid", item_datas.get(position).getDpid());
                    startActivityForResult(intent, 0);
                }
            }
        }
    }

}
