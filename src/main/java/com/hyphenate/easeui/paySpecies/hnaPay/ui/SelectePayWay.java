/*
 * Runs one payment in a password dialog: it lets the user pick a payment method, takes a numeric
 * password and sends either a red packet, a transfer or a shop purchase. The caller builds it with
 * an Activity context, the pay-way string, the wallet balance and the amount, sets the matching
 * config bean and the result callback, then calls showInputPayPassDialog. That method shows the
 * dialog and starts the card fetch. When the fetch returns, setAllCards merges the server's cards
 * with the wallet, WeChat and Alipay entries in the order the config gives, and updateSelectCard
 * picks and shows the default entry. When the password is complete, the code checks the card
 * status, the single-payment quota and the Alipay/WeChat password flag, then sends the request.
 * Every outcome, including a cancel, ends in a resultOK or resultERR call on hnaPayCallBack.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.bean.HbConfig;
import com.hyphenate.easeui.paySpecies.PayConstants;
import com.hyphenate.easeui.paySpecies.PayUnits;
import com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest.HnapayClientRequest;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.CommonTools;
import com.hyphenate.easeui.paySpecies.hnaPay.ToolUtils.GetCardsInfoFromLocal;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.CardInfoBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.GetBankBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferConf;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.ShopConfBean;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnapayResultGetBankBean;
import com.hyphenate.easeui.utils.MD5;
import com.hyphenate.easeui.widget.SecurityEditCompileListener;
import com.hyphenate.easeui.widget.SecurityPasswordEditText;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * One instance serves one payment. Its fields hold the dialog views and the current selection,
 * which the fetch callback, the method chooser and the password listener all read and write.
 */
public class SelectePayWay
{
    private Context cxt;
    private TextView tv_default_card;
    private ImageView iv_default_card;
    private RelativeLayout rl_payWay;
    private TextView tv_pay_type;
    private EditText editText;
    private Dialog inputPassDialog;
    private SecurityPasswordEditText security_linear;
    private Display display;
    /**
     * Replaced by the server's list on a successful fetch. Each entry is tagged with the "hnpay"
     * pay type before it is stored here.
     */
    private List<GetBankBean.DataBean.BanksBean> mCards = new ArrayList<>(); //服务器返回的银行卡列表
    /**
     * Filled by setAllCards in the order the config lists, so it holds the same card objects as
     * mCards plus any wallet, WeChat and Alipay entries. This is the list that the chooser and
     * updateSelectCard work on.
     */
    private List<GetBankBean.DataBean.BanksBean> mAllCards = new ArrayList<>();  //将零钱也算在里面的用户账户列表(自己用户的getHnapayOrderId)

    /**
     * Only used by sendRedpacket, which passes it unchanged to PayUnits.placeOrder.
     */
    private FormBody.Builder formBodyList;//放订单的所有参数信息

    private AlertDialog mBankStatusDialog;

    private String mTransferGrabid;

    /**转账留言**/
    private String mTransferMsg;

    private String addressId; //收货地址Id

    /**
     * Both stay -1 until a card fetch succeeds. mApiType then goes to the chooser dialog, and
     * mPayType goes to each PayUnits instance.
     */
    private int mApiType = -1;
    private int mPayType = -1;

    private int mGoodNum;  //购买商品的 数量
    private String shopGoodGid; //购买商品的Gid

    private String mPayWay = "";  //购买方式
    /**
     * Both amounts are in the unit that fentoyuan converts for display. Comparing them decides
     * whether the wallet is preferred as the default and whether the chooser offers a new card.
     */
    private int mAllMoney = 0;   // 用户钱包总金额
    private int mPayMoney = 0;

    /**
     * serverDefaultBank is the card the server marked as default, or the first card. defaultBank
     * is the current selection. After a successful payment, sendTransfer and sendRedpacket compare
     * the two by reference to decide whether to push a new default card to the server.
     */
    private GetBankBean.DataBean.BanksBean serverDefaultBank;
    private GetBankBean.DataBean.BanksBean defaultBank;

    /**
     * Set by updateSelectCard: "-1" means there are no entries but bank cards are allowed (a
     * new-card prompt), "-2" means nothing can be used, "0" means the wallet is chosen, and any
     * other value is a card's short number.
     */
    private String defaultCode = "";
    private HnaPayCallBack hnaPayCallBack;
    private HbConfig.DataBean hbConfData = null;
    private HnaTransferConf.DataBean transferConfData = null;
    private ShopConfBean.DataBean shopConfData=null;

