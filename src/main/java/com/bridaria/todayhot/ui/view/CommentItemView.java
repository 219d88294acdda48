/*
 * A row for one reply notification. setData stores the message and shows the replier's avatar and
 * name, a fixed reply sentence around the album title, and a red dot plus name colour that mark
 * the message as unread.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.volley.VolleyHelper;

public class CommentItemView extends RelativeLayout {
    private ToastMessageList.ToastMessage mToastMsg;
    private View mParentView;
    private Context mCtx;
    private CircleNetworkImageView mAvatar;
    private TextView mName;
    private TextView mContent;
    private ImageView mRedIcon;

    public CommentItemView(Context context) {
        super(context);
        mCtx = context.getApplicationContext();
        initView();
    }

    private void initView() {
        mParentView = LayoutInflater.from(mCtx).inflate(R.layout.vw_comment_msg_item, this);
        mRedIcon = (ImageView) mParentView.findViewById(R.id.imv_red_point);
        mAvatar = (CircleNetworkImageView) mParentView.findViewById(R.id.imv_avatar);
        mName = (TextView) mParentView.findViewById(R.id.tv_name);
        mContent = (TextView) mParentView.findViewById(R.id.tv_content);

    }

    public void setData(ToastMessageList.ToastMessage data) {
        mToastMsg = data;
        updateView();
    }

    public ToastMessageList.ToastMessage getData() {
        return mToastMsg;
    }

    private void updateView() {
        // A null message leaves the views as they were.
        if (mToastMsg != null) {
            mAvatar.setImageUrl(mToastMsg.getUserIcon(), VolleyHelper.getInstance(mCtx).getImageLoader());
            mName.setText(mToastMsg.getUserName());
            // The album title is placed between two fixed text fragments.
            mContent.setText(String.format("%s%s%s", "回复了你在《", mToastMsg.getAlbum_title(), "》中发表的吐槽"));
            // Only the value 1 counts as read. Any other value, such as 0, shows the red dot and
            // the unread colour.
            if (mToastMsg.getIsRead() == 1) {
                mRedIcon.setVisibility(View.GONE);
                mName.setTextColor(getResources().getColor(R.color.text_read));
            } else {
                mRedIcon.setVisibility(View.VISIBLE);
                mName.setTextColor(getResources().getColor(R.color.text_unread));
            }
        }
    }
}
