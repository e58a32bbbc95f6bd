/*
 * Lists the robots bound to one chat group and lets the user bind a new one by activation code,
 * view one's details, switch it on or off, copy its code, or unbind it. onCreate reads the group
 * id from the launching intent, wires the views, then loads the list. Every server call sends the
 * stored user name, token and group id, and acts only when the reply's msg is "ok". Successful
 * binds and toggles reload the list through requestBindRobotInfo, while a successful unbind closes
 * the screen. The dialogs keep their views in fields that later click handlers and callbacks read,
 * so each handler works on the most recently opened dialog.
 */
package com.evvanex.game.max.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.bean.BindRobotInfo;
import com.hyphenate.easeui.widget.EaseSwitchButton;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRobotListActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    /**
     * Default display, used only to size both dialogs to 90% of the screen width.
     */
    private Display display;
    /**
     * Null if the intent has no "groupId" extra; string concatenation then sends the literal text
     * "null" as groupid in every request.
     */
    private String groupId;  // 群id
    private EaseTitleBar title_bar;
    private TextView tv_bind_btn;  //绑定机器人
    private ListView lv_listView;
    //绑定机器人激活的弹框
    private Dialog cdkDialog;
    /**
     * Set by showBindCdkDialog and read by onClick when the confirm button is tapped, so a confirm
     * tap always reads the newest bind dialog's input.
     */
    private EditText et_cdk_input;
    //显示机器人信息详情的弹框
    private EaseSwitchButton switch_off_no;
    private Dialog dialog;
    /**
     * One list object shared with every adapter that setAdapter creates; requestBindRobotInfo
     * clears and refills it in place.
     */
    private List<BindRobotInfo> robotList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_list);
        context = this;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        groupId = this.getIntent().getStringExtra("groupId");
        initViews();
        requestBindRobotInfo();

    }

    // 初始化
    private void initViews() {
        title_bar = (EaseTitleBar) findViewById(R.id.title_bar);
        title_bar.setTitle("机器人");
        title_bar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupRobotListActivity.this.finish();
            }
        });
        lv_listView = (ListView) findViewById(R.id.lv_listView);
        tv_bind_btn = (TextView) findViewById(R.id.tv_bind_btn);
        tv_bind_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The activity is the listener for both the screen's bind button and the confirm button
        // inside the bind dialog, so both are routed through this switch.
        switch (v.getId()) {
            case R.id.tv_bind_btn:      // 绑定机器人
                showBindCdkDialog();
                break;
            case R.id.tv_robot_confirm: //确认绑定
                // Trimmed first, so input made only of spaces counts as empty and is rejected
                // before any request is sent.
                String cdk = et_cdk_input.getText().toString().trim();
                if (TextUtils.isEmpty(cdk)) {
                    Toast.makeText(this, "不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    requestcdkBind(cdk);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求绑定cdk
     */
    private void requestcdkBind(final String cdk) {
        // Only the later entries start with "&", so userid must be added first to keep the
        // parameters joined as key=value&key=value.
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&groupid=" + groupId);
        list.add("&cdk=" + cdk);
        new HttpClientCall_Back(this, "/user/cdkBind", list, false, new CallBackListener() {

            @Override
            public void onback_error(HttpBackType result) {

            }

            @Override
            public void isClick() {

            }

            @Override
            public void onback_true(HttpBackType result) {
                // Only an "ok" reply closes the dialog and reloads the list; any other reply or an
                // error leaves the dialog open with the entered code still in place.
                if ("ok".equals(result.msg)) {
                    if (cdkDialog != null && cdkDialog.isShowing()) {
                        cdkDialog.dismiss();
                    }
                    requestBindRobotInfo();
                }
            }
        }).get();


    }

    /**
     * 显示绑定CDK弹框
     */
    private void showBindCdkDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.robot_cdk_input_dialog, null);
        // A new dialog is built on every tap, and the field is overwritten, so cdkDialog and
        // et_cdk_input always refer to the latest one.
        cdkDialog = new Dialog(context, R.style.robot_dialog);
        cdkDialog.setContentView(view);

        LinearLayout ll_cdk_input = (LinearLayout) view.findViewById(R.id.ll_cdk_input);
        // Width is 90% of the display, e.g. a 1080-pixel-wide screen gives (int)(1080 * 0.9) = 972
        // pixels; height wraps the content.
        ll_cdk_input.setLayoutParams(
                new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
        et_cdk_input = (EditText) view.findViewById(R.id.et_cdk_input);
        TextView tv_robot_confirm = (TextView) view.findViewById(R.id.tv_robot_confirm);
        tv_robot_confirm.setOnClickListener(this);

        // Touches outside the dialog don't close it, so a stray tap can't discard a half-typed
        // code.
        cdkDialog.setCanceledOnTouchOutside(false);
        cdkDialog.show();
    }

    /**
     * 请求绑定的机器人信息
     */
    private void requestBindRobotInfo() {
        // Clearing on an "ok" reply means every reload rebuilds the list from the server, so
        // entries never pile up. The adapter holds this same list object rather than a copy.
        ArrayList<String> params = new ArrayList<>();
        params.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        params.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        params.add("&groupid=" + groupId);
        new HttpClientCall_Back(this, "/user/robotInfo", params, false, new CallBackListener() {
            @Override
            public void onback_true(HttpBackType result) {
                if ("ok".equals(result.msg)) {
                    robotList.clear();
                    if (result.array_data.length() > 0) {
                        JSONArray jsonArray = result.array_data;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each item is parsed in its own try, so an item missing cdk, name,
                            // endtime or state is skipped and the rest are kept; e.g. three items
                            // where the second lacks endtime leave two rows.
                            try {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                BindRobotInfo info = new BindRobotInfo(jsonObject.getString("cdk"), jsonObject.getString("name"), jsonObject.getString("endtime"), jsonObject.getInt("state"));
                                robotList.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Runs even when the array is empty, so the list view then shows no rows
                    // instead of the previous robots.
                    setAdapter();

                }
            }

            @Override
            public void onback_error(HttpBackType result) {

            }

            @Override
            public void isClick() {

            }
        }).get();

    }

    /**
     * listview设置适配器
     */
    private void setAdapter() {
        // Resource 0 is never inflated because getView is overridden and inflates
        // layout_robot_item itself.
        RobotListAdapter robotListAdapter = new RobotListAdapter(this, 0, robotList);
        lv_listView.setAdapter(robotListAdapter);
    }

    /**
     * 显示机器人信息详细弹框 cdk，是否关/开，时间，解绑
     */
    private void showRobotBindInfoDetailDialog(final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.robot_item_detail_dialog, null);
        dialog = new Dialog(context, R.style.robot_dialog);
        dialog.setContentView(view);

        LinearLayout ll_robot_detail = (LinearLayout) view.findViewById(R.id.ll_robot_detail);
        ll_robot_detail.setLayoutParams(
                new FrameLayout.LayoutParams((int) (display.getWidth() * 0.9), LinearLayout.LayoutParams.WRAP_CONTENT));
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        final TextView tv_cdk = (TextView) view.findViewById(R.id.tv_cdk);
        final TextView tv_copy = (TextView) view.findViewById(R.id.tv_copy);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        TextView tv_unbind = (TextView) view.findViewById(R.id.tv_unbind);
        switch_off_no = (EaseSwitchButton) view.findViewById(R.id.switch_off_no);
        // position indexes robotList as it was when the row was tapped; every field shown is read
        // from that entry.
        tv_name.setText(robotList.get(position).getName());
        tv_cdk.setText(robotList.get(position).getCdk());
        tv_time.setText(DxUserMethod.timeStamp2Date(robotList.get(position).getEndtime(), "yyyy-MM-dd HH:mm:ss", true));
        // A state other than 1 or 2, such as the -1 used for suspended robots, calls neither
        // branch, so the switch keeps whatever state its layout gives it.
        if (robotList.get(position).getState() == 1) { // 1表示开,
            switch_off_no.openSwitch();
        } else if (robotList.get(position).getState() == 2) { // 2表示关
            switch_off_no.closeSwitch();
        }

        //点击复制按钮
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the code shown in the dialog, trimmed, rather than reading robotList
                // again.
                ClipData clipData = ClipData.newPlainText("Label", tv_cdk.getText().toString().trim());
                clipboard.setPrimaryClip(clipData);
                Toast.makeText(context, "复制激活码成功", Toast.LENGTH_SHORT).show();
            }
        });

        // 点击解绑
        tv_unbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnBindRobotDialog(position);
            }
        });

        // 点击切换机器人的开,关
        switch_off_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the robot's current state from the list; requestcdkSetRobot sends the
                // opposite value.
                requestcdkSetRobot(robotList.get(position).getCdk(), robotList.get(position).getState());
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 询问是否解绑
     *
     * @param position 列表下标
     */
    private void showUnBindRobotDialog(final int position) {
        // Confirming unbinds the robot shown in the detail dialog.
        final String cdk = ((TextView) dialog.findViewById(R.id.tv_cdk)).getText().toString();
        new AlertDialog(this).builder().setTitle("是否解绑？").setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUnBindRobot(cdk);
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    /**
     * 改变当前cdk状态（开/关）
     *
     * @param cdk   cdk
     * @param state 当前开关状态
     */
    private void requestcdkSetRobot(String cdk, int state) {
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&groupid=" + groupId);
        list.add("&cdk=" + cdk);
        // The requested state is the inverse of the current one: state 1 sends 2, and any other
        // value (2 or -1) sends 1.
        list.add("&state=" + (state == 1 ? 2 : 1));
        new HttpClientCall_Back(this, "/user/cdkSet", list, false, new CallBackListener() {

            @Override
            public void onback_error(HttpBackType result) {

            }

            @Override
            public void isClick() {

            }

            @Override
            public void onback_true(HttpBackType result) {
                if ("ok".equals(result.msg)) {
                    // Flips the switch shown in the latest detail dialog to match the new state,
                    // then reloads the list so robotList holds the server's updated state.
                    if (switch_off_no.isSwitchOpen()) {
                        switch_off_no.closeSwitch();
                    } else {
                        switch_off_no.openSwitch();
                    }

                    requestBindRobotInfo();
                }
            }
        }).get();
    }

    /**
     * 请求解绑机器人接口
     */
    private void requestUnBindRobot(String cdk) {
        ArrayList<String> list = new ArrayList<>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        list.add("&groupid=" + groupId);
        list.add("&cdk=" + cdk);
        new HttpClientCall_Back(this, "/user/cdkRelax", list, false, new CallBackListener() {

            @Override
            public void onback_error(HttpBackType result) {

            }

            @Override
            public void isClick() {

            }

            @Override
            public void onback_true(HttpBackType result) {
                if ("ok".equals(result.msg)) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    Toast.makeText(context, "解绑成功", Toast.LENGTH_SHORT).show();
                    // After unbinding, the screen closes instead of reloading, so the caller sees
                    // the change when it next opens this list.
                    finish();
                }


            }
        }).get();
    }

    /**
     * 机器人列表适配器
     */
    class RobotListAdapter extends ArrayAdapter {
        private List<BindRobotInfo> robotList;
        private Context context;

        public RobotListAdapter(Context context, int resource, List<BindRobotInfo> robotList) {
            super(context, resource, robotList);
            this.context = context;
            this.robotList = robotList;

        }

        @Override
        public int getCount() {
            // Count and items come from the same list object the activity refills, so a reload
            // that ends in setAdapter shows the new contents.
            return robotList.size();
        }

        @Override
        public Object getItem(int position) {
            return robotList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever the list is reloaded.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // A recycled row reuses the holder stored in its tag, so the child views are looked up
            // only once per inflated row.
            if (view == null) {
                holder = new RobotListAdapter.ViewHolder();
                view = getLayoutInflater().inflate(R.layout.layout_robot_item, parent, false);
                holder.rl_robot_bind_info = (RelativeLayout) view.findViewById(R.id.rl_robot_bind_info);
                holder.tv_groupName = (TextView) view.findViewById(R.id.tv_groupName);
                holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                holder.tv_detail = (TextView) view.findViewById(R.id.tv_detail);
                view.setTag(holder);
            } else {
                holder = (RobotListAdapter.ViewHolder) view.getTag();
            }

            holder.tv_groupName.setText(robotList.get(position).getName());
            // State -1 shows the suspended label in place of the end time; every other state shows
            // the formatted end time.
            if (robotList.get(position).getState() == -1) {
                //被封停
                holder.tv_time.setText("被封停");
            } else {
                holder.tv_time.setText(DxUserMethod.timeStamp2Date(robotList.get(position).getEndtime(), "yyyy-MM-dd HH:mm:ss", true));
            }
            // The click listener is set on every bind, so a recycled row opens the detail dialog
            // for its current position rather than the position it was first created for.
            holder.rl_robot_bind_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRobotBindInfoDetailDialog(position);
                }
            });
            return view;
        }

        private final class ViewHolder {
            RelativeLayout rl_robot_bind_info;
            TextView tv_groupName, tv_time, tv_detail;

        }
    }
}
