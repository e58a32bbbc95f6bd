/*
 * Formats a stored card string of the form bankCode|lastDigits for display. The code is resolved
 * to a bank name through the asset table in GetCardsInfoFromLocal, and the raw code is kept when
 * no entry exists.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils;

import android.content.Context;

import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;

public class DataTransfer {
    /**
     * Turns "bankCode|lastDigits" into "bankName(lastDigits)".
     */
    public static final String CardDetail2ShowString(Context context, String orgStr){
        if (!"".equals(orgStr)){
            // split drops trailing empty strings, so "X|" yields one part and "A|B|C" yields
            // three; both fall through to the fixed label.
            String[] strs = orgStr.split("\\|");
            if (strs.length == 2){
                String bankName;
                String card4Number = strs[1];;
                CardInfoBean.cardBean card = GetCardsInfoFromLocal.getInstance(context).getCardInfo(strs[0]);;
                if (card != null){
                    bankName = card.getName();
                }else {
                    // Unknown codes are shown raw: "X|1234" with no table entry gives "X(1234)".
                    bankName = strs[0];
                }
                return bankName + "("+card4Number+")";
            }
        }
        return "银行卡支付";
    }

    /**
     * Turns "bankCode|lastDigits" into the bank name only.
     */
    public static final String CardDetail2ShowString_Short(Context context, String orgStr){
        if (!"".equals(orgStr)){
            String[] strs = orgStr.split("\\|");
            if (strs.length == 2){
                String bankName;
                // Same lookup as the long form; the digits after the bar are ignored.
                CardInfoBean.cardBean card = GetCardsInfoFromLocal.getInstance(context).getCardInfo(strs[0]);;
                if (card != null){
                    bankName = card.getName();
                }else {
                    bankName = strs[0];
                }
                return bankName;
            }
        }
        return "银行卡支付";
    }


}
