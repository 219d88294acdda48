package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;

/**
 * "Load failed, tap to retry" placeholder. A tap on the view goes to its own click listener; the
 * text child (R.id.reload_text) can be given a listener of its own.
 */
public class ReloadView extends FrameLayout {

    public ReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        // This id lets callers find the text with findViewById(R.id.reload_text) to give it a
        // listener of its own.
        text.setId(R.id.reload_text);
        text.setText("加载失败，点击重试");
        text.setTextSize(16);
        text.setTextColor(0xFF999999);
        // Kept at its own size and centred, so taps around the text land on the frame.
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
