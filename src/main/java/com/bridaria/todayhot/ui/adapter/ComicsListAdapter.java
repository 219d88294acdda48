/*
 * Builds the rows for a scrolling comics feed and turns each row into a view for an Android list.
 * Public setters fill one shared row list, mAlbumListItems, in sections: subscribed comics at the
 * front, then recommended series, then dated blocks of albums grouped by category. The replacing
 * setters first strip only their own section, so the other sections survive. A separate focus list
 * feeds one banner row above all the others, and a get-more row closes the list whenever it has
 * rows. getView and getItemViewType shift each adapter position past the banner to reach a row,
 * and expandSubscribeItems later shows or hides the subscriptions beyond the first three.
 */
package com.bridaria.todayhot.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.bean.GetAlbumsResult;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.data.AlbumListCategoryItem;
import com.bridaria.todayhot.data.AlbumListDateItem;
import com.bridaria.todayhot.data.AlbumListRecommendCategoryItem;
import com.bridaria.todayhot.data.AlbumListSeriesItem;
import com.bridaria.todayhot.data.AlbumListSubscribeEmptyItem;
import com.bridaria.todayhot.data.AlbumListSubscribeItem;
import com.bridaria.todayhot.data.AlbumListSubscribeMoreItem;
import com.bridaria.todayhot.data.BaseAlbumListItem;
import com.bridaria.todayhot.ui.view.GetMoreView;
import com.bridaria.todayhot.ui.view.MultiImageSelector;
import com.bridaria.todayhot.ui.view.albumList.AbsAlbumListItemView;
import com.bridaria.todayhot.ui.view.albumList.AlbumItemView;
import com.bridaria.todayhot.ui.view.albumList.CategoryItemView;
import com.bridaria.todayhot.ui.view.albumList.DateItemView;
import com.bridaria.todayhot.ui.view.albumList.RecommendCategoryItemView;
import com.bridaria.todayhot.ui.view.albumList.SeriesItemView;
import com.bridaria.todayhot.ui.view.albumList.SubscribeEmptyItemView;
import com.bridaria.todayhot.ui.view.albumList.SubscribeItemView;
import com.bridaria.todayhot.ui.view.albumList.SubscribeMoreItemView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter positions map onto rows like this: position 0 is the banner when focus data exists, the
 * next positions are mAlbumListItems shifted by one, and the last position is the get-more row.
 * For example, with 10 rows and a banner the count is 12 and position 5 shows row 4.
 */
public class ComicsListAdapter extends BaseAdapterWithGetMore{

    private Context mCtx = null;
    /**
     * Holds Event and Album objects together, with events first, and all of them are shown by the
     * single MultiImageSelector banner row.
     */
    private ArrayList<Object> mFocusData;
    /**
     * Row models in display order: the subscribed section starts at index 0, the series section
     * follows it, and album blocks come after that.
     */
    private ArrayList<BaseAlbumListItem> mAlbumListItems;
    /**
     * Every current subscription wrapped as a row, including those hidden while collapsed;
     * expandSubscribeItems reads the hidden ones from here.
     */
    private ArrayList<BaseAlbumListItem> mSubscribedItems;
    /**
     * Copy of the last subscription list given to setSubscribedData. The list is new, but it holds
     * the caller's Subscription objects, and chapter fields are written into them.
     */
    private ArrayList<Subscription> mSubscribedData;
    /**
     * Last full result from setAlbumListData; addMoreAlbumsData does not replace it.
     */
    private GetAlbumsResult mGetAlbumsResult;

    /**
     * Every RecommendCategoryItemView built in createView forwards its clicks to this listener.
     */
    private View.OnClickListener mOnClickListner;

    /**
     * Number of subscriptions shown before expanding. It is also the lowest index kept when
     * collapsing, since the header plus three rows fill indices 0 to 3.
     */
    private static final int DEFAULT_SUBSCRIBE_COUNT = 3;

    /**
     * Rows inserted by the last transSubscribeItems pass, used to place the more row right after
     * them; only clearSubscribeItems sets it back to zero.
     */
    private int mSubscribedShowingCount = 0;
    /**
     * Whether all subscriptions are listed; it is written into the more row so its view can show
     * the state.
     */
    private boolean mIsExpand = false;

    /**
     * Starts with empty lists, so getCount returns 0 until a setter adds rows.
     */
    public ComicsListAdapter(Context context){
        mCtx = context;
        mFocusData = new ArrayList<>();
        mSubscribedData = new ArrayList<>();
        mAlbumListItems = new ArrayList<>();
        mSubscribedItems = new ArrayList<>();
    }

