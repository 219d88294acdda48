/*
 * Collects free-text feedback and posts it to the server. The action bar's send icon is made
 * visible on this screen. Tapping it reads the text and refuses empty input with a toast;
 * otherwise it builds a Feedback with the device id, the current time and the user id, and posts
 * it with this activity as the callback. Success thanks the user and closes the screen, while an
 * HTTP error shows a network toast and keeps the text so it can be sent again.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.PostFeedbackApi;
import com.bridaria.todayhot.bean.Feedback;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.ToastHelper;
import com.bridaria.todayhot.utils.Util;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ApiCallback {

    private EditText mFeedbackEditView;

    public static void startActivity(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent();
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(ctx, FeedbackActivity.class);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setupActionBar();
        initView();
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.feed_back));
        ImageView imvSend = (ImageView) findViewById(R.id.imv_action_bar_send);
        imvSend.setOnClickListener(this);
        // The send icon is shown here because this screen uses it.
        imvSend.setVisibility(View.VISIBLE);
    }

    private void initView() {
        mFeedbackEditView = (EditText) findViewById(R.id.et_feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.imv_action_bar_send:
                sendFeedback();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetResult(int api, Object result) {
        // Any result counts as success, since the feedback post is the only API this activity
        // sends.
        ToastHelper.toastMessage(getString(R.string.thanks_for_feedback));
        finish();
    }

    @Override
    public void onHttpError(int api, int code) {
        // The screen stays open with the text intact, so the user can tap send again.
        ToastHelper.toastNetworkError();
    }

    private void sendFeedback() {
        String content = mFeedbackEditView.getText().toString();
        // isEmpty catches null and "", but whitespace-only text such as "  " passes this check and
        // is sent.
        if (TextUtils.isEmpty(content)) {
            ToastHelper.toastMessage(getString(R.string.input_your_feedback));
        }else {
            Feedback feedback = new Feedback();
            feedback.setContent(content);
            feedback.setDeviceId(Util.getDeviceId());
            // The timestamp is the device clock in milliseconds since the epoch at the moment of
            // sending.
            feedback.setTimestamp(System.currentTimeMillis());
            // The numeric user id is turned into text, e.g. 42 becomes "42".
            feedback.setUserId(String.valueOf(HttpUtil.getUserId()));
            PostFeedbackApi postFeedbackApi = new PostFeedbackApi(this, feedback);
            postFeedbackApi.setCallback(this);
            postFeedbackApi.post();
        }
    }
}
