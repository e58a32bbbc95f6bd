/*
 * Wraps a payment backend for the logged-in user. Each public method reads the user id and token
 * from shared preferences and, for most calls, builds a form whose pay password is MD5-hashed. It
 * sends the request to a fixed path through HttpUntil and hands the outcome to the shared
 * HnaPayCallBack. For "hnpay" payments, mVcodeDialog decides whether the first reply is reported
 * at once or a six-digit verification-code dialog opens, whose entry is confirmed through
 * /user/hnpayConfirm. Callers set the callback (and, when needed, the dialog mode) before a
 * request, and call activityDestory when their screen goes away.
 */
package com.hyphenate.easeui.paySpecies.hnaPay.HnapayClientRequest;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.adorkable.iosdialog.DXEditDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener_Ordinary;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.paySpecies.hnaPay.HttpUntil;
import com.hyphenate.easeui.paySpecies.hnaPay.interfaces.HnaPayCallBack;
import com.hyphenate.easeui.utils.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

public class HnapayClientRequest {

    /**
     * Used to inflate the code-entry layout, build the dialog and its toasts, and passed to every
     * HttpUntil; VerificationCodeDialog returns without showing anything when it is null.
     */
    private Context mContext;
    /**
     * Holds only the most recently started request, because every method replaces it;
     * activityDestory therefore reaches that last request alone.
     */
    private HttpUntil httpUntil = null;
    /**
     * Selects the "hnpay" success path in payorder, hbpayorder, transferCreate and sendShopBuy: -1
     * (the default) and 1 pass the first reply straight to the callback, while any other value,
     * e.g. 0, opens the verification-code dialog once the server answers with code "0" and a
     * data.orderid.
     */
    private int mVcodeDialog = -1;
    /**
     * Last dialog built by VerificationCodeDialog; VerificationCodeSubmit dismisses whatever this
     * refers to, so opening a second dialog before the first is answered replaces the reference.
     */
    private Dialog vcodeDialog;

    /**
     * Shared receiver for the public requests; several success paths call it without a null check,
     * so setHnaPayCallBack must run before the three get methods, payorder, tixian, hbpayorder or
     * transferCreate.
     */
    private HnaPayCallBack mHnaPayCallBack;

    public HnapayClientRequest(Context context ){
        mContext = context;
    }

    /**
     * The value is read when a reply arrives, not when the request is sent, so it must be set
     * before the reply comes back.
     */
    public void setmVcodeDialog(int mVcodeDialog){
        this.mVcodeDialog = mVcodeDialog;
    }

    public void setHnaPayCallBack(HnaPayCallBack hnaPayCallBack) {
        this.mHnaPayCallBack = hnaPayCallBack;
    }

