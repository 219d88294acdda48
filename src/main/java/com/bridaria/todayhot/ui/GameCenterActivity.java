/*
 * Shows a pull-to-refresh, paged list of games and keeps the first page in a local database as a
 * cache. On creation the cached games are put into the adapter and a refresh starts half a second
 * later. With an empty cache, the loading view appears and the first page is fetched at once.
 * Requests go through GetGamesApi, which answers through onGetResult or onHttpError. A result
 * whose page counter is at most 2 replaces both the list and the cache, and later pages are
 * appended. More pages are requested by scrolling to the end or tapping the footer, and the reload
 * view shows when the list is empty and loading fails.
 */
package com.bridaria.todayhot.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetGamesApi;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.bean.GamePicture;
import com.bridaria.todayhot.bean.GetGamesResult;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.GameDao;
import com.bridaria.todayhot.db.dao.GamePictureDao;
import com.bridaria.todayhot.ui.adapter.GameListAdapter;
import com.bridaria.todayhot.ui.view.GameItemView;
import com.bridaria.todayhot.ui.view.GetMoreView;
import com.bridaria.todayhot.ui.view.LoadingView;
import com.bridaria.todayhot.ui.view.ReloadView;
import com.bridaria.todayhot.utils.Reachability;
import com.bridaria.todayhot.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class GameCenterActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, ApiCallback, AbsListView.OnScrollListener {
    private static final String TAG = "GameCenterActivity";

    private GetGamesApi mGetGamesApi;
    private PullToRefreshListView mPullToRefreshListView = null;
    private ListView mGameList;
    private GameListAdapter mGameAdapter;
    private LoadingView mLoadingView;
    private ReloadView mReloadView;

    /**
     * Total item count recorded when the last scroll-triggered page request was made, with -1
     * meaning none yet. It keeps repeated onScroll calls at the same count from sending duplicate
     * requests. It is reset whenever the list is fully replaced, so the next end-of-list scroll
     * can request again.
     */
    private int mLastTotalCount = -1;
    private DBInstance mDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_center);
        mDB = DBInstance.instance();

        setupActionBar();
        initContentView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-binds the rows each time the activity returns to the foreground.
        if (mGameAdapter != null) {
            mGameAdapter.notifyDataSetChanged();
        }
    }

    private void setupActionBar() {
        ImageView imv = (ImageView)findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView)findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.game_center));
    }

    private void initContentView() {
        mLoadingView = (LoadingView)findViewById(R.id.vw_loading);
        mReloadView = (ReloadView)findViewById(R.id.vw_reload);
        mReloadView.setOnClickListener(this);

        mGetGamesApi = new GetGamesApi(this);

        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.lv_game_list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getGames(true);
            }
        });

        mGameList = mPullToRefreshListView.getRefreshableView();

        mGameAdapter = new GameListAdapter(this);
        // Cached rows are loaded before the adapter is attached, so the first layout already shows
        // them, and a refresh follows. An empty cache starts a network fetch instead.
        loadGamesFromDb();
        mGameList.setAdapter(mGameAdapter);
        mGameList.setOnItemClickListener(this);
        mGameList.setOnScrollListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.vw_reload:
                // Hides the reload view behind the loading view, then restarts from the first
                // page.
                changeState(Status.LOADING);
                getGames(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A game row opens its details. The footer either loads the next page or, when the API
        // reports no more pages, switches to its no-more state.
        if (view instanceof GameItemView) {
            GameDetailsActivity.startActivity(this, ((GameItemView) view).getItem());
        } else if (view instanceof GetMoreView) {
            if (mGetGamesApi.hasMore()) {
                mGameAdapter.setLoadingState(true);
                getGames(false);
            }else{
                mGameAdapter.setLoadingState(false);
                mGameAdapter.setHasNoMoreAndNotify(true);
            }
        } else {
            Log.w(TAG, "Incorrect view type.");
        }
    }

    /**
     * Runs on the main thread's looper because it is called from onCreate. After 500 ms it starts
     * a fetch of the newest page and shows the refresh header, so the cached rows are visible
     * first.
     */
    private void pullDownWithDelay() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                getGames(true);
                mPullToRefreshListView.setRefreshing(true);
            }
        }, 500);
    }

    /**
     * Turns each cached GameDao into a Game and attaches its pictures when the picture list is not
     * null.
     */
    private void loadGamesFromDb() {
        List<GameDao> gamesDao = mDB.findAll(GameDao.class);
        if (gamesDao != null && gamesDao.size() > 0) {
            ArrayList<Game> games = new ArrayList<Game>();
            for (GameDao gameDao : gamesDao) {
                Game game = gameDao.toGame();
                if (gameDao.getAllPictures() != null) {
                    ArrayList<GamePicture> pictures = new ArrayList<GamePicture>();
                    for (GamePictureDao gamePictureDao : gameDao.getAllPictures()) {
                        pictures.add(gamePictureDao.toPicture());
                    }
                    game.setGamePictures(pictures);
                }
                games.add(game);
            }
            mLastTotalCount = -1;// reset to default value
            mGameAdapter.setData(games);
            pullDownWithDelay();
        } else {
            changeState(Status.LOADING);
            getGames(true);
        }
    }

    /**
     * Replaces the whole cache. Pictures are deleted before games, and every row with id >= 0
     * goes. A null list leaves the cache as it was, while an empty list clears it.
     */
    private void saveGamesToDB(List<Game> games) {
        if (games != null) {
            mDB.delete(GamePictureDao.class, WhereBuilder.b("id", ">=", 0));
            mDB.delete(GameDao.class, WhereBuilder.b("id", ">=", 0));
            for (Game game : games) {
                LogUtils.d(game.toString());
                GameDao gameDao = new GameDao();
                gameDao.getFromGame(game);
                mDB.save(gameDao);
                // The game is read back by serverId so that its pictures point at the stored row
                // rather than the unsaved object. If two games share a server id, findFirst
                // returns one row and pictures link to that row.
                GameDao savedGameDao = mDB.findFirst(Selector.from(GameDao.class).where(
                        "serverId", "=", game.getId()));
                if (game.getGamePictures() != null) {
                    for (GamePicture gamePicture : game.getGamePictures()) {
                        LogUtils.d(gamePicture.toString());
                        GamePictureDao gamePictureDao = new GamePictureDao();
                        gamePictureDao.getFromPicture(gamePicture);
                        gamePictureDao.setGame(savedGameDao);
                        mDB.save(gamePictureDao);
                    }
                }
            }
        }

    }

    /**
     * With no network it shows the reload view only when the list is empty, stops the refresh
     * header and shows a toast. Otherwise the call is ignored while a request is in flight.
     * getNewest resets the API to start from the first page, and a request is sent only if the API
     * still reports more pages.
     */
    private void getGames(boolean getNewest) {
        if (!Reachability.isNetworkAvailable(this)) {
            if (mGameAdapter == null || mGameAdapter.getCount() < 1) {
                changeState(Status.RELOAD);
            }
            if (mPullToRefreshListView != null) {
                mPullToRefreshListView.onRefreshComplete();
            }
            ToastHelper.toastNetworkError();
        } else if (!mGetGamesApi.isOngoing()) {
            if (getNewest) {
                mGetGamesApi.reset();
            }
            if (mGetGamesApi.hasMore()) {
                mGameAdapter.setLoadingState(true);
                mGetGamesApi.setCallback(this).get();
            }
        }
    }

    /**
     * Any status other than NORMAL or LOADING, such as RELOAD, shows the reload view.
     */
    private void changeState(Status status) {
        switch (status) {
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
                break;
        }
    }

    @Override
    public void onGetResult(int api, Object result) {
        switch (api) {
            // Only api id 4 is handled; any other id is ignored.
            case 4:
                mPullToRefreshListView.onRefreshComplete();
                mGameAdapter.setHasNoMoreAndNotify(!mGetGamesApi.hasMore());
                mGameAdapter.setLoadingState(false);
                GetGamesResult gamesResult = (GetGamesResult) result;
                // A page counter of at most 2 is treated as the first page: the list and cache are
                // replaced and the overlays are hidden. Later pages are only appended and never
                // cached.
                if (mGetGamesApi.getPage() <= 2) {
                    mLastTotalCount = -1;// reset to default value
                    changeState(Status.NORMAL);
                    saveGamesToDB(gamesResult.getGames());
                    mGameAdapter.setData(gamesResult.getGames());
                } else {
                    mGameAdapter.appendData(gamesResult.getGames());
                }
                break;
            default:
                break;
        }
    }

    /**
     * After a failed request the reload view shows if the list is empty. The footer is also marked
     * as having no more, which stops onScroll from requesting until a later success clears the
     * flag.
     */
    @Override
    public void onHttpError(int api, int code) {
        switch (api) {
            case 4:
                mPullToRefreshListView.onRefreshComplete();
                if (mGameAdapter.getCount() < 1) {
                    changeState(Status.RELOAD);
                } else {
                    changeState(Status.NORMAL);
                }
                mGameAdapter.setLoadingState(false);
                mGameAdapter.setHasNoMoreAndNotify(true);
                break;

            default:
                break;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing here.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // Fires when the last visible row reaches the end. For example, first 5, visible 6 and
        // total 11 gives 11 >= 11. If 11 is already stored in mLastTotalCount, later callbacks do
        // nothing until appended rows raise the total.
        if (visibleItemCount > 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
            if (!mGameAdapter.hasNoMore()) {
                if (!mGetGamesApi.hasMore()) {
                    mGameAdapter.setHasNoMoreAndNotify(true);
                } else if (mLastTotalCount != totalItemCount) {
                    mLastTotalCount = totalItemCount;
                    mGameAdapter.setLoadingState(true);
                    getGames(false);
                }
            }
        }
    }

}
