/*
 * Shows a dialog pinned to the bottom of the screen that lists delivery addresses in a
 * single-choice ListView, and reports the user's pick to the caller through a
 * ShopDxOrderSelectedAddress listener. The constructor only stores the context, the address list,
 * the starting index and the caller's listener, and showBankListDialog builds and shows the views.
 * The adapter is given the inner addressSelectLister, which keeps mSelectedIndex in step with the
 * row the user taps. The confirm and add-new buttons hand that index to the caller's listener with
 * codes -1 and 3, and the back button closes the dialog without reporting anything.
 */
package com.evvanex.game.max.DxMarket;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.evvanex.game.max.DxMarket.adapter.ShopDxSelectAddressAdapter;
import com.evvanex.game.max.DxMarket.bean.ShopGetAddressBean;
import com.evvanex.game.max.DxMarket.callback.ShopDxOrderSelectedAddress;
import com.evvanex.game.max.R;

import java.util.ArrayList;
import java.util.List;

public class ShopDxOrderSelectAddress {
    private Context mContext;
    private Display display;
    private Dialog dialog;
    private ListView ll_addresses;
    private ShopDxSelectAddressAdapter selecteAddressAdapter;
    /**
     * Index into mAddrs of the highlighted address; it starts at the constructor value, is changed
     * only by addressSelectLister, and is the value the buttons report.
     */
    private int mSelectedIndex = 0;
    /**
     * May be null when constructed; showBankListDialog swaps in an empty list before the adapter
     * sees it.
     */
    private List<ShopGetAddressBean.DataBean> mAddrs;
    private ShopDxOrderSelectedAddress mSelectedAddressListener;
    private TextView tv_dx_shop_back;
    private TextView tv_dx_shop_confirm;

    public ShopDxOrderSelectAddress(Context mContext, List<ShopGetAddressBean.DataBean> mAddrs,
                                    int mSelectedIndex, ShopDxOrderSelectedAddress mSelectedAddressListener) {
        this.mContext = mContext;
        this.mAddrs = mAddrs;
        this.mSelectedIndex = mSelectedIndex;
        this.mSelectedAddressListener = mSelectedAddressListener;
    }

    /**
     * Each call inflates a new view and creates a new Dialog in the dialog field, so the buttons
     * dismiss only the most recently shown one.
     */
    public void showBankListDialog() {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        View dialog_shop_dx_select_address = LayoutInflater.from(mContext).inflate(R.layout.dialog_shop_dx_select_address, null);
        // Setting the minimum width to the display width makes the sheet span the full screen
        // width.
        dialog_shop_dx_select_address.setMinimumWidth(display.getWidth());
        Button btn_add_new_get_goods_address = (Button) dialog_shop_dx_select_address.findViewById(R.id.btn_add_new_get_goods_address);
        btn_add_new_get_goods_address.setOnClickListener(dialogListens);
        ll_addresses = (ListView) dialog_shop_dx_select_address.findViewById(R.id.ll_addresses);
        ll_addresses.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (mAddrs == null) {
            mAddrs = new ArrayList<>();
        }
        // The adapter gets the ListView, the current index and addressSelectLister, so a tapped
        // row calls back into this class rather than into the caller.
        selecteAddressAdapter = new
                ShopDxSelectAddressAdapter(R.layout.dialog_shop_dx_select_address_item, mContext,
                mAddrs, ll_addresses, mSelectedIndex, addressSelectLister);
        ll_addresses.setAdapter(selecteAddressAdapter);
        tv_dx_shop_back = (TextView) dialog_shop_dx_select_address.findViewById(R.id.tv_dx_shop_back);
        tv_dx_shop_back.setOnClickListener(dialogListens);
        tv_dx_shop_confirm = (TextView) dialog_shop_dx_select_address.findViewById(R.id.tv_dx_shop_confirm);
        tv_dx_shop_confirm.setOnClickListener(dialogListens);
        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        dialog.setContentView(dialog_shop_dx_select_address);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);  //此处可以设置dialog显示的位置
        // Zero x and y offsets keep the window flush against the bottom edge chosen by the gravity
        // above.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * One handler for all three controls, chosen by view id; each branch dismisses the dialog
     * before anything else.
     */
    private View.OnClickListener dialogListens = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_add_new_get_goods_address:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Code 3 asks the caller to start adding a new address; the current index is
                    // passed along unchanged.
                    mSelectedAddressListener.onSelected(3, mSelectedIndex);
                    break;
                case R.id.tv_dx_shop_back:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_dx_shop_confirm:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Code -1 confirms the choice, with the index of the row last tapped.
                    mSelectedAddressListener.onSelected(-1, mSelectedIndex);
                    break;
            }
        }
    };

    /**
     * Its no-argument onSelected is left empty; only the two-argument form is used here.
     */
    ShopDxOrderSelectedAddress addressSelectLister = new ShopDxOrderSelectedAddress() {

        @Override
        public void onSelected() {

        }

        @Override
        public void onSelected(int newAddrId, int newSelectedIndex) {
            // The list is redrawn only when the index really changes. For example, with 0
            // selected, tapping row 2 stores 2, tells the adapter and refreshes the list, and
            // tapping row 2 again does nothing. newAddrId is ignored.
            if (mSelectedIndex != newSelectedIndex) {
                mSelectedIndex = newSelectedIndex;
                selecteAddressAdapter.setmSelectedindex(mSelectedIndex);
                selecteAddressAdapter.notifyDataSetChanged();
            }
        }
    };
}
