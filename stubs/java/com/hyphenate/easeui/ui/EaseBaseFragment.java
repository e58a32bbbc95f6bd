/* Stand-in for the IM UI kit's EaseBaseFragment: a support Fragment whose subclasses find their views in
 * initView() and wire them in setUpView(), both run once the view and the activity exist. */
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public abstract class EaseBaseFragment extends Fragment {

    protected InputMethodManager inputMethodManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        initView();
        setUpView();
    }

    protected void hideSoftKeyboard() {
        if (getActivity() == null || inputMethodManager == null) {
            return;
        }
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected abstract void initView();

    protected abstract void setUpView();
}
