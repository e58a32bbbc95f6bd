/*
 * Lets the user set a gender preference: one shared listener handles three buttons, where the
 * first two store "男" or "女" under user_sex and close the screen, and the third closes without
 * saving.
 */
package com.evvanex.game.max.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvanex.game.max.R;
import com.hyphenate.easeui.DxHelper.AppSPUtils;
import com.hyphenate.util.EMLog;

public class DxOwnerChangeSexActivity extends BaseActivity {

    private static final String TAG = DxOwnerChangeSexActivity.class.getSimpleName();
    private setMyOnClick MyOnClick;
    private TextView btn_changesex_boy, btn_changesex_girl;
    private Activity myActivity;
    private TextView main_btn_changesex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EMLog.d("sample_user", TAG);

        setContentView(R.layout.dx_owner_changesex);
        myActivity = this;

        MyOnClick = new setMyOnClick();

        btn_changesex_boy = (TextView) findViewById(R.id.btn_changesex_boy);
        btn_changesex_boy.setOnClickListener(MyOnClick);

        btn_changesex_girl = (TextView) findViewById(R.id.btn_changesex_girl);
        btn_changesex_girl.setOnClickListener(MyOnClick);

        main_btn_changesex = (TextView) findViewById(R.id.main_btn_changesex);
        main_btn_changesex.setOnClickListener(MyOnClick);
    }

    /**
     * Dispatches on view id; any id other than the three wired in onCreate does nothing, and each
     * handled case ends with finish().
     */
    protected class setMyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_changesex_boy: {
                    // Stores the literal character, so code reading user_sex must compare against
                    // the same strings.
                    AppSPUtils.setValueToPrefrences("user_sex", "男");
                    finish();
                }
                break;
                case R.id.btn_changesex_girl: {
                    AppSPUtils.setValueToPrefrences("user_sex", "女");
                    finish();
                }
                break;
                // Leaves the stored preference unchanged.
                case R.id.main_btn_changesex: {
                    finish();
                }
                break;
            }
        }
    }

}
