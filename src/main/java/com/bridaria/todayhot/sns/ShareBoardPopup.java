package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.util.CommonAdapter;
import com.bridaria.todayhot.ui.util.ViewHolder;

import java.util.ArrayList;

/**
 * PopupWindow(View, int, int, boolean) and the empty BitmapDrawable constructor used below are
 * deprecated; this keeps the warnings quiet.
 */
@SuppressWarnings("deprecation")
public class ShareBoardPopup extends PopupWindow {
    private GridView gridShareBoard;

    /**
     * True once a grid item has been tapped during the current showing; each share call resets it
     * to false before showing.
     */
    private boolean itemClicked = false;

    public ShareBoardPopup(Context ctx) {
        // The content view is set later, so null goes in here; the final true makes the popup
        // focusable, so it takes key and touch input while shown.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background is what lets a PopupWindow dismiss on an outside touch or the back
        // key; a drawable with no bitmap draws nothing.
        setBackgroundDrawable(new BitmapDrawable(ctx.getResources(), (Bitmap) null));
        setOutsideTouchable(true);

        LayoutInflater inflater = LayoutInflater.from(ctx);
        // The layout root must be a GridView, or this cast throws ClassCastException.
        gridShareBoard = (GridView) inflater.inflate(R.layout.vw_shareboard, null);
        ShareAdapter adapter = new ShareAdapter();
        gridShareBoard.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        setContentView(gridShareBoard);
        setAnimationStyle(R.style.share_popup);
    }

    /**
     * show a share popup
     * @param rootView the view the popup is shown on
     * @param activity activity used by the chosen share platform
     * @param imageUrl share image url or not
     * @param targetUrl the url of the shared page
     * @param title share title
     * @param description share content
     * @param itemId id of the shared item, used for statistics
     */
    public void shareWebPage(View rootView, final Activity activity, final String imageUrl,
                             final String targetUrl, final String title, final String description,
                             final String itemId) {
        // Each share call replaces the listener, so a tap always uses the arguments from the
        // latest call.
        gridShareBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the null check, so a tap counts as a click even when no item is found
                // at that position.
                itemClicked = true;
                ShareItem shareItem = (ShareItem) parent.getItemAtPosition(position);
                if(shareItem != null) {
                    shareItem.platform.shareWebPage(activity, imageUrl, targetUrl, title, description);

                    // statistics
                    StatisticsHelper.shareComic(itemId, title, App.getAppContext().getResources().
                            getString(shareItem.nameRes));
                }
                // Dismiss runs on every tap, whether or not a platform was invoked.
                dismiss();
            }
        });
        // Reset after the listener is set and before showing, so isItemClicked only reflects taps
        // made during this showing.
        itemClicked = false;
        // Anchored to the bottom-left corner of the window that holds rootView; with MATCH_PARENT
        // width it spans the full width.
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * @param rootView the view the popup is shown on
     * @param activity activity used by the chosen share platform
     * @param audioUrl the audio file will be shared
     * @param imageUrl share image url or not
     * @param targetUrl the url of the shared page
     * @param title share title
     * @param description share content
     */
    public void shareAudio(View rootView, final Activity activity, final String audioUrl,
                           final String imageUrl, final String targetUrl, final String title,
                           final String description) {
        // Same flow as shareWebPage, but no statistics event is recorded for audio shares.
        gridShareBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked = true;
                ShareItem shareItem = (ShareItem) parent.getItemAtPosition(position);
                if(shareItem != null) {
                    shareItem.platform.shareAudio(activity, audioUrl, imageUrl,
                            targetUrl, title, description);
                }
                dismiss();
            }
        });
        itemClicked = false;
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * @param rootView the view the popup is shown on
     * @param activity activity used by the chosen share platform
     * @param imageUrl share image url
     * @param targetUrl the url of the shared page
     * @param title share title
     * @param description share content
     */
    public void shareImage(View rootView, final Activity activity, final String imageUrl,
                           final String targetUrl, final String title, final String description) {
        // Same flow as shareWebPage, but no statistics event is recorded for image shares.
        gridShareBoard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClicked = true;
                ShareItem shareItem = (ShareItem) parent.getItemAtPosition(position);
                if(shareItem != null) {
                    shareItem.platform.shareImage(activity, imageUrl, targetUrl, title, description);
                }
                dismiss();
            }
        });
        itemClicked = false;
        showAtLocation(rootView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * Lets the caller tell, for example in a dismiss listener, whether the popup closed after a
     * tap or some other way.
     */
    public boolean isItemClicked() {
        return itemClicked;
    }

    /**
     * One grid cell: the platform to invoke, plus string and drawable resource ids for its label
     * and icon.
     */
    private static class ShareItem {
        public AbsSharePlatform platform;
        public int nameRes;
        public int iconRes;
        public ShareItem(AbsSharePlatform platform, int nameRes, int iconRes) {
            this.platform = platform;
            this.nameRes = nameRes;
            this.iconRes = iconRes;
        }
    }

    private class ShareAdapter extends CommonAdapter<ShareItem> {

        private ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();

        public ShareAdapter() {
            // Null goes in as the data, and the real list is supplied through setData once it has
            // been filled.
            super(null, R.layout.vw_shareboard_item);

            // The order of these adds is the order of the cells in the grid.
            shareItems.add(new ShareItem(new WeChatSharePlatform(false),
                    R.string.share_item_name_wechat, R.drawable.shareboard_item_wechat));
            shareItems.add(new ShareItem(new WeChatSharePlatform(true),
                    R.string.share_item_name_wxcircle, R.drawable.shareboard_item_wxcircle));
            shareItems.add(new ShareItem(new QQSharePlatform(false),
                    R.string.share_item_name_qq, R.drawable.shareboard_item_qq));
            shareItems.add(new ShareItem(new QQSharePlatform(true),
                    R.string.share_item_name_qzon, R.drawable.shareboard_item_qzone));
            shareItems.add(new ShareItem(new WBSharePlatform(),
                    R.string.share_item_name_weibo, R.drawable.shareboard_item_weibo));
            setData(shareItems);
        }

        @Override
        public void convert(ViewHolder viewHolder, ShareItem item, int position) {
            // The name is passed as a string resource id, not as text.
            viewHolder.setText(R.id.tv_shareboard_pltform_name, item.nameRes);
            viewHolder.setImageResource(R.id.iv_shareboard_platform_image, item.iconRes);
        }
    }

}