    /**
     * Shows albums read back from the database, newest first under one date row; their category is
     * not stored.
     */
    public void setData(List<Album> albums, List<Event> activities, List<Album> recommendations) {
        // Keeps the subscribed and series sections and drops every earlier album block, so the new
        // block is appended after those sections.
        clearAlbumItems();
        // The date row takes the first album's timestamp, so albums must hold at least one entry;
        // albums follow in the given order with no category rows.
        mAlbumListItems.add(new AlbumListDateItem(albums.get(0).getTimestamp()));
        for (Album album : albums) {
            mAlbumListItems.add(new AlbumListAlbumItem(album));
        }
        setFocusItems(activities, recommendations);
        notifyDataSetChanged();
    }

    /**
     * Replaces the banner contents with the events, then the recommended albums; a null list is
     * skipped. It does not call notifyDataSetChanged, so a direct caller must do that.
     */
    public void setFocusItems(List<Event> activities, List<Album> recommendations){
        mFocusData.clear();

        if (activities != null) {
            for (Event event : activities) {
                mFocusData.add(event);
            }
        }
        if (recommendations != null) {
            for (Album album : recommendations) {
                mFocusData.add(album);
            }
        }
    }

    public void setSeriesList(List<Series> seriesList){

        // Removes the old series header and rows first; clearSeriesItems explains when that
        // removal is skipped.
        clearSeriesItems();

        List<Series> tempSeriesList = new ArrayList<Series>();

        // seriesList must not be null. Each entry is swapped for the cached Series with the same
        // id, so the rows show cache state rather than the passed objects.
        for (Series series : seriesList) {
            tempSeriesList.add(CacheManager.getInstanse().getSeriesById(series.getId()));
        }

        // Inserts the header and rows just after the subscribed section, or at index 0 if there is
        // none.
        processSeriesAlbumData(tempSeriesList);
        notifyDataSetChanged();
    }

    public void setAlbumListData(GetAlbumsResult getAlbumsResult) {

        // A null result leaves the rows, the focus data and the stored result untouched.
        if (getAlbumsResult == null) {
            LogUtils.e("Input album data is null.");
            return;
        }

        mGetAlbumsResult = getAlbumsResult;

        // Clearing before processAlbumsData keeps the subscribed and series sections at the front
        // and drops older album blocks, so repeated calls do not stack dates.
        clearAlbumItems();
        processAlbumsData(mGetAlbumsResult);
        // Banner data comes from the same result and replaces any earlier events and
        // recommendations.
        setFocusItems(mGetAlbumsResult.getActivities(), mGetAlbumsResult.getRecommendations());

        notifyDataSetChanged();
    }

    public void addMoreAlbumsData(GetAlbumsResult getAlbumsResult){

        if (getAlbumsResult == null) {
            LogUtils.e("Input album data is null.");
            return;
        }

        // Appends another date block after the existing rows without clearing. The stored result
        // and the banner stay as they were, so getmGetAlbumsResult still returns the first page.
        processAlbumsData(getAlbumsResult );
        notifyDataSetChanged();
    }

    public void setSubscribedData(List<Subscription> subscribedData){

        // Subscriptions are placed only once banner data exists, so setAlbumListData or setData
        // must run first. Otherwise the call is dropped and mSubscribedData keeps its old content.
        if (mFocusData == null || mFocusData.size() < 1) {
            LogUtils.d("Focus data is null.");
            return;
        }

        mSubscribedData.clear();
        if (subscribedData != null && subscribedData.size() > 0) {
            mSubscribedData.addAll(subscribedData);
        }

        // mSubscribedItems is emptied before processSubscriptionData because that method only
        // appends.
        mSubscribedItems.clear();
        // Old subscribed rows must go before transSubscribeItems inserts new ones at index 0;
        // otherwise two subscribed sections would stack.
        clearSubscribeItems();
        processSubscriptionData();
        transSubscribeItems();

        // When no more row exists, getSubscribeMorePostion returns the last index, so the type
        // check decides whether a more row was found. With five subscriptions the more row is at
        // 4.
        int pos = getSubscribeMorePostion();
        if ( pos != -1 && mAlbumListItems.get(pos) instanceof AlbumListSubscribeMoreItem){
            AlbumListSubscribeMoreItem moreItem = (AlbumListSubscribeMoreItem)
                    mAlbumListItems.get(pos);
            // transSubscribeItems built the more row with the previous flag. Flag and row are
            // reset to collapsed here to match the three rows just inserted.
            mIsExpand = false;
            moreItem.setmIsExpanded((mIsExpand));
        }

        notifyDataSetChanged();
    }

