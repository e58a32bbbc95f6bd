/* Stand-in for the face-verification SDK's FaceVerifyStatus: only the verification modes. */
package com.webank.facelight.ui;

public class FaceVerifyStatus {
    public enum Mode {
        /** Action liveness: the user follows on-screen prompts. */
        ACT
    }
}
