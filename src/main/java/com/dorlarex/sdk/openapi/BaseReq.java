package com.dorlarex.sdk.openapi;

import android.os.Bundle;

/**
 * A request between an app and this app. toBundle writes the command type under
 * "_dxapi_command_type", which DXEntryActivity reads to pick the job (1 auth, 2 share).
 */
public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_dxapi_command_type", getType());
        bundle.putString("_dxapi_basereq_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        transaction = bundle.getString("_dxapi_basereq_transaction");
    }

    abstract boolean checkArgs();
}
