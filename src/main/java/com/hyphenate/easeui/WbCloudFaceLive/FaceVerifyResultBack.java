/*
 * Receives a face check's outcome: backend success, an SDK or backend failure, or an SDK login
 * failure.
 */
package com.hyphenate.easeui.WbCloudFaceLive;

import com.hyphenate.easeui.WbCloudFaceLive.bean.FaceSyncBean;
import com.webank.facelight.contants.WbFaceError;

public interface FaceVerifyResultBack {

    void onFaceResultSuccess(FaceSyncBean faceSyncBean);

    void onFaceResultErr(WbFaceError error, FaceSyncBean faceSyncBean);

    void onFaceLoginErr(WbFaceError error);
}
