/*
 * Edits the text of one saved collection entry and sends it back to the server. onCreate reads the
 * text and id extras, and initView fills the editor. The title bar's done button checks the
 * trimmed text before updateCollectionTxt posts it, and a successful reply shows a toast and
 * closes the screen.
 */
package com.evvanex.game.max.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.easeui.OkHttpUtils.CallBackListener;
import com.hyphenate.easeui.OkHttpUtils.HttpBackType;
import com.hyphenate.easeui.OkHttpUtils.HttpClientCall_Back;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DxOwnerCollectionEditTxtActivity extends BaseActivity
{

    private EaseTitleBar easeTitleBar;
    private EditText mTv_txt;
    private String mTxt;
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_edit);
        // mTxt must not be null, because initView calls length() on it; the detail screen always
        // passes it from a non-null txt.
        mTxt = getIntent().getStringExtra("txt");
        mId = getIntent().getStringExtra("id");
        initView();
    }

    private void initView()
    {
        easeTitleBar = findViewById(R.id.title_bar);
        easeTitleBar.setTitle("编辑");
        easeTitleBar.setLeftLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        easeTitleBar.setRightView("完成");
        mTv_txt = findViewById(R.id.tv_txt);
        mTv_txt.setText(mTxt);
        // Puts the cursor after the loaded text, so typing continues at its end.
        mTv_txt.setSelection(mTxt.length());
        easeTitleBar.setRightLayoutClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimming makes whitespace-only input count as empty, so it is rejected with a
                // toast instead of being sent.
                String txt = mTv_txt.getText().toString().trim();
                if (!TextUtils.isEmpty(txt))
                {
                    updateCollectionTxt(txt);
                } else
                {
                    Toast.makeText(DxOwnerCollectionEditTxtActivity.this, "收藏内容不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void updateCollectionTxt(String txt)
    {
        String username = AppSPUtils.getValueFromPrefrences("currentusername", "");
        String token = AppSPUtils.getValueFromPrefrences("currenttoken", "");
        ArrayList<String> Header_Param = new ArrayList<String>();
        FormBody.Builder Body_Param = new FormBody.Builder();
        Header_Param.add("userid=" + username);
        Header_Param.add("&token=" + token);
        // The edit reuses addStore with type "0", the new content and the entry id received as a
        // string from the detail screen.
        Body_Param.add("type", "0");
        Body_Param.add("content", txt);
        Body_Param.add("id", mId);
        new HttpClientCall_Back(this, "/user/addStore", Header_Param, true, new CallBackListener()
        {
            @Override
            public void onback_true(HttpBackType httpBackType)
            {
                // Success closes the editor without checking httpBackType.msg, unlike the delete
                // request on the detail screen, which closes only on "ok"; errors leave the editor
                // open.
                Toast.makeText(DxOwnerCollectionEditTxtActivity.this, "编辑成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onback_error(HttpBackType httpBackType)
            {

            }

            @Override
            public void isClick()
            {

            }
        }).post(Body_Param);
    }
}
