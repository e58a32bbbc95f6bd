/*
 * Shows one of seven wallet record lists (change details, withdrawals, recharges, received or sent
 * red packets, received or sent transfers), chosen by the "title" intent extra, which stays the
 * key for fetching, row clicks and menu switching. getLogs maps the current title to a fetcher.
 * Each fetcher sends a GET with the stored user id and token plus a lastid cursor, turns every
 * JSON row into an Item_data appended to the shared item_datas list, stores the last row's id in
 * the viewlastid field, and posts a message. The handler for that message rebuilds the list view
 * if needed and notifies the adapter. Pull-up load-more repeats the fetch from the stored cursor
 * until a page comes back empty, which sets the cursor to -1.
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
import android.widget.Toast;

import com.adorkable.iosdialog.ActionSheetDialog;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.DataTransfer;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.DxTitleBar;
import com.xw.repo.refresh.PullListView;
import com.xw.repo.refresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 零钱详情
 */
public class DxOwnerRechargeDrawBalanceDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener {
    private static final String TAG = DxOwnerRechargeDrawBalanceDetailActivity.class.getSimpleName();
    /**
     * Same object as this activity, handed as the context to every HttpClientCall_Back request.
     */
    private Activity myActivity;
    private PullToRefreshLayout pullToRefreshLayout;
    private PullListView pullListView;
    /**
     * Adapter over item_datas; clearListview sets it to null so the next refreshList creates and
     * attaches a fresh one.
     */
    private DxItem_datasAdapter mAdapter;
    /**
     * Single list shared by the adapter and all seven fetchers: fetch callbacks append to it,
     * clearListview empties it, and the adapter reads it by position. The activity never reassigns
     * this field, it only mutates the list.
     */
    private List<Item_data> item_datas = new ArrayList<Item_data>();
    /**
     * Paging cursor: 0 before the first page, the id of the last row loaded after a non-empty
     * page, and -1 once a page comes back empty. While it is -1, onLoadMore stops fetching and the
     * handler skips refreshing.
     */
    private int viewlastid;
    /**
     * One listener instance shared by every clickable row; it reads the row's Item_data back from
     * the view tag.
     */
    private OnClickListen onMyClickListen;
    /**
     * Kept so the shown title can follow the field when the menu switches between lists.
     */
    private DxTitleBar easeTitleBar;
    /**
     * Current record kind, one of seven fixed strings that getLogs, the row click listener and the
     * menu guards compare against. Menu choices overwrite it.
     */
    private String title;
    private Item_data selectd_item = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any row can be rendered, because getView attaches this listener to
        // clickable rows.
        onMyClickListen = new OnClickListen();
        setContentView(R.layout.dx_owner_moneybig_moneylist);

        //获取传递而来的数据标题
        title = getIntent().getStringExtra("title");
        myActivity = DxOwnerRechargeDrawBalanceDetailActivity.this;

