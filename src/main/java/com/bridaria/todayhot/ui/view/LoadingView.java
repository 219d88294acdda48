/*
 * Frame-animated loading spinner that runs its animation only while visible. The layout's image
 * view gets the loading animation drawable as its background, and visibility changes start or stop
 * that same drawable.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridaria.todayhot.R;

public class LoadingView extends RelativeLayout {
    private ImageView ivLoading;
    private AnimationDrawable frameDrawable;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ivLoading = (ImageView) layoutInflater.inflate(R.layout.vw_loading, this).findViewById(R.id.iv_loading);
        // Kept in a field so the visibility callback starts and stops the same instance that is
        // set as the background.
        frameDrawable = (AnimationDrawable)this.getResources().getDrawable(R.drawable.loading_anim);
        ivLoading.setBackgroundDrawable(frameDrawable);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This callback also fires when an ancestor changes, and visibility is then that changed
        // view's value. Anything other than VISIBLE, whether INVISIBLE or GONE, stops the
        // animation.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }

    }

    /**
     * The isRunning checks make start and stop harmless to repeat across successive visibility
     * callbacks.
     */
    private void startAnimation() {
        if (frameDrawable != null && !frameDrawable.isRunning()) {
            frameDrawable.start();
        }
    }

    private void stopAnimation() {
        if (frameDrawable != null && frameDrawable.isRunning()) {
            frameDrawable.stop();
        }
    }
}
