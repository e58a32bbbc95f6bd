/*
 * Static helpers for payment choices: setting one card as the default, and naming pay types.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils;

import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;

import java.util.List;

public class CommonTools {

    /**
     * Matches by reference, not equals, so a defaultBean that is not in cards leaves every flag at
     * 0.
     */
    public static final void swichDefaultCard(List<GetBankBean.DataBean.BanksBean> cards,GetBankBean.DataBean.BanksBean defaultBean){
        if (cards==null)return;
        for (GetBankBean.DataBean.BanksBean bean:cards){
            if (bean == defaultBean){
                bean.setDefaultCard(1);
            }else {
                bean.setDefaultCard(0);
            }
        }
    }

    public static final String payType2String(int index){
        // 1, 2 and 4 give the names CardsAdapter tests for; any other index, such as 3, gives an
        // empty string.
        return index ==1?"wxpay":index==2?"alipay":index==4?"hnpay":"";
    }
}
