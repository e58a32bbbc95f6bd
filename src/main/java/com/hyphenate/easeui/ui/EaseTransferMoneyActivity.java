/*
 * Lets the user send money to one chat contact through one of two payment back ends, chosen by the
 * "payType" intent extra: "weibao" or "hnapay". onCreate reads the recipient and the matching
 * limit config and shows the cap. It also wires the amount watcher, which enables the send button
 * only while keepTwoDecimals accepts the text. Pressing send disables the button, converts the
 * yuan text to fen and calls createWbTransfer or createHnaTransfer; the failure handlers re-enable
 * the button so the user can retry. The "weibao" path has two stages: a server order is created,
 * then the shared WalletPay singleton is evoked, and its callback calls WeiBaoTransferNotify using
 * the serial number and amount stashed in fields between the stages. Both paths finish by opening
 * EaseTransferMoneyResultActivity with transferResult 0 or -1 and the amount in fen as a string.
 */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adorkable.iosdialog.AlertDialog;
import com.adorkable.iosdialog.EditDialog;
import com.alibaba.fastjson.JSON;
import com.ehking.sdk.wepay.interfaces.WalletPay;
import com.ehking.sdk.wepay.net.bean.AuthType;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.DxHelper.DxModel;
import com.hyphenate.easeui.DxHelper.DxUserMethod;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.OkHttpUtils.WeiBaoOkHttpUtils.HttpClientCall_WeiBao_Back;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.bean.WeiBaoConfBean;
import com.hyphenate.easeui.bean.WeiBaoTransferCreateBean;
import com.hyphenate.easeui.bean.WeiBaoTransferNotifyBean;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferConf;
import com.hyphenate.easeui.paySpecies.hnaPay.bean.HnaTransferCreate;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.paySpecies.hnaPay.ui.SelectePayWay;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.utils.EditTextMoneyUtil;
import com.hyphenate.easeui.widget.EaseImageView;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

/*
 * 转帐发送
 * */
