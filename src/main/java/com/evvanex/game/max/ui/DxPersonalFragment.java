/*
 * Shows the signed-in user's profile tab: the avatar, nickname and login name read from stored
 * preferences, plus a fixed list of menu rows that each open another screen. onCreateView only
 * inflates the layout into headerView. onActivityCreated then binds every view from it, sets this
 * fragment as the click listener for every row and the header, and calls updateUserInfo, which
 * fetches the profile from the server, writes it into preferences and redraws the header. The
 * profile detail screen is opened for a result so that onActivityResult can reload the avatar and
 * nickname from preferences. onSaveInstanceState and onActivityCreated share the "isConflict" flag
 * through the saved Bundle.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvanex.game.max.R;
import com.evvanex.game.max.utils.PreferenceManager;
import com.evvanex.game.max.widget.DxContactItemView;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 个人中心
 */

public class DxPersonalFragment extends Fragment implements View.OnClickListener {

    /**
     * 个人详情页面请求码
     */
    private static final int subbtn_changehead = 1005;

    /**
     * Together with textView and easeImageView, this field is reused for every menu row in
     * onActivityCreated. Once that method ends, all three refer to the customer-service row.
     */
    private DxContactItemView applicationItem;
    private EaseImageView easeImageView;
    private TextView textView;
    private View headerView;
    private EaseTitleBar titleBar;
    private ImageView currentUserAvatar = null;
    /**
     * owner_big_nickname is bound to the owner_big_account view and shows the nickname.
     * owner_big_account is bound to the owner_small_account view and shows the login name.
     */
    private TextView owner_big_nickname, owner_big_account;
    private RelativeLayout owner_account_layout;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in headerView because onActivityCreated and the network
        // callback look up their views from it.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.dx_owner_lister, null);
        return headerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When the state was saved with "isConflict" (see onSaveInstanceState), binding is skipped
        // entirely. No views are looked up, no listeners are set and no profile request is sent.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false))
            return;
        titleBar = (EaseTitleBar) headerView.findViewById(R.id.title_bar);
        titleBar.setTitle("我的");

        currentUserAvatar = (ImageView) headerView.findViewById(R.id.owner_avatar);
        // Shows the cached avatar at once; updateUserInfo reloads it after the server copy has
        // been stored.
        Glide.with(getContext()).load(AppSPUtils.getValueFromPrefrences("user_head_image_url", "")).into(currentUserAvatar);

        owner_big_nickname = (TextView) headerView.findViewById(R.id.owner_big_account);
        // The inner lookup of "currentusername" is passed as the default, so a user with no stored
        // nickname sees the login name instead.
        owner_big_nickname.setText(AppSPUtils.getValueFromPrefrences("user_nike", AppSPUtils.getValueFromPrefrences("currentusername", "")));

        owner_big_account = (TextView) headerView.findViewById(R.id.owner_small_account);
        owner_big_account.setText(AppSPUtils.getValueFromPrefrences("currentusername", ""));

        owner_account_layout = (RelativeLayout) headerView.findViewById(R.id.owner_account_layout);
        owner_account_layout.setOnClickListener(this);

