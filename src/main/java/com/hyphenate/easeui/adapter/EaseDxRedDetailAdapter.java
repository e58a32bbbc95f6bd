/*
 * Fills each row of a red packet detail list with the receiver's avatar, display name, time and
 * amount. It also shows a best-luck mark and a proxy-claim tag when they apply.
 */
package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.chatrow.EaseRedPacketRowDetail;

import java.util.List;

public class EaseDxRedDetailAdapter extends ArrayAdapter<EaseRedPacketRowDetail> {
    private List<EaseRedPacketRowDetail> objects;
    private int resourceID;     //待加载的项布局文件的id。
    private Context context;

    public EaseDxRedDetailAdapter(Context context,int textViewResourceId, List<EaseRedPacketRowDetail> objects){
        super(context,textViewResourceId,objects);
        this.resourceID = textViewResourceId;
        this.objects = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts the list given to the constructor, the same list that getItem reads through the
        // parent ArrayAdapter.
        return objects.size();
    }


    /*
     *方法功能：拟定ListView的没一项是如何展示的
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row view is inflated on every call; convertView is never reused.
        EaseRedPacketRowDetail rowItem = getItem(position);

        //重新定义一个View视图，标识子项视图
        View rowView = LayoutInflater.from(getContext()).inflate(resourceID,null);

        ImageView iv_head_icon=(ImageView)rowView.findViewById(R.id.iv_userhead);
        TextView tv_id_name=(TextView)rowView.findViewById(R.id.tv_userid_username);
        TextView tv_red_time=(TextView)rowView.findViewById(R.id.tv_redtime);
        TextView tv_red_money=(TextView)rowView.findViewById(R.id.tv_redmoney);
        TextView tv_best_luck=(TextView)rowView.findViewById(R.id.tv_bestluck);
        TextView tv_red_take=(TextView)rowView.findViewById(R.id.tv_red_take);

        //设置头像
        EaseUserUtils.setUserAvatar(getContext(),rowItem.getUserheadID(),iv_head_icon);

        //获取EaseUser
        EaseUser user=EaseUserUtils.getUserInfo(rowItem.getUserheadID());

        //设置ID
        String tmp_id = user.getRemarkName()==null?rowItem.getUserid_username():user.getRemarkName();
        // Shows the user's remark name when one exists, otherwise the name stored in the row.
        tv_id_name.setText(tmp_id);
        tv_red_time.setText(rowItem.getRed_time());
        tv_red_money.setText(rowItem.getRed_money());


        // Visibility is set in both branches, so the best-luck mark follows only this row's flag.
        if( rowItem.isIsbestluck() ){
            tv_best_luck.setVisibility(View.VISIBLE);
        }else{
            tv_best_luck.setVisibility(View.GONE);
        }

        // Only mode 1 rewrites the tag's text and colour. For any other mode the tag keeps what
        // the layout file gives it.
        if( rowItem.getMode()==1 ){
            //代领项目
            tv_red_take.setText("(代领)");
            tv_red_take.setTextColor( context.getResources().getColor( R.color.btn_pressed_blue ) );
        }

        return rowView;
    }
}
