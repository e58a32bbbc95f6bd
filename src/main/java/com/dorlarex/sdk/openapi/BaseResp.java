package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * A reply sent back to the calling app. errCode 0 is success, -2 a cancel by the user; retType 1
 * marks a reply given because the user went back.
 */
public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
    public int retType;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_dxapi_command_type", getType());
        bundle.putInt("_dxapi_baseresp_errcode", errCode);
        bundle.putString("_dxapi_baseresp_errstr", errStr);
        bundle.putString("_dxapi_baseresp_transaction", transaction);
        bundle.putInt("_dxapi_baseresp_rettype", retType);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_dxapi_baseresp_errcode");
        errStr = bundle.getString("_dxapi_baseresp_errstr");
        transaction = bundle.getString("_dxapi_baseresp_transaction");
        retType = bundle.getInt("_dxapi_baseresp_rettype");
    }

    abstract boolean checkArgs();
}