    public void expandSubscribeItems(){

        // pos is the more row's index; while collapsed with the subscribed section at the front it
        // is DEFAULT_SUBSCRIBE_COUNT + 1, which is 4.
        int pos = getSubscribeMorePostion();
        AlbumListSubscribeMoreItem moreItem = (AlbumListSubscribeMoreItem)
                mAlbumListItems.get(pos);

        // A position below 1 means no more row follows the subscribed header.
        if (pos < 1) {
            throw new RuntimeException("Not found subscribe more item.");
        }

        if(mIsExpand){
            mIsExpand = false;
            // Collapsing removes rows from just above the more row down to index 4, leaving the
            // header and three rows. For example, with five subscriptions expanded, pos is 6, rows
            // 5 and 4 go, and the more row moves to 4.
            for (int index = pos - 1; index > DEFAULT_SUBSCRIBE_COUNT; index --) {
                mAlbumListItems.remove(index);
            }

            moreItem.setmIsExpanded(mIsExpand);
            notifyDataSetChanged();
        } else {
            mIsExpand = true;

            // Expanding starts at pos - 1, which is 3 when collapsed and is the first hidden entry
            // in mSubscribedItems. Each entry is inserted at index + 1, pushing the more row down:
            // with five subscriptions, entries 3 and 4 land at rows 4 and 5 and the more row ends
            // at 6.
            for(int index = pos - 1; index < mSubscribedItems.size(); index ++){
                AlbumListSubscribeItem subscribeItem =
                        (AlbumListSubscribeItem) mSubscribedItems.get(index);
                Subscription subscription = subscribeItem.getmSubscription();
                //TODO need to check the logic.
                String title = CacheManager.getInstanse()
                        .getSubscribeNextChapterNameForShow(subscription.getCartoonId());
                // The title is re-read from the cache for each entry added and written into the
                // shared Subscription object.
                subscription.setChapterTitle(title);

                mAlbumListItems.add(index + 1, new AlbumListSubscribeItem(subscription));
            }

            moreItem.setmIsExpanded(mIsExpand);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        // With no rows the adapter is empty even when banner data exists, so neither the banner
        // nor the get-more row shows.
        if (mAlbumListItems != null && mAlbumListItems.size() >= 1 ){
            count = mAlbumListItems.size();

            if (mFocusData != null && mFocusData.size() >= 1) {
                count++; // Focused data.
            }

            // Plus show or hide getmore view.
            count++;
        }
        return count;
    }

    @Override
    public Object getItem(int i) {
        // Indexes the row list directly, not by adapter position; callers first shift the position
        // with getComicsListPosition.
        return mAlbumListItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they shift whenever rows are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        View retView = view;

        // A recycled view already matches this position's type, because the list reuses only views
        // of the type that getItemViewType reports.
        if (retView == null) {
            retView = createView(position);
        }

        // The banner gets the whole focus list on every bind, recycled or not.
        if (retView instanceof MultiImageSelector) {
            ((MultiImageSelector) retView).setComicsData(mFocusData);
        }

        if (retView instanceof AbsAlbumListItemView) {
            // The adapter position is shifted past the banner before indexing the rows.
            BaseAlbumListItem item = mAlbumListItems.get(getComicsListPosition(position));
            ((AbsAlbumListItemView) retView).setListItem(item);
        }

        if (retView instanceof GetMoreView) {
            // Keeps the latest get-more view in the field inherited from BaseAdapterWithGetMore.
            mGetMoreView = (GetMoreView) retView;
        }

        return retView;
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is tested before any row lookup because it lies past the end of
        // mAlbumListItems.
        if ( position == getCount() - 1) {
            return 2; // GetMore view.
        }

        if (position == 0 && mFocusData != null && mFocusData.size() > 0) {
            return 0; // To show focused data MultiImageSelector
        }

        // Remaining positions are shifted past the banner, and the tests below run in order, so
        // the first match picks the type.
        BaseAlbumListItem item = (BaseAlbumListItem) getItem(getComicsListPosition(position));

        if (item instanceof AlbumListDateItem) {
            return 3;
        } else if (item instanceof AlbumListRecommendCategoryItem) {
            return 10;
        } else if (item instanceof AlbumListCategoryItem) {
            return 4;
        } else if (item instanceof AlbumListAlbumItem) {
            return 5;
        } else if (item instanceof AlbumListSeriesItem) {
            return 6;
        } else if (item instanceof AlbumListSubscribeEmptyItem) {
            return 7;
        } else if (item instanceof AlbumListSubscribeItem) {
            return 9;
        } else if (item instanceof AlbumListSubscribeMoreItem) {
            return 8;
        } else {
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Android requires every type from getItemViewType to lie between 0 and this count minus
        // 1; the largest type used is 10.
        return 11;
    }

    public void setmOnClickListner(View.OnClickListener onClickListner) {
        this.mOnClickListner = onClickListner;
    }

    public GetAlbumsResult getmGetAlbumsResult() {
        return mGetAlbumsResult;
    }

    private View createView(int position) {

        View ret = null;
        // The type is worked out from the position, so the view built matches the row that getView
        // binds to it next.
        int type = getItemViewType(position);

        switch (type) {

            case 0: {
                ret = new MultiImageSelector(mCtx);
                break;
            }

            case 2:{
                ret = new GetMoreView(mCtx);
                break;
            }

            case 3: {
                ret = new DateItemView(mCtx);
                break;
            }

            case 4: {
                ret = new CategoryItemView(mCtx);
                break;
            }

            case 5: {
                ret = new AlbumItemView(mCtx);
                break;
            }

            case 6: {
                ret = new SeriesItemView(mCtx);
                break;
            }

            case 7: {
                ret = new SubscribeEmptyItemView(mCtx);
                break;
            }

            case 8: {
                ret = new SubscribeMoreItemView(mCtx);
                break;
            }

            case 9: {
                ret = new SubscribeItemView(mCtx);
                break;
            }

            case 10: {
                ret = new RecommendCategoryItemView(mCtx);
                ((RecommendCategoryItemView) ret).setmOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The field is read at click time, so a listener set after the view exists
                        // still takes effect, and a null listener makes clicks do nothing.
                        if (mOnClickListner != null) {
                            mOnClickListner.onClick(view);
                        }
                    }
                });
                break;
            }
        }

