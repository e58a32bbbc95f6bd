/*
 * Listener with one method that receives a single bank-card entry from the bank-list response
 * data.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.interfaces;

import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;

public interface HnapayResultGetBankBean {
    public void onHnapayClick(GetBankBean.DataBean.BanksBean banksBean);
}
