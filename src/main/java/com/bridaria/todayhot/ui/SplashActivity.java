/*
 * Launch screen that shows the last downloaded cover image, if one is cached, then opens
 * MainActivity after 2000 ms. Meanwhile it fetches new cover data for the next launch. The cover
 * URL and an ad URL and title are kept in the "app_state" preferences. The image is written to the
 * offline file that FileUtil derives from the cover URL, which updateView reads back on the next
 * start. Tapping a loaded cover cancels the timed jump and opens the ad URL in
 * InnerbrowserActivity. onDestroy cancels the pending jump.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetCoverApi;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.AppCover;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;

import java.io.File;

public class SplashActivity extends Activity implements ApiCallback, View.OnClickListener {

    private ImageView mCoverImage;
    /**
     * The same Runnable object is posted and later removed, so onClick and onDestroy rely on this
     * reference.
     */
    private Runnable mNextActivityRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // updateView must run before playAnimation, because it assigns the mCoverImage that
        // playAnimation checks.
        updateView();

        playAnimation();

        mNextActivityRunnable = new Runnable() {
            @Override
            public void run() {
                enterNextActivity(true);
            }
        };
        App.getmHandler().postDelayed(mNextActivityRunnable, 2000L);

        // ask for app cover.
        // The fetched cover is only saved for the next launch; this screen keeps showing the one
        // loaded in updateView.
        new GetCoverApi().setCallback(this).get();
    }

    @Override
    protected void onDestroy() {
        // Backing out of the splash must not open MainActivity 2 s later.
        App.getmHandler().removeCallbacks(mNextActivityRunnable);
        super.onDestroy();
    }

    @Override
    public void onGetResult(int api, Object result) {
        // 11 is the cover api.
        if (api == ApiCallback.GetAppCover) {
            AppCover coverData = (AppCover)result;
            // Saving this URL lets updateView find the cached image file on the next launch.
            MuuPreferenceUtils.putString(this, "app_state", "lst_cover_url", coverData.getUrl());

            // get cover ads url;
            String adUrl = "http://www.cover-ads.example";
            // A fixed ad URL and title are stored on each successful fetch and read back in
            // onClick and playAnimation.
            MuuPreferenceUtils.putString(this, "app_state", "cover_ads_url", adUrl);

            // cover ads title.
            String adTitle = "广告";
            MuuPreferenceUtils.putString(this, "app_state", "cover_ads_title", adTitle);

            // store image into offline cache.
            Ion.with(App.getAppContext()).load(coverData.getUrl()).write(FileUtil.getOfflineFile(coverData.getUrl()));
        }
    }

    @Override
    public void onHttpError(int api, int code) {
        LogUtils.d("cover api http error: " + code);
    }
    
    private void updateView() {
        mCoverImage = (ImageView) findViewById(R.id.imv_cover);

        // An empty result means no cover has been stored yet, so the view keeps its layout default
        // and gets no click listener.
        String lstUrl = MuuPreferenceUtils.getString(this, "app_state", "lst_cover_url", "");
        if (!TextUtils.isEmpty(lstUrl)) {
            File file = FileUtil.getOfflineFile(lstUrl);
            if (file != null && file.exists()) {
                mCoverImage.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                // The click listener is attached only when a cached image was decoded.
                mCoverImage.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imv_cover) {
            // The timed jump to MainActivity is cancelled before the browser is considered.
            App.getmHandler().removeCallbacks(mNextActivityRunnable);

            // get cover ads url.
            String adsUrl = MuuPreferenceUtils.getString(this, "app_state", "cover_ads_url", "");
            if (!TextUtils.isEmpty(adsUrl)) {
                String adsTitle = MuuPreferenceUtils.getString(this, "app_state", "cover_ads_title", "");
                InnerbrowserActivity.startActivity(this, adsUrl, adsTitle, true);
                finish();
            }
        }
    }

    private void playAnimation() {
        if (mCoverImage != null) {
            String adsUrl = MuuPreferenceUtils.getString(this, "app_state", "cover_ads_url", "");
            // The scale animation plays only when no ad URL is stored.
            if (TextUtils.isEmpty(adsUrl)) {
                Animation animationScaleUp = AnimationUtils.loadAnimation(this, R.anim.scale_out);
                AnimationSet growShrink = new AnimationSet(true);
                growShrink.addAnimation(animationScaleUp);
                mCoverImage.startAnimation(growShrink);
            }
        }
    }

    /**
     * Passing true removes the splash from the back stack, so Back from MainActivity doesn't
     * return here.
     */
    private void enterNextActivity(boolean finishThis) {
        startActivity(new Intent(this, MainActivity.class));
        if (finishThis) {
            finish();
        }
    }
}
