/* Stand-in for the IM UI kit's EaseSidebar: the A–Z (and #) index beside a contact list. Touching a letter
 * scrolls the list to that letter's section, using the list adapter's SectionIndexer. */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class EaseSidebar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public EaseSidebar(Context context) {
        this(context, null);
    }

    public EaseSidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * i + cellHeight * 0.75f, paint);
        }
    }

    /**
     * A touch here only shades the bar and scrolls the list; the kit's sidebar also shows the
     * touched letter in a floating header view, which this stub never does.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0x33000000);
                jumpTo(letterAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private String letterAt(float y) {
        int index = (int) (y / (getHeight() / (float) LETTERS.length));
        return LETTERS[Math.max(0, Math.min(index, LETTERS.length - 1))];
    }

    /** Scrolls to the section of the letter, or to the first section after it when it has none. */
    private void jumpTo(String letter) {
        if (listView == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return;
        }
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) {
            return;
        }
        int target = -1;
        for (int i = 0; i < sections.length && target < 0; i++) {
            if (letter.equals(String.valueOf(sections[i]))) {
                target = i;
            }
        }
        for (int i = 0; i < sections.length && target < 0 && !"#".equals(letter); i++) {
            String section = String.valueOf(sections[i]);
            if (!"#".equals(section) && section.compareTo(letter) > 0) {
                target = i;
            }
        }
        if (target >= 0) {
            listView.setSelection(indexer.getPositionForSection(target) + headers);
        }
    }
}
