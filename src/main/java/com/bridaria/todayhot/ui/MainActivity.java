/*
 * Runs the app's main screen: a pull-to-refresh list of comic albums, recommendations, events,
 * recommended series and the user's subscriptions, plus a navigation drawer, an overflow popup and
 * a first-run guide. On create, the list is filled from the local database at once, and a network
 * fetch of the newest page follows 500 ms later. GetComicsAlbumsApi pages through albums, and its
 * results come back through onGetResult. There the branch for getPage() == 2 replaces both the
 * stored tables and the adapter data, and every other page is appended. The "app_state"
 * preferences hold the last fetch time, the first-run guide flag and the shortcut flag, and this
 * activity listens to them only between onResume and onPause.
 */
package com.bridaria.todayhot.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetComicsAlbumsApi;
import com.bridaria.todayhot.api.GetEventMsgApi;
import com.bridaria.todayhot.api.GetFeatureOption;
import com.bridaria.todayhot.api.GetSubscriptionListApi;
import com.bridaria.todayhot.api.GetToastMsgApi;
import com.bridaria.todayhot.api.PostUserRelationApi;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.Event;
import com.bridaria.todayhot.bean.EventMessageList;
import com.bridaria.todayhot.bean.FeatureOption;
import com.bridaria.todayhot.bean.GetAlbumsResult;
import com.bridaria.todayhot.bean.GetSubscriptionList;
import com.bridaria.todayhot.bean.PostUserRelationResult;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Subscription;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.data.AlbumListAlbumItem;
import com.bridaria.todayhot.data.AlbumListSeriesItem;
import com.bridaria.todayhot.data.AlbumListSubscribeItem;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.AlbumDao;
import com.bridaria.todayhot.db.dao.AlbumPictureDao;
import com.bridaria.todayhot.db.dao.EventDao;
import com.bridaria.todayhot.db.dao.EventMessageDao;
import com.bridaria.todayhot.db.dao.RecommendationDao;
import com.bridaria.todayhot.db.dao.ToastMessageDao;
import com.bridaria.todayhot.sns.MuuCookieMgrHelper;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.adapter.ComicsListAdapter;
import com.bridaria.todayhot.ui.view.GetMoreView;
import com.bridaria.todayhot.ui.view.LoadingView;
import com.bridaria.todayhot.ui.view.MultiImageSelector;
import com.bridaria.todayhot.ui.view.NavigationDrawerFragment;
import com.bridaria.todayhot.ui.view.PopupMenu;
import com.bridaria.todayhot.ui.view.ReloadView;
import com.bridaria.todayhot.ui.view.albumList.AlbumItemView;
import com.bridaria.todayhot.ui.view.albumList.SeriesItemView;
import com.bridaria.todayhot.ui.view.albumList.SubscribeItemView;
import com.bridaria.todayhot.ui.view.albumList.SubscribeMoreItemView;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.Reachability;
import com.bridaria.todayhot.utils.SafeCampusUtil;
import com.bridaria.todayhot.utils.ToastHelper;
import com.bridaria.todayhot.utils.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, ApiCallback, View.OnClickListener, AbsListView.OnScrollListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Filled by ViewUtils.inject in onCreate, so it is null until that call; setSupportActionBar
     * must come after the injection.
     */
    @ViewInject(R.id.toolbar_actionbar)
    private Toolbar mToolbar;

    /**
     * Looked up again on each updateUserGuide call, so it is only usable after onCreate has run
     * that method once.
     */
    private RelativeLayout mUserGuideLayout;

    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mComicsListView = null;
    private ComicsListAdapter mComicsAdapter = null;
    private LoadingView mLoadingView;
    private ReloadView mReloadView;
    private ImageView mMorePoints;

    private PopupMenu mPopupMenu = null;

    private GetComicsAlbumsApi mAlbumsApi;
    /**
     * Total item count of the list when onScroll last asked for another page, with -1 meaning none
     * yet. Example: the bottom is reached at 25 items, a request goes out and 25 is stored;
     * further scroll events at 25 items do not ask again. After the page is appended the total
     * becomes, say, 45, and the next bottom reach requests again. It is reset to -1 whenever the
     * list is replaced.
     */
    private int mLastTotalCount = -1;
    /**
     * Time of the last back press that only showed the exit toast. Starting at 0 makes the first
     * press always toast, because the difference from the current time far exceeds 2000 ms.
     */
    private long mLastExitTime = 0;

    private DBInstance mDB;
    private NavigationDrawerFragment mNavigationDrawerFragment;
    private AccountManager mAccountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, because it needs only the preferences and the context.
        tryCreatShutCut();
        setContentView(R.layout.activity_main);

        // Must precede setSupportActionBar, since mToolbar is null until the injection runs.
        ViewUtils.inject(this);
        setSupportActionBar(mToolbar);

        LogUtils.d("user : id " + HttpUtil.getUserId());
        LogUtils.d("user : icon" + HttpUtil.getUserIcon());
        LogUtils.d("user : name" + HttpUtil.getUserName());

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mAccountManager = AccountManager.getInst();

        // Runs before the list is built; it finds its own views and decides from the first-run
        // flag whether the guide overlay is visible.
        updateUserGuide();
        mLoadingView = (LoadingView) findViewById(R.id.vw_loading);
        mReloadView = (ReloadView) findViewById(R.id.vw_reload);
        mReloadView.setOnClickListener(this);
        mMorePoints = (ImageView) findViewById(R.id.toolbar_action_btn);

        mDB = DBInstance.instance();
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.fragment_drawer);
        mNavigationDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), mToolbar);

        setupPopupWindow();

        // The order below matters: loadAlbumsFromDb may call getAlbums at once when the database
        // is empty. That path uses mAlbumsApi, mPullToRefreshListView and mComicsAdapter, so all
        // three are created before it.
        mAlbumsApi = new GetComicsAlbumsApi(this);
        setupPullToRefresh();
        mComicsListView = mPullToRefreshListView.getRefreshableView();
        mComicsAdapter = new ComicsListAdapter(this);
        mComicsAdapter.setmOnClickListner(this);

        loadAlbumsFromDb();
        // The adapter is attached after loadAlbumsFromDb has given it any cached data.
        mComicsListView.setAdapter(mComicsAdapter);
        mComicsListView.setOnItemClickListener(this);
        mComicsListView.setOnScrollListener(this);

        MobclickAgent.setCatchUncaughtExceptions(true);
        UmengUpdateAgent.update(this);
        UpdateConfig.setDebug(true);
        autoLogin();
        // Cached rows are already on screen at this point; this asks for the newest page after 500
        // ms and shows the refresh indicator.
        pullDownWithDelay();

        updateSafeCampusEntry();

        // Logging in triggers a fresh first-page fetch. Logging out clears the identity fields in
        // HttpUtil, stored toast messages, cookies and the cached subscription list, so no
        // per-user data is left for the next account.
        mAccountManager.setAccountListener(new AccountManager.AccountListener() {
            @Override
            public void onLogin() {
                pullDownWithDelay();
            }

            @Override
            public void onLogout() {
                HttpUtil.setThirdParyUserId("");
                HttpUtil.setUserId(0);
                HttpUtil.setThirdParyUserId("");
                HttpUtil.setSessionId("");

                MainActivity.this.clearAccountMsgData();
                MuuCookieMgrHelper.clearCookies();
                CacheManager.getInstanse().removeAllSubscribe();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first. Otherwise two presses less than 2000 ms apart exit.
        // Example: a press at 10000 ms toasts and stores 10000; a press at 11500 gives 1500, which
        // is under 2000, so it exits; a press at 12500 instead gives 2500, which toasts again and
        // stores 12500.
        if (mNavigationDrawerFragment.isDrawerOpen()) {
            mNavigationDrawerFragment.closeDrawer();
        } else {
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastExitTime < 2000) {
                super.onBackPressed();
            } else {
                mLastExitTime = currentTime;
                ToastHelper.toastMessage(getString(R.string.exit_toast));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so preference changes are handled only while
        // the screen is in the foreground.
        getSharedPreferences("app_state", Context.MODE_PRIVATE)
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSharedPreferences("app_state", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(this);

        // Both requests are posted with delays (4 s for toast messages, 6 s for event messages),
        // and each resume schedules a new pair.
        getToastMsg();
        getEventMsg();
        // The drawer header is refreshed on every resume; passing nulls shows the logged-out
        // state.
        if (mAccountManager.isAccountValid()) {
            String accountName = mAccountManager.getAccountName();
            String accountIcon = mAccountManager.getAccountIcon();
            mNavigationDrawerFragment.updateAccountInfo(accountName, accountIcon);
        } else {
            mNavigationDrawerFragment.updateAccountInfo(null, null);
        }
        // The overflow icon shows the new-message badge when the database holds any unread toast
        // or event message; this is the only place the badge is set back to the plain icon.
        if (hasNewMsg()) {
            mMorePoints.setImageResource(R.drawable.ic_more_points_new);
        } else {
            mMorePoints.setImageResource(R.drawable.ic_more_points);
        }
        // Shows the cached subscriptions right away; getSubscriptionList replaces them after the
        // next first-page fetch.
        refreshSubscribeList();
        // Refetches only when the last recorded fetch attempt is more than an hour old.
        if (shouldFetchNewAlbums()) {
            pullDownWithDelay();
        }

        // The answer arrives in the GetFetaureOpt case of onGetResult, which sets whether the safe
        // campus entry is shown.
        new GetFeatureOption("safe_campus").setCallback(this).get();
        updateRecommendSeriesSection();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the safe campus flag matters here: both the guide background and the drawer entry
        // depend on it.
        if (key.equals("show_safe_campus")) {
            updateUserGuide();
            updateSafeCampusEntry();
        }
    }

    /**
     * Switches between the list, the loading view and the reload view; every state other than
     * NORMAL and LOADING shows the reload view.
     */
    private void changeState(Status state) {
        switch (state) {
            case NORMAL:
                mLoadingView.setVisibility(View.GONE);
                mReloadView.setVisibility(View.GONE);
                break;

            case LOADING:
                mLoadingView.setVisibility(View.VISIBLE);
                mReloadView.setVisibility(View.GONE);
                break;

            default:
                mReloadView.setVisibility(View.VISIBLE);
                mLoadingView.setVisibility(View.GONE);
        }
    }

    private void setupPopupWindow() {

        // The popup is created lazily on the first tap and reused afterwards; the unread state is
        // recomputed and passed on each show.
        mMorePoints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupMenu == null) {
                    mPopupMenu = new PopupMenu(MainActivity.this);
                }
                mPopupMenu.showAsDropDown(mMorePoints, hasNewMsg());
                StatisticsHelper.onPopMenuClick();
            }
        });
    }

    private void setupPullToRefresh() {
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_comics);
        // A pull gesture always asks for the newest page, which resets paging in getAlbums.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAlbums(true);
            }
        });
    }

    /**
     * Creates the Handler on the calling thread's looper, which is the main thread in every call
     * here. After 500 ms it requests the first page and shows the refresh indicator.
     */
    private void pullDownWithDelay(){
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getAlbums(true);
                mPullToRefreshListView.setRefreshing(true);
            }
        }, 500);
    }

    /**
     * Creates the home screen shortcut only when the "short_cut_created" flag in "app_state" is
     * false or missing.
     */
    private void tryCreatShutCut() {
        Boolean shortCutCreated = MuuPreferenceUtils.getBoolean(
                this, "app_state", "short_cut_created", false);
        if (!shortCutCreated) {
            Util.setUpShortCut(this);
        }
    }

    /**
     * Fills the list for a cold start from the stored tables, each sorted by timestamp. With no
     * stored album it shows the loading view and fetches from the network, and the stored events
     * and recommendations are then not shown.
     */
    private void loadAlbumsFromDb() {
        // Series chapters share the album table; only the albums of the list have no series.
        List<AlbumDao> daos = mDB.findAll(Selector.from(AlbumDao.class).where("seriesId", "is", null).
                orderBy("timestamp", true));
        List<RecommendationDao> rcmd_daos = mDB.findAll(Selector.from(
                        RecommendationDao.class).orderBy("timestamp", true));
        List<EventDao> eventDaos = mDB.findAll(Selector.from(EventDao.class)
                .orderBy("timestamp", true));

        if (daos == null || daos.size() == 0) {
            changeState(Status.LOADING);
            getAlbums(true);
        } else {
            List<Album> albums = new ArrayList<Album>();
            for (AlbumDao dao : daos) {
                Album album = dao.toAlbum();
                // Restores each album's read flag, which is not held in the album row itself.
                album.loadReadFlag();
                albums.add(album);
            }

            List<Event> events = new ArrayList<Event>();
            if (eventDaos != null) {
                for (EventDao eventDao : eventDaos) {
                    events.add(eventDao.toEvent());
                    LogUtils.d(eventDao.toEvent().toString());
                }
            }

            List<Album> rcmds = new ArrayList<Album>();
            if (rcmd_daos != null) {
                for (RecommendationDao dao : rcmd_daos) {
                    rcmds.add(dao.toAlbum());
                }
            }

            // The list is being replaced, so the next bottom reach in onScroll must be free to
            // request again.
            mLastTotalCount = -1;
            mComicsAdapter.setData(albums, events, rcmds);
        }
    }

    /**
     * Offline, it stops the refresh indicator and toasts; the reload view appears only if the list
     * is still empty. Online, the fetch time is recorded before the request, even when a request
     * is already ongoing, so shouldFetchNewAlbums counts attempts rather than successes. getNewest
     * resets paging, and nothing is sent once the API reports no more albums.
     */
    private void getAlbums(boolean getNewest) {
        if (!Reachability.isNetworkAvailable(this)) {
            if (mComicsAdapter == null || mComicsAdapter.getCount() < 1) {
                changeState(Status.RELOAD);
            }

            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
            ToastHelper.toastNetworkError();
        } else {
            MuuPreferenceUtils.putLong(this, "app_state",
                    "lst_fetch_albums_time", System.currentTimeMillis());
            if (!mAlbumsApi.isOngoing()) {
                if (getNewest) {
                    mAlbumsApi.reset();
                }
                if (mAlbumsApi.hasMoreAlbums()) {
                    mComicsAdapter.setLoadingState(true);
                    mAlbumsApi.setCallback(this).get();
                }
            }
        }
    }

    /**
     * Both offline and logged out, the subscription section is cleared by passing null; only a
     * valid account with network asks the server.
     */
    private void getSubscriptionList() {
        if (!Reachability.isNetworkAvailable(this)) {
            if (mComicsAdapter != null) {
                mComicsAdapter.setSubscribedData(null);
            }
        } else if (!AccountManager.getInst().isAccountValid()) {
            if (mComicsAdapter != null) {
                mComicsAdapter.setSubscribedData(null);
            }
        } else {
            new GetSubscriptionListApi().setCallback(this).get();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hiding the guide also writes the first-run flag, so updateUserGuide will not show it
            // again.
            case R.id.imv_close:
                mUserGuideLayout.setVisibility(View.GONE);
                setFirstEnterMain();
                break;
            case R.id.vw_reload:
                changeState(Status.LOADING);
                getAlbums(true);
                break;
            case R.id.imv_safe_campus:
                if (mNavigationDrawerFragment.isDrawerOpen()) {
                    mNavigationDrawerFragment.closeDrawer();
                } else {
                    mNavigationDrawerFragment.openDrawer();
                }
                break;
            // Dropping the cached recommended series makes updateRecommendSeriesSection take a
            // fresh list from CacheManager.
            case R.id.tv_refresh:
                CacheManager.getInstanse().clearRecommendSeries();
                updateRecommendSeriesSection();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The row's view class decides the action, and each row view carries its own list item,
        // which is cast to the matching item type.
        if (view instanceof AlbumItemView) {
            LogUtils.d("click section view");
            AlbumListAlbumItem item = (AlbumListAlbumItem) ((AlbumItemView)view).getListItem();
            SectionDetailActivity.startActivity(this, item.getmAlbum());
        } else if (view instanceof SeriesItemView) {
            AlbumListSeriesItem item = (AlbumListSeriesItem) ((SeriesItemView) view).getListItem();
            SectionDetailActivity.startActivity(this, item.getSeries(), item.getmChapterIdx());
        } else if (view instanceof GetMoreView) {
            if (mAlbumsApi.hasMoreAlbums()) {
                getAlbums(false);
            } else {
                mComicsAdapter.setLoadingState(false);
                mComicsAdapter.setHasNoMoreAndNotify(true);
            }
        } else if (view instanceof MultiImageSelector) {
            LogUtils.d("click multi selector view");
        } else if (view instanceof SubscribeMoreItemView) {
            mComicsAdapter.expandSubscribeItems();
        } else if (view instanceof SubscribeItemView) {
            AlbumListSubscribeItem item = (AlbumListSubscribeItem) ((SubscribeItemView) view).getListItem();
            Subscription subscription = item.getmSubscription();
            SectionDetailActivity.startActivity(this, subscription.getCartoonId(), subscription.getChapterId());
        }
    }

    /**
     * Each non-null list replaces its table, and a null list leaves that table as it is. The
     * condition "id >= 0" matches every row with a non-negative id. The album pictures are cleared
     * together with the albums.
     */
    private void saveToDB(List<Album> albums, List<Album> rcmds, List<Event> events) {
        if (albums != null) {
            // clear all
            mDB.delete(AlbumDao.class,
                    WhereBuilder.b("id", ">=", 0));
            mDB.delete(AlbumPictureDao.class,
                    WhereBuilder.b("id", ">=", 0));

            for (Album album : albums) {
                // The table was just emptied, so this only skips a server id repeated within the
                // same list. Example: ids 5, 7, 5 store 5 and 7, and the second 5 is dropped
                // together with its pictures.
                if (isAlbumExist(album)) {
                    continue;
                }
                AlbumDao daoAlbum = new AlbumDao();
                daoAlbum.getFromAlbum(album);
                mDB.save(daoAlbum);
                if (album.getPictures() != null) {
                    // The row is read back after saving so the pictures link to the stored record,
                    // with its database id, rather than to the unsaved object.
                    AlbumDao storedAlbum = mDB.findFirst(Selector.
                            from(AlbumDao.class).where("serverId", "=", album.getId()));
                    for (ComicsPicture pic : album.getPictures()) {
                        AlbumPictureDao daoPicture = new AlbumPictureDao();
                        daoPicture.getFromPicture(pic);
                        daoPicture.setAlbum(storedAlbum);
                        mDB.save(daoPicture);
                    }
                }
            }
        }

        if (rcmds != null) {
            // clear all
            mDB.delete(RecommendationDao.class,
                    WhereBuilder.b("id", ">=", 0));

            for (Album album : rcmds) {
                RecommendationDao daoAlbum = new RecommendationDao();
                daoAlbum.getFromAlbum(album);
                mDB.save(daoAlbum);
                // Pictures share one table keyed by the album's server id: a recommended album
                // of the list has its pictures stored already.
                if (album.getPictures() != null && !isAlbumExist(album)) {
                    // Read back by server id after saving, for the same reason as the album
                    // pictures above.
                    RecommendationDao storedRecommendation = mDB.findFirst(Selector.
                            from(RecommendationDao.class).where("serverId", "=", album.getId()));
                    for (ComicsPicture pic : album.getPictures()) {
                        AlbumPictureDao daoPicture = new AlbumPictureDao();
                        daoPicture.getFromPicture(pic);
                        daoPicture.setAlbum(storedRecommendation);
                        mDB.save(daoPicture);
                    }
                }
            }
        }

        if (events != null) {
            // clear all
            mDB.delete(EventDao.class,
                    WhereBuilder.b("id", ">=", 0));
            for (Event event : events) {
                EventDao daoEvent = new EventDao();
                daoEvent.getFromEvent(event);
                mDB.save(daoEvent);
            }
        }
    }

    /**
     * Looks only in the album table, not in the recommendation table.
     */
    private boolean isAlbumExist(Album album) {
        AlbumDao storedAlbum = mDB.findFirst(Selector
                .from(AlbumDao.class).where("serverId", "=", album.getId()));
        if (storedAlbum != null) {
            return true;
        }
        return false;
    }

    /**
     * No delete comes before these saves, so each result adds rows to the event message table; an
     * empty or null list writes nothing.
     */
    private void saveToDB(List<EventMessageList.EventMessage> msgList) {
        if (msgList != null && msgList.size() >= 1) {
            for (EventMessageList.EventMessage msg : msgList) {
                EventMessageDao msgDao = new EventMessageDao();
                LogUtils.d(msgDao.toString());
                msgDao.getFromEventMessage(msg);
                mDB.save(msgDao);
            }
        }
    }

    /**
     * Like the event message save, this adds rows without clearing the table first.
     */
    private void saveToastMsgToDB(List<ToastMessageList.ToastMessage> msgList) {
        LogUtils.d("enter");
        if (msgList != null && msgList.size() >= 1) {
            for (ToastMessageList.ToastMessage msg : msgList) {
                ToastMessageDao msgDao = new ToastMessageDao();
                msgDao.getFromToastMessage(msg);
                mDB.save(msgDao);
            }
        }
    }

    @Override
    public void onGetResult(int api, Object result) {
        switch (api) {
        case ApiCallback.GetAlbums: // comics albums
            // Set before the branch, from the paging state the API has after this response.
            mComicsAdapter.setHasNoMoreAndNotify(mAlbumsApi.hasMoreAlbums() ? false : true);

            GetAlbumsResult getAlbumsResult = (GetAlbumsResult) result;

            // Treated as the first-page response: it replaces the stored tables, the cached series
            // and the adapter data, and resets mLastTotalCount. Every other page is appended.
            if (mAlbumsApi.getPage() == 2) {
                mLastTotalCount = -1;
                // Page 1 is what a cold start shows from the database and what the reader pages
                // through. It is saved before the series: saveToDB clears the whole album table,
                // which also holds the series chapters that saveSeriesToDb then writes.
                App.setAlbums(getAlbumsResult.getAlbums());
                saveToDB(getAlbumsResult.getAlbums(), getAlbumsResult.getRecommendations(),
                        getAlbumsResult.getActivities());
                CacheManager cacheMgr = CacheManager.getInstanse();
                cacheMgr.setSeriesList(getAlbumsResult.getSeries());
                cacheMgr.saveSeriesToDb(getAlbumsResult.getSeries());

                mComicsAdapter.setAlbumListData(getAlbumsResult);

                // Recommended series are taken from CacheManager after the series list above has
                // been set in it.
                mComicsAdapter.setSeriesList(getRecommendSeriesList());

                // Subscriptions are refreshed after each first page, so a pull to refresh also
                // updates them.
                getSubscriptionList();

                mComicsAdapter.setLoadingState(false);
                mPullToRefreshListView.onRefreshComplete();
                changeState(Status.NORMAL);

            } else {
                mComicsAdapter.setLoadingState(false);
                mPullToRefreshListView.onRefreshComplete();
                changeState(Status.NORMAL);

                // Later pages go only to the adapter; they are neither saved nor given to App.
                mComicsAdapter.addMoreAlbumsData(getAlbumsResult);
            }

            break;

        case ApiCallback.GetToastMsg: // toast messages
            if (result != null) {
                ToastMessageList msgList = (ToastMessageList) result;
                saveToastMsgToDB(msgList.getMsgList());
                // The badge is only switched on here; switching it off happens in onResume.
                if (hasNewMsg()) {
                    mMorePoints.setImageResource(R.drawable.ic_more_points_new);
                }
            }
            break;

        case ApiCallback.GetEventMsg: // event messages
            if (result != null) {
                EventMessageList eventMsgLst = (EventMessageList) result;
                saveToDB(eventMsgLst.getNotifications());
                if (hasNewMsg()) {
                    mMorePoints.setImageResource(R.drawable.ic_more_points_new);
                }
            }
            break;

        case ApiCallback.PostUserRelation: // user relation
            PostUserRelationResult userRelationResult = (PostUserRelationResult) result;
            LogUtils.d(userRelationResult.toString());
            // Result of the post sent by AutoLoginListener; later requests take the user id and
            // session from HttpUtil.
            HttpUtil.setUserId(userRelationResult.getUserId());
            HttpUtil.setSessionId(userRelationResult.getSessionId());
            break;

        case ApiCallback.GetFetaureOpt: // feature option
            FeatureOption option = (FeatureOption) result;
            // Any non-zero status turns the safe campus entry on.
            SafeCampusUtil.setShowSafeCampus(option.getStatus() != 0);
            break;

        case ApiCallback.GetSubscriptions: { // subscription list
            GetSubscriptionList list = (GetSubscriptionList) result;
            List<Subscription> subscriptions = list.getSubscriptions();
            mComicsAdapter.setSubscribedData(subscriptions);
            CacheManager.getInstanse().setSubscribeList(subscriptions);
        }
        break;

        default:
            LogUtils.d("wrong api result");
        }
    }

    @Override
    public void onHttpError(int api, int code) {
        LogUtils.d("network error : " + api + ", code = " + code);

        if (api == ApiCallback.GetAlbums) {
            mPullToRefreshListView.onRefreshComplete();
            if (mComicsAdapter.getCount() < 1) {
                changeState(Status.RELOAD);
            } else {
                changeState(Status.NORMAL);
                mComicsAdapter.setLoadingState(false);
                mComicsAdapter.setHasNoMoreAndNotify(true);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The bottom is reached when the last visible position reaches the total. Example: first
        // 20, visible 5, total 25 gives 25 >= 25. The visibleItemCount check skips layout passes
        // with nothing on screen.
        if (visibleItemCount > 0
                && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            if (!mComicsAdapter.hasNoMore()) {
                // When the API has no more albums, the list is marked finished instead of sending
                // a request; otherwise one request is sent per distinct total.
                if (!mAlbumsApi.hasMoreAlbums()) {
                    mComicsAdapter.setHasNoMoreAndNotify(true);
                } else if (mLastTotalCount != totalItemCount){
                    mLastTotalCount = totalItemCount;
                    getAlbums(false);
                }
            }
        }
    }

    /**
     * The network is checked when the delayed task runs, not when it is scheduled; the answer goes
     * to the GetEventMsg case.
     */
    private void getEventMsg() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Reachability.isNetworkAvailable(App.getAppContext())) {
                    new GetEventMsgApi().setCallback(MainActivity.this).get();
                }
            }
        }, 6000);
    }

    /**
     * Same pattern with a 4 s delay; the answer goes to the GetToastMsg case.
     */
    private void getToastMsg() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("enter");
                if (Reachability.isNetworkAvailable(App.getAppContext())) {
                    new GetToastMsgApi().setCallback(MainActivity.this).get();
                }
            }
        }, 4000);
    }

    private void autoLogin() {
        // The listener keeps the account type read now, which later chooses the user type sent
        // with the user relation.
        mAccountManager.autoLogin(this, new AutoLoginListener(mAccountManager.getAccountType()));
    }

    /**
     * Shows the guide only while the first-run flag is true, with the background chosen by the
     * safe campus flag. It can run again on a preference change, so it looks up the views and sets
     * their listeners each time.
     */
    private void updateUserGuide() {
        mUserGuideLayout = (RelativeLayout)findViewById(R.id.rl_user_guide);
        mUserGuideLayout.setOnClickListener(this);
        if (isFirstEnterMain()) {
            if (SafeCampusUtil.showSafeCampus()) {
                mUserGuideLayout.setBackgroundResource(R.drawable.user_guide_main_safe_campus);
            } else {
                mUserGuideLayout.setBackgroundResource(R.drawable.user_guide_main);
            }
            mUserGuideLayout.setVisibility(View.VISIBLE);
        } else {
            mUserGuideLayout.setVisibility(View.GONE);
        }

        ImageView imvClose = (ImageView)findViewById(R.id.imv_close);
        imvClose.setOnClickListener(this);
    }

    /**
     * A missing flag counts as true, so a fresh install shows the guide.
     */
    private boolean isFirstEnterMain() {
        return MuuPreferenceUtils.getBoolean(this,
                "app_state", "is_first_enter_main", true);
    }

    private void setFirstEnterMain() {
        MuuPreferenceUtils.putBoolean(this,
                "app_state", "is_first_enter_main", false);
    }

    /**
     * True if any toast message is unread; the event message table is queried only when none is. A
     * null or empty result from both queries gives false.
     */
    private boolean hasNewMsg() {
        boolean hasMsg = true;
        List<ToastMessageDao> daos = mDB.findAll(Selector.
                from(ToastMessageDao.class).where("isRead", "=", "0"));
        if (daos == null || daos.size() <= 0) {
            List<EventMessageDao> eventMsgList = mDB.findAll(
                    Selector.from(EventMessageDao.class).where("isRead", "=", "0"));
            if (eventMsgList == null || eventMsgList.size() <= 0) {
                hasMsg = false;
            }
        }
        return hasMsg;
    }

    /**
     * Example: a last fetch 90 minutes ago gives 5,400,000 ms, which is more than 3,600,000, so
     * this returns true.
     */
    private boolean shouldFetchNewAlbums() {
        long lstFetchTime = MuuPreferenceUtils.getLong(this,
                "app_state", "lst_fetch_albums_time", 0);
        // A stored value of 0, the default when no fetch has happened yet, always makes this true.
        return (System.currentTimeMillis() - lstFetchTime > DateUtils.HOUR_IN_MILLIS);
    }

    /**
     * Hides or shows the drawer entry from the flag; each time it is shown, the slide-in animation
     * restarts and the click listener is set again.
     */
    private void updateSafeCampusEntry() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.rl_safe_campus);

        if (!SafeCampusUtil.showSafeCampus()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.tanslate_right_to_left);
            ImageView imv = (ImageView) findViewById(R.id.imv_safe_campus);
            imv.startAnimation(animation);
            imv.setOnClickListener(this);
        }
    }

    /**
     * Uses only the in-memory cache; no request is made here.
     */
    private void refreshSubscribeList() {
        List<Subscription> subscriptions = CacheManager.getInstanse().getSubscribeList();
        if (mComicsAdapter != null) {
            mComicsAdapter.setSubscribedData(subscriptions);
        }
    }

    private List<Series> getRecommendSeriesList() {
        return CacheManager.getInstanse().getRecommendSeries();
    }

    /**
     * 更新组图推荐区域
     */
    private void updateRecommendSeriesSection() {
        // Does nothing until the adapter holds a first-page result. The series list is then shown
        // and also handed to CacheManager to be saved asynchronously.
        if (mComicsAdapter != null) {
            if (mComicsAdapter.getmGetAlbumsResult() != null) {
                List<Series> series = getRecommendSeriesList();
                mComicsAdapter.setSeriesList(series);
                CacheManager.getInstanse().saveRecommendSeriesAsync(series);
            }
        }
    }

    /**
     * Only toast messages are removed on logout; stored event messages remain.
     */
    private void clearAccountMsgData() {
        DBInstance.instance().delete(ToastMessageDao.class,
                WhereBuilder.b("id", ">=", 0));
    }

    /**
     * Completes auto login: it updates the drawer header and, when no login is recorded yet, fills
     * the HttpUtil identity fields and posts the user relation.
     */
    private class AutoLoginListener implements AccountManager.LoginListener {
        private AccountManager.Account account;

        public AutoLoginListener(AccountManager.Account account) {
            this.account = account;
        }

        @Override
        public void onComplete(String accountId, String accountName, String accountIcon) {
            mNavigationDrawerFragment.updateAccountInfo(accountName, accountIcon);

            // The user relation is posted only when no login is recorded yet. Its result sets the
            // user id and session through the PostUserRelation case.
            if (!ToastHelper.hasLogined()) {
                // QQ, Weibo and Weixin each map to their own user type string; any other account
                // type keeps this default.
                String userType = "000";

                if (account == AccountManager.Account.QQ) {
                    userType = "003";
                } else if (account == AccountManager.Account.Weibo) {
                    userType = "001";
                } else if (account == AccountManager.Account.Weixin) {
                    userType = "006";
                }

                // Stored before the post so that HttpUtil holds the account identity even before
                // the relation result arrives.
                HttpUtil.setUserType(userType);
                HttpUtil.setUserIcon(accountIcon);
                HttpUtil.setThirdParyUserId(accountId);
                HttpUtil.setUserName(accountName);

                LogUtils.d("account icon = " + accountIcon);
                LogUtils.d("account name = " + accountName);
                LogUtils.d("account id = " + accountId);

                new PostUserRelationApi(App.getAppContext())
                        .setThirdPartyUserId(accountId)
                        .setUserIcon(accountIcon)
                        .setUserName(accountName)
                        .setUserType(userType)
                        .setCallback(MainActivity.this)
                        .post();
            }
        }

        /**
         * A failed or cancelled auto login changes nothing, so the drawer keeps the state set in
         * onResume.
         */
        @Override
        public void onError(String errorMessage) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public AccountManager.Account getAccount() {
            return account;
        }
    }
}
