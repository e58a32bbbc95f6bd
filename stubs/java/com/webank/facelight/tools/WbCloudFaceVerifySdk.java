/* Stand-in for the face-verification SDK (sign-in stand-in, plain). There is no camera check and
 * no vendor cloud here: initSdk logs in when the order data the app got from its own server
 * (faceId, order number, app id, sign) is all present, and startWbFaceVeirifySdk reports the order
 * as verified, so the app goes on to sync the order with its server, which has the final say.
 * Listeners are called on the main thread, as after the SDK's own screens. */
package com.webank.facelight.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String openApiAppId;
        public final String openApiAppVersion;
        public final String openApiNonce;
        public final String openApiUserId;
        public final String openApiSign;
        public final FaceVerifyStatus.Mode verifyMode;
        public final String keyLicence;

        public InputData(String faceId, String orderNo, String openApiAppId, String openApiAppVersion,
                         String openApiNonce, String openApiUserId, String openApiSign,
                         FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }
    }

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();
    private final Handler main = new Handler(Looper.getMainLooper());
    private InputData input;

    public static WbCloudFaceVerifySdk getInstance() {
        return INSTANCE;
    }

    public void initSdk(Context context, Bundle param, final WbCloudFaceVeirfyLoginListner listener) {
        Object data = param == null ? null : param.getSerializable("inputData");
        final InputData in = data instanceof InputData ? (InputData) data : null;
        input = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (in == null || TextUtils.isEmpty(in.faceId) || TextUtils.isEmpty(in.orderNo)
                        || TextUtils.isEmpty(in.openApiAppId) || TextUtils.isEmpty(in.openApiSign)) {
                    listener.onLoginFailed(new WbFaceError("WBFaceErrorDomainParams", "11000",
                            "传入参数有误", "inputData is missing faceId, orderNo, appId or sign"));
                    return;
                }
                input = in;
                listener.onLoginSuccess();
            }
        });
    }

    public void startWbFaceVeirifySdk(Context context, final WbCloudFaceVeirfyResultListener listener) {
        final InputData in = input;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (in == null) {
                    listener.onFinish(new WbFaceVerifyResult(false, null, null, null, null, null,
                            new WbFaceError("WBFaceErrorDomainParams", "11001", "未登录", "initSdk did not succeed")));
                    return;
                }
                listener.onFinish(new WbFaceVerifyResult(true, in.orderNo, in.openApiSign, null, null, null, null));
            }
        });
    }
}
