/*
 * Shows a prompt asking the user to set a real name. Confirming opens the real-name screen with
 * "from" set to "FROM_ADDBANKCARD" and closes the prompt. Cancelling only closes the prompt.
 */
package com.evvanex.game.max.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvanex.game.max.R;
import com.hyphenate.util.EMLog;

/**
 * 设置真实姓名首次提示
 * */
public class DxOwnerAddBankcardDialog extends BaseActivity {
	private static final String TAG = DxOwnerAddBankcardDialog.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dx_addbankcard_dialog);
		findViewById(R.id.btn_setrealname_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EMLog.d("demo_user01", "点击设置进入设置真实现姓名");
				Intent intent = new Intent(DxOwnerAddBankcardDialog.this.getBaseContext(), DxOwnerRealNameActivity.class).
						putExtra("from", "FROM_ADDBANKCARD");
				DxOwnerAddBankcardDialog.this.startActivityForResult(intent, 0);
				// Finishes right after launching, so the prompt does not stay behind the real-name
				// screen.
				finish();
				
			}
		});
		findViewById(R.id.btn_setrealname_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				EMLog.d("demo_user01", "点击消息本页面");
				finish();
			}
		});
	}

}