        easeTitleBar = (DxTitleBar) findViewById(R.id.title_bar);
        easeTitleBar.setTitle(title);
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The switch menu is wired only when the screen opens on received red packets. The icon
        // and listener stay after the user switches to sent ones, so the same menu keeps working
        // in both directions.
        if ("收到的红包".equals(title)) {
            easeTitleBar.setRightImageResource(R.drawable.new_friend_right_icon);
            easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each sheet item ignores a tap on the list already shown, so choosing the
                    // current list again does not clear and reload it. The guard reads the title
                    // field at tap time, not the value it had when the menu was built.
                    new ActionSheetDialog(EaseBaseActivity.getCurrentActivity()).builder().setCancelDisplay(false)
                            .addSheetItem("收到的红包", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            if ("收到的红包".equals(title))
                                                return;

                                            // The which index is passed through unchanged;
                                            // getRedPackLogs maps 1 to received and 2 to sent.
                                            getRedPackLogs(which);
                                        }
                                    })
                            .addSheetItem("发出的红包", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            if ("发出的红包".equals(title))
                                                return;

                                            getRedPackLogs(which);
                                        }
                                    })
                            .show();
                }
            });
        }

        // Same menu pattern as above for transfers, wired only when the screen opens on received
        // transfers.
        if ("收到的转账".equals(title)) {
            easeTitleBar.setRightImageResource(R.drawable.new_friend_right_icon);
            easeTitleBar.setRightLayoutClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ActionSheetDialog(EaseBaseActivity.getCurrentActivity()).builder().setCancelDisplay(false)
                            .addSheetItem("收到的转账", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            if ("收到的转账".equals(title))
                                                return;

                                            getTransferLogs(which);
                                        }
                                    })
                            .addSheetItem("发出的转账", ActionSheetDialog.SheetItemColor.Black,
                                    new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {

                                            if ("发出的转账".equals(title))
                                                return;

                                            getTransferLogs(which);
                                        }
                                    })
                            .show();
                }
            });
        }

        // Both views are still null on a fresh create; refreshList repeats this lookup after
        // clearListview has nulled them.
        if (pullListView == null) {
            pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
            pullListView = (PullListView) findViewById(R.id.pullListView);
            // This activity handles both the pull-down refresh callback and the pull-up load-more
            // callback.
            pullToRefreshLayout.setOnRefreshListener(this);
        }
        if (mAdapter == null) {
            // The adapter holds the item_datas list itself, so later appends show up after
            // notifyDataSetChanged without replacing the adapter.
            mAdapter = new DxItem_datasAdapter(getBaseContext(), R.layout.dx_owner_moneybig_listitem, item_datas);
            pullListView.setAdapter(mAdapter);
        }
        // Loads the first page with cursor 0. The title extra must be non-null, since getLogs
        // calls equals on it. A string outside the seven handled ones starts no request and leaves
        // the list empty.
        getLogs(title, 0);
    }

    /**
     * Switches between received and sent red packets: 1 selects received and 2 selects sent. Any
     * other value keeps the current title but still clears the list and fetches page one. Example:
     * on the received list, which 2 sets the title to sent, empties item_datas, resets the cursor
     * to 0 and requests /packet/sendLog.
     */
    private void getRedPackLogs(int which) {
        switch (which) {
            case 1:
                title = "收到的红包";
                break;
            case 2:
                title = "发出的红包";
                break;
            default:
                break;
        }
        // The bar must follow the field because row clicks and later load-more calls key off the
        // title.
        easeTitleBar.setTitle(title);
        // Clearing before fetching makes the new list start empty and resets the cursor so getLogs
        // asks for the first page.
        clearListview();
        getLogs(title, 0);
    }

    /**
     * Transfer counterpart of getRedPackLogs: 1 selects received transfers and 2 selects sent
     * ones. The list is cleared and reloaded from cursor 0 in every case.
     */
    private void getTransferLogs(int which) {
        switch (which) {
            case 1:
                title = "收到的转账";
                break;
            case 2:
                title = "发出的转账";
                break;
            default:
                break;
        }
        easeTitleBar.setTitle(title);
        clearListview();
        getLogs(title, 0);
    }

    /**
     * 清除列表数据
     */
    public void clearListview() {
        // Emptying the list and resetting the cursor to 0 makes the next fetch start again from
        // the first page.
        item_datas.clear();
        viewlastid = 0;
        if (mAdapter != null) {
            // The adapter is notified while it is still attached, so the list view drops the old
            // rows at once.
            mAdapter.notifyDataSetChanged();
        }
        // Nulling both references makes refreshList look the views up again and attach a new
        // adapter when the next page arrives.
        mAdapter = null;
        pullListView = null;
    }

    /**
     * Dispatches on the title text to the matching fetcher and passes the cursor on. Both
     * parameters shadow fields of the same names, and callers pass the current field values. An
     * unknown title does nothing.
     */
    private void getLogs(String title, int viewlastid) {
        if (title.equals("提现记录")) {
            tixianLogs(viewlastid);
        } else if (title.equals("零钱明细")) {
            moneyLogs(viewlastid);
        } else if (title.equals("充值记录")) {
            rechargeLogs(viewlastid);
        } else if (title.equals("收到的红包")) {
            redpack_Logs_Received(viewlastid);
        } else if (title.equals("发出的红包")) {
            redpack_Logs_Sended(viewlastid);
        } else if (title.equals("收到的转账")) {
            transfer_Logs_Received(viewlastid);
        } else if (title.equals("发出的转账")) {
            transfer_Logs_Sended(viewlastid);
        }
    }

    /**
     * 转账记录（发出的转账）
     */
    private void transfer_Logs_Sended(final int viewlastid) {

        //拼接请求参数
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        // Credentials are read from shared preferences again on every request, so a page fetched
        // after they change uses the new values.
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        // Page query: user, token, the lastid cursor and a page size of 20. Entries after the
        // first already carry their & separator.
        ArrayList<String> parames = new ArrayList<>();
        parames.add("userid=" + username);
        parames.add("&token=" + token);
        parames.add("&lastid=" + viewlastid);
        parames.add("&limit=20");
        //请求接口
        HttpClientCall_Back call_back_transfer_logs = new HttpClientCall_Back(myActivity, "/transfer/sendLog", parames, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        // An empty page marks the end: the field cursor becomes -1 so later
                        // load-more calls stop. No handler message is sent, so the rows already
                        // shown stay as they are.
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //名称
                        String creater = jsonObject.getString("grabid");
                        // For sent transfers the row is labelled with the grabid user, resolved to
                        // a display name through EaseUserUtils.
                        String createrName = EaseUserUtils.getCanUserName(creater);
                        //获取数据
                        Item_data item_data = new Item_data(
                                createrName,
                                "-" + DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true),
                                transfer_receive_status_tostring(jsonObject.getInt("status")),
                                transfer_status_color(jsonObject.getInt("status")),
                                6,
                                0);
                        // Stored in the redpackid slot. Showtype 6 rows get no click listener and
                        // the adapter shows this key only for showtypes 4 and 5, so the key is
                        // kept but not displayed.
                        item_data.setItem_redpackid(jsonObject.getString("k"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            // Only the last row's id is kept, and it is sent as lastid on the next
                            // load-more request.
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    // Here viewlastid is the method parameter, the cursor this request was sent
                    // with, not the field just updated. what 0 marks the first page and 1 a
                    // follow-up page; the handler treats both alike.
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    // Posting through the handler moves the adapter update onto the main thread's
                    // looper, where the handler was created.
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                // A failed request only ends the load-more state with false. The cursor and list
                // are unchanged, so the next pull-up asks for the same page again.
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        // get() starts the request; results come back through the listener above.
        call_back_transfer_logs.get();
    }

    /**
     * 转账记录（收到的转账）
     */
    private void transfer_Logs_Received(final int viewlastid) {

        //拼接请求参数
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> parames = new ArrayList<>();
        parames.add("userid=" + username);
        parames.add("&token=" + token);
        parames.add("&lastid=" + viewlastid);
        parames.add("&limit=20");
        //请求接口
        HttpClientCall_Back call_back_transfer_logs = new HttpClientCall_Back(myActivity, "/transfer/receiveLog", parames, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //名称
                        String createrName = jsonObject.getString("creatername");
                        // An empty creatername falls back to the raw creater value for the row
                        // label.
                        if ("".equals(createrName)) {
                            createrName = jsonObject.getString("creater");
                        }
                        //获取数据
                        Item_data item_data = new Item_data(
                                createrName,
                                "+" + DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true),
                                "",
                                chongzhi_status_color(0),
                                7,
                                0);
                        item_data.setItem_redpackid(jsonObject.getString("k"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }

                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        call_back_transfer_logs.get();
    }

    /**
     * Fetches the change-details log. Unlike the red packet and transfer fetchers it sends no
     * limit entry, so the page size is whatever /user/moneyLogs returns.
     */
    private void moneyLogs(final int viewlastid) {
        //获取用户
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        //获取token信息
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        //拼接url和传参
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + username);
        list.add("&token=" + token);
        list.add("&lastid=" + viewlastid);

        HttpClientCall_Back back = new HttpClientCall_Back(myActivity, "/user/moneyLogs", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Rows use the server's own title text and the amount from
                        // DxUserMethod.fentoyuan with no sign added. Showtype 1 lets the adapter
                        // colour amounts without a minus sign green.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //获取数据
                        item_datas.add(new Item_data(
                                jsonObject.getString("title"),
                                DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true),
                                "",
                                R.color.money_state1,
                                1,
                                0));
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        back.get();
    }

    /**
     * 提现记录
     */
    private void tixianLogs(final int viewlastid) {
        //获取用户
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        //获取token信息
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        //拼接url和传参
        ArrayList<String> list = new ArrayList<>();
        // Withdrawal log, with the same cursor paging as moneyLogs and also no limit entry.
        list.add("userid=" + username);
        list.add("&token=" + token);
        list.add("&lastid=" + viewlastid);

        // Each row becomes showtype 2: the title comes from the withdrawal type, and the state
        // text and colour come from the status code.
        HttpClientCall_Back back = new HttpClientCall_Back(myActivity, "/user/tixianLogs", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // The title is built by tixian_type_tostring from the type and the .detail
                        // string. The detail, order id and pay type saved below go to
                        // DxDrawDetailActivity when the row is tapped.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //获取数据
                        Item_data item_data = new Item_data(
                                tixian_type_tostring(jsonObject.getInt("type"), DxUserMethod.getJSON_str(jsonObject, ".detail")),
                                DxUserMethod.fentoyuan(jsonObject.getString("pay_money")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("create_time"), "yyyy-MM-dd HH:mm:ss", true),
                                tixian_state_tostring(jsonObject.getInt("status")),
                                tixian_state_getcolor(jsonObject.getInt("status")),
                                2,
                                0);
                        item_data.setPay_type(DxUserMethod.getJSON_str(jsonObject, "type"));
                        item_data.setOrder_id(DxUserMethod.getJSON_str(jsonObject, "orderid"));
                        // A non-null detail here is what makes a showtype 2 row clickable in the
                        // adapter.
                        item_data.setItem_detail(DxUserMethod.getJSON_str(jsonObject, "detail"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        back.get();
    }

    /**
     * Maps a withdrawal type to a row title. Types 1 and 2 give fixed account texts, and 4 formats
     * the card detail string through DataTransfer. Any other type gives an empty title.
     */
    private String tixian_type_tostring(int type, String jsonString) {
        if (type == 1) {
            return "提现至绑定的支付宝账户";
        } else if (type == 2) {
            return "提现至绑定的微信账户";
        } else if (type == 4) {
            return DataTransfer.CardDetail2ShowString(this, jsonString);
        }
        return "";
    }

    /**
     * Same scheme for recharge pay types. Types 1, 2 and 3 give fixed texts, 4 formats card
     * details, and others give an empty string.
     */
    private String chongzhi_type_tostring(int type, String jsonString) {
        if (type == 1) {
            return "微信支付";
        } else if (type == 2) {
            return "支付宝支付";
        } else if (type == 3) {
            return "系统调账";
        } else if (type == 4) {
            return DataTransfer.CardDetail2ShowString(this, jsonString);
        }
        return "";
    }

    /**
     * Row model shared by all seven lists. item_showtype records the source: 1 change log, 2
     * withdrawal, 3 recharge, 4 received red packet, 5 sent red packet, 6 sent transfer, 7
     * received transfer. The adapter branches on it. mode is read from the server only for
     * received red packets; every other fetcher passes 0.
     */
    class Item_data {
        /**
         * Strings left unset stay null. The adapter skips setting a TextView whose value is null,
         * and a null detail or redpackid leaves a row unclickable.
         */
        String item_title, item_money, item_time, item_state, item_redpackid, pay_type, order_id;
        /**
         * item_state_color holds a colour resource id, not a colour value; the adapter resolves it
         * with ContextCompat.getColor.
         */
        int item_state_color, item_showtype, mode;
        String item_detail = null;

        Item_data(String title, String money, String time, String state, int color, int showtype, int mode) {
            this.item_title = title;
            this.item_money = money;
            this.item_time = time;
            this.item_state = state;
            this.item_state_color = color;
            this.item_showtype = showtype;
            this.mode = mode;
        }

        public int getMode() {
            return mode;
        }

        public void setMode(int mode) {
            this.mode = mode;
        }

        public String getPay_type() {
            return pay_type;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }

        public String getItem_detail() {
            return item_detail;
        }

        public void setItem_detail(String item_detail) {
            this.item_detail = item_detail;
        }

        public String getItem_money() {
            return item_money;
        }

        public String getItem_state() {
            return item_state;
        }

        public String getItem_time() {
            return item_time;
        }

        public String getItem_title() {
            return item_title;
        }

        public String getItem_redpackid() {
            return item_redpackid;
        }

        public void setItem_money(String item_money) {
            this.item_money = item_money;
        }

        public void setItem_state(String item_state) {
            this.item_state = item_state;
        }

        public void setItem_time(String item_time) {
            this.item_time = item_time;
        }

        public void setItem_title(String item_title) {
            this.item_title = item_title;
        }

        public void setItem_redpackid(String item_redpackid) {
            this.item_redpackid = item_redpackid;
        }
    }

    /**
     * Adapter over the shared item_datas list. getView inflates a new row view on every call and
     * ignores convertView, so no view state carries over between positions.
     */
    class DxItem_datasAdapter extends BaseAdapter {
        private Context context;
        private List<Item_data> item_datas;
        private int resourceId;
        private Item_data item_data;

        @Override
        public int getCount() {
            // A null list counts as empty.
            return item_datas == null ? 0 : item_datas.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Item_data; each row carries its item in the
            // view tag instead.
            return position;
        }

        public DxItem_datasAdapter(Context context, int resourceId, List<Item_data> item_datas) {
            this.context = context;
            this.item_datas = item_datas;
            this.resourceId = resourceId;
        }

        /**
         * Swaps in the given list and notifies. updateListData passes the same item_datas, so here
         * this only triggers a redraw.
         */
        public void updateListView(List<Item_data> list) {
            this.item_datas = list;
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Kept in a field, but only used within this call.
            item_data = item_datas.get(position);

            // Inflated with a null root, so the row layout's own root layout parameters are not
            // applied.
            View item_View = LayoutInflater.from(context).inflate(resourceId, null);
            TextView item_title = (TextView) item_View.findViewById(R.id.tab_item_title);
            TextView item_state = (TextView) item_View.findViewById(R.id.tab_item_state);
            TextView item_money = (TextView) item_View.findViewById(R.id.tab_item_money);
            TextView item_time = (TextView) item_View.findViewById(R.id.tab_item_time);
            TextView item_other = (TextView) item_View.findViewById(R.id.tab_item_other);

            // Withdrawal rows (2) and recharge rows (3) become clickable only when they have a
            // detail string.
            if (item_data.item_showtype == 2 && item_data.item_detail != null) {
                item_View.setOnClickListener(onMyClickListen);
            }

            if (item_data.item_showtype == 3 && item_data.item_detail != null) {
                item_View.setOnClickListener(onMyClickListen);
            }

            // Red packet rows show their key in the extra text view and are clickable only when
            // the key is non-null. Received rows (4) hide the state text; sent rows (5) show it.
            if (item_data.item_showtype == 4 && item_data.item_redpackid != null) {
                item_View.setOnClickListener(onMyClickListen);
                item_other.setText(item_data.item_redpackid);
                item_state.setVisibility(View.GONE);
            }

            if (item_data.item_showtype == 5 && item_data.item_redpackid != null) {
                item_View.setOnClickListener(onMyClickListen);
                item_other.setText(item_data.item_redpackid);
                item_state.setVisibility(View.VISIBLE);
            }

            // Colour rule: showtypes 2 and 3 are grey. Showtypes 1, 4, 5, 6 and 7 turn green when
            // the text has no minus sign and otherwise keep the layout's colour. Example: a sent
            // transfer "-5.00" keeps the default colour, and a received transfer "+5.00" is green.
            if (item_data.getItem_money() != null) {
                if (item_data.item_showtype != 1 && item_data.item_showtype != 4 && item_data.item_showtype != 5 && item_data.item_showtype != 6 && item_data.item_showtype != 7) {
                    item_money.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.gray_normal));
                } else if (item_data.item_money.indexOf("-") == -1) {
                    item_money.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.green_green));
                }
                item_money.setText(item_data.item_money);
            }

            // The state colour is resolved from the resource id, so a row with a state needs a
            // valid colour resource. Each fetcher passes one from a mapping helper or from
            // R.color.
            if (item_data.getItem_state() != null) {
                item_state.setText(item_data.item_state);
                item_state.setTextColor(ContextCompat.getColor(getBaseContext(), item_data.item_state_color));
            }
            if (item_data.getItem_time() != null)
                item_time.setText(item_data.item_time);

            if (item_data.getItem_title() != null)
                item_title.setText(item_data.item_title);

            // Runs after the showtype 4 block. A received red packet with mode 1 therefore makes
            // the hidden state view visible again and shows (代领) in place of the state text.
            if(item_data.getMode() == 1){
                item_state.setVisibility(View.VISIBLE);
                item_state.setText("(代领)");
            }

            // The click listener reads this tag back to build the detail intent.
            item_View.setTag(item_data);

            return item_View;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Row click handler keyed on the current title, not on the row's showtype. Red packet titles
     * open DxRedPackageDetailActivity, and recharge and withdrawal titles open their detail
     * screens with the row's fields as extras. Rows of the other titles have showtypes 1, 6 or 7,
     * which getView never wires to this listener.
     */
    protected class OnClickListen implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (title.equals("收到的红包") || title.equals("发出的红包")) {
                Item_data item_data = (Item_data) v.getTag();
                Intent intent = new Intent(DxOwnerRechargeDrawBalanceDetailActivity.this, DxRedPackageDetailActivity.class);
                intent.putExtra("redpackid", item_data.item_redpackid);
                intent.putExtra("item_showtype", item_data.item_showtype);
                intent.putExtra("item_time", item_data.item_time);
                intent.putExtra("item_money", item_data.item_money);
                // Only received red packets (showtype 4) pass the row title, which holds the
                // sender name, as creator. Sent ones pass an empty string.
                if (item_data.item_showtype == 4)
                    intent.putExtra("creator", item_data.item_title);
                else
                    intent.putExtra("creator", "");
                startActivity(intent);
            } else if ("充值记录".equals(title)) {
                Item_data item_data = (Item_data) v.getTag();
                Intent intent = new Intent(DxOwnerRechargeDrawBalanceDetailActivity.this, DxRechargeDetailActivity.class);
                intent.putExtra("item_money", item_data.item_money);
                intent.putExtra("item_detail", item_data.item_detail);
                intent.putExtra("item_showtype", item_data.item_showtype);
                intent.putExtra("pay_type", item_data.pay_type);
                intent.putExtra("item_state", item_data.item_state);
                intent.putExtra("item_state_color", item_data.item_state_color);
                intent.putExtra("item_time", item_data.item_time);
                intent.putExtra("item_title", item_data.item_title);
                intent.putExtra("order_id", item_data.order_id);
                startActivity(intent);
            } else if ("提现记录".equals(title)) {
                Item_data item_data = (Item_data) v.getTag();
                Intent intent = new Intent(DxOwnerRechargeDrawBalanceDetailActivity.this, DxDrawDetailActivity.class);
                intent.putExtra("item_money", item_data.item_money);
                intent.putExtra("item_detail", item_data.item_detail);
                intent.putExtra("item_showtype", item_data.item_showtype);
                intent.putExtra("pay_type", item_data.pay_type);
                intent.putExtra("item_state", item_data.item_state);
                intent.putExtra("item_state_color", item_data.item_state_color);
                intent.putExtra("item_time", item_data.item_time);
                intent.putExtra("item_title", item_data.item_title);
                intent.putExtra("order_id", item_data.order_id);
                startActivity(intent);
            }
        }
    }

    /**
     * The no-argument Handler binds to the main thread's looper, because the field is set while
     * the activity is constructed. Both page kinds take the same path: refresh unless the cursor
     * is -1.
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
                        refreshList();
                    }
                    break;
            }

        }
    };

    /**
     * Looks up the views again and attaches a new adapter when clearListview has dropped them,
     * then notifies the adapter of the appended rows.
     */
    private void refreshList() {
        if (pullListView == null) {
            pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
            pullListView = (PullListView) findViewById(R.id.pullListView);
            pullToRefreshLayout.setOnRefreshListener(this);
        }
        if (mAdapter == null) {
            mAdapter = new DxItem_datasAdapter(getBaseContext(), R.layout.dx_owner_moneybig_listitem, item_datas);
            pullListView.setAdapter(mAdapter);
        }
        updateListData();
    }

    /**
     * 红包记录（收到的红包）
     */
    private void redpack_Logs_Received(final int viewlastid) {
        //拼接请求参数
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> parames = new ArrayList<>();
        parames.add("userid=" + username);
        parames.add("&token=" + token);
        parames.add("&lastid=" + viewlastid);
        parames.add("&limit=20");
        //请求接口
        HttpClientCall_Back call_back_red_pack_logs = new HttpClientCall_Back(myActivity, "/packet/receiveLog", parames, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //名称
                        String createrName = jsonObject.getString("creatername");
                        if ("".equals(createrName)){
                            createrName = jsonObject.getString("creater");
                        }
                        //获取数据
                        Item_data item_data = new Item_data(
                                createrName,
                                "+" + DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true),
                                chongzhi_status(0),
                                chongzhi_status_color(0),
                                4,
                                jsonObject.getInt("mode"));
                        // The state is chongzhi_status(0) with its colour, but the adapter hides
                        // the state view for showtype 4 unless mode is 1.
                        item_data.setItem_redpackid(jsonObject.getString("k"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        call_back_red_pack_logs.get();
    }

    /**
     * 红包记录（发出的红包）
     */
    private void redpack_Logs_Sended(final int viewlastid) {
        //拼接请求参数
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> parames = new ArrayList<>();
        parames.add("userid=" + username);
        parames.add("&token=" + token);
        parames.add("&lastid=" + viewlastid);
        parames.add("&limit=20");
        //请求接口
        HttpClientCall_Back call_back_red_pack_logs = new HttpClientCall_Back(myActivity, "/packet/sendLog", parames, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    JSONArray jsonArray = httpBack.array_data;
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Example title: type 0 with pay_type 0 joins the two mapped labels as
                        // 普通红包 (零钱支付). An unmapped code leaves its part of the title empty.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //类型+ 支付的类型
                        String typeString = redpack_type_tostring(jsonObject.getInt("type")) + " (" + redpack_pay_type_tostring(jsonObject.getInt("pay_type")) + ")";
                        //已使用个数/总个数
                        String numStr = jsonObject.getString("num");
                        String countStr = jsonObject.getString("count");
                        // State rule, with num and count compared as strings: status 1 with num
                        // differing from count reads 已退回, and any status with num equal to count
                        // reads 已领取. Other cases get no word, and the num/count suffix is always
                        // appended. Example: status 1, num 3, count 5 gives 已退回 3/5个.
                        String stateString = "";
                        if (jsonObject.getInt("status") == 1) {
                            if (!numStr.equals(countStr)) {
                                stateString = "已退回";
                            } else {
                                stateString = "已领取";
                            }
                        } else {
                            if (numStr.equals(countStr)) {
                                stateString = "已领取";
                            }
                        }
                        stateString += " "+ numStr + "/" + countStr + "个";

                        //获取数据
                        Item_data item_data = new Item_data(
                                typeString,
                                DxUserMethod.fentoyuan(jsonObject.getString("money")),
                                DxUserMethod.timeStamp2Date
                                        (jsonObject.getString("time"), "yyyy-MM-dd HH:mm:ss", true),
                                stateString,
                                chongzhi_status_color(0),
                                5,//展示样式为发出的红包
                                0);
                        // The key both shows in the row and goes to DxRedPackageDetailActivity as
                        // redpackid when the row is tapped.
                        item_data.setItem_redpackid(jsonObject.getString("k"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        call_back_red_pack_logs.get();
    }

    /**
     * 充值记录
     */
    private void rechargeLogs(final int viewlastid) {
        //获取用户
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        //获取token信息
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        //拼接url和传参
        ArrayList<String> list = new ArrayList<>();
        // Recharge log, with the same cursor paging and no limit entry.
        list.add("userid=" + username);
        list.add("&token=" + token);
        list.add("&lastid=" + viewlastid);

        HttpClientCall_Back back = new HttpClientCall_Back(myActivity, "/user/rechargeLogs", list, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType httpBack) {
                try {
                    // Unlike the other fetchers, rows come from the list array inside
                    // httpBack.data, not from array_data.
                    JSONArray jsonArray = httpBack.data.getJSONArray("list");
                    //服务器无数据情况
                    if (jsonArray.length() == 0) {
                        //没有更多数据了
                        DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = -1;
                        pullToRefreshLayout.loadMoreFinish(true);
                        return;
                    }
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        //获取数据
                        Item_data item_data = new Item_data(
                                chongzhi_type_tostring(jsonObject.getInt("pay_type"), DxUserMethod.getJSON_str(jsonObject, ".detail")),
                                DxUserMethod.fentoyuan(jsonObject.getString("total_fee")),
                                DxUserMethod.timeStamp2Date(jsonObject.getString("create_time"), "yyyy-MM-dd HH:mm:ss", true),
                                chongzhi_status(jsonObject.getInt("status")),
                                chongzhi_status_color(jsonObject.getInt("status")),
                                3,
                                0);
                        // Detail, pay type and order id are saved for DxRechargeDetailActivity; a
                        // non-null detail also makes the row clickable.
                        item_data.setItem_detail(DxUserMethod.getJSON_str(jsonObject, ".detail"));
                        item_data.setPay_type(DxUserMethod.getJSON_str(jsonObject, ".pay_type"));
                        item_data.setOrder_id(DxUserMethod.getJSON_str(jsonObject, ".order_id"));
                        item_datas.add(item_data);
                        //记录最后一条数据的ID
                        if (i == jsonArray.length() - 1) {
                            DxOwnerRechargeDrawBalanceDetailActivity.this.viewlastid = jsonObject.getInt("id");
                        }
                    }
                    Message message = new Message();
                    if (viewlastid == 0) {
                        message.what = 0;
                        message.arg1 = 10;
                    } else {
                        message.what = 1;
                        message.arg1 = jsonArray.length();
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType httpBack) {
                pullToRefreshLayout.loadMoreFinish(false);
            }

            @Override
            public void isClick() {

            }
        });
        back.get();
    }

    /**
     * Pull-down refresh does not fetch again. It only ends the refresh state after a one-second
     * delay, leaving the loaded rows and the cursor untouched.
     */
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        pullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                pullToRefreshLayout.refreshFinish(true);
            }
        }, 1000);
    }

    /**
     * Pull-up continues from the cursor the last page stored. Once the cursor is -1 it ends at
     * once and shows a no-more-data toast. Example: after a page whose last row has id 87, the
     * next request goes out with lastid=87.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        //获取最后的ID
        if (viewlastid != -1) {
            getLogs(title, viewlastid);
        } else {
            pullToRefreshLayout.loadMoreFinish(true);
            Toast.makeText(DxOwnerRechargeDrawBalanceDetailActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called only from refreshList after mAdapter is made non-null. It redraws the list and ends
     * the load-more state with true.
     */
    private void updateListData() {
        mAdapter.updateListView(item_datas);
        pullToRefreshLayout.loadMoreFinish(true);
    }

    /**
     * Recharge status text: 0, 1 and 2 are mapped, and other values give an empty string. Received
     * red packet rows also use it with 0.
     */
    private String chongzhi_status(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = "未支付";
                break;
            case 1:
                str = "成功";
                break;
            case 2:
                str = "失败";
                break;
        }
        return str;
    }

    /**
     * Colour for recharge status; 0 and any unmapped value share money_state6. It also supplies
     * the fixed colour for red packet and received transfer rows.
     */
    private int chongzhi_status_color(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = R.color.money_state6;
                break;
            case 1:
                color = R.color.money_state2;
                break;
            case 2:
                color = R.color.money_state3;
                break;
            default:
                color = R.color.money_state6;
                break;
        }
        return color;
    }

    /**
     * Red packet type label for sent rows; an unmapped code gives an empty string.
     */
    private String redpack_type_tostring(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = "普通红包";
                break;
            case 1:
                str = "微信红包";
                break;
            case 2:
                str = "支付宝红包";
                break;
        }
        return str;
    }

    /**
     * Payment method label: codes 0, 1, 2 and 4 are mapped, and 3 and the rest give an empty
     * string.
     */
    private String redpack_pay_type_tostring(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = "零钱支付";
                break;
            case 1:
                str = "微信支付";
                break;
            case 2:
                str = "支付宝支付";
                break;
            case 4:
                str = "银行卡支付";
                break;
        }
        return str;
    }

    /**
     * Withdrawal status colour, parallel to tixian_state_tostring. Unknown values fall back to
     * money_state1, the same colour as 0.
     */
    private int tixian_state_getcolor(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = R.color.money_state1;
                break;
            case 1:
                color = R.color.money_state2;
                break;
            case 2:
                color = R.color.money_state3;
                break;
            case 3:
                color = R.color.money_state4;
                break;
            case 4:
                color = R.color.money_state5;
                break;
            default:
                color = R.color.money_state1;
                break;
        }
        return color;
    }

    /**
     * Withdrawal status text for codes 0 to 4; any other code leaves the state empty.
     */
    private String tixian_state_tostring(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = "未审核";
                break;
            case 1:
                str = "处理中";
                break;
            case 2:
                str = "已拒绝";
                break;
            case 3:
                str = "打款失败";
                break;
            case 4:
                str = "打款成功";
                break;
        }
        return str;
    }

    /**
     * Status text for sent-transfer rows, codes 0 to 3; other codes give an empty string.
     */
    private String transfer_receive_status_tostring(int type) {
        String str = "";
        switch (type) {
            case 0:
                str = "未领取";
                break;
            case 1:
                str = "已领取";
                break;
            case 2:
                str = "已拒收";
                break;
            case 3:
                str = "已超时";
                break;
        }
        return str;
    }

    /**
     * Colour for sent-transfer status: 2 and 3 share money_state4, and unknown codes use
     * money_state6.
     */
    private int transfer_status_color(int type) {
        int color = 0;
        switch (type) {
            case 0:
                color = R.color.money_state1;
                break;
            case 1:
                color = R.color.money_state5;
                break;
            case 2:
                color = R.color.money_state4;
                break;
            case 3:
                color = R.color.money_state4;
                break;
            default:
                color = R.color.money_state6;
                break;
        }
        return color;
    }
}
