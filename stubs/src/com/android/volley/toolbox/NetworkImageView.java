/*
 * Stand-in for the app's Volley fork's NetworkImageView, with its OnLoadListener and XML attributes: the members this app calls.
 */
package com.android.volley.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.android.volley.R;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;

/**
 * The app's fork of Volley's NetworkImageView: loads its URL through an {@link ImageLoader} once
 * it is laid out, shows the default image while loading and the error image on failure. It also
 * reads defaultImage, errorImage and enableAnimation (fade in) from XML and reports each load to
 * an {@link OnLoadListener}.
 */
public class NetworkImageView extends ImageView {

    public interface OnLoadListener {
        void onLoadSuccess(String url);

        void onLoadFailed(String url);
    }

    private static final int FADE_IN_DURATION_MS = 300;

    private String mUrl;
    private int mDefaultImageId;
    private int mErrorImageId;
    private boolean mEnableAnimation;
    private ImageLoader mImageLoader;
    private ImageContainer mImageContainer;
    private OnLoadListener mOnLoadListener;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NetworkImageView, defStyle, 0);
        mEnableAnimation = a.getBoolean(R.styleable.NetworkImageView_enableAnimation, false);
        mDefaultImageId = a.getResourceId(R.styleable.NetworkImageView_defaultImage, 0);
        mErrorImageId = a.getResourceId(R.styleable.NetworkImageView_errorImage, 0);
        a.recycle();
    }

    public void setImageUrl(String url, ImageLoader imageLoader) {
        mUrl = url;
        mImageLoader = imageLoader;
        loadImageIfNecessary(false);
    }

    public void setOnLoadListener(OnLoadListener listener) {
        mOnLoadListener = listener;
    }

    void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();
        boolean wrapWidth = false;
        boolean wrapHeight = false;
        if (getLayoutParams() != null) {
            wrapWidth = getLayoutParams().width == LayoutParams.WRAP_CONTENT;
            wrapHeight = getLayoutParams().height == LayoutParams.WRAP_CONTENT;
        }
        // Without a size the load waits for the layout pass, unless the view wraps its content.
        if (width == 0 && height == 0 && !(wrapWidth && wrapHeight)) {
            return;
        }

        if (TextUtils.isEmpty(mUrl)) {
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            setDefaultImageOrNull();
            return;
        }

        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                return;
            }
            mImageContainer.cancelRequest();
            setDefaultImageOrNull();
        }

        final String url = mUrl;
        mImageContainer = mImageLoader.get(url, new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mErrorImageId != 0) {
                    setImageResource(mErrorImageId);
                }
                if (mOnLoadListener != null) {
                    mOnLoadListener.onLoadFailed(url);
                }
            }

            @Override
            public void onResponse(final ImageContainer response, boolean isImmediate) {
                // A cached bitmap delivered during layout is set after the pass, not inside it.
                if (isImmediate && isInLayoutPass) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            onResponse(response, false);
                        }
                    });
                    return;
                }
                if (response.getBitmap() != null) {
                    setImageBitmap(response.getBitmap());
                    if (mEnableAnimation && !isImmediate) {
                        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
                        fadeIn.setDuration(FADE_IN_DURATION_MS);
                        startAnimation(fadeIn);
                    }
                    if (mOnLoadListener != null) {
                        mOnLoadListener.onLoadSuccess(url);
                    }
                } else if (mDefaultImageId != 0) {
                    // The first, immediate answer of a load not yet cached.
                    setImageResource(mDefaultImageId);
                }
            }
        }, wrapWidth ? 0 : width, wrapHeight ? 0 : height, getScaleType());
    }

    private void setDefaultImageOrNull() {
        if (mDefaultImageId != 0) {
            setImageResource(mDefaultImageId);
        } else {
            setImageBitmap(null);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mImageContainer != null) {
            // The view may be reused for another URL; drop the request and the bitmap.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            mImageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }
}
