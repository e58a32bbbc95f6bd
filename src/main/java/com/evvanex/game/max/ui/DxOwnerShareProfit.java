/*
 * Shows the user's income records as a list that loads page by page. incomelogs(lastid) fetches
 * the page after the given record id, where 0 means the first page. Each record is appended to
 * item_datas, and the id of the last record received is kept in viewlastid. When a page comes back
 * empty, viewlastid is set to -1 to mark the end. The first page posts message 0, which builds the
 * adapter, the totals and the list. Later pages post message 1, which refreshes the adapter. The
 * list's load callback, myonLoad, requests the next page from viewlastid.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.evvanex.game.max.dxhelper.MyListViewUtils;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DxOwnerShareProfit extends BaseActivity implements MyListViewUtils.LoadListener {
    private static final String TAG= DxOwnerShareProfit.class.getSimpleName();

    private Activity myActivity;
    /**
     * Caches the four text views of a row view so recycled views skip the findViewById lookups.
     */
    public class ViewHolder{
        TextView tab_item_nickname;
        TextView tab_item_commission;
        TextView tab_item_downlinelv;
        TextView tab_item_date;
    }
    /**
     * Holds the same list object as item_datas, so rows appended there appear after
     * notifyDataSetChanged.
     */
    class DxItem_datasAdapter extends BaseAdapter{
        private Context context;
        private List<Item_data> item_datas;
        private int resourceId;
        private Item_data item_data;
        public DxItem_datasAdapter(Context context, int textViewResourceId,
                                   List<Item_data> objects) {
            this.context=context;
            item_datas=objects;
            this.resourceId=textViewResourceId;
        }
        @Override
        public int getCount() {
            if(item_datas==null){
                return 0;
            }
            return item_datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index, not the Item_data at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This field is overwritten on every call and holds only the row most recently bound.
            item_data=item_datas.get(position);
            ViewHolder viewHolder;
            if(convertView==null){
                convertView=LayoutInflater.from(context).inflate(resourceId,null);
                viewHolder=new ViewHolder();
                //购买者
                viewHolder.tab_item_nickname=convertView.findViewById(R.id.tab_item_nickname);
                //分润钻
                viewHolder.tab_item_commission=convertView.findViewById(R.id.tab_item_commission);
                //下线
                viewHolder.tab_item_downlinelv=convertView.findViewById(R.id.tab_item_downlinelv);
                //时间
                viewHolder.tab_item_date=convertView.findViewById(R.id.tab_item_date);
                convertView.setTag(viewHolder);
            }else{
                viewHolder=(ViewHolder)convertView.getTag();
            }
            // Each field is set only when non-null; a null field leaves the view's existing text
            // in place.
            if(item_data.getDnickname()!=null) {
                viewHolder.tab_item_nickname.setText(item_data.dnickname);
            }
            if(item_data.getDcommission()!=null) {
                viewHolder.tab_item_commission.setText(item_data.dcommission);
            }
            if(item_data.getDdownlinelv()!=null) {
                viewHolder.tab_item_downlinelv.setText(item_data.ddownlinelv);
            }
            if(item_data.getDtime()!=null) {
                viewHolder.tab_item_date.setText(item_data.dtime);
            }
            return convertView;
        }

    }
    /**
     * One income row, with every value already converted to display text by incomelogs.
     */
    class Item_data{
        String dnickname;
        String dcommission;
        String ddownlinelv;
        String dtime;
        Item_data(String dnickname,String dcommission,String ddownlinelv,String dtime){
            this.dnickname=dnickname;
            this.dcommission=dcommission;
            this.ddownlinelv=ddownlinelv;
            this.dtime=dtime;
        }

        public String getDnickname() {
            return dnickname;
        }
        public String getDcommission() {
            return dcommission;
        }
        public String getDdownlinelv() {
            return ddownlinelv;
        }
        public String getDtime() {
            return dtime;
        }

        public void setDnickname(String dnickname) {
            this.dnickname = dnickname;
        }
        public void setDcommission(String dcommission) {
            this.dcommission = dcommission;
        }
        public void setDdownlinelv(String ddownlinelv) {
            this.ddownlinelv = ddownlinelv;
        }
        public void setDtime(String dtime) {
            this.dtime = dtime;
        }
    }
    private EaseTitleBar easeTitleBar;
    private OnClickListen onMyClickListen;
    private DxItem_datasAdapter adapter;
    private MyListViewUtils listView;
    private List<Item_data> item_datas= new ArrayList<>();
    /**
     * Paging cursor: the id of the last record received, or -1 once an empty page has marked the
     * end. It starts at 0.
     */
    private int viewlastid;
    private String string_total,string_today;
    /**
     * Created during activity construction on the main thread, so handleMessage runs there. That
     * is where refreshList and the adapter updates must run.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // For the first page, arg1 is 0 when the page was empty. refreshList still
                    // runs in that case so the totals are shown even though viewlastid is -1.
                    if(viewlastid!=-1 || msg.arg1==0) {
                        refreshList();
                    }
                    break;
                case 1:
                    // Later pages only post this message when they returned rows. loadComplete
                    // ends the list's loading state after the new rows are shown.
                    if(viewlastid!=-1) {
                        adapter.notifyDataSetChanged();
                        listView.loadComplete();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onMyClickListen=new OnClickListen();
        setContentView(R.layout.dx_owner_shareprofit);
        TextView right_text = (TextView) findViewById(R.id.right_text);
        right_text.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.btn_white_normal));
        right_text.setTextSize(15);
        right_text.setText("推荐列表");
        findViewById(R.id.right_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recommend list for the current user, starting at num 0.
                // onActivityResult does nothing beyond calling super for its result.
                Intent intent=new Intent(myActivity,DxOwnerShareProfitRecommend.class)
                        .putExtra("pid",AppSPUtils.getValueFromPrefrences("currentusername",""))
                        .putExtra("num",0);
                startActivityForResult(intent,0);
            }
        });
        myActivity=this;
        easeTitleBar=findViewById(R.id.title_bar);
        easeTitleBar.setTitle("我的收益");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A lastid of 0 requests the first page, which also carries the total and today figures.
        incomelogs(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected class OnClickListen implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            int id_select=view.getId();
            switch (id_select){
                default:
                    break;
            }
        }
    }
    private void incomelogs(final int lastid){
        final String userid=AppSPUtils.getValueFromPrefrences("currentusername","");
        final String token=AppSPUtils.getValueFromPrefrences("currenttoken","");
        final List<String> urlparams=new ArrayList<>();
        urlparams.add("userid="+userid);
        urlparams.add("&token="+token);
        urlparams.add("&lastid="+lastid);
        final HttpClientCall_Back httpClientCall_back_recharge=new HttpClientCall_Back(myActivity, "/user/incomeLogs",
                urlparams, true, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBackType) {
                try {
                    JSONArray jsonArray = httpBackType.data.getJSONArray("list");
                    // Totals are read only from the first page; later pages keep the values
                    // already stored.
                    if(lastid==0){
                        string_total=httpBackType.data.getString("total");
                        string_today=httpBackType.data.getString("today");
                    }
                    // An empty page ends paging. Only an empty first page still posts a message,
                    // so refreshList can show the totals.
                    if(jsonArray.length()==0){
                        viewlastid=-1;
                        if(lastid==0){
                            Message message = new Message();
                            message.what=0;
                            message.arg1=0;
                            handler.sendMessage(message);
                        }
                        return;
                    }
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject =(JSONObject)jsonArray.get(i);

                        item_datas.add(new Item_data(
                                jsonObject.getString("nickname"),
                                DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                jsonObject.getString("lv"),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true)
                        ));
                        // The id of the last element becomes the cursor. For example, a page with
                        // ids 50, 49 and 48 sets viewlastid to 48, and the next call sends
                        // lastid=48.
                        if(i==jsonArray.length()-1){
                            viewlastid=jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if(lastid==0){
                        message.what=0;
                        // The value 10 only needs to be non-zero; the handler tests arg1 solely
                        // for 0.
                        message.arg1=10;
                    }else{
                        message.what=1;
                        message.arg1=jsonArray.length();
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBackType) {
            }

            @Override
            public void isClick() {

            }
        });

        httpClientCall_back_recharge.get();

    }

    /**
     * 初始化页面，
     */
    private void refreshList() {
        // The adapter and list are set up once. The totals are written only inside the
        // listView-null branch, so only the first refresh shows them.
        if (adapter == null){
            adapter=new DxItem_datasAdapter(getBaseContext(),R.layout.dx_owner_shareprofit_listitem,item_datas);
        }
        if (listView == null) {
            TextView total_money=(TextView)findViewById(R.id.total_money);
            total_money.setText(DxUserMethod.fentoyuan(string_total));
            TextView today_money=(TextView)findViewById(R.id.today_money);
            today_money.setText(DxUserMethod.fentoyuan(string_today));
            listView = (MyListViewUtils) findViewById(R.id.list_items);
            // Registers this activity as the list's LoadListener, so the list calls PullLoad and
            // myonLoad.
            listView.setInteface(this);
            listView.setAdapter(adapter);
        }

    }
    private int itemsize;
    private Thread mThread;

    @Override
    public void PullLoad() {
        // Fetches nothing; two seconds later it calls loadComplete.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                itemsize=item_datas.size();
                if (itemsize== item_datas.size()){
                    listView.loadComplete();
                }
            }
        }, 2000);
    }

    @Override
    public void myonLoad() {
        // Starts a new fetch thread only when none is running.
        if ((mThread == null) || (!mThread.isAlive())) {
            mThread = new Thread() {
                @Override
                public void run() {
                    // Once viewlastid is -1, no further pages are requested.
                    if(viewlastid!=-1) {
                        incomelogs(viewlastid);
                    }
                }
            };
            mThread.start();

            // Records the size before loading. If no rows arrive within two seconds, the size is
            // unchanged and loadComplete ends the loading state; otherwise handler message 1 ends
            // it.
            itemsize=item_datas.size();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (itemsize== item_datas.size()){
                        listView.loadComplete();
                    }
                }
            }, 2000);
        }



    }
}
