/*
 * Starts orders and transfers through HnapayClientRequest. Each call builds a fresh request on the
 * stored context and attaches one shared internal callback, which forwards results to the listener
 * given to setCallerListen. mPayType, set by setPayType, becomes the verification-dialog type for
 * hnpay orders and for transfers, while the other channels always pass -1. Call setPayType and
 * setCallerListen before placeOrder or placeTransfer so that the dialog type and the result
 * listener are in place.
 */
package com.hyphenate.easeui.paySpecies;

import android.content.Context;

import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;

import okhttp3.FormBody;

public class PayUnits {
    Context  mContext;
    HnaPayCallBack  callerListen;

    public PayUnits(Context context) {
        this.mContext = context;
    }

    /**
     * Stays -1 until setPayType is called; that value then reaches setmVcodeDialog unchanged.
     */
    int  mPayType = -1 ;

    public void setPayType(int payType) {
        this.mPayType = payType;
    }


    /**
     *   去支付  -
     * @param payType  支付类型，PayConstants  常量类
     * @param builder
     * @param data   支付所需要  信息
     * @param position
     */
    public void    placeOrder(String  payType, FormBody.Builder  builder, GetBankBean.DataBean.BanksBean  data, int position, String users ){
        // The three non-hnpay keys share one path, and any other payType string does nothing. A
        // null payType throws NullPointerException from equals.
        if (payType.equals(PayConstants.changepay) || payType.equals(PayConstants.alipay) || payType.equals(PayConstants.wxpay) ) {
            // Passing null as the fifth argument selects the six-argument overload, which fixes
            // the dialog type at -1 and sends no order id.
            placeLQOrder(builder,  payType, 2,position,   null,   users );
        }else  if (payType.equals(PayConstants.hnpay) ) {
            // Only this branch reads data, so data must be non-null for hnpay. The type argument
            // is 2 on both paths.
            placeLQOrder(builder,  payType, 2,position,   mPayType,  data.getHnapayOrderId() ,  users  );

        }

    }




    public void setCallerListen(HnaPayCallBack callerListen) {
        this.callerListen = callerListen;
    }

    /**
     * 下单
     * @param builder
     * @param m_payType
     * @param type
     * @param position
     * @param vcodeType   传给 setmVcodeDialog 的支付方式
     * @param gold_id  orderid  当（m_payType == PayConstants.hnpay） 时
     */
    private void placeLQOrder (FormBody.Builder builder,
                                    String m_payType,
                                    int type,
                                    int position,
                                    int vcodeType,
                                    String gold_id,
                               String users
    ){
        // A new request object is made per order, and its callback is set before hbpayorder so no
        // result can arrive unhandled.
        HnapayClientRequest clientRequest = new HnapayClientRequest(mContext);
        clientRequest.setHnaPayCallBack(palaceLQOrderCallBack);
        clientRequest.setmVcodeDialog(vcodeType);
        clientRequest.hbpayorder(builder,m_payType,  type,position , gold_id, users);
    }


    private void placeLQOrder (FormBody.Builder builder,
                               String m_payType,
                               int type,
                               int position,
                               String gold_id,
                               String users
    ){
        HnapayClientRequest clientRequest = new HnapayClientRequest(mContext);
        clientRequest.setHnaPayCallBack(palaceLQOrderCallBack);
        // The dialog type is fixed at -1 here, whatever setPayType stored.
        clientRequest.setmVcodeDialog(-1);
        clientRequest.hbpayorder(builder,m_payType,  type,position , gold_id, users);
    }



    /**
     * 转账订单创建 接口
     */
    public  void  placeTransfer(
                                String m_payType,
                                int type,
                                String money,
                                String remark,
                                String EmUser,
                                String GoldId

    ){
        HnapayClientRequest clientRequest = new HnapayClientRequest(mContext);
        clientRequest.setHnaPayCallBack(palaceLQOrderCallBack);
        // Transfers use whatever mPayType holds at call time, -1 if setPayType was never called.
        clientRequest.setmVcodeDialog( mPayType );
        // transferCreate receives remark ahead of money, the reverse of this method's parameter
        // order.
        clientRequest.transferCreate( m_payType,   type,  remark, money , EmUser, GoldId    );
    }




    /**
     * callerListen is read when each result arrives, not when the request is made. A listener set
     * after a request starts still receives that result, and with no listener set the result is
     * dropped.
     */
    private  HnaPayCallBack palaceLQOrderCallBack = new HnaPayCallBack(){
        @Override
        public void resultOK (int PayType , final String  data){
            if (callerListen != null ){
                callerListen.resultOK(PayType, data);
            }

        }

        @Override
        public void resultERR (int PayType , final String  data){
            if (callerListen != null ){
                callerListen.resultERR(PayType ,data);
            }
        }
    };
}
