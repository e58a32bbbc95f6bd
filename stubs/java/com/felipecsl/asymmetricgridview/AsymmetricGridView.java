/* Stand-in for the asymmetric grid library's AsymmetricGridView: a ListView (no dividers) whose
 * rows are laid out by AsymmetricGridViewAdapter into the requested number of columns, with the
 * requested spacing between cells and between rows. */
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AsymmetricGridView extends ListView {

    private int columnCount = 2;
    private int horizontalSpacing;
    private boolean debugging;

    public AsymmetricGridView(Context context) {
        this(context, null);
    }

    public AsymmetricGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setDividerHeight(0);
    }

    public void setRequestedColumnCount(int count) {
        columnCount = Math.max(1, count);
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        horizontalSpacing = Math.max(0, spacing);
    }

    /** When on, each cell is tinted so its bounds show. */
    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }

    int getColumnCount() {
        return columnCount;
    }

    int getHorizontalSpacing() {
        return horizontalSpacing;
    }

    boolean isDebugging() {
        return debugging;
    }
}
