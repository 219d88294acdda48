/*
 * Renders one event message row. The constructor inflates the layout and caches the red-dot icon,
 * the network cover image and the content text. setData stores the message and repaints those
 * views from it. The read flag sets both the dot's visibility and the text color, so one setData
 * call fully resets a reused row.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.volley.VolleyHelper;

public class EventMsgItemView extends LinearLayout {
    private Context mCtx;
    private View mParentView;
    private EventMessageList.EventMessage mMsg;

    private ImageView mRedIcon;
    private NetworkImageView mEventCover;
    private TextView mContent;

    public EventMsgItemView(Context ctx) {
        super(ctx);
        mCtx = ctx;

        initView();
    }

    public void setData(EventMessageList.EventMessage msg) {
        mMsg = msg;

        updateView();
    }

    public EventMessageList.EventMessage getData() {
        return mMsg;
    }

    private void initView() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the returned view is this layout itself.
        mParentView = LayoutInflater.from(mCtx).inflate(R.layout.vw_event_msg_item, this);

        mRedIcon = (ImageView) mParentView.findViewById(R.id.imv_red_point);
        mEventCover = (NetworkImageView) mParentView.findViewById(R.id.imv_event_cover);
        mContent = (TextView) mParentView.findViewById(R.id.tv_content);
    }

    private void updateView() {
        // A null message leaves whatever the views showed before.
        if (mMsg != null) {
            mEventCover.setImageUrl(mMsg.getUrl(), VolleyHelper.getInstance(mCtx).getImageLoader());
            mContent.setText(mMsg.getContent());

            // Only the value 1 counts as read; 0 or any other value shows the red dot and the
            // unread color.
            if (mMsg.getIsRead() == 1) {
                mRedIcon.setVisibility(GONE);
                mContent.setTextColor(getResources().getColor(R.color.text_read));
            } else {
                mRedIcon.setVisibility(VISIBLE);
                mContent.setTextColor(getResources().getColor(R.color.text_unread));
            }
        }
    }
}
