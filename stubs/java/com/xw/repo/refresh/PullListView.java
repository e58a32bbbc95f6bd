/* Stand-in for the PullToRefreshLayout library's PullListView: the plain ListView that goes inside
 * PullToRefreshLayout; the layout asks it whether it can still scroll before taking a pull. */
package com.xw.repo.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullListView extends ListView {

    public PullListView(Context context) {
        super(context);
    }

    public PullListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