public class EaseTransferMoneyActivity extends EaseBaseActivity {
    private EditText et_money;
    private Button sender_money;
    private Context mCxt;
    private String toChatUserName;
    private TextView tv_max_money_tine;
    private TextView tv_add_transfer_remark;
    private TextView tv_transfer_remark;
    /**
     * Limit config for the "weibao" path, taken from the "weibaoConfigs" extra; onCreate and
     * createWbTransfer dereference it whenever payType is "weibao", so the intent must carry it in
     * that case.
     */
    private WeiBaoConfBean.DataBean.MaxMoneyBean weibaoConfig;
    /**
     * Limit config for the "hnapay" path, taken from the "hnapayConfigs" extra; it is dereferenced
     * whenever payType is "hnapay" and is also handed whole to SelectePayWay.
     */
    private HnaTransferConf.DataBean hnapayConfig;
    /**
     * Digit limit passed to keepTwoDecimals on every edit; it defaults to 5 and onCreate replaces
     * it with DxUserMethod.sizeOfInt of the configured cap.
     */
    private int maxMoneyBit=5;
    /**
     * Chooses the back end; a value other than "weibao" or "hnapay" leaves the cap text and digit
     * limit at their defaults, and the send click then only disables the button.
     */
    private String payType="";
    private String wallPayTitleColor = "#FFFFFF";
    private String wallPayButtonColor = "#3396fb";
    /**
     * Process-wide singleton; this activity puts its callback on it in onCreate and takes it off
     * in onDestroy.
     */
    private WalletPay walletPay = WalletPay.Companion.getInstance();
    /**
     * Serial number of the "weibao" order waiting for the wallet result. It is set when order
     * creation succeeds and is read by mWalletPayCallback as proof that a transfer is in flight.
     * WeiBaoTransferNotify clears it, so a later callback cannot notify twice.
     */
    private  String finalSerialNumber=null;
    /**
     * Amount in fen, as a decimal string, belonging to finalSerialNumber; it is set and cleared
     * together with it.
     */
    private  String finalMoney=null;
    /**
     * Text field inside mEditLayout; the remark dialog reads it when confirmed.
     */
    private TextView mEditText;
    /**
     * Display name of the recipient, resolved once in onCreate and forwarded to the result screen.
     */
    private String nickName="";
    /**
     * Inflated once in onCreate and passed to every remark dialog, so the same view object backs
     * each opening.
     */
    private LinearLayout mEditLayout;
    /**
     * Reads the "userid", "weibaoConfigs", "hnapayConfigs" and "payType" extras and fills the
     * header with the recipient's avatar and name. It then shows the cap for the chosen back end
     * and installs the amount, send and remark listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ease_dx_activity_sender_transfer);
        // 转账说明
        mEditLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ease_edit_layout, null);
        mEditText =  mEditLayout.findViewById(R.id.editText);
        mCxt=this;
        toChatUserName=getIntent().getStringExtra("userid");
        weibaoConfig=(WeiBaoConfBean.DataBean.MaxMoneyBean) getIntent().getSerializableExtra("weibaoConfigs");
        hnapayConfig=(HnaTransferConf.DataBean) getIntent().getSerializableExtra("hnapayConfigs");
        payType=getIntent().getStringExtra("payType");
        EaseTitleBar mTitleBar=findViewById(R.id.title_bar);
        mTitleBar.setTitle("转账");
        mTitleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        EaseImageView easeIv_avatar=findViewById(R.id.img_head);
        EaseUserUtils.setUserAvatar(this, toChatUserName, easeIv_avatar);

        TextView lv_nick_realName=findViewById(R.id.lv_nick_realName);
        nickName=EaseUserUtils.getCanUserName(toChatUserName);
        lv_nick_realName.setText(nickName);
        tv_max_money_tine=findViewById(R.id.max_money_tine);
        if("weibao".equals(payType)){
            tv_max_money_tine.setText("最大转账金额"+weibaoConfig.getTransfer()+"元");
            // The cap's integer is turned into the digit limit that bounds what the watcher
            // accepts, so the field and the cap check in createWbTransfer both follow the same
            // config value.
            maxMoneyBit= DxUserMethod.sizeOfInt(weibaoConfig.getTransfer());
        }else if("hnapay".equals(payType)){//设置最大转帐金额
            tv_max_money_tine.setText("最大转账金额"+hnapayConfig.getConf().getMax_money()+"元");
            maxMoneyBit= DxUserMethod.sizeOfInt(hnapayConfig.getConf().getMax_money());
        }
        et_money=findViewById(R.id.et_money);
        et_money.addTextChangedListener(textWatcher);
        sender_money=findViewById(R.id.senderMoney);
        sender_money.setOnClickListener(this.sendLister);
        tv_add_transfer_remark=findViewById(R.id.btn_add_transfer_remark);
        tv_add_transfer_remark.setOnClickListener(this.addTransferRemark);
        tv_transfer_remark=findViewById(R.id.tv_transfer_remark);
        // Starts disabled because the field is empty: Float.parseFloat("") in money_StringToFen
        // would throw NumberFormatException if send could be pressed now.
        changeSenderStat(false);

        // The "weibao" wallet reports its outcome through this callback, not through evoke, so it
        // must be in place before createWbTransfer evokes the wallet.
        walletPay.walletPayCallback = mWalletPayCallback;//回调设置

    }
    @Override
    protected void onDestroy() {
        // Clears the callback only if it is still this instance's own, so a newer instance that
        // registered afterwards is not unhooked.
        if (walletPay.walletPayCallback == mWalletPayCallback) {
            walletPay.walletPayCallback = null;
        }
        super.onDestroy();
    }

    //////////////////////////////////////////////////////////////////////
    ///////////////////////////////公用Method//////////////////////////////
    /////////////////////////////////////////////////////////////////////
    private void showUpdateRemarkDialog(){
        // setCancelable(false) leaves the two buttons as the only way out; cancel keeps the
        // previous remark, and confirm copies the field's text through updateRemark.
        new EditDialog(mCxt)
            .setTitle("转账说明")
            .setCancelable(false)
            .setView(mEditLayout)
            .setNegativeButton("取消", null)
            .setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String updateMsg=mEditText.getText().toString();
                    updateRemark(updateMsg);
                }
            }).builder()
            .show();
    }
    private void updateRemark(String updateMsg){
        // The send click reads this view back, trimmed, as the remark; an empty text is allowed
        // and createWbTransfer then omits the msg parameter.
        tv_transfer_remark.setText(updateMsg);
        // After the first confirm, the add button's label is switched to the edit wording; it
        // stays that way even if the remark is later cleared.
        tv_add_transfer_remark.setText("修改");
    }

    /**
     * Converts the yuan text to whole fen by scaling by 100 and rounding: "12.34" becomes about
     * 1233.9999f and Math.round returns 1234, whereas truncation would give 1233. Text that is not
     * a number throws NumberFormatException, so the caller relies on the send button being
     * disabled for such input.
     */
    private int money_StringToFen(){
        String  money_string=et_money.getText().toString().trim();
        int money_int=Math.round(Float.valueOf(Float.parseFloat(money_string) * 100));
        return money_int;
    }

