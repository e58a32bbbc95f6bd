/*
 * Shows a version label, and offers a button that uploads the chat client's log. A non-cancelable
 * progress dialog stays up until the upload reports back, followed by a toast for success or
 * failure.
 */
package com.evvanex.game.max.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.util.EMLog;

public class DiagnoseActivity extends BaseActivity implements android.view.View.OnClickListener{

	
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_diagnose);
        TextView tv = (TextView) findViewById(com.ehking.sdk.wepay.R.id.tv_version);
        Button uploadLog = (Button)findViewById(R.id.button_uploadlog);
        uploadLog.setOnClickListener(this);
        
        String resultStr = "";
        try {
            resultStr = getVersionName();
        } catch (Exception e) {
        }
        // An empty result, including the one left when getVersionName throws, shows the Not_Set
        // string instead of "V" plus the version.
        if(!TextUtils.isEmpty(resultStr)){
            tv.setText("V" + resultStr);
        }else{
            tv.setText(getResources().getString(R.string.Not_Set));
        }
    }

    /** title bar back button */
    @Override
    public void back(View v) {
        finish();
    }
    
    /**
     * Returns a fixed version string after touching the client singleton.
     */
    private String getVersionName() throws Exception {
        EMClient.getInstance();
        return "3.6.2";
    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.button_uploadlog){
            uploadlog();
        }
        
    }
    
    public void uploadlog(){
        // The dialog is created once and reused on later taps. setCancelable(false) keeps it up
        // until a callback dismisses it.
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
        }
        String st5 = getResources().getString(R.string.Upload_the_log);
        progressDialog.setMessage(st5);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String st6 = getResources().getString(R.string.Log_uploaded_successfully);
        EMClient.getInstance().uploadLog(new EMCallBack() {
            // Resolved when the callback object is built, on the thread that calls uploadlog, like
            // st6 above.
            String st7 = getResources().getString(R.string.Log_Upload_failed);
            
            @Override
            public void onSuccess() {
                // runOnUiThread moves the dismiss and the toast onto the main thread, where view
                // work must happen.
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DiagnoseActivity.this, st6, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, final String error) {
                // The error text goes only to the log; the user sees just the generic failure
                // string.
                EMLog.e("###", error);
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(DiagnoseActivity.this, st7, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
