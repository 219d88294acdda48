/*
 * Empty bottom section view; each constructor only stores the context and inflates the
 * section_bottom_empty_view layout into itself.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bridaria.todayhot.R;

public class SectionBottomEmptyView extends LinearLayout {
    private Context mCtx;

    public SectionBottomEmptyView(Context context) {
        super(context);

        mCtx = context;

        init();
    }

    public SectionBottomEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        init();
    }

    public SectionBottomEmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCtx = context;
        init();
    }

    private void init() {
        // Passing this as the root attaches the layout's children directly to this LinearLayout.
        LayoutInflater.from(mCtx).inflate(R.layout.section_bottom_empty_view, this);
    }
}
