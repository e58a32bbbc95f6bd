/*
 * ListView adapter that draws one row per payment option (WeChat, Alipay, balance or bank card)
 * and reports taps to a HnapayResultGetBankBean listener. getView recycles rows through a Holder
 * kept in the view tag. It picks the icon and label from the option's pay-type name or balance
 * flag, and shows the selection mark from each bean's default flag. Bank rows get their name and
 * icon through GetCardsInfoFromLocal, and a tap also updates the checked position of the listView
 * passed in.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnapayResultGetBankBean;
import com.hyphenate.easeui.widget.EaseImageView;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends BaseAdapter {
    private int resourceId;
    /**
     * Replaced by the constructor's list reference, so changes to that list show after
     * notifyDataSetChanged.
     */
    private List<GetBankBean.DataBean.BanksBean> cards = new ArrayList<>();
    private Context cxt;
    private HnapayResultGetBankBean onClickListener;
    private ListView listView;
    private String defaultCode = "";

    public CardsAdapter(int resourceId, Context context, List<GetBankBean.DataBean.BanksBean> bankCodes, ListView listView, HnapayResultGetBankBean onClickListener) {
        this.resourceId = resourceId;
        this.cxt = context;
        this.cards = bankCodes;
        this.onClickListener = onClickListener;
        this.listView = listView;
    }

    public CardsAdapter(int resourceId, Context context, List<GetBankBean.DataBean.BanksBean> bankCodes, ListView listView, String defaultCode, HnapayResultGetBankBean onClickListener) {
        this(resourceId, context, bankCodes, listView, onClickListener);
        this.defaultCode = defaultCode;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return cards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Positions double as ids, so ids are not stable across list changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final Holder holder;
        // Recycled rows keep their Holder in the tag, so every field below must be reset on each
        // bind, or a row shows a previous option's state.
        if (view == null) {
            view = LayoutInflater.from(cxt).inflate(resourceId, viewGroup, false);
            holder = new Holder();
            holder.checkBox = (ImageView) view.findViewById(R.id.iv_selected_bank);
            holder.cardName = (TextView) view.findViewById(R.id.tv_add_new_bank_card);
            holder.imageView = (EaseImageView) view.findViewById(R.id.img_card_icon);
            view.setTag(holder);
        }else {
            holder = (Holder) view.getTag();
        }
        GetBankBean.DataBean.BanksBean cardinfo = cards.get(position);
        boolean isChecked = isDefaultCard(cardinfo);
        setChecked(holder.checkBox, isChecked);
        // Shown again here because the bank and fallback branches hide it, and the row may be
        // recycled.
        holder.imageView.setVisibility(View.VISIBLE);
        if ("wxpay".equals(cards.get(position).getPayTypeName())) {
            holder.imageView.setImageResource(R.drawable.select_pay_wx);
            holder.cardName.setText("微信");
        } else if ("alipay".equals(cards.get(position).getPayTypeName())) {
            holder.imageView.setImageResource(R.drawable.select_pay_zfb);
            holder.cardName.setText("支付宝");
        } else if (cards.get(position).getIsLingQian()){
            holder.imageView.setImageResource(R.drawable.small_change_pay_icon);
            String moneyHint;
            // Amounts are compared raw, before DxUserMethod.fentoyuan converts them; allMoney 500
            // against payMoney 800 gives the insufficient-balance label.
            if (cards.get(position).getAllMoney() < cards.get(position).getPayMoney()) {
                moneyHint = "零钱不足(¥"+ DxUserMethod.fentoyuan(String.valueOf(cards.get(position).getAllMoney()))+")";
            }else {
                moneyHint = "零钱(¥"+ DxUserMethod.fentoyuan(String.valueOf(cards.get(position).getAllMoney()))+")";
            }
            holder.cardName.setText(moneyHint);
        }
        else if ("hnpay".equals(cards.get(position).getPayTypeName())) {
            CardInfoBean.cardBean cardInfo = GetCardsInfoFromLocal.getInstance(cxt).getCardInfo(cards.get(position).getBankCode());
            // Known banks show icon, name, short card number and a status text; unknown codes show
            // the raw code and no icon.
            if (cardInfo != null) {
                GetCardsInfoFromLocal.getInstance(cxt).setCardResIdFromLocal(cardInfo.getBankIcon(), holder.imageView, true);
                String status = DxUserMethod.getCardStatusMsg(cards.get(position).getStatus(),true);
                String name = cardInfo.getName();
                String num = cards.get(position).getShortCardNo();
                String showName = name + "(" + num + ")"+"  "+status;
                holder.cardName.setText(showName);
            } else {
                String name = cards.get(position).getBankCode();
                String num = cards.get(position).getShortCardNo();
                String showName = name + "(" + num + ")";
                holder.cardName.setText(showName);
                holder.imageView.setVisibility(View.GONE);
            }
        } else {
            // Cleared so a recycled row does not keep an earlier label.
            holder.cardName.setText(null);
            holder.imageView.setVisibility(View.GONE);
        }
        final Holder finalHolder = holder;

        // A new listener per bind captures this position, so the tap acts on the bean currently
        // bound.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the current default sends null; any other row is marked and sent to the
                // listener. The adapter never changes the default flag itself, so the mark
                // survives the next bind only if the beans are updated, for example with
                // CommonTools.swichDefaultCard.
                if (isDefaultCard(cards.get(position))) {
                    onClickListener.onHnapayClick(null);

                } else {
                    setChecked(finalHolder.checkBox, true);
                    listView.setItemChecked(position, true);
                    onClickListener.onHnapayClick(cards.get(position));
                }

            }
        });
        return view;
    }

    private void setChecked(ImageView check, Boolean yes) {
        if (check != null) {
            if (!yes) {
                check.setImageResource(R.drawable.bank_unselected);
            } else {
                check.setImageResource(R.drawable.bank_selected);
            }
        }
    }

    private boolean isDefaultCard(GetBankBean.DataBean.BanksBean bean) {
        // Only a flag of exactly 1 counts; swichDefaultCard writes 1 or 0.
        return bean != null && bean.getDefaultCard() == 1;
    }

    class Holder {
        ImageView checkBox;
        EaseImageView imageView;
        TextView cardName;
    }
}
