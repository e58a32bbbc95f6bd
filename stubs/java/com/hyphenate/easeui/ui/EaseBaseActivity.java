/* Stand-in for the IM UI kit's EaseBaseActivity: the base of the app's screens. It offers the title
 * bar's back(View), hiding the soft keyboard, and the activity being started or in the foreground. */
package com.hyphenate.easeui.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class EaseBaseActivity extends AppCompatActivity {

    private static Activity currentActivity;

    protected InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        currentActivity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (currentActivity == this) {
            currentActivity = null;
        }
        super.onDestroy();
    }

    /** The activity of the app being created or resumed, or null while none is in the foreground. */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /** Hides the soft keyboard of the focused view, unless the window already keeps it hidden. */
    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            View focus = getCurrentFocus();
            if (focus != null && inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /** Target of the title bars' back buttons (android:onClick="back"). */
    public void back(View view) {
        finish();
    }
}
