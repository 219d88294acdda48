/*
 * Bottom bar with share, subscribe, previous and next buttons. Each button's click goes to this
 * view, which relays it to the one listener set through setOnClickListener, so the caller tells
 * the buttons apart by view id. setmIsSubscribe switches the subscribe button's top icon and label
 * between the subscribed and unsubscribed states.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;

public class SectionBottomBtnsView extends RelativeLayout implements View.OnClickListener {
    private Context mCtx;

    private View.OnClickListener mOnClickListener;

    private boolean mIsSubscribe;

    private TextView mSubscribeView;

    public SectionBottomBtnsView(Context context) {
        super(context);

        mCtx = context;
        init();
    }

    public SectionBottomBtnsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        init();
    }

    public SectionBottomBtnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCtx = context;
        init();
    }

    private void init() {
        View v = LayoutInflater.from(mCtx).inflate(R.layout.section_bottom_btns_view, this);

        // One local variable is reused for three buttons; only the subscribe button is kept in a
        // field, since its icon and label change later.
        TextView tv = (TextView) v.findViewById(R.id.btn_share);
        tv.setOnClickListener(this);
        mSubscribeView = (TextView) v.findViewById(R.id.btn_subscribe);
        mSubscribeView.setOnClickListener(this);
        tv = (TextView) v.findViewById(R.id.btn_previous);
        tv.setOnClickListener(this);
        tv = (TextView) v.findViewById(R.id.btn_next);
        tv.setOnClickListener(this);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Stores the listener rather than attaching it to the layout, so only clicks on the four
        // buttons reach it.
        this.mOnClickListener = l;
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    public void setmIsSubscribe(boolean isSubscribe) {
        this.mIsSubscribe = isSubscribe;

        Drawable drawable;
        // When subscribed, the button shows the subscribed icon with the unsubscribe label,
        // offering the opposite action.
        if (isSubscribe) {
            drawable = mCtx.getResources().getDrawable(R.drawable.ic_bottom_subscribed);
            mSubscribeView.setText(R.string.btn_unsubscribe);
        } else {
            drawable = mCtx.getResources().getDrawable(R.drawable.ic_bottom_unsubscribe);
            mSubscribeView.setText(R.string.btn_subscribe);
        }

        // setCompoundDrawables draws with the drawable's current bounds, so the bounds are first
        // set to its minimum size. Without this step the icon would keep empty bounds and not
        // appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mSubscribeView.setCompoundDrawables(null, drawable, null, null);
    }

}
