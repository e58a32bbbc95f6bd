/*
 * Opens JD pages through the Kepler SDK's web view service: a given URL, the order list, or the
 * after-sale page. Each call passes the same attach parameter, open-app callback, context and 1000
 * timeout. The callback posts its status to a handler on the context's main looper, which shows a
 * wait dialog for status 1 and dismisses it for any other status. openUrl_WebView instead starts
 * this app's WebViewActivity with the URL as an extra.
 */
package com.evvanex.game.max.JDLM;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.adorkable.iosdialog.AlertDialog;
import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

import org.json.JSONException;

/**
 * 京东 Kepler 客户端
 */
public class OpenJdClient {


    /**
     * 超时时间
     */
    private int timeout;
    AlertDialog dialog;

    private String afterSaleUrl;
    private OpenAppAction mOpenAppAction;
    private KeplerAttachParameter mKeplerAttachParameter;
    private Handler mHandler;

    /**
     * 初始化自定义客户端
     * 默认超时时长1000
     */
    public OpenJdClient(Context context) {
        // mContext must be set first: initHandler takes its main looper, and the dialog and Kepler
        // calls all use it.
        this.mContext = context;
        this.timeout = 1000;
        this.afterSaleUrl = "https://tuihuan.jd.com/afs/orders";
        // The handler has to exist before any Kepler call, since the open-app callback posts
        // through mHandler.
        initHandler(mContext.getMainLooper());
        mKeplerAttachParameter = new KeplerAttachParameter();
        // One callback instance is shared by every open call, so all of them drive the same
        // dialog.
        mOpenAppAction = new OpenAppAction() {

            @Override
            public void onStatus(final int status) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 状态为1时显示跳转提示，否则关闭
                        if (status == 1) {
                            dialogShow();
                        } else {
                            dialogDiss();
                        }
                        switch (status) {
                            case 1: {
                                break;
                            }
                            case 0: {
                                break;
                            }
                            case -1: {
                                break;
                            }
                        }
                    }
                });
            }
        };
    }
    private Context mContext;

    private void initHandler(Looper looper) {
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                String obj = (String) msg.obj;
                if (obj.equals("conflict")) {
                }

            }
        };
    }

    private void dialogShow() {
        // The dialog is built on first show and reused. Dismissing keeps the instance, so a later
        // status 1 shows the same dialog.
        if (dialog == null) {
            dialog = new AlertDialog(mContext).builder().setTitle("正在跳转京东APP，请稍候...");
        }
        dialog.show();
    }

    private void dialogDiss() {
        // Covers a non-1 status arriving before any dialog was built.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 通过webView打开url
     *
     * @param url
     * @throws KeplerBufferOverflowException
     * @throws JSONException
     */
    public void openUrl_AppWebView(String url) throws KeplerBufferOverflowException, JSONException {
        // Null or empty URLs return without calling Kepler.
        if (TextUtils.isEmpty(url)) return;
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        KeplerApiManager.getWebViewService().openJDUrlPage(url, mKeplerAttachParameter, mContext,
                mOpenAppAction, timeout);
    }

    /**
     * 通过webView打开URL
     *
     * @param url
     */
    public void openUrl_WebView(String url) {
        ((Activity) mContext).startActivity(new Intent(mContext, WebViewActivity.class).putExtra("url", url));
    }

    /**
     * The two checked Kepler exceptions are printed and not rethrown, unlike openUrl_AppWebView,
     * which declares them to its caller.
     */
    public void getJdOrderList() {
        try {
            KeplerApiManager.getWebViewService().openOrderListPage(mKeplerAttachParameter, mContext, mOpenAppAction, timeout);
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the fixed after-sale address through the same Kepler call as openUrl_AppWebView,
     * without its empty or scheme checks, and handles exceptions like getJdOrderList.
     */
    public void openAfterSaleUrl() {
        try {
            KeplerApiManager.getWebViewService().openJDUrlPage(afterSaleUrl, mKeplerAttachParameter, mContext, mOpenAppAction, timeout);
        } catch (KeplerBufferOverflowException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
