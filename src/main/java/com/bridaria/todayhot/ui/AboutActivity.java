/*
 * Shows an about screen with a back button, a title and the app version filled into a string
 * resource. The static launcher accepts any Context and adds the new-task flag when that Context
 * is not an Activity, because Android needs that flag to start an activity from outside one.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    public static void startActivity(Context ctx) {
        Intent intent = new Intent();
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(ctx, AboutActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // These helpers must run after setContentView, since findViewById only searches the layout
        // that is already inflated.
        setupActionBar();
        initView();
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.about_us));
    }

    private void initView() {
        TextView tv = (TextView) findViewById(R.id.tv_version_info);
        // App.getAppVersion() fills the format placeholder in version_info.
        tv.setText(getString(R.string.version_info, App.getAppVersion()));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            default:
                break;
        }
    }
}
