/*
 * Settings screen with two switches, auto-showing comments and push messages, stored as booleans
 * in the "app_settings" preferences. It also shows the cache size, clears the cache, and links to
 * the feedback and about screens. Tapping a row flips its checkbox, and onCheckedChanged then
 * saves the value and, for push, turns PushWrapper on or off. Cache size and clearing run through
 * a CacheHelper that is created lazily and reports back through listener callbacks. A spinner
 * replaces the size text until the callback arrives, and the size is measured again on every
 * resume.
 */
package com.bridaria.todayhot.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.push.PushWrapper;
import com.bridaria.todayhot.utils.CacheHelper;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, CacheHelper.ICacheListener {

    private CheckBox mAutoShowToast, mPushSwitch;
    private TextView mCacheSize;
    private ProgressBar mCalCacheSize;
    /**
     * Created on first use by getCacheSize or cleanCache, then reused, with this activity as its
     * listener.
     */
    private CacheHelper mCacheHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setupActionBar();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measures again each time the screen returns, for example after coming back from feedback
        // or about.
        getCacheSize();
    }

    private void getCacheSize() {
        if (mCacheHelper == null) {
            mCacheHelper = new CacheHelper(this);
            mCacheHelper.setListener(this);
        }
        // The size text is hidden and the spinner shown until onGetCacheSizeDone or
        // onCleanCacheDone swaps them back.
        mCacheSize.setVisibility(View.INVISIBLE);
        mCalCacheSize.setVisibility(View.VISIBLE);
        mCacheHelper.getCacheSizeAsync();
    }

    private void cleanCache() {
        if (mCacheHelper == null) {
            mCacheHelper = new CacheHelper(this);
            mCacheHelper.setListener(this);
        }
        mCacheSize.setVisibility(View.INVISIBLE);
        mCalCacheSize.setVisibility(View.VISIBLE);
        mCacheHelper.clearCacheAsync();
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.settings));
    }

    private void initView() {
        mAutoShowToast = (CheckBox) findViewById(R.id.cb_show_comment);
        // Both switches default to checked when nothing has been saved yet.
        mAutoShowToast.setChecked(MuuPreferenceUtils.getBoolean(this, "app_settings", "auto_show_toast", true));
        // The listener is attached after setChecked, so loading the saved state neither writes it
        // back nor calls PushWrapper.
        mAutoShowToast.setOnCheckedChangeListener(this);

        mPushSwitch = (CheckBox) findViewById(R.id.cb_push_switch);
        mPushSwitch.setChecked(MuuPreferenceUtils.getBoolean(this, "app_settings", "push_switch", true));
        mPushSwitch.setOnCheckedChangeListener(this);

        RelativeLayout aboutUsLayout = (RelativeLayout) findViewById(R.id.rl_about_us);
        aboutUsLayout.setOnClickListener(this);

        RelativeLayout feedBackLayout = (RelativeLayout) findViewById(R.id.rl_feed_back);
        feedBackLayout.setOnClickListener(this);

        RelativeLayout cleanCacheLayout = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        cleanCacheLayout.setOnClickListener(this);

        RelativeLayout showCommentLayout = (RelativeLayout) findViewById(R.id.rl_show_comment);
        showCommentLayout.setOnClickListener(this);

        RelativeLayout pushMsgLayout = (RelativeLayout) findViewById(R.id.rl_push_msg);
        pushMsgLayout.setOnClickListener(this);

        mCalCacheSize = (ProgressBar) findViewById(R.id.calculate_cache_progress);

        mCacheSize = (TextView) findViewById(R.id.tv_cache_size);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.rl_show_comment:
                // setChecked triggers onCheckedChanged, so a row tap saves through the same path
                // as a tap on the checkbox itself.
                mAutoShowToast.setChecked(!mAutoShowToast.isChecked());
                break;
            case R.id.rl_push_msg:
                mPushSwitch.setChecked(!mPushSwitch.isChecked());
                break;
            case R.id.rl_clean_cache:
                cleanCache();
                break;
            case R.id.rl_feed_back:
                FeedbackActivity.startActivity(this);
                break;
            case R.id.rl_about_us:
                AboutActivity.startActivity(this);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_show_comment:
                MuuPreferenceUtils.putBoolean(this, "app_settings", "auto_show_toast", isChecked);
                break;
            case R.id.cb_push_switch:
                // enable() and disable() are called only when PushWrapper's state differs from the
                // new value. Checking an already-enabled push therefore does nothing to it, though
                // the preference is still written below.
                if (isChecked) {
                    if (!PushWrapper.getInstance().isEnabled()) {
                        PushWrapper.getInstance().enable();
                    }
                }

                if (!isChecked) {
                    if (PushWrapper.getInstance().isEnabled()) {
                        PushWrapper.getInstance().disable();
                    }
                }
                MuuPreferenceUtils.putBoolean(this, "app_settings", "push_switch", isChecked);
                break;
        }
    }

    @Override
    public void onGetCacheSizeDone(final long size) {
        // The view updates are wrapped in runOnUiThread so they run on the main thread whatever
        // thread CacheHelper calls back on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCalCacheSize.setVisibility(View.INVISIBLE);
                mCacheSize.setVisibility(View.VISIBLE);
                // Shows the cache_size label followed by the byte count formatted by
                // FileUtil.sizeInMillion.
                mCacheSize.setText(String.format("%s%s", getString(R.string.cache_size), FileUtil.sizeInMillion(size)));
            }
        });
    }

    @Override
    public void onCleanCacheDone(final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!success) {
                    // what is left is measured again instead of showing 0
                    getCacheSize();
                    return;
                }
                mCalCacheSize.setVisibility(View.INVISIBLE);
                mCacheSize.setVisibility(View.VISIBLE);
                // After a successful clear, zero is shown directly instead of measuring again.
                mCacheSize.setText(String.format("%s%s", getString(R.string.cache_size), FileUtil.sizeInMillion(0L)));
            }
        });
    }

}