    /**
     * Enabled state and background always change together. Send disables the button before any
     * request, and the failure handlers turn it back on; this guards against double submission.
     */
    private void changeSenderStat(boolean statBo){
        if(statBo){
            sender_money.setEnabled(true);
            sender_money.setBackgroundResource(R.drawable.ease_redpacket_sendbtn_selector);
        }else{
            sender_money.setEnabled(false);
            sender_money.setBackgroundResource(R.drawable.ease_redpacket_greysendbtn);
        }
    }

    /////////////////////////////////////////////////////////////////////
    ///////////////////////////////监听器集合//////////////////////////////
    /////////////////////////////////////////////////////////////////////
    // 金额输入框改变
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Re-run on every edit. Only the boolean from keepTwoDecimals, given the field and the
            // digit limit, decides whether send is enabled.
            boolean isOk=EditTextMoneyUtil.keepTwoDecimals(et_money,maxMoneyBit);
            if(isOk){
                changeSenderStat(true);
            }else
                changeSenderStat(false);
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    //转账说明
    View.OnClickListener addTransferRemark = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the remark dialog; the remark is kept in the activity until send is pressed.
            showUpdateRemarkDialog();
        }
    };

    //发送转账
    View.OnClickListener sendLister = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Disabled before anything else, so repeated taps cannot start a second request while
            // one is running.
            changeSenderStat(false);
            // Taken from the display view rather than the dialog field, so only a confirmed remark
            // is sent.
            String msg=tv_transfer_remark.getText().toString().trim();
            if("weibao".equals(payType)){
                // The recipient's user id is sent as grabid, and the amount is in fen.
                createWbTransfer(money_StringToFen(),toChatUserName,msg);
            }else
            if("hnapay".equals(payType)){
                createHnaTransfer(money_StringToFen(),toChatUserName,msg);
            }
        }
    };

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////微包API集合//////////////////////////////
    ///////////////////////////////////////////////////////////////////
    private WalletPay.WalletPayCallback mWalletPayCallback = new WalletPay.WalletPayCallback() {
        // WalletPay calls this after evoke. A "TRANSFER" result with status SUCCESS or PROCESS
        // notifies the server, but only while finalSerialNumber is set. WeiBaoTransferNotify
        // clears that field, so a repeated callback falls through to the else branch. Any other
        // type or status shows errorMessage and re-enables send, with the UI work posted through
        // runOnUiThread.
        @Override
        public void callback(String type, final String status, final String errorMessage) {
            if ("TRANSFER".equals(type) && "SUCCESS".equals(status) && finalSerialNumber!=null) {
                WeiBaoTransferNotify();
            } else if ("TRANSFER".equals(type) && "PROCESS".equals(status) && finalSerialNumber!=null) {
                WeiBaoTransferNotify();
            }else {
                // Skipped while the activity is finishing, so a late callback does not toast on a
                // closing screen.
                if (!isfinish()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeSenderStat(true);
                            Toast.makeText(mCxt, errorMessage, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }
    };

    //转账回调
    private  void  WeiBaoTransferNotify(){
            // Reports the wallet outcome to "/transferNotify". It sends the user id and token from
            // preferences plus the stashed serial number and amount as query-style pieces, and
            // each piece after the first starts with "&".
            ArrayList<String> pramlist=new ArrayList<>();
            pramlist.add("userid="+ AppSPUtils.getValueFromPrefrences("currentusername",""));
            pramlist.add("&token="+ AppSPUtils.getValueFromPrefrences("currenttoken",""));
            pramlist.add("&serialNumber="+ finalSerialNumber);
            pramlist.add("&money="+ finalMoney);
            // Copied to locals before the fields are cleared, so the result screen still gets this
            // transfer's amount and name.
            final String mmMoney= finalMoney;
            final String mmNickName= nickName;
            // Cleared before the request starts, so a second wallet callback arriving meanwhile
            // fails the null check in mWalletPayCallback.
            finalSerialNumber =null;
            finalMoney=null;
            new HttpClientCall_WeiBao_Back("/transferNotify", pramlist, new CallBackListener_Ordinary(){
                    @Override
                    public void onback_true(HttpBackType_Ordinary httpBack) {
                        String msgi=httpBack.msg;
                        WeiBaoTransferNotifyBean transferNotifyBack=JSON.parseObject(msgi, WeiBaoTransferNotifyBean.class);
                        int result=transferNotifyBack.getCode();
                        // Server code 0 opens the result screen with transferResult 0 and closes
                        // this activity. Any other code opens it with -1 but keeps this activity
                        // open with send re-enabled.
                        if (result == 0) {
                            //判断转账结果
                            if (!isfinish()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(new Intent(EaseTransferMoneyActivity.this, EaseTransferMoneyResultActivity.class)
                                                .putExtra("money", mmMoney)
                                                .putExtra("nickName", mmNickName)
                                                .putExtra("transferResult", 0));
                                        finish();
                                    }
                                });
                            }
                        } else {
                            if (!isfinish()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        changeSenderStat(true);
                                        startActivity(new Intent(EaseTransferMoneyActivity.this, EaseTransferMoneyResultActivity.class)
                                                .putExtra("money", mmMoney)
                                                .putExtra("nickName", mmNickName)
                                                .putExtra("transferResult", -1));
                                    }
                                });
                            }
                        }
                    }
                    @Override
                    public void onback_error(HttpBackType_Ordinary httpBack) {
                        // Transport-level failure: the message is shown and send is re-enabled.
                        // The stashed serial was already cleared, so no further notify happens for
                        // this transfer.
                        final String errmsg=httpBack.msg;
                        if (!isfinish()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    changeSenderStat(true);
                                    Toast.makeText(mCxt, errmsg, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }).get();
    }

    ////////////////////////////////////////////////////////////////////
    ////////////////////////////汇纳API集合//////////////////////////////
    ///////////////////////////////////////////////////////////////////

    //创建海纳付转账
    private void createHnaTransfer(final int parmMoney, String grabid, String msg) {
        // The cap is in yuan and is scaled to fen here. With a cap of 200, the limit is 20000 fen,
        // so "200.01" (20001) is rejected with a toast and send is re-enabled.
        if (parmMoney > hnapayConfig.getConf().getMax_money() * 100) {
            if (!isfinish()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCxt, "最大转账金额" + hnapayConfig.getConf().getMax_money()+"元", Toast.LENGTH_SHORT).show();
                        changeSenderStat(true);
                    }
                });
            }
            return;
        }
        // Rejects amounts that round to zero fen, e.g. "0.001" gives 0.1 and Math.round gives 0.
        if (parmMoney == 0) {
            if (!isfinish()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCxt, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        changeSenderStat(true);
                    }
                });
            }
            return;
        }
        // Hands the payment to SelectePayWay along with hnapayConfig.getMoney() and the amount
        // re-read from the field, which comes from the same text as parmMoney. The recipient,
        // remark and config are set next, and the callback is attached before
        // showInputPayPassDialog starts the flow.
        SelectePayWay SelectedPayWay=new SelectePayWay(EaseTransferMoneyActivity.this,"hnapayTransfer",
                hnapayConfig.getMoney(), money_StringToFen(),1);
        SelectedPayWay.setTransferGrabid(grabid);
        SelectedPayWay.setTransferMsg(msg);
        SelectedPayWay.setTransferConfData(hnapayConfig);
        SelectedPayWay.setHnaPayCallBack(new HnaPayCallBack() {
            @Override
            public void resultOK(int type, String body) {
                // The body is parsed as HnaTransferCreate. Any exception from parsing or handling
                // is caught, and send is re-enabled so the user can retry.
                try {
                    HnaTransferCreate createBack = JSON.parseObject(body, HnaTransferCreate.class);
                    if(createBack!=null){
                        // Code "0" is success: the result screen gets the amount in fen, the type
                        // from the response and transferResult 0, and this activity closes.
                        if ("0".equals(createBack.getCode())) {
                            startActivity(new Intent(EaseTransferMoneyActivity.this, EaseTransferMoneyResultActivity.class)
                                .putExtra("money", String.valueOf(parmMoney)).putExtra("type",createBack.getType())
                                .putExtra("nickName",nickName)
                                .putExtra("transferResult", 0));
                            finish();
                        }else{
                            // Every non-zero code re-enables send before choosing between face
                            // verification and the failure screen.
                            changeSenderStat(true);
                            if ("1200".equals(createBack.getCode())) {
                                // Code "1200" leads to face verification instead of a result
                                // screen. FaceVerify is configured first, and a Message whose what
                                // and arg1 are both handler_start_activity is posted to its static
                                // handler.
                                FaceVerify.getInstance(EaseTransferMoneyActivity.this).setFaceActivityTine("");
                                Message message = new Message();
                                message.what=FaceVerify.handler_start_activity;
                                message.arg1=FaceVerify.handler_start_activity;
                                FaceVerify.faceHandle.sendMessage(message);
                            }else{
                                // Any other code opens the result screen with transferResult -1
                                // and the server's message as errMsg, while this activity stays
                                // open.
                                startActivity(new Intent(EaseTransferMoneyActivity.this, EaseTransferMoneyResultActivity.class)
                                    .putExtra("money", String.valueOf(parmMoney))
                                    .putExtra("nickName",nickName)
                                    .putExtra("errMsg",createBack.getMsg())
                                    .putExtra("transferResult", -1));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    changeSenderStat(true);
                }
            }
            @Override
            public void resultERR(int type, String errmsg) {
                // An empty error message suppresses the toast, but send is re-enabled either way.
                if(!"".equals(errmsg))
                    Toast.makeText(mCxt, errmsg, Toast.LENGTH_SHORT).show();
                changeSenderStat(true);
            }
        });
        SelectedPayWay.showInputPayPassDialog();
    }

    //创建微包转账
    private void createWbTransfer(final int parmMoney, String grabid, String msg) {
        // Same limit and zero checks as the "hnapay" path, here against weibaoConfig.getTransfer()
        // in yuan scaled to fen.
        if (parmMoney > weibaoConfig.getTransfer() * 100) {
            if (!isfinish()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCxt, "最大转账金额" + weibaoConfig.getTransfer()+"元", Toast.LENGTH_SHORT).show();
                        changeSenderStat(true);
                    }
                });
            }
            return;
        }
        if (parmMoney == 0) {
            if (!isfinish()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCxt, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                        changeSenderStat(true);
                    }
                });
            }
            return;
        }
        // Request parameters for "/transferCreate": user id and token from preferences, amount in
        // fen and recipient. Each piece after the first starts with "&".
        ArrayList<String> pramlist = new ArrayList<>();
        pramlist.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername", ""));
        pramlist.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken", ""));
        pramlist.add("&money=" + String.valueOf(parmMoney));
        pramlist.add("&grabid=" + grabid);
        // A blank remark sends no msg parameter at all rather than an empty one.
        if(!"".equals(msg))
            pramlist.add("&msg=" + msg);
        new HttpClientCall_WeiBao_Back("/transferCreate", pramlist, new CallBackListener_Ordinary() {
            @Override
            public void onback_true(HttpBackType_Ordinary httpBack) {
                WeiBaoTransferCreateBean transferCreateBack = JSON.parseObject(httpBack.msg, WeiBaoTransferCreateBean.class);
                int result = transferCreateBack.getCode();
                WeiBaoTransferCreateBean.DataBean orderInfo = transferCreateBack.getData();
                // Each order field stays null when the response carries no data object, so the
                // checks below fall through to the code-based branches.
                String wb_status = null;
                String walletId = null;
                String merchantId = null;
                String token = null;
                String orderStatus = null;
                String serialNumber = null;
                String requestId = null;
                if (orderInfo != null) {
                    wb_status = orderInfo.getStatus();
                    merchantId = orderInfo.getMerchantId();
                    walletId = orderInfo.getWalletId();
                    token = orderInfo.getToken();
                    orderStatus = orderInfo.getOrderStatus();
                    serialNumber = orderInfo.getSerialNumber();
                    requestId = orderInfo.getRequestId();
                }
                // The wallet is evoked only when the code is 0, merchantId and walletId are
                // present, status is "SUCCESS" and orderStatus is "INIT". This branch leaves send
                // disabled, because the outcome arrives later through mWalletPayCallback.
                if (result == 0 && merchantId != null && walletId != null && "SUCCESS".equals(wb_status) && "INIT".equals(orderStatus)) {
                    walletPay.setColor(wallPayButtonColor, wallPayTitleColor);
                    // Stashed before evoking so mWalletPayCallback finds a serial number and
                    // WeiBaoTransferNotify can report it with the matching amount.
                    finalSerialNumber = serialNumber;
                    finalMoney = String.valueOf(parmMoney);
                    if (!isfinish()) {
                        final String finalMerchantId = merchantId;
                        final String finalWalletId = walletId;
                        final String finalToken = token;
                        final String finalRequestId = requestId;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // WalletPay is initialised with this activity, given the
                                // random-keyboard setting from DxModel, and evoked with the
                                // order's merchant, wallet, token and request id under the
                                // TRANSFER auth type.
                                walletPay.init(EaseTransferMoneyActivity.this);//传入当前的activity
                                walletPay.setBiopsy(1);
                                walletPay.setIsRandomKeyboard(DxModel.getInstance().IsRandomKeyboard);
                                walletPay.evoke(finalMerchantId, finalWalletId, finalToken, AuthType.TRANSFER.name(), finalRequestId);//转账
                            }
                        });
                    }
                } else if (result == 11) {
                    // Code 11 re-enables send and offers the real-name dialog instead of a toast.
                    if (!isfinish()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeSenderStat(true);
                                showGoRealNameDialog();
                            }
                        });
                    }
                }else{
                    // Any other outcome, including code 0 with incomplete order data, shows the
                    // server's message and re-enables send.
                    String errmsg=transferCreateBack.getMsg();
                    if (!isfinish()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                changeSenderStat(true);
                                Toast.makeText(mCxt, errmsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }
            @Override
            public void onback_error(HttpBackType_Ordinary httpBack) {
                // Transport-level failure of order creation: nothing was stashed, so only the
                // message is shown and send is re-enabled.
                final String errmsg=httpBack.msg;
                if (!isfinish()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeSenderStat(true);
                            Toast.makeText(EaseTransferMoneyActivity.this, errmsg, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).get();
    }

    //未进行实名认证对话框
    private void showGoRealNameDialog() {
        // Not cancelable by outside touch. The negative button only closes the dialog; the
        // positive one opens DxRealNameRZEaseUiActivity on top of this screen, leaving the
        // transfer screen open beneath.
        new AlertDialog(mCxt).builder()
            .setTitle("通知")
            .setMsg("未进行实名认证")
            .setCancelable(false)
            .setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            })
            .setPositiveButton("去认证", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(mCxt, DxRealNameRZEaseUiActivity.class));
                }
            }).show();
    }

    /**
     * Checked before posting UI work from network and wallet callbacks, so results arriving after
     * finish() do not toast or start activities.
     */
    private boolean isfinish() {
        return isFinishing();
    }

}
