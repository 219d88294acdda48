/*
 * Shows one event message, passed in as a Parcelable extra, with its title, content and formatted
 * time, and marks it read. The order in onCreate matters: views are looked up first, then the
 * message is read from the intent and bound to them, and finally the stored row with the same
 * timestamp gets isRead set to 1.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.EventMessageDao;
import com.bridaria.todayhot.utils.TimeUtil;

public class EventMessageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * This key is shared by startActivity, which writes the extra, and initData, which reads it.
     */
    private static final String sEventMsgKey = "EventMessageKey";

    private EventMessageList.EventMessage mEventMsg;
    private TextView mTitle;
    private TextView mContent;
    private TextView mTime;

    public static void startActivity(Context ctx, EventMessageList.EventMessage msg) {
        // A null context starts nothing.
        if (ctx != null) {
            Intent intent = new Intent();
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(ctx, EventMessageActivity.class);
            intent.putExtra(sEventMsgKey, msg);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_message);
        setupActionBar();
        initView();
        initData();
        updateView();
        updateDb();
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.event_message));
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.tv_title);
        mContent = (TextView) findViewById(R.id.tv_content);
        mTime = (TextView) findViewById(R.id.tv_time);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mEventMsg = intent.getParcelableExtra(sEventMsgKey);
        }
    }

    private void updateView() {
        // Without the extra, the views keep the text the layout gives them.
        if (mEventMsg != null) {
            mTitle.setText(mEventMsg.getTitle());
            mContent.setText(mEventMsg.getContent());
            mTime.setText(TimeUtil.getFormatDate(mEventMsg.getTimestamp()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            default:
                break;
        }
    }

    // Marks the displayed message as read in the local database
    private void updateDb() {
        EventMessageDao msgDao = new EventMessageDao();
        // The DAO copies the message's fields, including the timestamp that is used below as the
        // match key.
        msgDao.getFromEventMessage(mEventMsg);
        msgDao.setIsRead(1);
        // Only the isRead column is written, on every row whose timestamp equals the message's, so
        // two messages with the same timestamp would both be marked read.
        DBInstance.instance().update(msgDao, WhereBuilder.b("timestamp", "=", msgDao.getTimestamp()), "isRead");
    }
}