    /**
     * The context is later cast to Activity in several methods, so it must be an Activity. Only
     * the default display is fetched here; no view is built until showInputPayPassDialog.
     */
    public SelectePayWay(Context cxt, String payWay, int allMoney, int payMoney, int goodNum){
        this.cxt = cxt;
        this.mPayWay = payWay;
        this.mAllMoney = allMoney;
        this.mPayMoney = payMoney;

        WindowManager windowManager = (WindowManager) cxt
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ShopConfBean.DataBean getShopConfData() {
        return shopConfData;
    }

    public void setShopConfData(ShopConfBean.DataBean shopConfData) {
        this.shopConfData = shopConfData;
    }

    public void setTransferGrabid(String transferGrabid){
        this.mTransferGrabid = transferGrabid;
    }

    public void setTransferMsg(String transferMsg){
        this.mTransferMsg = transferMsg;
    }

    public void setHnaPayCallBack(HnaPayCallBack payCallBack){
        this.hnaPayCallBack = payCallBack;
    }

    public void setFormBodyList(FormBody.Builder formBodyList) {
        this.formBodyList = formBodyList;
    }

    public void setHbConfData(HbConfig.DataBean hbData) {
        this.hbConfData = hbData;
    }

    public void setTransferConfData(HnaTransferConf.DataBean transferData){
        this.transferConfData = transferData;
    }

    /***
     * 根据银行卡状态弹出提示框
     */
    private void showStatusDialog(int status) {
        // Only statuses 3 and 2 open a dialog; any other status returns without showing anything.
        // The message text comes from DxUserMethod for the given status.
        String showmsg = DxUserMethod.getCardStatusMsg(status,false);
        if (status == 3) {
            // For status 3 the dialog cannot be dismissed by back press, and its negative button
            // closes it and opens DxBankListActivity.
            mBankStatusDialog = new AlertDialog(cxt).builder()
                    .setTitle("提示")
                    .setMsg(showmsg)
                    .setCancelable(false)
                    .setNegativeButton("前往解绑", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mBankStatusDialog != null){
                                mBankStatusDialog.dismiss();
                            }

                            Intent cardsactivity = new Intent(cxt, DxBankListActivity.class);
                            cxt.startActivity(cardsactivity);
                        }
                    }).setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mBankStatusDialog != null){
                                        mBankStatusDialog.dismiss();
                                    }
                                }
                            });

            mBankStatusDialog.show();

        } else if (status == 2) {
            // For status 2 the dialog has only a cancel button.
            mBankStatusDialog = new AlertDialog(cxt).builder()
                    .setTitle("提示")
                    .setMsg(showmsg)
                    .setPositiveButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mBankStatusDialog != null){
                                        mBankStatusDialog.dismiss();
                                    }
                                }
                            });
            mBankStatusDialog.show();
        }
    }

    /***
     * 弹出输入支付密码键盘
     */
    public void showInputPayPassDialog(){

        // The null check only catches a null context. A context that is not an Activity throws
        // ClassCastException on this cast.
        Activity activity = (Activity) cxt;

        if (activity == null){
            return;
        }

        View dialogView = LayoutInflater.from(activity).inflate(R.layout.input_paypass_new_dialog, null);
        editText = dialogView.findViewById(R.id.sdk2_pwd_edit_simple);
        ImageView cancelImageView = (ImageView) dialogView.findViewById(R.id.iv_dialog_cancel);//取消

        TextView tv_hb_money = dialogView.findViewById(R.id.tv_hb_money);
        // The amount is converted by fentoyuan before display, so mPayMoney must already be set
        // through the constructor.
        String tmpHbMoney = DxUserMethod.fentoyuan(String.valueOf(mPayMoney));
        tv_hb_money.setText(tmpHbMoney);

        rl_payWay = (RelativeLayout)dialogView.findViewById(R.id.rl_payWay);
        tv_default_card = (TextView)dialogView.findViewById(R.id.tv_default_card);
        iv_default_card = (ImageView)dialogView.findViewById(R.id.iv_default_card);

        tv_pay_type = (TextView)dialogView.findViewById(R.id.tv_pay_type);

        // Any other pay-way value leaves the layout's own text in this label.
        if ("hnaPayRed".equals(mPayWay)){
            tv_pay_type.setText("星云红包");
        }else if ("hnapayTransfer".equals(mPayWay)){
            tv_pay_type.setText("星云转账");
        }else if ("dxMarkPay".equals(mPayWay)){
            tv_pay_type.setText("自营商城支付");
        }


        security_linear = (SecurityPasswordEditText)dialogView.findViewById(R.id.security_linear);
        // Runs once every digit is entered. A selected card with status 2 or 3 aborts the payment
        // with an error and shows the status dialog. With "-1" no method is chosen. Otherwise the
        // payment goes on only if the quota check does not block it.
        security_linear.setSecurityEditCompileListener(new SecurityEditCompileListener() {
            @Override
            public void onNumCompleted(String securityEdit) {
                if (defaultBank != null){
                    int status = defaultBank.getStatus();

                    if (status == 2 || status == 3){
                        if (hnaPayCallBack != null){
                            hnaPayCallBack.resultERR(-1, "");
                        }
                        if (inputPassDialog != null){
                            inputPassDialog.dismiss();
                        }
                        showStatusDialog(status);
                    }else if ("-1".equals(defaultCode)){
                        Toast.makeText(cxt, "请选择默认银行卡", Toast.LENGTH_SHORT).show();
                        hnaPayCallBack.resultERR(-1, "");
                    }else {
                        // checkSinglequota returns true only after it has already reported the
                        // error and closed the dialog, so false is the single path to chkPayPass.
                        if (checkSinglequota() == false){
                            chkPayPass(securityEdit);
                        }
                    }
                }else if ("-1".equals(defaultCode)){
                    Toast.makeText(cxt, "请选择默认银行卡", Toast.LENGTH_SHORT).show();
                    hnaPayCallBack.resultERR(-1, "");
                }
            }
        });

        security_linear.setVisibility(View.VISIBLE);

        inputPassDialog = new Dialog(activity, R.style.dialog);
        inputPassDialog.setContentView(dialogView);
        inputPassDialog.setCancelable(false);

        Display display = ((Activity)cxt).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = inputPassDialog.getWindow().getAttributes();
        // The dialog takes 80 percent of the screen width. For example, a 1080-pixel display gives
        // a width of 864.
        lp.width = (int) (display.getWidth() * 0.8); // 设置宽度
        inputPassDialog.getWindow().setAttributes(lp);

        cancelImageView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                // A cancel reports code -1 with empty data, the same code the other abort paths
                // use.
                inputPassDialog.dismiss();
                hnaPayCallBack.resultERR(-1, "");
            }
        });

        // Opens the method chooser. updateSelectCard removes this listener when there is no usable
        // method.
        rl_payWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectCards();
            }
        });

        // The fetch is asynchronous. Its callback fills mAllCards and selects a default, so until
        // it returns the selection is empty and defaultCode is "".
        getCardsFromServer(cxt);

        inputPassDialog.show();
    }

    /*************************
     * 判断单次限额逻辑
     * @return
     */
    private boolean checkSinglequota() {
        // The check is skipped for an empty code, the wallet ("0") and "-1". For a card, the bank
        // code is looked up in local card info, and a missing entry or a quota of "-1" or "" means
        // no limit. For example, a quota of "500" becomes 50000, so a payment of 60000 is rejected
        // while 50000 passes.
        boolean result = false;

        if ("".equals(defaultCode) || "0".equals(defaultCode) || "-1".equals(defaultCode)){
            return false;
        }

        if (defaultBank != null){
            CardInfoBean.cardBean bankBean = GetCardsInfoFromLocal.getInstance(cxt).getCardInfo(defaultBank.getBankCode());
            if (bankBean != null){
                String singleQuota = bankBean.getSinglequota();

                if ("-1".equals(singleQuota) || "".equals(singleQuota)){
                    return false;
                }

                // Integer.parseInt throws NumberFormatException if the stored quota is not a plain
                // integer.
                int singlemoney = Integer.parseInt(singleQuota)*100;
                if (mPayMoney > singlemoney){
                    Toast.makeText(cxt, "支付金额超出银行卡单次最高额度", Toast.LENGTH_SHORT).show();
                    hnaPayCallBack.resultERR(-1, "");
                    inputPassDialog.dismiss();

                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Returns the selected entry's pay-type name ("hnpay", "changepay", "wxpay" and so on), or an
     * empty string when nothing is selected.
     */
    private String getPayType(){
        if (defaultBank != null){
            return defaultBank.getPayTypeName();
        }else {
            return "";
        }
    }


    /**
     * Wraps the caller's callback so that a success also remembers the pay type under
     * "payDefaultTransferType" (never the wallet) and, for an hnpay card other than the server's
     * default, sends that card as the new default. Errors are passed through unchanged.
     */
    private void sendTransfer(String paypass) {

        PayUnits payUnits = new PayUnits(cxt);
        payUnits.setPayType(mPayType);
        payUnits.setCallerListen(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String backData) {
                if (defaultBank != null) {

                    if (!PayConstants.changepay.equals(defaultBank.getPayTypeName())) {
                        AppSPUtils.setValueToPrefrences("payDefaultTransferType", defaultBank.getPayTypeName());
                    }

                    if (cxt != null && defaultBank != null) {
                        if (PayConstants.hnpay.equals(getPayType()) && serverDefaultBank != defaultBank) {
                            new HnapayClientRequest(cxt).setDefaultHnaPayCards(defaultBank.getHnapayOrderId());
                        }
                    }
                }

                hnaPayCallBack.resultOK(code, backData);
            }

            @Override
            public void resultERR(int code, String backData) {
                hnaPayCallBack.resultERR(code, backData);
            }
        });

        // An order id is only sent for bank-card payments; every other pay type sends an empty
        // string.
        String hnapayOrderId = "";
        if (PayConstants.hnpay.equals(getPayType())) {
            hnapayOrderId = defaultBank.getHnapayOrderId();
        }

        payUnits.placeTransfer(getPayType(),mPayMoney, mTransferGrabid, mTransferMsg, hnapayOrderId, paypass);

        // The dialog closes as soon as the request is placed, and the result arrives later through
        // the wrapped callback.
        inputPassDialog.dismiss();
    }

    /**
     * 发起数据支付请求
     * @param paypass
     */
    private void sendRedpacket(String paypass){

        // Works like sendTransfer, but remembers the pay type under "payDefaultRedpacketType" and
        // places the order with formBodyList and the whole selected entry rather than the transfer
        // fields.
        PayUnits payUnits = new PayUnits(cxt);
        payUnits.setPayType(mPayType);
        payUnits.setCallerListen(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String backData) {
                if (defaultBank != null){
                    if (!PayConstants.changepay.equals(defaultBank.getPayTypeName())){
                        AppSPUtils.setValueToPrefrences("payDefaultRedpacketType", defaultBank.getPayTypeName());
                    }

                    if (cxt != null && PayConstants.hnpay.equals(getPayType())){
                        if (serverDefaultBank != defaultBank){
                            new HnapayClientRequest(cxt).setDefaultHnaPayCards(defaultBank.getHnapayOrderId());
                        }
                    }
                }

                hnaPayCallBack.resultOK(code,backData);
            }

            @Override
            public void resultERR(int code, String backData) {
                hnaPayCallBack.resultERR(code,backData);

            }
        });

        payUnits.placeOrder(getPayType(),formBodyList, defaultBank, mPayMoney, paypass);

        inputPassDialog.dismiss();
    }

    /*********************
     * 弹出选择卡列表
     */
    private void showSelectCards() {

        Activity activity = (Activity) cxt;

        if (activity == null){
            return;
        }

        // Both flags come from the config bean for mPayWay, so with no bean set the chooser shows
        // neither bank cards nor the wallet.
        boolean isHadbank = isSupportBank();
        boolean isSupportLinqian = isSupportChangePay();

        boolean isShowAddCard = true;

        // The option to pay with a new card is hidden whenever the wallet balance covers the
        // amount. For example, a balance of 1000 and a payment of 800 hide it, and a payment of
        // 1200 shows it.
        if (mAllMoney >= mPayMoney){
            isShowAddCard = false;
        }

        // The chooser gets the shared mAllCards list and the current code. A null pick is treated
        // as a cancel. A real pick is marked as default in the list through swichDefaultCard, then
        // updateSelectCard(false) reads it back with getDefaultBank.
        new SelectPayWayUntil(activity, isHadbank, isSupportLinqian, isShowAddCard)
                .setSubTitle("选择支付方式")
                .setTvBtnAddCard("使用新卡支付")
                .setFromPlace(0)
                .setDefaultCode(defaultCode)
                .setBanks(mAllCards)
                .setApiType(mApiType)
                .setHnapayResultGetBankBean(new HnapayResultGetBankBean() {
                    @Override
                    public void onHnapayClick(GetBankBean.DataBean.BanksBean cardbeans) {
                        if (cardbeans == null){
                            inputPassDialog.dismiss();
                            hnaPayCallBack.resultERR(-1, "");
                        }else {
                            CommonTools.swichDefaultCard(mAllCards, cardbeans);

                            updateSelectCard(false);
                        }
                    }
                })
                .showBankListDialog();
    }

    /*******************
     * 所有支付方式交给当前Activity，统一处理
     */
    private void setAllCards(String payWay, List<GetBankBean.DataBean.BanksBean> cards){

        // Walks the order list from the config for this pay way and adds an entry for each enabled
        // name (flag == 1). "hnpay" inserts all server cards at that spot, and unknown names are
        // skipped. For example, an order of ["hnpay","changepay"] with both enabled gives the
        // cards first and the wallet last. The config bean must be set, or the exception lands in
        // the fetch callback's catch block.
        if ("hnaPayRed".equals(payWay)) {
            for (int i = 0; i<hbConfData.getOrder().size(); i++) {
                String payWayName = hbConfData.getOrder().get(i);

                if("changepay".equals(payWayName) && (hbConfData.getPay_status().getChangepay() == 1)){
                    // The wallet entry is flagged through setLingQianAll with the amount and
                    // balance, and that flag is what initDefaultBank looks for.
                    GetBankBean.DataBean.BanksBean linqian = new GetBankBean.DataBean.BanksBean();
                    linqian.setLingQianAll(true, mPayMoney, mAllMoney);
                    linqian.setPayTypeName("changepay");
                    mAllCards.add(linqian);
                }else if("wxpay".equals(payWayName) && (hbConfData.getPay_status().getWxpay() == 1)){
                    GetBankBean.DataBean.BanksBean wxpay = new GetBankBean.DataBean.BanksBean();
                    wxpay.setPayTypeName("wxpay");
                    mAllCards.add(wxpay);
                }else if("alipay".equals(payWayName) && (hbConfData.getPay_status().getAlipay() == 1)){
                    GetBankBean.DataBean.BanksBean alipay = new GetBankBean.DataBean.BanksBean();
                    alipay.setPayTypeName("alipay");
                    mAllCards.add(alipay);
                }else if("hnpay".equals(payWayName) && (hbConfData.getPay_status().getHnpay() == 1)){
                    mAllCards.addAll(cards);
                }
            }
        }else if ("hnapayTransfer".equals(payWay)){
            for (int i = 0; i<transferConfData.getConf().getOrder().size(); i++) {
                String payWayName = transferConfData.getConf().getOrder().get(i);

                if("changepay".equals(payWayName) && (transferConfData.getConf().getPay_status().getChangepay() == 1)){
                    GetBankBean.DataBean.BanksBean linqian = new GetBankBean.DataBean.BanksBean();
                    linqian.setLingQianAll(true, mPayMoney, mAllMoney);
                    linqian.setPayTypeName("changepay");
                    mAllCards.add(linqian);
                }else if("wxpay".equals(payWayName) && (transferConfData.getConf().getPay_status().getWxpay() == 1)){
                    GetBankBean.DataBean.BanksBean wxpay = new GetBankBean.DataBean.BanksBean();
                    wxpay.setPayTypeName("wxpay");
                    mAllCards.add(wxpay);
                }else if("alipay".equals(payWayName) && (transferConfData.getConf().getPay_status().getAlipay() == 1)){
                    GetBankBean.DataBean.BanksBean alipay = new GetBankBean.DataBean.BanksBean();
                    alipay.setPayTypeName("alipay");
                    mAllCards.add(alipay);
                }else if("hnpay".equals(payWayName) && (transferConfData.getConf().getPay_status().getHnpay() == 1)){
                    mAllCards.addAll(cards);
                }
            }
        }else if ("dxMarkPay".equals(payWay)){
            for (int i = 0; i<shopConfData.getOrder().size(); i++) {
                String payWayName = shopConfData.getOrder().get(i);

                if("changepay".equals(payWayName) && (shopConfData.getPay_status().getChangepay() == 1)){
                    GetBankBean.DataBean.BanksBean linqian = new GetBankBean.DataBean.BanksBean();
                    linqian.setLingQianAll(true, mPayMoney, mAllMoney);
                    linqian.setPayTypeName("changepay");
                    mAllCards.add(linqian);
                }else if("wxpay".equals(payWayName) && (shopConfData.getPay_status().getWxpay() == 1)){
                    GetBankBean.DataBean.BanksBean wxpay = new GetBankBean.DataBean.BanksBean();
                    wxpay.setPayTypeName("wxpay");
                    mAllCards.add(wxpay);
                }else if("alipay".equals(payWayName) && (shopConfData.getPay_status().getAlipay() == 1)){
                    GetBankBean.DataBean.BanksBean alipay = new GetBankBean.DataBean.BanksBean();
                    alipay.setPayTypeName("alipay");
                    mAllCards.add(alipay);
                }else if("hnpay".equals(payWayName) && (shopConfData.getPay_status().getHnpay() == 1)){
                    mAllCards.addAll(cards);
                }
            }
        }
    }

    /**
     * 获得所有 银行卡 以及零钱列表
     */
    private void getCardsFromServer(final Context context){

        HnapayClientRequest req = new HnapayClientRequest(context);

        req.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int code, String backData) {
                try {
                    // Any parse failure or missing field throws into the catch block below, which
                    // ends the payment. A code of "0" means success; any other code only shows the
                    // server's message.
                    GetBankBean bankBean = JSON.parseObject(backData, GetBankBean.class);
                    Activity activity = (Activity) context;

                    if (activity!=null) {
                        if ("0".equals(bankBean.getCode())) {

                            String bankCardName = bankBean.getData().getRealname();
                            String identityCode = bankBean.getData().getIdentity();

                            // The account holder's name and identity from the response are stored
                            // in preferences.
                            AppSPUtils.setValueToPrefrences("bank_card_name", bankCardName);
                            AppSPUtils.setValueToPrefrences("identityCode", identityCode);

                            List<GetBankBean.DataBean.BanksBean> cardBeanList = bankBean.getData().getBanks();

                            // Tagging happens before any other step so that the "hnpay" checks in
                            // updateSelectCard, initDefaultBank and the send methods recognize
                            // these entries.
                            for (GetBankBean.DataBean.BanksBean bank:cardBeanList) {
                                bank.setPayTypeName("hnpay");
                            }

                            mApiType = bankBean.getData().getApiType();//采用什么样的快捷支付通道
                            mPayType = bankBean.getData().getPayType();

                            mCards = bankBean.getData().getBanks();

                            // Captured before setAllCards so the reference comparison after
                            // payment is against a card the server chose.
                            serverDefaultBank = getDefaultBank(mCards);  //服务器 认为 的默认卡

                            setAllCards(mPayWay, mCards);

                            // The view update is posted to the UI thread. updateSelectCard(true)
                            // also picks the initial default and opens the keyboard.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateSelectCard(true);
                                }
                            });
                        }else {
                            //失败
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, bankBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }

                }catch (Exception ex){
                    // Any exception while handling a successful response closes the dialog and
                    // reports -1 on the UI thread.
                    ex.printStackTrace();
                    Activity errActivity = (Activity) context;
                    if (errActivity != null) {
                        errActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inputPassDialog.dismiss();
                                hnaPayCallBack.resultERR(-1, "");
                            }
                        });
                    }
                }
            }

            @Override
            public void resultERR(int code, String backData) {
                // A failed request only shows a toast; the dialog stays open with no method
                // selected.
                Activity activity = (Activity) context;
                if (activity!=null) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, backData, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        req.getHnaPayCards();
    }

    /****************
     * 判断是否支持银行卡支付
     * @return
     */
    private boolean isSupportBank(){

        // Returns true only when the config bean for the current pay way is present and its hnpay
        // flag is 1. An unknown pay way gives false.
        if ("hnaPayRed".equals(mPayWay)){

            if (hbConfData == null || hbConfData.getPay_status().getHnpay() != 1){
                return false;
            }

        }else if ("hnapayTransfer".equals(mPayWay)){

            if (transferConfData == null || transferConfData.getConf().getPay_status().getHnpay() != 1){
                return false;
            }

        }else if ("dxMarkPay".equals(mPayWay)){

            if (shopConfData == null || shopConfData.getPay_status().getHnpay() != 1){
                return false;
            }

        }else {
            return false;
        }

        return true;
    }

    /*****************
     *  判断是否支持零钱支付
     * @return
     */
    private boolean isSupportChangePay(){

        // Same rule as isSupportBank, applied to the changepay flag.
        if ("hnaPayRed".equals(mPayWay)) {
            if (hbConfData == null || hbConfData.getPay_status().getChangepay() != 1) {
                return false;
            }

        } else if ("hnapayTransfer".equals(mPayWay)) {

            if (transferConfData == null || transferConfData.getConf().getPay_status().getChangepay() != 1) {
                return false;
            }
        } else if ("dxMarkPay".equals(mPayWay)) {

            if (shopConfData == null || shopConfData.getPay_status().getChangepay() != 1) {
                return false;
            }
        } else {
            return false;
        }

        return true;
    }
    /**************
     * 更新、刷新  UI显示的 支付方式选项
     * @param isUseDefaultBank
     */
    private void updateSelectCard(boolean isUseDefaultBank){

        // Sets defaultBank, defaultCode and the row's icon and text from mAllCards. It is called
        // with true after the initial fetch and with false after the user picks in the chooser.
        Activity activity = (Activity) cxt;

        if (activity != null){

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_default_card.setVisibility(View.VISIBLE);
                    iv_default_card.setVisibility(View.VISIBLE);

                    List<GetBankBean.DataBean.BanksBean> cards = mAllCards;

                    // With no entries, either a new-card prompt is shown ("-1") or, when bank
                    // cards are not allowed, the row and the password field are disabled ("-2").
                    if (cards.size() == 0) {


                        if (isSupportBank()){
                            iv_default_card.setImageResource(R.drawable.bank_add_new_card);
                            tv_default_card.setText("使用新卡支付");

                            defaultCode = "-1";
                            defaultBank = null;
                        }else {
                            iv_default_card.setVisibility(View.INVISIBLE);
                            tv_default_card.setText("");
                            defaultCode = "-2";
                            defaultBank = null;

                            rl_payWay.setOnClickListener(null);
                            security_linear.setEnabled(false);
                        }

                    } else {

                        // Only the initial load opens the keyboard and runs the preference rules
                        // in initDefaultBank. The choice is then marked as default in the list so
                        // that a later getDefaultBank returns the same entry.
                        if (isUseDefaultBank){
                            showInputKeyboard();

                            defaultBank = initDefaultBank(cards);

                            //更新缓存
                            CommonTools.swichDefaultCard(cards, defaultBank);
                        }else {
                            defaultBank = getDefaultBank(cards);
                        }

                        if (defaultBank != null) {

                            if ("wxpay".equals(defaultBank.getPayTypeName())) {
                                tv_default_card.setText("微信");
                                iv_default_card.setImageResource(R.drawable.select_pay_wx);
                            } else if ("alipay".equals(defaultBank.getPayTypeName())) {
                                tv_default_card.setText("支付宝");
                                iv_default_card.setImageResource(R.drawable.select_pay_zfb);
                            } else if ("changepay".equals(defaultBank.getPayTypeName())) {
                                // The wallet label shows the balance, with a not-enough-change
                                // prefix when the balance is below the amount. For example, a
                                // balance of 300 against a payment of 500 gives the not-enough
                                // text.
                                String allMonkey = mAllMoney < mPayMoney ? "零钱不足(¥" + DxUserMethod.fentoyuan(String.valueOf(mAllMoney)) + ")" : "零钱(¥" + DxUserMethod.fentoyuan(String.valueOf(mAllMoney)) + ")";
                                defaultCode = "0";
                                iv_default_card.setImageResource(R.drawable.small_change_pay_icon);
                                tv_default_card.setText(allMonkey);
                            } else if ("hnpay".equals(defaultBank.getPayTypeName())) {
                                // A card is shown as the bank name from local info, or the raw
                                // bank code, followed by the short number in brackets and the
                                // status text. The short number becomes defaultCode.
                                String bankcode = defaultBank.getBankCode();
                                String shortCard = defaultBank.getShortCardNo();

                                String bankName = bankcode;
                                CardInfoBean.cardBean bankBean = GetCardsInfoFromLocal.getInstance(cxt).getCardInfo(bankcode);

                                if (bankBean != null) {
                                    bankName = bankBean.getName() + "(" + shortCard + ")";
                                }else {
                                    bankName = bankName + "(" + shortCard + ")";
                                }

                                String statusTxt = DxUserMethod.getCardStatusMsg(defaultBank.getStatus(),true);

                                tv_default_card.setText(bankName+" "+statusTxt);
                                GetCardsInfoFromLocal.getInstance(cxt).setCardResIdFromLocal(iv_default_card, bankcode, true);

                                defaultCode = shortCard;
                            }
                        }
                    }
                }
            });
        }
    }

    /**************
     * 更新默认支付方式的显示
     * @param banksBeans
     */
    private GetBankBean.DataBean.BanksBean initDefaultBank(List<GetBankBean.DataBean.BanksBean> banksBeans){

        // Picks the initial selection. When the balance covers the amount and the wallet is
        // allowed, it returns the wallet entry, or null if the list has none. Otherwise it uses
        // the pay type remembered from the last successful red packet or transfer; dxMarkPay has
        // no key, so it always takes the first-time branch.
        GetBankBean.DataBean.BanksBean defaultBanks = null;

        /**
         * 如果 零钱足够   就优先使用零钱支付
         */
        if (mAllMoney >= mPayMoney){
            if (isSupportChangePay()){

                for (GetBankBean.DataBean.BanksBean tmpDefaultBank : banksBeans){
                    if (tmpDefaultBank.getIsLingQian() == true){   //零钱
                        defaultBanks = tmpDefaultBank;
                        break;
                    }
                }

                return defaultBanks;
            }
        }

        String prePayTypeName = "";
        if ("hnaPayRed".equals(mPayWay)) {
            prePayTypeName = AppSPUtils.getValueFromPrefrences("payDefaultRedpacketType", "");
        }else if ("hnapayTransfer".equals(mPayWay)) {
            prePayTypeName = AppSPUtils.getValueFromPrefrences("payDefaultTransferType", "");
        }

        // With nothing remembered, the first WeChat, Alipay or default bank card in list order
        // wins, and if none matches, the first entry is used.
        if ("".equals(prePayTypeName)){  //首次进来   优先选微信、支付宝或默认银行卡
            if (banksBeans.size() > 0){
                for (GetBankBean.DataBean.BanksBean tmpDefaultBank : banksBeans){
                    if ("wxpay".equals(tmpDefaultBank.getPayTypeName()) || "alipay".equals(tmpDefaultBank.getPayTypeName()) || (tmpDefaultBank.getDefaultCard() == 1 && "hnpay".equals(tmpDefaultBank.getPayTypeName()))){
                        defaultBanks = tmpDefaultBank;
                        return defaultBanks;
                    }
                }

                defaultBanks = banksBeans.get(0);
            }
        }else {
            if (banksBeans.size() > 0){

                for (GetBankBean.DataBean.BanksBean tmpDefaultBank : banksBeans){
                    // A remembered "hnpay" matches the first entry with defaultCard == 1, and any
                    // other remembered type matches by name. The loop tests both rules on each
                    // entry in order, and the first entry is used when nothing matches.
                    if ("hnpay".equals(prePayTypeName) && tmpDefaultBank.getDefaultCard() == 1){   //银行卡
                        defaultBanks = tmpDefaultBank;
                        return defaultBanks;
                    }
                    if (prePayTypeName.equals(tmpDefaultBank.getPayTypeName())){  //如果找到了和相同的支付方式
                        defaultBanks = tmpDefaultBank;
                        return defaultBanks;
                    }
                }

                defaultBanks = banksBeans.get(0);
            }
        }

        return defaultBanks;
    }

    /******************
     * 用于获得默认的银行卡
     * @param banksBeans
     * @return
     */
    private GetBankBean.DataBean.BanksBean getDefaultBank(List<GetBankBean.DataBean.BanksBean> banksBeans){

        // Returns the first entry with defaultCard == 1, otherwise the first entry, and null for
        // an empty list.
        GetBankBean.DataBean.BanksBean defaultBanks = null;

        if (banksBeans.size() > 0){
            for (GetBankBean.DataBean.BanksBean tmpDefaultBank : banksBeans){
                if (tmpDefaultBank.getDefaultCard() == 1){
                    defaultBanks = tmpDefaultBank;
                    return defaultBanks;
                }
            }

            defaultBanks = banksBeans.get(0);
        }

        return defaultBanks;
    }

    /**
     * 检查支付密码
     */
    private void chkPayPass(final String inputpass) {
        // Goes on only when checkZfbOrWx confirms a selection whose wallet password is set, then
        // sends by pay way. An unknown pay way does nothing and leaves the dialog open.
        if (checkZfbOrWx()){
            if ("dxMarkPay".equals(mPayWay)){
                //处理自营商城
                sendShopBuy(inputpass);
            }else if ("hnaPayRed".equals(mPayWay)){
                //处理红包
                sendRedpacket(inputpass);
            }else if ("hnapayTransfer".equals(mPayWay)){
                //处理转账
                sendTransfer(inputpass);
            }
        }else {
            // Reached when nothing is selected or the Alipay/WeChat password is not set. In the
            // second case an auth screen has already been opened.
            inputPassDialog.dismiss();
            hnaPayCallBack.resultERR(-1, "");
        }
    }

    /**
     * 设置 购买服务的数量
     * @param num
     */
    public void setGoodNum(int num){
        this.mGoodNum = num;
    }

    /**
     * 设置 购买服务 商品gid
     * @param gid
     */
    public void setShopGoodGid(String gid){
        shopGoodGid = gid;
    }

    /**
     * 设置 接收货物地址 id
     * @param id
     */
    public void setAddressId(String id){
        addressId = id;
    }

    /**
     * 发起数据支付请求
     * @param paypass
     */
    private void sendShopBuy(String paypass){

        Activity activity = (Activity) cxt;

        if (activity == null){
            return;
        }

        List<String> p = new ArrayList<String>();
        // The user id and token from preferences are passed as pieces of the query string. The
        // second piece carries its own "&" separator.
        String userid = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");

        p.add("userid=" + userid);
        p.add("&token=" + token);

        FormBody.Builder formBody = new FormBody.Builder();

        // Form fields: goods gid, quantity, address id, pay type, the MD5 of the password and, for
        // a bank card with an order id, hnapayOrderId. A null gid or address id goes straight to
        // FormBody.Builder.add.
        formBody.add("gid", shopGoodGid);
        formBody.add("num", String.valueOf(mGoodNum));
        formBody.add("addr_id", addressId);

        String payType = defaultBank.getPayTypeName();
        formBody.add("type", payType);


        // Only the MD5 hash of the entered password is sent, never the raw digits.
        formBody.add("paypass", MD5.getMD5(paypass));

        if ("hnpay".equals(defaultBank.getPayTypeName())){
            String orderId = defaultBank.getHnapayOrderId();
            if (orderId != null){
                formBody.add("hnapayOrderId", orderId);
            }
        }

        new HttpClientCall_Back(activity,"/shop/buy", p, true, new CallBackListener() {
            @Override
            public void isClick() {

            }

            @Override
            public void onback_true(HttpBackType model) {
                // Success is reported with code 0 and the server message, but only when the dialog
                // exists.
                if (model.errorcode == 0){
                    if (inputPassDialog != null){
                        inputPassDialog.dismiss();
                        hnaPayCallBack.resultOK(0, model.msg);
                    }
                }
            }

            @Override
            public void onback_error(HttpBackType model) {
                // Errors show the server message and report code -100, so callers can tell a
                // failed shop purchase apart from the -1 aborts.
                Toast.makeText(cxt, model.msg, Toast.LENGTH_SHORT).show();

                if (inputPassDialog != null){
                    inputPassDialog.dismiss();
                    hnaPayCallBack.resultERR(-100, model.msg);
                }
            }
        }).post(formBody);
    }


    /**
     * Runs 500 ms later on the password field's handler, then focuses the field and asks the input
     * method to show the keyboard. The InputMethodManager null check skips this quietly if the
     * service is unavailable.
     */
    private void showInputKeyboard() {
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) cxt
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, 0);
                }
            }
        }, 500);
    }

    /**
     * For Alipay or WeChat the stored flag is parsed with Boolean.parseBoolean, so any value other
     * than "true" (in any letter case) counts as unset. In that case the auth screen opens with
     * type 1 or 2 and the method returns false. Other pay types return true, and no selection
     * returns false.
     */
    private boolean checkZfbOrWx(){
        if (defaultBank != null) {
            if (PayConstants.alipay.equals(defaultBank.getPayTypeName())) {
                String alipypass = AppSPUtils.getValueFromPrefrences("user_alipaypass", "false");
                boolean isalihasset = Boolean.parseBoolean(alipypass);
                if (isalihasset != true) {

                    callAuth(1);
                    return false;
                }
            } else if (PayConstants.wxpay.equals(defaultBank.getPayTypeName())) {
                String wxpypass = AppSPUtils.getValueFromPrefrences("user_wxpaypass", "false");
                boolean iswxhasset = Boolean.parseBoolean(wxpypass);
                if (iswxhasset != true) {
                    callAuth(2);
                    return false;
                }
            }

            return true;
        }else {
            return false;
        }
    }

    /**
     * The auth activity class is loaded by name at runtime and started with the type in the
     * "authtype" extra. If the class is not found, the stack trace is printed and nothing opens.
     */
    private void callAuth(int type){
        try {
            Class<?> cls = Class.forName("com.evvanex.game.max.ui.DxOwnerAuth");

            Activity activity = (Activity) cxt;

            if (activity != null) {
                Intent intent = new Intent(cxt, cls);
                intent.putExtra("authtype",type);
                activity.startActivity(intent);
            }
        }catch (ClassNotFoundException ex){
            ex.printStackTrace();
        }
    }
}
