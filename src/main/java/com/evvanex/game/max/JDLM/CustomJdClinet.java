/*
 * Wraps one JD SDK client so that each request runs on its own background thread and its outcome
 * comes back on the main thread. The constructor builds a DefaultJdClient from the route address,
 * the token and the key pair in JdConstant, and every later execute_get reuses that client. A call
 * returns at once. The callback then gets doSuccess with the response, or doFailure on a
 * JdException, both posted through a Handler on the main Looper, so they may touch views.
 */
package com.evvanex.game.max.JDLM;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jd.open.api.sdk.DefaultJdClient;
import com.jd.open.api.sdk.JdClient;
import com.jd.open.api.sdk.JdException;
import com.jd.open.api.sdk.request.JdRequest;
import com.jd.open.api.sdk.response.AbstractResponse;

/**
 * 京东联盟接口客户端：在工作线程里调用京东路由（如 https://router.jd.com/api 上的 jd.union.open.*），
 * 结果回到主线程交给回调。网络或解析失败时回调 doFailure。
 */
public class CustomJdClinet {

    /**
     * Both methods are posted to the main thread, never run on the worker.
     */
    public interface CustomJdClientCallBack {
        void doSuccess(AbstractResponse response);

        void doFailure();
    }

    private final JdClient client;
    /**
     * Bound to the main Looper when the object is built, so posts land on the UI thread whichever
     * thread built it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param serverUrl   京东路由地址
     * @param accessToken 授权 token，联盟接口不需要时传 ""
     */
    public CustomJdClinet(String serverUrl, String accessToken) throws JdException {
        // Checked first, so a bad address fails here before any request is made.
        if (TextUtils.isEmpty(serverUrl)) {
            throw new JdException("serverUrl is empty");
        }
        client = new DefaultJdClient(serverUrl, accessToken, JdConstant.appKey, JdConstant.appSecret);
    }

    public <T extends AbstractResponse> void execute_get(final JdRequest<T> request, final CustomJdClientCallBack callBack) throws JdException {
        if (request == null) {
            throw new JdException("request is null");
        }
        // A new thread for each call: requests made together run in parallel, and their callbacks
        // may arrive in any order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking network call, which is why it runs on this worker thread and not on
                    // the main thread.
                    final T response = client.execute(request);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.doSuccess(response);
                        }
                    });
                } catch (JdException e) {
                    e.printStackTrace();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.doFailure();
                        }
                    });
                }
            }
        }).start();
    }
}
