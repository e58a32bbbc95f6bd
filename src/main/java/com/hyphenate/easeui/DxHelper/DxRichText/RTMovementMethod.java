/*
 * Turns taps on clickable spans in a TextView into clicks, but only for quick taps. On a press it
 * finds the span under the finger, selects its text and records the time. On release it clicks the
 * first span found only if the press was shorter than DELAY_TIME. Touches that hit no span clear
 * the selection and are handed to LinkMovementMethod.
 */
package com.hyphenate.easeui.DxHelper.DxRichText;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class RTMovementMethod extends LinkMovementMethod {

    /**
     * Longest press, in milliseconds, that still counts as a click; a longer hold releases with no
     * click.
     */
    private static final long DELAY_TIME = 500;
    /**
     * Time of the last press on a span; since getInstance returns one shared object, every
     * TextView using it shares this value.
     */
    private long mLastTouchTime;
    private static LinkMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Only press and release are checked here; moves and cancels go straight to the
        // superclass.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Removing the padding and adding the scroll offset turns view coordinates into layout
            // coordinates, so the right line and character are found in padded or scrolled text.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);


            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // For example, a press at 1000 ms and a release at 1400 ms gives 400 < 500, so
                    // onClick runs; a release at 1600 ms does not.
                    if ((currentTimeMillis - mLastTouchTime) < DELAY_TIME) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Selecting the span's whole range highlights the link while it is pressed.
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                    mLastTouchTime = System.currentTimeMillis();
                }
                return true;
            } else {
                // Clearing the selection stops a highlight left over from an earlier press from
                // staying on screen.
                Selection.removeSelection(buffer);
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Creates the instance lazily on first call and returns that same object afterwards.
     */
    public static MovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new RTMovementMethod();

        return sInstance;
    }
}
