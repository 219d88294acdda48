/*
 * Bottom banner holding one network image. setmAdsPic loads a picture URL into that image through
 * the shared Volley image loader. Clicks on the image are forwarded to the single listener given
 * through setOnClickListener.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.volley.VolleyHelper;

public class SectionBottomAdsView extends LinearLayout implements View.OnClickListener {
    private Context mCtx;

    private String mAdsPic;

    private View.OnClickListener mOnClickListener;

    public SectionBottomAdsView(Context context) {
        super(context);

        mCtx = context;
        init();
    }

    public SectionBottomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mCtx = context;
        init();
    }

    public SectionBottomAdsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mCtx = context;
        init();
    }

    private void init() {

        View v = LayoutInflater.from(mCtx).inflate(R.layout.section_bottom_ads_view, this);

        NetworkImageView imv = (NetworkImageView) v.findViewById(R.id.imv_ads);
        // This view handles the image's clicks itself and relays them, so the registered listener
        // receives the image view, not this layout.
        imv.setOnClickListener(this);
    }

    public void setmAdsPic(String adsPic) {
        this.mAdsPic = adsPic;

        // The image view is looked up again by id on each call.
        NetworkImageView imv = (NetworkImageView) findViewById(R.id.imv_ads);
        imv.setImageUrl(adsPic, VolleyHelper.getInstance(mCtx).getImageLoader());
    }

    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Overridden to store the listener instead of registering it on this layout, so only
        // clicks on the image reach it; passing null stops the relay.
        this.mOnClickListener = l;
    }
}
