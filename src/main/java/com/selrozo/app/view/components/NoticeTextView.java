package com.selrozo.app.view.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Single-line text that scrolls sideways without end (marquee), used for the group notice banner
 * of the chat. It reports itself focused so the marquee runs without the view taking focus.
 */
public class NoticeTextView extends AppCompatTextView {

    public NoticeTextView(Context context) {
        super(context);
        init();
    }

    public NoticeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoticeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontallyScrolling(true);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