        return ret;
    }

    private int getComicsListPosition(int position) {

        int ret = position;

        // Example: with banner data, adapter position 3 becomes row 2; without it the position is
        // used as is.
        if (mFocusData != null) {
            if (mFocusData.size() > 0) {
                ret--;
            }
        }

        return ret;

    }

    private void processAlbumsData(GetAlbumsResult getAlbumsResult) {

        // Each of the three lists is read with size(), so each must be non-null here even though
        // transAlbumItems checks for null.
        int totalLiveItem = getAlbumsResult.getFunny().size()
                + getAlbumsResult.getYouth().size()
                + getAlbumsResult.getNight().size();

        // A result with no albums in any of the three groups adds nothing, not even a date row.
        if (totalLiveItem < 1) {
            return;
        }

        // Rows are appended at the end, after any preserved sections or earlier blocks.
        mAlbumListItems.add(new AlbumListDateItem(getAlbumsResult.getTimestamp()));

        // Each group gets a category row titled by its string resource, followed by its albums.
        transAlbumItems(getAlbumsResult.getFunny(), mCtx.getString(R.string.funny));
        transAlbumItems(getAlbumsResult.getYouth(), mCtx.getString(R.string.youth));
        transAlbumItems(getAlbumsResult.getNight(), mCtx.getString(R.string.night));
    }

    private void processSeriesAlbumData(List<Series> seriesList) {

        // A null or empty list adds no header either.
        if (seriesList == null || seriesList.size() < 1) {
            return;
        }
        // Locate the index of series section.
        int index = findSeriesSectionIdx();

        // Need add the series data after the subscribed section.
        mAlbumListItems.add(index++, new AlbumListRecommendCategoryItem(
                mCtx.getString(R.string.series_recommend)));
        // Each row carries the next chapter index from the cache, and index advances so the rows
        // keep the given order right after the header.
        for (Series series : seriesList) {
            mAlbumListItems.add(index ++,
                    new AlbumListSeriesItem(series,
                            CacheManager.getInstanse().getNextChapterIdxForShow(series)));

        }
    }

    private int findSeriesSectionIdx() {

        int index = 0;
        if (mAlbumListItems.size() < 1) {
            index = 0;
        } else {
            // Counts subscribed-section rows wherever they are. That count equals the index just
            // past the section because transSubscribeItems inserts it at index 0. For example, a
            // header, three subscriptions and a more row give 5.
            for (int i = 0; i < mAlbumListItems.size(); i ++) {
                BaseAlbumListItem item = mAlbumListItems.get(i);

                if (item instanceof AlbumListCategoryItem) {
                    if (((AlbumListCategoryItem) item).getmCategory().
                            equals(mCtx.getString(R.string.subscribed))) {
                        index++;
                    }
                }

                if (item instanceof AlbumListSubscribeItem) {
                    index++;
                }
                if (item instanceof AlbumListSubscribeEmptyItem) {
                    index++;
                }
                if (item instanceof AlbumListSubscribeMoreItem) {
                    index++;
                }
            }

        }

        return index;
    }

    private void transAlbumItems(List<Album> albums, String category) {

        // A null or empty group adds no category row.
        if (albums == null || albums.size() == 0) {
            return;
        }

        mAlbumListItems.add(new AlbumListCategoryItem(category));

        for (Album album : albums) {
            mAlbumListItems.add(new AlbumListAlbumItem(album));
        }
    }

    private void processSubscriptionData(){
        // With no subscriptions, mSubscribedItems stays empty and transSubscribeItems later shows
        // the empty row.
        if( mSubscribedData == null || mSubscribedData.size() == 0){
            LogUtils.d("Input subscribed data is null.");
            return;
        }

        for (Subscription subscription : mSubscribedData) {

            // The chapter id and title are written into the caller's Subscription objects, keyed
            // by cartoon id.
            int id = CacheManager.getInstanse()
                    .getSubscribeNextChapterIdForShow(subscription.getCartoonId());
            subscription.setChapterId(id);

            //TODO need to check the logic.
            String title = CacheManager.getInstanse()
                    .getSubscribeNextChapterNameForShow(subscription.getCartoonId());

            subscription.setChapterTitle(title);
            mSubscribedItems.add(new AlbumListSubscribeItem(subscription));
        }
    }

    private void transSubscribeItems(){

        // Rows after the header start at index 1.
        int index = 1;

        //Add category for subscription.
        mAlbumListItems.add(0, new AlbumListCategoryItem(mCtx.getString(R.string.subscribed)));

        if (mSubscribedItems == null || mSubscribedItems.size() == 0) {
            // No subscriptions gives the header plus one empty row and no more row.
            mAlbumListItems.add(index, new AlbumListSubscribeEmptyItem());
            return;
        }

        // At most three rows are shown at first; with two subscriptions both show and no more row
        // follows.
        int subscribeCount = Math.min(mSubscribedItems.size(), DEFAULT_SUBSCRIBE_COUNT);
        for (int i = 0; i < subscribeCount; i ++ ) {

            // The count assumes it started at 0, which clearSubscribeItems ensures when its
            // removal pass ran.
            mSubscribedShowingCount ++;
            AlbumListSubscribeItem item = (AlbumListSubscribeItem) mSubscribedItems.get(i);
            int cartoonId = item.getmSubscription().getCartoonId();

            //TODO need to check the logic.
            String title = CacheManager.getInstanse().
                    getSubscribeNextChapterNameForShow(cartoonId);

            item.getmSubscription().setChapterTitle(title);

            // A new row object wraps the same Subscription, so rows in mAlbumListItems and
            // mSubscribedItems share it.
            mAlbumListItems.add(i + 1,
                    new AlbumListSubscribeItem(item.getmSubscription()));
        }

        // The more row goes right after the shown rows: five subscriptions give the header at 0,
        // rows 1 to 3, and the more row at 4.
        if (mSubscribedItems.size() > DEFAULT_SUBSCRIBE_COUNT) {
            mAlbumListItems.add(mSubscribedShowingCount + 1,
                    new AlbumListSubscribeMoreItem(mIsExpand));
        }
    }

    private void clearSeriesItems() {
        if (mAlbumListItems == null || mAlbumListItems.size() == 0) {
            return;
        }

        // The removal pass runs only when row 0 is an AlbumListCategoryItem. A list led by a date
        // row, as setData builds it, is left untouched.
        BaseAlbumListItem listItem = mAlbumListItems.get(0);
        if (!(listItem instanceof AlbumListCategoryItem)) {
            return;
        }

        // Iterator.remove lets rows be dropped during the scan without skipping elements.
        Iterator<BaseAlbumListItem> albumListIterator = mAlbumListItems.iterator();

        while (albumListIterator.hasNext()) {
            BaseAlbumListItem item = albumListIterator.next();
            // Removes the category row whose title matches the series string, plus every series
            // row.
            if (item instanceof AlbumListCategoryItem) {
                if (((AlbumListCategoryItem) item).getmCategory().
                        equals(mCtx.getString(R.string.series_recommend))) {
                    albumListIterator.remove();
                }
            }
            if (item instanceof AlbumListSeriesItem) {
                albumListIterator.remove();
            }
        }
    }

    private void clearAlbumItems(){
        if (mAlbumListItems == null || mAlbumListItems.size() == 0) {
            return;
        }

        // Subscribed rows and series rows are collected separately and put back with subscribed
        // first, each group keeping its own order. Date, other category and album rows are
        // dropped.
        List<BaseAlbumListItem> tempSubscribed = new ArrayList<>();
        List<BaseAlbumListItem> tempSeries = new ArrayList<>();

        for (BaseAlbumListItem item : mAlbumListItems) {
            if (item instanceof AlbumListCategoryItem) {
                if (((AlbumListCategoryItem) item).getmCategory().
                        equals(mCtx.getString(R.string.subscribed))) {
                    tempSubscribed.add(item);
                }
            }

            if (item instanceof AlbumListSubscribeItem
                    || item instanceof AlbumListSubscribeMoreItem) {
                tempSubscribed.add(item);
            }

            if (item instanceof AlbumListSubscribeEmptyItem) {
                tempSubscribed.add(item);
            }

            if (item instanceof AlbumListCategoryItem) {
                if (((AlbumListCategoryItem) item).getmCategory().
                        equals(mCtx.getString(R.string.series_recommend))) {
                    tempSeries.add(item);
                }
            }
            if (item instanceof AlbumListSeriesItem) {
                tempSeries.add(item);
            }
        }

        mAlbumListItems.clear();
        if (tempSubscribed.size() > 0) {
            mAlbumListItems.addAll(tempSubscribed);
        }

        if (tempSeries.size() > 0) {
            mAlbumListItems.addAll(tempSeries);
        }
    }

    private void clearSubscribeItems(){
        if (mAlbumListItems == null || mAlbumListItems.size() == 0) {
            return;
        }

        // Same guard as clearSeriesItems: the pass runs only when row 0 is an
        // AlbumListCategoryItem.
        BaseAlbumListItem listItem = mAlbumListItems.get(0);
        if (!(listItem instanceof AlbumListCategoryItem)) {
            return;
        }

        Iterator<BaseAlbumListItem> albumListIterator = mAlbumListItems.iterator();

        while (albumListIterator.hasNext()) {
            BaseAlbumListItem item = albumListIterator.next();
            // Removes the category row titled with the subscribed string, plus every subscription,
            // more and empty row.
            if (item instanceof AlbumListCategoryItem) {
                if (((AlbumListCategoryItem) item).getmCategory().
                        equals(mCtx.getString(R.string.subscribed))) {
                    albumListIterator.remove();
                }
            }
            if (item instanceof AlbumListSubscribeItem) {
                albumListIterator.remove();
            }
            if (item instanceof AlbumListSubscribeMoreItem) {
                albumListIterator.remove();
            }
            if (item instanceof AlbumListSubscribeEmptyItem) {
                albumListIterator.remove();
            }
        }

        // Reset only when the pass ran, since the early returns above skip it.
        mSubscribedShowingCount = 0;
    }

    private int getSubscribeMorePostion(){

        // An empty list gives -1.
        if (mAlbumListItems == null || mAlbumListItems.size() < 1) {
            return -1;
        }

        int pos = -1;

        Iterator<BaseAlbumListItem> iterator = mAlbumListItems.iterator();
        while (iterator.hasNext()) {
            BaseAlbumListItem item = iterator.next();
            // pos counts up from -1, so after each increment it equals the current element's
            // index.
            pos ++;
            if (item instanceof AlbumListSubscribeMoreItem) {
                return pos;
            }
        }

        // Not found: last index is returned, callers check the item type.
        return pos;
    }

    /**
     * Linear search of the stored result's series by id. Returns null when no result is stored,
     * the result has no series, or no id matches.
     */
    private Series getSeriesById(int seriesId) {

        if (mGetAlbumsResult != null && mGetAlbumsResult.getSeries() != null){

            Iterator<Series> iterator = mGetAlbumsResult.getSeries().iterator();
            while (iterator.hasNext()) {
                Series series = iterator.next();
                if (series.getId() == seriesId) {
                    return series;
                }
            }
        }

        return null;
    }

}
