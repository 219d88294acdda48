/*
 * Pager adapter that turns a list of Event and Album objects into network image pages, one page
 * per item. setItems copies the caller's list and may notify a size listener. instantiateItem
 * inflates a page, loads the item's cover through the shared Volley image loader, adds the page to
 * the pager and sets a click handler. That handler opens the in-app browser for an Event or the
 * section detail screen for an Album. destroyItem removes the page view, and isViewFromObject
 * relies on instantiateItem returning that same view as the page key.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.toolbox.NetworkImageView;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.ui.InnerbrowserActivity;
import com.bridaria.todayhot.ui.SectionDetailActivity;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.util.ArrayList;

public class ImageViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ImageViewPagerAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Null until the first non-null setItems call; getCount reports 0 until then.
     */
    protected ArrayList<Object> mItems;

    private OnDataSizeChangedListener mOnDataSizeChangedListener;

    public ImageViewPagerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, which is null for an invalid
        // position, so in that case there is nothing to remove.
        if (object != null) {
            ((ViewPager) container).removeView((View) object);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        // An out-of-range position, or having no items, yields a null page rather than an
        // exception.
        if (isValid(position)) {
            // attachToRoot is false so the page is added explicitly at the end, after its image
            // and click handler are set.
            view = mInflater.inflate(R.layout.vw_image_viewpager_item, container, false);

            final Object item = mItems.get(position);

            NetworkImageView imv = (NetworkImageView)view.findViewById(R.id.image);
            if (item instanceof Event) {
                Log.d("hotapp", "event url " + ((Event)item).getCover());
                imv.setImageUrl(((Event)item).getCover(), VolleyHelper.getInstance(mContext).getImageLoader());
            } else if (item instanceof Album) {
                imv.setImageUrl(((Album)item).getCover(), VolleyHelper.getInstance(mContext).getImageLoader());
            } else {
                // Only Event and Album are supported; any other element type fails as soon as its
                // page is created.
                throw new RuntimeException("Invalid item object");
            }

            // The handler captures this position's item, so it keeps opening that item even if
            // setItems later replaces the list.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item instanceof Event) {
                        LogUtils.d("go to event activity");

                        InnerbrowserActivity.startActivity(mContext, ((Event) item).getUrl(), ((Event) item).getTitle());
                    } else if (item instanceof Album) {
                        LogUtils.d("go to section activity");

                        SectionDetailActivity.startActivity(mContext, (Album)item);
                    }
                }
            });
            ((ViewPager) container).addView(view);
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setItems(ArrayList<Object> focusItems) {
        // Set items and notify.
        int originalSize = mItems == null ? -1 : mItems.size();
        int newSize = focusItems == null ? -1 : focusItems.size();

        if (focusItems != null) {
            // A shallow clone, so later changes to the caller's list do not alter the pages. A
            // null argument keeps the current list.
            mItems = (ArrayList<Object>) focusItems.clone();
        }

        // Fires when either list is absent or the sizes differ. Example: a first call with 5 items
        // compares -1 with 5 and fires; a second call with 5 items does not fire; a following call
        // with 3 items fires. setItems never calls notifyDataSetChanged itself.
        if (mOnDataSizeChangedListener != null
                && (originalSize == -1 || newSize == -1 || originalSize != newSize)) {
            mOnDataSizeChangedListener.afterSizeChanged();
        }
    }

    public ArrayList<Object> getAllItems() {
        return mItems;
    }

    public Object getItem(int position) {
        return isValid(position) ? mItems.get(position) : null;
    }

    private boolean isValid(int position) {
        return mItems != null && position >= 0 && position < mItems.size();
    }

    public void setOnDataSizeChangedListener(OnDataSizeChangedListener listener) {
        mOnDataSizeChangedListener = listener;
    }

    public interface OnDataSizeChangedListener {
        /**
         * The callback that implies the size of items list is changed.
         */
        public void afterSizeChanged();
    }
}
