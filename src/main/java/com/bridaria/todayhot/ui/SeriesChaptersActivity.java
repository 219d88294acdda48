/*
 * Shows the chapter list of a series and lets the user subscribe to or unsubscribe from it.
 * startChapterActivity sends the Series to this screen as Gson JSON along with the current chapter
 * id. parseData in onCreate rebuilds mSeries and mChapterId from those extras. updateView runs on
 * every onResume and rebuilds the list and the subscribe icon from those two fields and the
 * CacheManager state. Tapping a row opens SectionDetailActivity at that position and closes this
 * screen. The subscribe button updates the icon and the local cache first, then posts the request,
 * whose callbacks only log.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.SubscribeSeriesApi;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.ui.adapter.SeriesChapterAdapter;
import com.bridaria.todayhot.utils.Reachability;
import com.bridaria.todayhot.utils.ToastHelper;

public class SeriesChaptersActivity extends BaseActivity implements AdapterView.OnItemClickListener, ApiCallback {

    public static final String SERIES_JSON_INTENT_KEY = "series_json_key";
    public static final String CURRENT_CHAPTER_ID_INENT_KEY = "chapter_id_key";

    @ViewInject(R.id.chapters_list_view) ListView mChapterListView;

    @ViewInject(R.id.img_action_subscribe) ImageView mSubscribeBtn;

    @ViewInject(R.id.tv_series_title) TextView mSeriesTitle;

    private SeriesChapterAdapter mChapterAdapter;
    
    private int mChapterId;

    private Series mSeries;

    /**
     * Returns without starting anything when ctx or series is null. The Series goes into the
     * intent as a JSON string, so the new screen works on its own rebuilt copy.
     */
    public static void startChapterActivity(Context ctx, Series series, int currChapterId) {
        if (ctx == null || series == null) {
            LogUtils.e("Invalid input params.");
            return;
        }

        Intent intent = new Intent();
        intent.setClass(ctx, SeriesChaptersActivity.class);
        intent.putExtra(SERIES_JSON_INTENT_KEY, new Gson().toJson(series));
        intent.putExtra(CURRENT_CHAPTER_ID_INENT_KEY, currChapterId);

        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
        if (!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_chapters);
        // Injection has to come after setContentView so the @ViewInject fields can find their
        // views. parseData has to run here, before onResume calls updateView, because updateView
        // reads mSeries.
        ViewUtils.inject(this);

        parseData();
    }

    @Override
    protected void onResume() {
        super.onResume();

        updateView();
    }

    @OnClick(R.id.layout_action_back)
    public void onBackClicked(View view) {
        finish();
    }

    @OnClick(R.id.img_action_subscribe)
    public void onSubscribeClicked(View view) {
        onSubscribeClick();
    }

    private void parseData() {
        String seriesJson = getIntent().getStringExtra(SERIES_JSON_INTENT_KEY);
        mSeries = new Gson().fromJson(seriesJson, Series.class);

        // Defaults to 0 when the extra is missing. getItemIdx then matches only a section whose id
        // is 0, and otherwise falls back to row 0.
        mChapterId = getIntent().getIntExtra(CURRENT_CHAPTER_ID_INENT_KEY, 0);
    }

    /**
     * Runs on every resume, so a subscription made elsewhere, for example after logging in, shows
     * in the icon. Each call builds a new adapter.
     */
    private void updateView() {
        mSeriesTitle.setText(mSeries.getName());

        mChapterAdapter = new SeriesChapterAdapter(this);
        mChapterAdapter.setSectionList(mSeries.getSections());
        mChapterAdapter.setCurrentSelectIdx(getItemIdx());
        mChapterListView.setAdapter(mChapterAdapter);
        mChapterListView.setSelection(getItemIdx());
        mChapterListView.setOnItemClickListener(this);

        if (CacheManager.getInstanse().isSubscribed(mSeries.getId())) {
            mSubscribeBtn.setImageResource(R.drawable.ic_subscribed);
        } else {
            mSubscribeBtn.setImageResource(R.drawable.ic_unsubscribe);
        }
    }

    /**
     * Linear search by id. For example, with section ids [5, 9, 12] and mChapterId 9 it returns 1.
     * A null or empty list, or an id that isn't found, gives 0, the first row.
     */
    private int getItemIdx() {
        if (mSeries == null || mSeries.getSections() == null
                || mSeries.getSections().size() < 1) {
            return 0;
        }
        
        for (int i = 0; i < mSeries.getSections().size(); i++) {
            Album album = mSeries.getSections().get(i);
            if (mChapterId == album.getId()) {
                return i;
            }
        }

        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a tap on a different row changes the adapter's selection and highlight.
        if (position != mChapterAdapter.getCurrentSelectIdx()) {
            mChapterAdapter.setCurrentSelectIdx(position);
            mChapterAdapter.highlightView(view);
        }

        // The list position is passed straight on as an index into mSeries.getSections(), the same
        // list the adapter shows. finish() means going back from the detail screen skips this
        // list.
        SectionDetailActivity.startActivity(this, mSeries, position);
        finish();
    }

    /**
     * The icon and cache were already changed in onSubscribeClick, and neither callback touches
     * them again.
     */
    @Override
    public void onGetResult(int api, Object result) {
        LogUtils.d("Success to subscribe.");
    }

    @Override
    public void onHttpError(int api, int code) {
        LogUtils.d("Failed to subscribe.");
    }

    /**
     * Network is checked before login. If either check fails, the icon and cache stay as they are
     * and no request is sent.
     */
    private void onSubscribeClick() {
        if (!Reachability.isNetworkAvailable(this)) {
            ToastHelper.toastNetworkError();
        } else if (!AccountManager.getInst().isAccountValid()) {
            startActivity(new Intent(this, AccountLoginActivity.class));
        } else {
            String action;
            SubscribeSeriesApi subscribeSeriesApi = new SubscribeSeriesApi();
            if (CacheManager.getInstanse().isSubscribed(mSeries.getId())) {
                action = "cancel";
                subscribeSeriesApi.setmAction(action);
                mSubscribeBtn.setImageResource(R.drawable.ic_unsubscribe);

                // save to cache.
                CacheManager.getInstanse().removeSubscribe(mSeries.getId());
            } else {
                action = "subscribe";
                subscribeSeriesApi.setmAction(action);
                mSubscribeBtn.setImageResource(R.drawable.ic_subscribed);

                // save to cache.
                if (mChapterId == 0) {
                    mChapterId = mSeries.getSections().get(0).getId();
                }
                CacheManager.getInstanse().addSubscribeInDb(mSeries, mChapterId);
            }
            // The series id and callback are set after either branch, so both the cancel and
            // subscribe actions post the same way.
            subscribeSeriesApi.setmSeriesId(mSeries.getId());

            subscribeSeriesApi.setCallback(this);
            subscribeSeriesApi.post();
        }
    }

}