        // Each block below runs the same steps on one DxContactItemView row. It finds the row,
        // sets the label and icon through the row's "name" and "avatar" children, and routes the
        // row's clicks to onClick, which dispatches on the row's id.
        applicationItem = (DxContactItemView) headerView.findViewById(R.id._my_small_money);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("零钱包");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_money);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_wallet);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("云零钱");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_small_money);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_order);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("优选订单");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.personal_my_order_icon);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_share_profit);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("我的收益");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_profit);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_secret);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("隐私");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_secret);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_collection);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("收藏");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_collection);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_bill);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("推广海报");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_bill);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_setting);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("设置");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_setting_new);
        applicationItem.setOnClickListener(this);

        applicationItem = (DxContactItemView) headerView.findViewById(R.id.my_customer_service);
        textView = (TextView) applicationItem.findViewById(R.id.name);
        textView.setText("客服");
        easeImageView = (EaseImageView) applicationItem.findViewById(R.id.avatar);
        easeImageView.setImageResource(R.drawable.dx_icon_mine_kefu_new);
        applicationItem.setOnClickListener(this);

        // Runs last so that the header views it writes to are already bound.
        updateUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so the header is reloaded from preferences even when the
        // detail screen was closed without changes.
        if (requestCode == subbtn_changehead) {
            Glide.with(getContext()).load(AppSPUtils.getValueFromPrefrences("user_head_image_url", "")).into(currentUserAvatar);
            owner_big_nickname.setText(AppSPUtils.getValueFromPrefrences("user_nike", AppSPUtils.getValueFromPrefrences("currentusername", "")));
        }
    }

    @Override
    public void onClick(View v) {
        // Each case opens one screen; a view id with no matching case does nothing.
        switch (v.getId()) {
            case R.id.my_wallet://云零钱
                startActivity(new Intent(getActivity(), DxOwnerMyWalletActivity.class));
                break;
            case R.id._my_small_money://我的零钱包
                startActivity(new Intent(getActivity(), DxOwnerMyMoneyPackageActivity.class));
                break;
            case R.id.my_collection://我的收藏
                startActivity(new Intent(getActivity(), DxOwnerCollectionActivity.class));
                break;
            case R.id.my_bill://我的推广海报
                startActivity(new Intent(getActivity(), DxShowOwnerPopularize.class));
                break;
            case R.id.my_secret://我的隐私
                startActivity(new Intent(getActivity(), DxOwnerSecretActivity.class));
                break;
            case R.id.my_customer_service://客服
                // The chat opened here gets the stored "kefuid" value as its "userId" extra, or an
                // empty string if none was saved.
                startActivity(new Intent(getActivity(), ChatActivity.class).putExtra("userId", AppSPUtils.getValueFromPrefrences("kefuid", "")));
                break;
            case R.id.my_setting://设置
                startActivity(new Intent(getActivity(), DxOwnerSettingActivity.class));
                break;
            case R.id.owner_account_layout://跳到个人详情页面（详情）
                // Opened for a result with subbtn_changehead, so onActivityResult can refresh the
                // header when the user comes back.
                startActivityForResult(new Intent(getActivity(), DxOwnerDetailInfoActivity.class), subbtn_changehead);
                break;
            case R.id.my_order://跳转到订单列表页
                getActivity().startActivity(new Intent(getContext(), MyOrderActivity.class));
                break;
            case R.id.my_share_profit://我的收益
                startActivity(new Intent(getActivity(), DxOwnerShareProfit.class));
                break;
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfo() {
        // Entries are pre-formatted key=value pieces, and each one after the first starts with
        // '&'. The userid entry must therefore stay at the head of the list.
        ArrayList<String> list = new ArrayList<String>();
        list.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        list.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        // Sends the current login name and token to "/user/getInfo". Only the success callback
        // does any work, so after an error the header keeps the values read from preferences.
        new HttpClientCall_Back(getActivity(), "/user/getInfo", list, false, new CallBackListener() {
            @Override
            public void isClick() {
            }

            @Override
            public void onback_true(HttpBackType back) {
                try {
                    // Keys are copied from the response into preferences in this order. If one is
                    // missing, getString throws and the catch below swallows the exception. The
                    // keys before it stay saved, but the later keys and the header refresh are
                    // skipped. For example, a response without "haswx" stores userid, mobile,
                    // money, vcode and realname but leaves the nickname and avatar unchanged.
                    AppSPUtils.setValueToPrefrences("user_userid", back.data.getString("userid"));
                    AppSPUtils.setValueToPrefrences("user_mobile", back.data.getString("mobile"));
                    AppSPUtils.setValueToPrefrences("user_money", back.data.getString("money"));
                    AppSPUtils.setValueToPrefrences("user_vcode", back.data.getString("vcode"));
                    AppSPUtils.setValueToPrefrences("user_realname", back.data.getString("realname"));
                    AppSPUtils.setValueToPrefrences("user_haswx", back.data.getString("haswx"));
                    AppSPUtils.setValueToPrefrences("user_nike", back.data.getString("nickname"));
                    AppSPUtils.setValueToPrefrences("user_head_image_url", back.data.getString("headimgurl"));
                    // The same "userid" value is stored under a second key.
                    AppSPUtils.setValueToPrefrences("user_huanxin_id", back.data.getString("userid"));
                    // These three flags are read as JSON booleans and saved as the strings "true"
                    // or "false". A flag that cannot be read as a boolean makes getBoolean throw
                    // and ends the update here.
                    AppSPUtils.setValueToPrefrences("user_loginpass", String.valueOf(back.data.getBoolean("loginpass")));
                    AppSPUtils.setValueToPrefrences("user_alipaypass", String.valueOf(back.data.getBoolean("zfb")));
                    AppSPUtils.setValueToPrefrences("user_wxpaypass", String.valueOf(back.data.getBoolean("wx")));

                    // The nickname and avatar URL are also handed to PreferenceManager, separately
                    // from the AppSPUtils keys above.
                    PreferenceManager.getInstance().setCurrentUserNick(back.data.getString("nickname"));
                    PreferenceManager.getInstance().setCurrentUserAvatar(back.data.getString("headimgurl"));

                    String money = AppSPUtils.getValueFromPrefrences("user_money", "");

                    //我的帐户昵称
                    owner_big_nickname.setText(AppSPUtils.getValueFromPrefrences("user_nike", AppSPUtils.getValueFromPrefrences("currentusername", "")));
                    //我的头像
                    if (currentUserAvatar == null) {
                        // If the field is still null, the avatar view is looked up again from
                        // headerView before Glide loads into it.
                        currentUserAvatar = (ImageView) headerView.findViewById(R.id.owner_avatar);
                    }
                    Glide.with(getContext()).load(AppSPUtils.getValueFromPrefrences("user_head_image_url", "")).into(currentUserAvatar);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onback_error(HttpBackType back) {
            }
        }).get();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The cast requires the host to be a MainActivity. At most one flag is written, and
        // "isConflict" takes precedence over "account_removed". Only "isConflict" is read back, in
        // onActivityCreated.
        if (((MainActivity) getActivity()).isConflict) {
            outState.putBoolean("isConflict", true);
        } else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
            outState.putBoolean("account_removed", true);
        }
    }

}
