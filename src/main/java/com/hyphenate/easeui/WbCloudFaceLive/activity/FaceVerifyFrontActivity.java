/*
 * Shows a numbered list of notices before a face check. When the start button is tapped, it posts
 * a message to the shared FaceVerify handler and closes. The notices come from the "str_tine"
 * extra as JSON with a "notice" array. A missing or empty extra falls back to built-in notices,
 * and text that fails to parse is shown as it is.
 */
package com.hyphenate.easeui.WbCloudFaceLive.activity;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.WbCloudFaceLive.FaceVerify;
import com.hyphenate.easeui.WbCloudFaceLive.bean.FaceTineListBean;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.DxTitleBar;

/**
 * 人脸验证前的提示界面
 */
public class FaceVerifyFrontActivity extends EaseBaseActivity implements View.OnClickListener{

    private int maxStringCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify_front);
        String tine = getIntent().getStringExtra("str_tine");
        TextView tvTine = (TextView)findViewById(R.id.face_tv_tine);
        // Must run before the notices are set, because getStringCount writes a test character into
        // this same view.
        maxStringCount = getStringCount(tvTine);
        // A missing extra gives null, which passes this test, so both null and "" reach
        // draw2String(null) and get the built-in notices.
        if (!"".equals(tine)){
            tvTine.setText(draw2String(tine));
        }else {
            tvTine.setText(draw2String(null));
        }
        Button btnStart = (Button)findViewById(R.id.face_start);
        btnStart.setOnClickListener(this);
        DxTitleBar dtb = (DxTitleBar)findViewById(R.id.face_dx_title_bar);
        dtb.setBackgroundColor(getResources().getColor(R.color.btn_pressed_blue));
        dtb.setLeftImageResource(R.drawable.back_white);
        dtb.setTitle("");
        dtb.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FaceVerifyFrontActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.face_start) {
            // A second tap inside the 100 ms delay finds the first message still queued, so it
            // does nothing.
            if (FaceVerify.faceHandle.hasMessages(FaceVerify.handler_get_faceid)) {
                return;
            }
            Message message = new Message();
            message.arg1 = FaceVerify.handler_get_faceid;
            message.what = FaceVerify.handler_get_faceid;
            FaceVerify.faceHandle.sendMessageDelayed(message, 100);
            finish();
            this.overridePendingTransition(android.R.anim.fade_in, 0);
        }
    }

    /**
     * 获取一行文字字数
     */
    private int getStringCount(TextView textView){
        String testString = "我";
        textView.setText(testString);
        float count = textView.getPaint().measureText(testString);
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getRealSize(p);
        // The first part is integer math. With a 1080 px real width and a 40 px character,
        // 1080*105/168 is 675, and 675/40 = 16.875 floors to 16 characters per line.
        return Double.valueOf(Math.floor(p.x*105/168/count)).intValue();
    }

    private String draw2String(String tine){
        if (tine == null){
            tine = "{notice : [\"请保持在光线充足地方识别。\",\"认证时请保持脸部无遮挡防止识别失败。\",\"禁止使用他人信息进行识别,发现盗用他人信息严重者将进行封停处理。\"]}";
        }
        StringBuilder sb = new StringBuilder();
        try{
            // Each notice becomes "1、text", "2、text" and so on, each ending in CRLF. Any exception
            // while parsing or reading the list goes to the catch, which appends the raw text
            // after whatever was already built.
            FaceTineListBean ftlb = JSON.parseObject(tine, FaceTineListBean.class);
            int tinecount = 0;
            for (int i=0;i<ftlb.getNotice().size();i++){
                tinecount = i + 1;
                sb.append(String.valueOf(tinecount)+"、");
                sb.append(ftlb.getNotice().get(i));
                sb.append("\r\n");
            }
        }catch (Exception e){
            sb.append(tine);
        }
        return sb.toString();
    }
}