    /**
    getHnaPayCards获取用户海南支付卡列表
     */
    public void getHnaPayCards() {
        // Both pieces come from preferences with an empty default, so without a stored login the
        // request still goes out with "userid=" and "&token=" carrying empty values.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        // No form body is sent here, as excute() gets no argument; both outcomes are forwarded
        // unchanged with the reply's errorcode and msg, leaving all parsing to the caller.
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/getBank").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode, back.msg);
                    }
                }).excute();
    }

    /**
    getHnaDrawInfo获取用户提现信息
     */
    public void getHnaDrawInfo() {
        // Same user/token pair and plain forwarding as getHnaPayCards; only the path differs.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/tixianInfo").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode, back.msg);
                    }
                }).excute();
    }

    /**
    getHnaRechargeInfo获取用户充值信息
     */
    public void getHnaRechargeInfo() {
        // Identical in shape to getHnaDrawInfo; the callback again receives back.msg unparsed.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/rechargeInfo").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode, back.msg);
                    }
                }).excute();
    }

    /**
    VerificationCodeDialog获取验证码信息对话框
     */
    public void VerificationCodeDialog(String money, String hnapayOrderId, String oldPayPass,HnaPayCallBack hnaPayCallBack) {
        // Without a context no layout can be inflated, so the call ends silently and the passed
        // callback is never notified.
        if(mContext==null)return;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.edit_layout, null);
        final EditText editText = (EditText) layout.findViewById(R.id.editText);
        if(layout==null || editText==null)return;
        editText.setHint("请输入验证码");
        editText.setText("");
        // Numeric input plus a LengthFilter of 6 caps entry at six characters; shorter codes are
        // still accepted and sent.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        // Not cancelable, so the user leaves only through the two buttons; after confirm, the
        // dialog is closed by VerificationCodeSubmit through vcodeDialog, and only when the server
        // returns code "0".
        vcodeDialog = new DXEditDialog(mContext).setTitle("请输入验证码").setCancelable(false).setView(layout).setMposButtonCloseSelf(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(hnaPayCallBack==null)return;
                        // Cancel reports -110 through the callback given to this method; the
                        // payment flows pass mHnaPayCallBack here, so in practice both are the
                        // same object.
                        hnaPayCallBack.resultERR(-110,"用户取消");
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Trimmed so that spaces alone count as empty; an empty entry just
                        // returns, leaving the dialog open and sending no request.
                        String vcode = editText.getText().toString().trim();
                        if("".equals(vcode))return;
                        // editText is passed along so that a rejected code can be cleared in the
                        // same field.
                        VerificationCodeSubmit(money, hnapayOrderId, oldPayPass, vcode,editText,hnaPayCallBack);
                    }
                }).builder();
        vcodeDialog.show();
    }

    /*
    VerificationCodeSubmit验证码信息对话框提交
    */
    private void VerificationCodeSubmit(String money, String hnapayOrderId, String oldPayPass, String vcode, EditText editText,HnaPayCallBack hnaPayCallBack) {
        // The form names the pending order by the orderid the first payment reply returned, and
        // repeats money and the hashed pay password.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("orderid", hnapayOrderId);
        formbody.add("money", money);
        formbody.add("code", vcode);
        // Sent as the MD5 digest, the same form every other request here uses for paypass.
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/hnpayConfirm").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // With no callback there is nowhere to report, so the reply is dropped and
                        // the dialog stays open.
                        if(hnaPayCallBack==null)return;
                        try {
                            // The body's own "code" field decides the outcome: {"code":"0",...}
                            // closes the dialog and reports resultOK with the untouched body,
                            // while {"code":"1","msg":"..."} clears the field and shows that msg
                            // as a toast.
                            JSONObject jsonObject = JSON.parseObject(back.msg);
                            if ("0".equals(jsonObject.getString("code"))) {
                                if (vcodeDialog != null)
                                    vcodeDialog.dismiss();//成功则取消弹出框
                                hnaPayCallBack.resultOK(back.errorcode,back.msg);
                            } else {
                                // No callback is made for a rejected code, so the caller keeps
                                // waiting while the user retries in the same dialog.
                                if (editText != null) editText.setText("");//失败则清空验证码重新输入
                                String str = jsonObject.getString("msg");
                                Toast.makeText(mContext,str,Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A body that is not JSON or lacks the expected fields ends here with
                            // a stack trace only; neither resultOK nor resultERR is called and the
                            // dialog stays open.
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(hnaPayCallBack==null)return;
                        // Transport or server errors go to resultERR without closing the dialog.
                        hnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * payorder充值代付
     */
    public void payorder(String money,String type,String hnapayOrderId,String oldPayPass) {
        // An empty type ends the call with no request and no callback; a null type passes this
        // check and goes on into the form.
        if("".equals(type))return;
        // Captured by the listener below; money and the plain password are reused if a
        // verification dialog has to be opened, since that dialog hashes the password again on
        // submit.
        final String finaltype = type;
        final String finaloldPayPass = oldPayPass;
        final String finalmoney = money;
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("money", money);
        formbody.add("subject", "充值");
        formbody.add("type", type);
        // A fixed cate of "0" and a fixed subject are sent on this path; hbpayorder sends its own
        // cate and subject to a different path.
        formbody.add("cate", "0");
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        // The order id goes out only for "hnpay"; for other types it is dropped even when
        // non-null.
        if ("hnpay".equals(finaltype))formbody.add("hnapayOrderId", hnapayOrderId);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/payorder").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // Trace for type "hnpay" with mVcodeDialog 0 and reply
                        // {"code":"0","data":{"orderid":"X"}}: orderid "X" is read and
                        // VerificationCodeDialog opens with money, "X" and the password, so the
                        // caller's resultOK comes later, from VerificationCodeSubmit.
                        if("hnpay".equals(finaltype)) {//使用海南支付
                            if (mVcodeDialog == 1 || mVcodeDialog == -1) {
                                mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                            }else {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(back.msg);
                                    // A non-"0" code is still reported through resultOK, so
                                    // callers must read the body's code themselves to tell success
                                    // from refusal.
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String orderid = data.getString("orderid");
                                        // A null orderid shows nothing and calls no callback; a
                                        // missing data object throws and ends in the catch below.
                                        if (orderid != null)
                                            VerificationCodeDialog(finalmoney,orderid,finaloldPayPass,mHnaPayCallBack);
                                    } else {
                                        mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                                    }
                                } catch (Exception e) {
                                    // Parse failures are only printed; the callback is not told.
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // Any type other than "hnpay" reports the first reply directly; no
                            // verification code is asked.
                            mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                        }

                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * tixian提现
     */
    public void tixian(String money,String type,String hnapayOrderId,String oldPayPass) {
        // No verification step exists here: every success goes straight to resultOK, whatever the
        // type or mVcodeDialog.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        formbody.add("money", money);
        formbody.add("type", type);
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        // The order id is keyed on null rather than on type, so an empty string is still sent.
        if (hnapayOrderId != null)formbody.add("hnapayOrderId", hnapayOrderId);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/tixian").setTmparr(tmparr).setOrdinary(true)
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * setDefaultHnaPayCards设置默认海南支付卡
     */
    public void setDefaultHnaPayCards(String hnapayOrderId) {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        // Only the order id is sent; both callbacks are null-checked, so this can run before
        // setHnaPayCallBack.
        formbody.add("hnapayOrderId", hnapayOrderId);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/dftBank").setTmparr(tmparr).setOrdinary(true)
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * hbpayorder 红包充值
     */
    public void hbpayorder(final FormBody.Builder formbody,final String type ,int cate,final int money,String hnapayOrderId,String oldPayPass) {
        // Money stays an int and becomes text only for the form and, if needed, the dialog, e.g.
        // 100 becomes "100".
        final String finaltype = type;
        final String finaloldPayPass = oldPayPass;
        final int finalmoney = money;
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        // Fields are appended to the builder the caller passed in, so anything the caller added
        // first travels in the same request, and that builder carries these fields if reused.
        formbody.add("money", String.valueOf(money));
        formbody.add("subject", "红包充值");
        formbody.add("type", type);
        // cate comes from the caller, unlike payorder's fixed "0"; an int 2 is sent as "2".
        formbody.add("cate", String.valueOf(cate));
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        // Sent whenever non-null, whatever the type.
        if(hnapayOrderId!=null)formbody.add("hnapayOrderId",hnapayOrderId);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/user/hbpayorder").setTmparr(tmparr).setOrdinary(true)
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // Same branching as payorder: with "hnpay" and mVcodeDialog other than 1
                        // or -1, a code "0" reply opens the verification dialog using data.orderid
                        // and the money as text.
                        if("hnpay".equals(finaltype)) {//使用海南支付
                            if (mVcodeDialog == 1||mVcodeDialog == -1) {
                                mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                            }else {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(back.msg);
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        String orderid = data.getString("orderid");
                                        if (orderid != null)
                                            VerificationCodeDialog(String.valueOf(finalmoney),orderid,finaloldPayPass,mHnaPayCallBack);
                                    } else {
                                        mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // Other types report the first reply directly.
                            mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                        }
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * HnaTransferCheck 转账 查询订单
     */
    public void HnaTransferCheck(String time,String orderid) {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" +  AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        // time and orderid are sent as given; both callbacks are optional here.
        formbody.add("time", time);
        formbody.add("orderid", orderid);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/transfer/check").setTmparr(tmparr).setOrdinary(true)
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // The reply is forwarded unparsed, so the caller reads the order state
                        // from back.msg.
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * transferCreate 转账(创建订单、使用海南支付、钱包支付)需用户输入支付密码
     */
    public void transferCreate(final String payType,final int payMoney,String msg,String grabId,String hnapayOrderId,String oldPayPass) {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" +  AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final String finaltype = payType;
        final String finaloldPayPass = oldPayPass;
        final int finalmoney = payMoney;
        final FormBody.Builder formbody = new FormBody.Builder();
        // payType goes into the form and, after the reply, into the returned body as well.
        formbody.add("type", payType);
        formbody.add("money", String.valueOf(payMoney));
        // msg and hnapayOrderId are left out when empty; a null in either is not caught by these
        // checks.
        if(!"".equals(msg))formbody.add("msg", msg);
        formbody.add("grabid", grabId);
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        if(!"".equals(hnapayOrderId))formbody.add("hnapayOrderId", hnapayOrderId);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/transfer/create").setTmparr(tmparr).setOrdinary(true)
                .setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        Map<String,Object> data = new HashMap<>();
                        // The reply is parsed to a map and, when a callback is set, gains a "type"
                        // entry with payType before replacing back.msg; e.g. {"code":"0"} with
                        // payType "hnpay" becomes {"code":"0","type":"hnpay"}.
                        Map map = JSONObject.parseObject(back.msg);
                        if(mHnaPayCallBack!=null)map.put("type",payType);
                        back.msg = JSON.toJSONString(map);
                        // From here the flow matches payorder, except that the dialog receives
                        // payMoney as text and the caller sees the rewritten body.
                        if("hnpay".equals(finaltype)) {//使用海南支付
                            if (mVcodeDialog == 1||mVcodeDialog == -1) {
                                mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                            }else {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(back.msg);
                                    if ("0".equals(jsonObject.getString("code"))) {
                                        JSONObject dataHna = jsonObject.getJSONObject("data");
                                        String orderid = dataHna.getString("orderid");
                                        if (orderid != null)
                                            VerificationCodeDialog(String.valueOf(finalmoney),orderid,finaloldPayPass,mHnaPayCallBack);
                                    } else {
                                        mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }else {
                            // Non-"hnpay" types get the rewritten body directly, with no
                            // verification step.
                            mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                        }
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }


    /**
     * transferConfirmReceive 转账(确认收钱)
      */
    public void transferConfirmReceive(String time,String orderid) {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" +  AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        // Same form as HnaTransferCheck, sent to a different path.
        formbody.add("time", time);
        formbody.add("orderid", orderid);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/transfer/confirmReceive").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // The callback is optional; without it the reply is dropped.
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**
     * transferRefuseReceive 转账(拒绝收钱)
     */
    public void transferRefuseReceive(String time,String orderid) {
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        final FormBody.Builder formbody = new FormBody.Builder();
        // Same form as transferConfirmReceive, sent to the refuse path.
        formbody.add("time", time);
        formbody.add("orderid", orderid);
        httpUntil = new HttpUntil(mContext).builder().setMethod("/transfer/refuseReceive").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(back.errorcode,back.msg);
                    }
                }).excute(formbody);
    }

    /**shopBUY提交购买请求*/
    private void sendShopBuy( String gid, String num, String addrId, final String payName, String oldPayPass) {
        // Same user/token pair as the public requests; the form holds the goods id, quantity,
        // address id, payment type and hashed pay password.
        ArrayList<String> tmparr = new ArrayList<>();
        tmparr.add("userid=" + AppSPUtils.getValueFromPrefrences("currentusername",""));
        tmparr.add("&token=" + AppSPUtils.getValueFromPrefrences("currenttoken",""));
        FormBody.Builder formbody=new FormBody.Builder();
        formbody.add("gid",gid);//商品id
        formbody.add("num",num);//购买数量
        formbody.add("addr_id",addrId);//收货地址id
        // payName is both the sent payment type and the switch for the success branch below.
        formbody.add("type",payName);//支付方式
        formbody.add("paypass", MD5.getMD5(oldPayPass));
        httpUntil = new HttpUntil(mContext).builder().setMethod("/shop/buy").setTmparr(tmparr)
                .setOrdinary(true).setCallBackListener(new CallBackListener_Ordinary() {
                    @Override
                    public void onback_true(HttpBackType_Ordinary back) {
                        // Every callback use in this listener is guarded, so without a callback
                        // the reply is dropped.
                        if(mHnaPayCallBack!=null) {
                            if ("hnpay".equals(payName)) {//使用海南支付
                                if (mVcodeDialog == 1||mVcodeDialog == -1) {
                                    mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                                }else {
                                    try {
                                        JSONObject jsonObject = JSON.parseObject(back.msg);
                                        if ("0".equals(jsonObject.getString("code"))) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            data.getString("orderid");
                                        } else {
                                            mHnaPayCallBack.resultOK(back.errorcode, back.msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else {
                                // Any type other than "hnpay" reports the reply directly.
                                mHnaPayCallBack.resultOK(back.errorcode,back.msg);
                            }
                        }
                    }

                    @Override
                    public void onback_error(HttpBackType_Ordinary back) {
                        // Errors are reported with a fixed -100 instead of back.errorcode, so
                        // callers get the server message but not its code.
                        if(mHnaPayCallBack!=null)mHnaPayCallBack.resultERR(-100,back.msg);
                    }
                }).excute(formbody);
    }


    /**
     * Passes teardown to HttpUntil.activityDestroy for the request stored last in httpUntil only;
     * it does nothing when no request has been started.
     */
    public void activityDestory(){
        if(httpUntil!=null)httpUntil.activityDestroy();
    }
}
