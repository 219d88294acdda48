/*
 * Drop-down popup menu with one message entry. The constructor builds a focusable, wrap-content
 * popup around an inflated layout. showAsDropDown places it near the right edge of the screen,
 * below an anchor, and toggles a red dot. A click on the message entry opens the message center,
 * records a statistics event and closes the menu.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.MessageCenterActivity;

public class PopupMenu extends PopupWindow implements View.OnClickListener {
    private Context mCtx;
    private View mContentView;

    private ImageView mRedPiont;

    public PopupMenu(Context context) {
        // The content view is null here and is set in initView; the final true makes the popup
        // focusable.
        super((View) null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK, which
        // onClick sets.
        mCtx = context.getApplicationContext();

        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message: {
                Intent intent = new Intent();
                intent.setClass(mCtx, MessageCenterActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mCtx.startActivity(intent);

                StatisticsHelper.onMenuMsgClicked();
            }
                break;
        }

        // Every click routed here dismisses the menu, including clicks on ids without a case.
        dismiss();
    }

    public void showAsDropDown(View anchor, boolean hasNew) {
        // measure(0, 0) passes UNSPECIFIED specs, so getMeasuredWidth returns the content's
        // natural width before the popup is shown.
        mContentView.measure(0, 0);

        // Compute location of popup window parent
        int winLoc[] = new int[2];
        int x, y, xoff, yoff;
        xoff = 8;
        yoff = 0;
        // Right-aligns the menu with an 8 px margin. Example: on a 1080 px wide screen with a 300
        // px menu, x = 1080 - 300 - 8 = 772.
        x = mCtx.getApplicationContext().getResources().getDisplayMetrics().widthPixels - mContentView.getMeasuredWidth() - xoff;
        anchor.getLocationOnScreen(winLoc);
        // y is the anchor's top on screen plus its height, so the menu opens just below the
        // anchor.
        y = winLoc[1] + anchor.getHeight() + yoff;

        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        // hasNew shows the red dot on the message entry; otherwise GONE removes the dot from the
        // layout.
        if (hasNew) {
            mRedPiont.setVisibility(View.VISIBLE);
        } else {
            mRedPiont.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mContentView = LayoutInflater.from(mCtx).inflate(R.layout.vw_pop_menu, null);

        // Setup content view
        setContentView(mContentView);
        // Allow popup window to be able to dismiss
        setOutsideTouchable(true);
        // Setup background for popup window, if the background is not set, the popup window can not be dismissed when touches outside
        setBackgroundDrawable(new BitmapDrawable(mCtx.getResources(), (Bitmap)null));

        mRedPiont = (ImageView)mContentView.findViewById(R.id.imv_red_point);

        LinearLayout layout = (LinearLayout) mContentView.findViewById(R.id.rl_message);
        layout.setOnClickListener(this);
    }
}
