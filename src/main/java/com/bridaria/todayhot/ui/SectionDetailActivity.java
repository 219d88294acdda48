/*
 * Displays one comic album, or one section of a series, as a scrolling list of pictures. Over it
 * sits an overlay of user "tuso" comments (Toast objects) pinned at positions on the first
 * picture. The static start helpers pack either JSON or ids into the intent, and parseData
 * resolves them from JSON, the series cache, the local database or the server; every successful
 * path ends in displayAlbum, which refills the list, requests the album's toasts and picks the
 * overlay state. The inner TusoStateTracker decides which overlay, input bar and buttons are
 * visible, and clicks, text edits, keyboard height changes, scroll stops and the back key all
 * route through it. Two java.util.Timer tasks cycle the group and detail overlays every three
 * seconds on the UI thread, and pulling past either end of the list moves to the previous or next
 * album or section.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.GetComicsAlbumApi;
import com.bridaria.todayhot.api.GetSectionToastsApi;
import com.bridaria.todayhot.api.PostSubscribeUpdateApi;
import com.bridaria.todayhot.api.PostToastApi;
import com.bridaria.todayhot.api.PostToastReplyApi;
import com.bridaria.todayhot.api.SubscribeSeriesApi;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.app.CacheManager;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.bean.ComicsPicture;
import com.bridaria.todayhot.bean.PostReplyResult;
import com.bridaria.todayhot.bean.PostSubscrbieReadUpdateResult;
import com.bridaria.todayhot.bean.PostToastResult;
import com.bridaria.todayhot.bean.Series;
import com.bridaria.todayhot.bean.Toast;
import com.bridaria.todayhot.bean.ToastMessageList;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.db.dao.AlbumDao;
import com.bridaria.todayhot.sns.ShareBoardPopup;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.ui.adapter.ComicsPictureAdapter;
import com.bridaria.todayhot.ui.view.CustomPullToRefereshListView;
import com.bridaria.todayhot.ui.view.LoadingView;
import com.bridaria.todayhot.ui.view.ReloadView;
import com.bridaria.todayhot.ui.view.SectionDetailToastLayout;
import com.bridaria.todayhot.ui.view.ToastItemView;
import com.bridaria.todayhot.ui.view.ToastLocationView;
import com.bridaria.todayhot.ui.view.TusoDetailMask;
import com.bridaria.todayhot.ui.view.TusoGroupMask;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.Logger;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.Reachability;
import com.bridaria.todayhot.utils.ToastHelper;
import com.bridaria.todayhot.words.BadWordFilter;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the single callback for every API request it starts; onGetResult and onHttpError
 * dispatch on the api id. It also receives toast item clicks from both overlay masks, list scroll
 * and pull-to-refresh events, and clicks on the buttons the pictures adapter draws.
 */
public class SectionDetailActivity extends BaseActivity implements ApiCallback, ToastItemView.OnTusoItemClick,
        ObservableScrollViewCallbacks, PullToRefreshBase.OnRefreshListener,
        ObservableListView.OnScrollStateListener, ComicsPictureAdapter.BottomClickCallback {
    @ViewInject(value = R.id.tuso_list_view)
    CustomPullToRefereshListView mPullToRefreshListView;

    private ComicsPictureAdapter mPicturesAdapter;

    /**
     * Intent extra keys. The static start helpers write them and parseData reads them back, so
     * renaming a key changes both sides at once.
     */
    private static final String AlbumJson = "album";
    private static final String SeriesJson = "series";
    private static final String AlbumId = "album_id";
    private static final String SeriesId = "series_id";
    private static final String SeriesSectionId = "series_section_id";
    private static final String SeriesSectionIdx = "section_idx";
    private static final String IsSeries = "is_series";
    private static final String FocusToastId = "focus_toast_id";

    @ViewInject(R.id.btn_circle_tuso_show)
    Button mShowTusoBtn;
    @ViewInject(R.id.img_tuso_confirm)
    ImageView mTusoConfirmImg;
    @ViewInject(R.id.img_tuso_action)
    ImageView mTusoActionImg;
    @ViewInject(R.id.edit_tuso_input)
    EditText mTusoInput;
    @ViewInject(R.id.btn_tuso_detail_back)
    Button mTusoDetailBack;
    @ViewInject(value = R.id.tuso_location)
    ToastLocationView mTusoLocation;
    @ViewInject(R.id.tuso_mask)
    TusoGroupMask mTusoGroupMask;
    @ViewInject(R.id.tuso_detail_mask)
    TusoDetailMask mTusoDetailMask;
    @ViewInject(R.id.root_section_detail)
    SectionDetailToastLayout mRootLayout;
    @ViewInject(R.id.img_action_back)
    ImageView mBackIcon;
    @ViewInject(R.id.img_action_share)
    ImageView mShareBtn;
    @ViewInject(R.id.img_action_subscribe)
    ImageView mSubscribeBtn;
    @ViewInject(R.id.img_chapter)
    ImageView mChapterBtn;
    @ViewInject(R.id.g_tuso_action)
    RelativeLayout mTusoInputSection;
    @ViewInject(R.id.rl_user_guide)
    RelativeLayout mUserGuideRead;

    @ViewInject(R.id.vw_picture_loading_view)
    LoadingView mLoadingView;
    @ViewInject(R.id.vw_picture_reload_view)
    ReloadView mReloadView;

    DBInstance mDB;
    AlbumDao mAlbumDao;
    Album mAlbum;
    /**
     * Target of a quick reply. It is set when a single toast is tapped, passed back to replyToast
     * by onTusoAction, and cleared once the reply is posted.
     */
    Toast mSelectedToast;
    /**
     * Owns the current overlay state. It must exist before parseData runs, because displayAlbum
     * calls goState on it.
     */
    TusoStateTracker mStateTracker;
    /**
     * Album id taken from the intent when no album JSON was given. It stays 0 when the activity
     * was opened with JSON, and onReloadClick relies on that to fall back to mAlbum's id.
     */
    int mAlbumId;
    /**
     * -1 means there is no toast to focus. When the activity is opened from a message, this holds
     * the reply id until onGetToasts and tusoDetailState consume it once.
     */
    int mFocusToastId = -1;
    /**
     * True after the first onScrollChanged of a scroll, so the overlay is hidden at most once per
     * scroll. onStop clears it when scrolling ends.
     */
    private boolean isScrollChanged = false;

    private boolean mIsSeries = false;
    private Series mSeries;
    private int mSeriesId = -1;
    private int mSeriesSectionId = -1;
    /**
     * Index into mSeries.getSections() of the section on screen. Previous/next, displayAlbum, the
     * chapter list and subscribe all read it, so it must be updated together with mAlbum.
     */
    private int mCurrentSectionIdx;
    /**
     * Latest scrollY from onScrollChanged. sendToast adds it to the location marker's y, so a
     * toast is stored relative to the scrolled content rather than the screen.
     */
    private int mCurrentListViewTop;

    private List<Toast> mToasts;

    InputMethodManager mInputMethod;

    /**
     * Non-null only while the group rotation runs. startTimer treats null as "not running" and
     * stopTimer sets it back to null, because a cancelled Timer cannot be scheduled again.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Same pattern as mTimer, but for the rotation of the detail overlay.
     */
    private Timer mTusoDetailTimer;
    private TimerTask mTusoDetailTimerTask;
    private ShareBoardPopup shareBoard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        setContentView(R.layout.activity_section_detail);
        ViewUtils.inject(this);
        mDB = DBInstance.instance();

        // Scroll callbacks feed mCurrentListViewTop and the once-per-scroll overlay hiding. They
        // also feed onStop(y), which moves both overlays along with the first picture.
        mPullToRefreshListView.getRefreshableView().setScrollViewCallbacks(this);
        mPullToRefreshListView.getRefreshableView().setScrollStateListener(this);
        mPicturesAdapter = new ComicsPictureAdapter(this);
        mPicturesAdapter.setBottomClickCallback(this);
        mPullToRefreshListView.getRefreshableView().setAdapter(mPicturesAdapter);
        mPullToRefreshListView.setOnRefreshListener(this);
        // Labels come in pairs, one for each pull direction. onRefresh maps a pull from the top to
        // the previous item and a pull from the bottom to the next.
        mPullToRefreshListView.setPullLabel("继续下拉载入前一章节", "继续下拉载入下一章节");
        mPullToRefreshListView.setReleaseLabel("松手载入前一章节", "松手载入下一章节");
        mPullToRefreshListView.setRefreshingLabel("下拉载入前一章节", "上拉载入下一章节");
        mTusoGroupMask.setOnTusoItemClick(this);
        mTusoDetailMask.setOnTusoItemClick(this);

        mStateTracker = new TusoStateTracker();

        // Loads the content before the text watcher and keyboard tracker are attached.
        // displayAlbum may already switch overlay states here.
        parseData();

        // The read guide stays visible until the user closes it, which stores the flag read below.
        if (isFirstEnterRead()) {
            mUserGuideRead.setVisibility(View.VISIBLE);
        } else {
            mUserGuideRead.setVisibility(View.GONE);
        }

        // Every edit reports the new length so the tracker can switch between the with-input and
        // without-input states. Clearing the field with setText("") also arrives here, with length
        // 0.
        mTusoInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mStateTracker.onTusoInputChange(mTusoInput.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Attaches the layout listener that turns soft keyboard show and hide into tracker events.
        setKeyboardTracker();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent, so parseData reads the new extras instead of those
        // the activity was first created with.
        setIntent(intent);
        parseData();
    }

    /**
     * Picks the data source from the extras: series JSON plus a section index, a series id plus
     * section id looked up in CacheManager, album JSON, or an album id loaded from the database or
     * server. Each successful path reaches displayAlbum, either directly or once the album
     * arrives.
     */
    private void parseData() {
        mIsSeries = getIntent().getBooleanExtra(IsSeries, false);
        if (mIsSeries) {
            String seriesJson = getIntent().getStringExtra(SeriesJson);
            // Without series json, look up the cached series and the selected section by id.
            if (TextUtils.isEmpty(seriesJson)) {
                mSeriesId = getIntent().getIntExtra(SeriesId, 0);
                mSeriesSectionId = getIntent().getIntExtra(SeriesSectionId, 0);
                mSeries = CacheManager.getInstanse().getSeriesById(mSeriesId);
                // A series id not found in the cache leaves nothing to show, so the activity
                // finishes.
                if (mSeries == null) {
                    finish();
                } else {
                    mFocusToastId = getIntent().getIntExtra(FocusToastId, -1);
                    getSectionById();
                    displayAlbum();
                }
            } else {
                // The series arrives whole, so the section is picked by its position in the list
                // rather than by id.
                mSeries = new Gson().fromJson(seriesJson, Series.class);
                List<Album> albumList = mSeries.getSections();
                if (albumList != null && albumList.size() >= 1) {
                    mSeriesId = mSeries.getId();
                    mCurrentSectionIdx = getIntent().getIntExtra(SeriesSectionIdx, 0);
                    mAlbum = mSeries.getSections().get(mCurrentSectionIdx);
                    mFocusToastId = getIntent().getIntExtra(FocusToastId, -1);
                    displayAlbum();
                } else {
                    LogUtils.e("Series data lakes of section field.");
                }
            }
        } else {
            String albumJson = getIntent().getStringExtra(AlbumJson);
            // The album is loaded asynchronously here; displayAlbum runs later from
            // loadComicsSections or onGetAlbum.
            if (albumJson == null) {
                // load album by id from local db or server.
                mAlbumId = this.getIntent().getIntExtra(AlbumId, -1);
                mFocusToastId = this.getIntent().getIntExtra(FocusToastId, -1);
                loadComicsSections();
            } else {
                Gson gson = new Gson();
                mAlbum = gson.fromJson(albumJson, Album.class);
                displayAlbum();
            }
        }
    }

    /**
     * Runs on each onResume, so the subscribe icon reflects changes made elsewhere through
     * CacheManager. A series shows the chapter and subscribe buttons; a single album shows only
     * share. The adapter also receives the subscription flag for its own buttons.
     */
    private void updateView() {
        if (mIsSeries) {
            mShareBtn.setVisibility(View.GONE);
            mChapterBtn.setVisibility(View.VISIBLE);
            mSubscribeBtn.setVisibility(View.VISIBLE);
            boolean isSubscribed = CacheManager.getInstanse().isSubscribed(mSeriesId);
            if (isSubscribed) {
                mSubscribeBtn.setImageResource(R.drawable.ic_subscribed);
            } else {
                mSubscribeBtn.setImageResource(R.drawable.ic_unsubscribe);
            }
            mPicturesAdapter.setmIsSubscribe(isSubscribed);
        } else {
            mShareBtn.setVisibility(View.VISIBLE);
            mSubscribeBtn.setVisibility(View.GONE);
            mChapterBtn.setVisibility(View.GONE);
        }
    }

    @OnClick(value = R.id.img_close)
    public void onCloseUserGuideClick(View view) {
        // Storing false here keeps the guide hidden the next time the reader opens.
        mUserGuideRead.setVisibility(View.GONE);
        setFirstEnterRead();
    }

    @OnClick(value = R.id.btn_share_from_user_guide)
    public void onUserGuideClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        updateView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both timers are cancelled so their tasks stop posting overlay updates after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
        stopTusoDetailTimer();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.d("enter");
        return super.onTouchEvent(event);

    }

    /**
     * Marks the album read before serialising it, so the JSON carries the read flag.
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, as Android
     * requires when starting from another context.
     */
    public static void startActivity(Context ctx, Album album) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        Gson gson = new Gson();
        album.setReadFlag();
        intent.putExtra(AlbumJson, gson.toJson(album));
        if(!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        StatisticsHelper.readComic(album.getId(),album.getName());
    }

    /**
     * Passes the whole series as JSON plus the index of the section to open. parseData reads that
     * section straight from the list.
     */
    public static void startActivity(Context ctx, Series series, int sectionIdx) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        intent.putExtra(SeriesJson, new Gson().toJson(series));
        intent.putExtra(SeriesSectionIdx, sectionIdx);
        intent.putExtra(IsSeries, true);
        if(!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * Opens the toast a message refers to. Album types 10 to 20 inclusive open as a series by
     * series id and section id; any other type opens as a single album whose id is the message's
     * section id. The reply id becomes the focus toast, which onGetToasts opens in the detail
     * overlay.
     */
    public static void startActvity(Context ctx, ToastMessageList.ToastMessage msg) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        if (msg.getAlbum_type() >= 10 && msg.getAlbum_type() <= 20) {
            intent.putExtra(IsSeries, true);
            intent.putExtra(SeriesId, msg.getAlbum_id());
            intent.putExtra(SeriesSectionId, msg.getSection_id());
        } else {
            intent.putExtra(IsSeries, false);
            intent.putExtra(AlbumId, msg.getSection_id());
        }
        intent.putExtra(FocusToastId, msg.getReply_id());
        if(!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
        StatisticsHelper.readComic(msg.getAlbum_id(),msg.getAlbum_title());
    }

    /**
     * The series is resolved from the CacheManager by id. An unknown section id opens the first
     * section, as getSectionById falls back to it.
     */
    public static void startActivity(Context ctx, int seriesId, int sectionId) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        intent.putExtra(IsSeries, true);
        intent.putExtra(SeriesId, seriesId);
        intent.putExtra(SeriesSectionId, sectionId);
        if(!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    /**
     * The album is loaded by id through loadComicsSections, from the database if present and
     * otherwise from the server.
     */
    public static void startActivity(Context ctx, int albumId) {
        Intent intent = new Intent(ctx, SectionDetailActivity.class);
        intent.putExtra(IsSeries, false);
        intent.putExtra(AlbumId, albumId);
        if(!(ctx instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ctx.startActivity(intent);
    }

    @OnClick(value = R.id.img_action_back)
    public void onBackClicked(View view) {
        finish();
    }

    @OnClick(value = R.id.img_action_share)
    public void onShareClicked(View view) {
        share();
        StatisticsHelper.onShareClick();
    }

    @OnClick(value = R.id.img_action_subscribe)
    public void onSubscribeClicked(View view) {
        onSubscribeClick();
    }

    @OnClick(value = R.id.img_chapter)
    public void onChapterClicked(View view) {
        // Opens the chapter list with the id of the section on screen, read through
        // mCurrentSectionIdx.
        SeriesChaptersActivity.startChapterActivity(this, mSeries, mSeries.getSections().get(mCurrentSectionIdx)
                .getId());
    }

    /**
     * Retries the album request after a failure. It uses mAlbum's id when an album is known and no
     * positive id came from the intent, and mAlbumId otherwise. For example, an activity opened
     * with album JSON has mAlbumId 0 and retries with mAlbum.getId().
     */
    @OnClick(value = R.id.reload_text)
    public void onReloadClick(View v) {
        if (!Reachability.isNetworkAvailable(this)) {
            ToastHelper.toastMessage("请检查你的网络链接.");
            return;
        }

        // Swaps the reload view for the loading view. displayAlbum hides the loading view once the
        // album arrives.
        mReloadView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        new GetComicsAlbumApi(this).setAlbumId(mAlbum != null && mAlbumId <= 0 ? mAlbum.getId() : mAlbumId).setCallback(this).get();
    }

    @OnClick(value = R.id.img_tuso_confirm)
    public void onToastConfirm(View view) {
        // Sending needs a logged-in user; otherwise only the login dialog opens.
        if (!ToastHelper.hasLogined()) {
            LoginDialogActivity.startActivity(this);
            return;
        }
        if (mTusoInput.getText().length() == 0) {
            ToastHelper.toastMessage("亲，吐槽呢？");
        } else {
            // sendToast reads the location marker, so this confirm comes after the location
            // picker. Clearing the input then reports length 0, which the location state ignores,
            // and goState returns to the normal list.
            sendToast(mTusoInput.getText().toString());
            mTusoInput.setText("");
            mStateTracker.goState(TusoState.TusoSendWithoutInput);
        }
    }

    /**
     * The action icon means different things by state: hide the overlay, pick a location, or send
     * a reply. A logged-out user may still tap it in TusoSendWithoutInput, where it only hides the
     * overlay; in every other state they are sent to the login dialog.
     */
    @OnClick(value = R.id.img_tuso_action)
    public void onTusoAction(View view) {
        if (!ToastHelper.hasLogined()) {
            if (mStateTracker.state != TusoState.TusoSendWithoutInput) {
                LoginDialogActivity.startActivity(this);
                return;
            }
        }
        mStateTracker.onTusoAction();

    }

    @OnFocusChange(value = R.id.edit_tuso_input)
    public void onTusoInputFocusChange(View view, boolean isFocus) {
        // Losing focus closes the soft keyboard, which in turn moves the detail reply states
        // through the keyboard tracker.
        if (!isFocus) {
            LogUtils.d("lose focus");
            hideKeyboard();
        }
    }

    /**
     * Re-enables the overlay. It stores auto_show_toast as true, which displayAlbum, onGetToasts
     * and onStop consult, then shows the toast list.
     */
    @OnClick(value = R.id.btn_circle_tuso_show)
    public void onShowToast(View view) {
        if (ToastHelper.hasLogined()) {
            MuuPreferenceUtils.putBoolean(this, "app_settings", "auto_show_toast", true);
            mStateTracker.goState(TusoState.TusoSendWithoutInput);
            StatisticsHelper.onTusoShow();
        } else {
            LoginDialogActivity.startActivity(this);
        }
    }

    @OnClick(value = R.id.btn_tuso_detail_back)
    public void onTusoDetailBack(View view) {
        // In message-center mode the user came only for that toast, so back leaves the activity
        // instead of returning to the list.
        if (mTusoDetailMask != null && mTusoDetailMask.isFromMsgCenter()) {
            finish();
        } else {
            mStateTracker.goState(TusoState.TusoSendWithoutInput);
        }
    }

    /**
     * Reuses one popup and dismisses it first if it is still showing, then shares the album's
     * cover, URL and name along with its id.
     */
    private void share() {
        if (shareBoard == null) {
            shareBoard = new ShareBoardPopup(this);
        }
        if (shareBoard.isShowing()) {
            shareBoard.dismiss();
        }
        String title = mAlbum.getName();
        String imageUrl = mAlbum.getCover();
        String targetUrl = mAlbum.getUrl();
        Logger.d("title: %s", title);
        Logger.d("ImageUrl: %s", imageUrl);
        Logger.d("targetUrl: %s", targetUrl);
        shareBoard.shareWebPage(mRootLayout, this, imageUrl, targetUrl, title, App.getAppContext().getString(
                R.string.share_intro), String.valueOf(mAlbum.getId()));
    }

    /**
     * Moves to the next album in App.getAlbums(), found with indexOf on mAlbum. It returns false
     * when the list is null, mAlbum is not in it, or it is the last entry. For example, with three
     * albums pos 2 has no next, and onRefresh shows the end message.
     */
    private boolean nextAlbum() {
        int pos = getCurrentAlbumIndex();
        LogUtils.d("pos = " + pos);
        if (pos != -1 && pos < App.getAlbums().size() - 1) {
            mAlbum = App.getAlbums().get(pos + 1);
            displayAlbum();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Mirror of nextAlbum. pos 0, or a missing album (-1), has no previous, so it returns false.
     */
    private boolean previousAlbum() {
        int pos = getCurrentAlbumIndex();
        LogUtils.d("pos = " + pos);
        if (pos != -1 && pos > 0) {
            mAlbum = App.getAlbums().get(pos - 1);
            displayAlbum();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows mAlbum and resets everything tied to the previous album: the group overlay, the
     * adapter data, the scroll position and the toasts. Callers must set mAlbum, and for a series
     * mCurrentSectionIdx, before calling.
     */
    private void displayAlbum() {
        LogUtils.d("enter");
        // For a series, reports the read chapter to the server. It records the following chapter
        // in the recommend and subscribe caches and the current chapter in read history.
        if (mSeries != null) {
            PostSubscribeUpdateApi api = new PostSubscribeUpdateApi(this);
            api.setmCartoonId(mSeries.getId())
                    .setmChapterId(mSeries.getSections().get(mCurrentSectionIdx).getId()).setCallback(this).post();
            // The next index is clamped to the last section. With 5 sections, index 2 gives 3,
            // while index 3 gives 4 and index 4 would give 5; both become 4, so the last chapter
            // records itself.
            int nextSectionIdx = mCurrentSectionIdx + 1;
            if (nextSectionIdx >= mSeries.getSections().size() - 1) {
                nextSectionIdx = mSeries.getSections().size() - 1;
            }
            int nextChapterId = mSeries.getSections().get(nextSectionIdx).getId();
            CacheManager.getInstanse().updateRecommendSeries(mSeries.getId(), nextChapterId);
            CacheManager.getInstanse().updateSubscribe(mSeries.getId(), nextChapterId);
            CacheManager.getInstanse().updateReadHistoryDao(mSeries.getId(),
                    mSeries.getSections().get(mCurrentSectionIdx).getId());
        }
        mAlbum.setReadFlag();
        mTusoGroupMask.reset(true);
        mPicturesAdapter.setData(mAlbum);
        mPicturesAdapter.setmIsSerial(mIsSeries);
        mLoadingView.setVisibility(View.GONE);
        // Each new album starts at the top of the list.
        mPullToRefreshListView.getRefreshableView().setSelection(0);

        // The answer reaches onGetToasts through onGetResult and replaces the previous album's
        // toasts.
        new GetSectionToastsApi(this, mAlbum.getId()).setCallback(this).get();
        // auto_show_toast defaults to true, so the overlay shows until the user hides it with the
        // action icon.
        if (MuuPreferenceUtils.getBoolean(this, "app_settings", "auto_show_toast", true)) {
            mStateTracker.goState(TusoState.TusoSendWithoutInput);
        } else {
            mStateTracker.goState(TusoState.TusoHide);
        }
    }

    /**
     * Returns -1 when the shared list is missing. indexOf also yields -1 when mAlbum is not in it,
     * and both cases stop navigation.
     */
    private int getCurrentAlbumIndex() {
        List<Album> albums = App.getAlbums();
        return albums != null ? albums.indexOf(mAlbum) : -1;
    }

    /**
     * Toasts are anchored to the first picture only. This returns null when the album has no
     * pictures, which makes sendToast and replyToast do nothing.
     */
    private ComicsPicture getPicture() {
        return (mAlbum.getPictures() != null && mAlbum.getPictures().size() > 0) ? mAlbum.getPictures().get(0) : null;
    }

    /**
     * Stores the loaded toasts and hands them to the group overlay. When there is a picture, both
     * overlays get the list view's y as header height and picture top 0, and the group rotation
     * starts.
     */
    private void onGetToasts(List<Toast> toasts) {
        for (Toast toast : toasts) {
            LogUtils.d(toast.toString());
        }
        if (MuuPreferenceUtils.getBoolean(this, "app_settings", "auto_show_toast", true)) {
            mTusoGroupMask.setVisibility(View.VISIBLE);
        } else {
            mTusoGroupMask.setVisibility(View.GONE);
        }
        mToasts = toasts;
        mTusoGroupMask.setToasts(toasts);

        if (getPicture() != null) {
            mTusoGroupMask.setHeaderHeightAndPicture((int) ViewHelper.getY(mPullToRefreshListView.getRefreshableView()),
                    getPicture());
            mTusoGroupMask.setPictureTop(0);
            startTimer();
            mTusoDetailMask.setHeaderHeightAndPicture(
                    (int) ViewHelper.getY(mPullToRefreshListView.getRefreshableView()), getPicture());
            mTusoDetailMask.setPictureTop(0);
        }

        // A pending focus toast opens the detail overlay in message-center mode. goState runs
        // before the id is reset because tusoDetailState reads mFocusToastId to focus that toast.
        // Resetting it afterwards keeps later toast loads from reopening the detail view.
        if (mFocusToastId != -1) {
            mTusoDetailMask.setIsFromMsgCenter(true);
            mTusoDetailMask.setToasts(toasts);
            mStateTracker.goState(TusoState.TusoDetail);
            mFocusToastId = -1;
        }
    }

    private void onPostToast(PostToastResult result) {
        LogUtils.d(result.toString());
        StatisticsHelper.onTusoSendSucess();
    }

    private void onPostReply(PostReplyResult result) {
        LogUtils.d(result.toString());
        StatisticsHelper.onTusoReplySuccess();
    }

    /**
     * The album loaded from the server replaces the current one and is displayed like any other.
     */
    private void onGetAlbum(Album album) {
        mAlbum = album;
        displayAlbum();
    }

    private void onPostSubscribeReadResult(PostSubscrbieReadUpdateResult result) {
        // A null result or status 0 counts as failure. Either way the outcome is only logged.
        if (result == null || result.getStatus() == 0) {
            LogUtils.e("Update subscribe read failed!");
        } else {
            LogUtils.e("Update subscribe read success.");
        }
    }

    /**
     * Searches the sections in order for mSeriesSectionId and sets both mAlbum and
     * mCurrentSectionIdx. Both are reset first, so a miss leaves index 0, which matches the
     * first-section fallback below.
     */
    private void getSectionById() {
        List<Album> sectionList = mSeries.getSections();
        mAlbum = null;
        mCurrentSectionIdx = 0;
        for (int i = 0; i < sectionList.size(); i++) {
            Album album = sectionList.get(i);
            if (album.getId() == mSeriesSectionId) {
                mCurrentSectionIdx = i;
                mAlbum = album;
                break;
            }
        }
        if (mAlbum == null) { // If album id not matched, then open first
                              // episode.
            mAlbum = sectionList.get(0);
        }
    }

    /**
     * Dispatches each finished request by its api id and casts the result to the type that request
     * returns. Ids not listed are ignored.
     */
    @Override
    public void onGetResult(int api, Object result) {
        switch (api) {
            case ApiCallback.GetSectionToast:
                onGetToasts((List<Toast>) result);
                break;
            case ApiCallback.PostToast:
                onPostToast((PostToastResult) result);
                break;
            case ApiCallback.PostToastReply:
                onPostReply((PostReplyResult) result);
                break;
            case ApiCallback.GetAlbum:
                onGetAlbum((Album) result);
                break;
            case ApiCallback.PostSubscribeReadUpdate:
                onPostSubscribeReadResult((PostSubscrbieReadUpdateResult) result);
                break;
            default:
                break;
        }
    }

    /**
     * Only a failed album load changes the screen, by offering the reload view; other failures are
     * ignored.
     */
    @Override
    public void onHttpError(int api, int code) {
        switch (api) {
            case ApiCallback.PostToast:
                break;
            case ApiCallback.GetAlbum:
                mReloadView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void hideKeyboard() {
        // Uses the input field's window token, so the keyboard closes no matter which view has
        // focus.
        mInputMethod.hideSoftInputFromWindow(mTusoInput.getWindowToken(), 0);
    }

    /**
     * Builds a new toast at the location marker and posts it, or turns it into a reply when the
     * group mask already has a toast for that spot.
     */
    private void sendToast(String content) {
        ComicsPicture picture = getPicture();
        if (picture == null) {
            LogUtils.d("invalid picture.");
            return;
        }

        Toast toast = new Toast();
        // Text is filtered the same way here and in replyToast before anything is shown or posted.
        toast.setContent(BadWordFilter.instance().filterBadWords(content));
        // The group mask converts positions into picture coordinates. The top adds the list scroll
        // offset, so the marker's on-screen y becomes a y within the scrolled content; for
        // example, scrollY 300 and marker y 200 give 500 before conversion.
        toast.setLeft(mTusoGroupMask.transformToPictureLocation(mTusoLocation.getXPos()));
        toast.setTop(mTusoGroupMask.transformToPictureLocation(mCurrentListViewTop + mTusoLocation.getYPos()));
        toast.setTimestamp(System.currentTimeMillis());
        toast.setUserIcon(HttpUtil.getUserIcon());
        toast.setUserId(HttpUtil.getUserId());
        toast.setUserName(HttpUtil.getUserName());

        // When getExistingToast returns a toast for this one, the text is posted as a reply to it
        // instead of as a second toast.
        Toast existingToast = mTusoGroupMask.getExistingToast(toast);
        if (existingToast != null) {
            replyToast(toast.getContent(), existingToast);
        } else {
            LogUtils.d(toast.toString());
            // The toast is added locally before the post, so it appears at once and the album
            // count rises without waiting for the server.
            mTusoGroupMask.addToast(toast);
            increaseAlbumTusoCount();
            new PostToastApi(this).setPictureAndToast(picture, toast).setAlbumId(mAlbum.getId())
                    .setSectionId(mAlbum.getId()).setCallback(this).post();
        }

        // startTimer does nothing while rotation already runs, and restarts it if a selection
        // stopped it.
        startTimer();
    }

    /**
     * Posts content as a reply placed at the target's position. Missing picture, empty text or no
     * target is only logged. A target whose id is 0 or less is refused with a message and nothing
     * is posted.
     */
    private void replyToast(String content, Toast toast) {
        LogUtils.d("reply content :" + content);
        ComicsPicture picture = getPicture();
        if (picture == null || TextUtils.isEmpty(content) || toast == null) {
            LogUtils.d("invalid toast reply.");
        } else {
            if (toast.getId() <= 0) {
                ToastHelper.toastMessage("亲，吐槽多了伤身，休息下再试试看～");
                return;
            }
            Toast replyToast = new Toast();
            replyToast.setContent(BadWordFilter.instance().filterBadWords(content));
            replyToast.setLeft(toast.getLeft());
            replyToast.setTop(toast.getTop());
            replyToast.setTimestamp(System.currentTimeMillis());
            replyToast.setIsReply(1);
            replyToast.setUserIcon(HttpUtil.getUserIcon());
            replyToast.setUserId(HttpUtil.getUserId());
            replyToast.setUserName(HttpUtil.getUserName());
            replyToast.setTargetUserName(toast.getUserName());
            replyToast.setTargetUserId(toast.getUserId());

            LogUtils.d(toast.toString());
            LogUtils.d(replyToast.toString());

            // The tracker shows the reply in the overlays and picks the next state before the
            // request is posted. In message-center mode that step finishes the activity.
            mStateTracker.onToastReply(replyToast);
            increaseAlbumTusoCount();
            new PostToastReplyApi(this).setContent(replyToast.getContent()).setToastAndPicture(toast, picture)
                    .setAlbumId(mAlbum.getId()).setSectionId(mAlbum.getId()).setCallback(this).post();
            mTusoInput.setText("");
            // The reply is done, so the next action-icon reply needs a fresh selection.
            mSelectedToast = null;
        }
    }

    /**
     * A tap on a stack of several toasts opens the detail overlay with that stack, outside
     * message-center mode. A single toast starts a quick reply, which needs login.
     */
    @Override
    public void onItemClick(View view, List<Toast> toastList) {
        if (toastList.size() > 1) {
            mTusoDetailMask.setIsFromMsgCenter(false);
            mTusoDetailMask.setToasts(toastList);
            mTusoDetailMask.reset(false);
            mStateTracker.goState(TusoState.TusoDetail);
        } else {
            Toast toast = toastList.get(0);
            LogUtils.d(toast.toString());
            if (!ToastHelper.hasLogined()) {
                LoginDialogActivity.startActivity(this);
            } else {
                LogUtils.d("toast : " + toast.toString());
                mTusoGroupMask.setToastItemViewsState(view);
                mTusoInput.setHint("快速回复" + toast.getUserName() + "的吐槽");
                // Stopping rotation keeps the selected toast on screen while the user types;
                // returning to TusoSendWithoutInput restarts it.
                stopTimer();
                mSelectedToast = toast;

                mStateTracker.onToastSelect(toast);

                // Focus plus a forced soft keyboard opens the input at once, and the keyboard
                // tracker then sees the height change.
                mTusoInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
    }

    /**
     * Skipped when mAlbum already has the requested id. It looks in the local database by serverId
     * first, and only a positive id found there is shown directly. Otherwise the album is fetched
     * from the server, or the reload view is shown when offline. For example, a missing extra
     * gives id -1, which never counts as a database hit.
     */
    private void loadComicsSections() {
        LogUtils.d("loadComicsSections");
        if (mAlbum == null || mAlbum.getId() != mAlbumId) {
            mAlbumDao = mDB.findFirst(Selector.from(AlbumDao.class).where("serverId", "=", mAlbumId));
            if (mAlbumId > 0 && mAlbumDao != null) {
                mAlbum = mAlbumDao.toAlbum();
                displayAlbum();
            } else {
                if (Reachability.isNetworkAvailable(this))
                    new GetComicsAlbumApi(this).setAlbumId(mAlbumId).setCallback(this).get();
                else
                    mReloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        Log.d("app", "onScrollChanged : " + scrollY);
        // Kept on every scroll event so sendToast can convert the marker position at any time.
        mCurrentListViewTop = scrollY;
        if (!isScrollChanged) {
            isScrollChanged = true;
            // Only a drag hides the overlay; the flag makes this check once per scroll, until
            // onStop clears it.
            if (dragging) {
                mTusoGroupMask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        LogUtils.d("state : " + scrollState.toString());
        // Releasing the finger once scrolling has stopped counts as a tap elsewhere, which hides
        // the keyboard.
        if (scrollState == ScrollState.STOP) {
            mStateTracker.onOtherPlaceClick();
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    private boolean isFirstEnterRead() {
        // Defaults to true, so the guide shows until onCloseUserGuideClick stores false.
        return MuuPreferenceUtils.getBoolean(this, "app_state", "is_first_enter_read", true);
    }

    private void setFirstEnterRead() {
        MuuPreferenceUtils.putBoolean(this, "app_state", "is_first_enter_read", false);
    }

    /**
     * Starts cycling the group overlay: nextGrid runs after 10 ms and then every 3000 ms. The task
     * only posts to the UI thread, because Timer runs on its own thread and views must be touched
     * on the UI thread. Calls made while it runs do nothing, and the mask is reset only when a new
     * timer starts.
     */
    private void startTimer() {
        if (mTimer == null) {
            mTusoGroupMask.reset(false);
            mTimer = new Timer();
            LogUtils.d("start timer");
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    SectionDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SectionDetailActivity.this.mTusoGroupMask.nextGrid();
                        }
                    });
                }
            };

            mTimer.schedule(mTimerTask, 10L, 3000L);
        }
    }

    /**
     * Cancelling and clearing the field lets the next startTimer build a new Timer.
     */
    private void stopTimer() {
        LogUtils.d("stop timer");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * Same scheme as startTimer for the detail overlay, stepping nextDetailTuso every 3000 ms
     * after 10 ms.
     */
    private void startTusoDetailTimer() {
        if (mTusoDetailTimer == null) {
            mTusoDetailMask.reset(false);
            mTusoDetailTimer = new Timer();

            mTusoDetailTimerTask = new TimerTask() {
                @Override
                public void run() {
                    SectionDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SectionDetailActivity.this.mTusoDetailMask.nextDetailTuso();
                        }
                    });
                }
            };

            mTusoDetailTimer.schedule(mTusoDetailTimerTask, 10L, 3000L);
        }
    }

    private void stopTusoDetailTimer() {
        if (mTusoDetailTimer != null) {
            mTusoDetailTimer.cancel();
            mTusoDetailTimer = null;
        }
    }

    /**
     * Keeps the local count and the App copy in step. It runs once per sent toast or reply, before
     * the server confirms.
     */
    private void increaseAlbumTusoCount() {
        mAlbum.setTusoCount(mAlbum.getTusoCount() + 1);
        App.adjustAlbumTusoCount(mAlbum);
    }

    enum TusoState {
        // Hidden Tuso.
        TusoHide,
        // Shown Tuso list, in normal.
        TusoSendWithoutInput,
        // Want send Tuso, not yet select location.
        TusoSendWithInput,
        // Selecting send Tuso location.
        TusoSendLocation,
        // Selected reply Tuso and input content.
        TusoReplyWithInput,
        // Selected reply tuso, but not input content.
        TusoReplyWithoutInput,
        // Enter detail Tuso, but not in reply status.
        TusoDetail,
        // Enter reply status on detail Tuso, and has input words in reply edit
        // text.
        TusoDetailReplyWithInput,
        // Enter status reply on detail Tuso, and has not input words in reply
        // edit text.
        TusoDetailReplyWithoutIntput,

        // Unknown status, Only for internal use.
        TusoUnknownStatus,
    }

    /**
     * Holds the current TusoState and turns UI events into transitions. Each state body records
     * the new state itself, so state changes go through goState or those bodies.
     */
    class TusoStateTracker {
        TusoState state;

        public TusoStateTracker() {
            // Starting in the unknown state makes the first goState run its body, since no real
            // state equals it.
            state = TusoState.TusoUnknownStatus;
        }

        /**
         * Selecting a toast in the list enters the matching reply state and keeps track of whether
         * text was already typed. In detail it enters the detail reply state with input. All other
         * states ignore the selection.
         */
        public void onToastSelect(Toast toast) {
            if (state == TusoState.TusoSendWithoutInput) {
                goState(TusoState.TusoReplyWithoutInput);
            } else if (state == TusoState.TusoSendWithInput) {
                goState(TusoState.TusoReplyWithInput);
            } else if (state == TusoState.TusoDetail) {
                goState(TusoState.TusoDetailReplyWithInput);
            }
        }

        /**
         * The reply always joins the group overlay. In the detail reply states it also joins the
         * detail overlay, then either finishes the activity (message-center mode, after closing
         * the keyboard) or returns to detail. Any other state returns to the normal list.
         */
        public void onToastReply(Toast toast) {
            mTusoGroupMask.addToast(toast);
            if (state == TusoState.TusoDetailReplyWithInput || state == TusoState.TusoDetailReplyWithoutIntput) {
                mTusoDetailMask.addToast(toast);
                if (mTusoDetailMask.isFromMsgCenter()) {
                    hideKeyboard();
                    finish();
                } else {
                    goState(TusoState.TusoDetail);
                }
            } else {
                goState(TusoState.TusoSendWithoutInput);
            }
        }

        /**
         * Returns true when back was consumed by stepping the overlay back one level; detail
         * states in message-center mode finish instead. Other states return false, so onKeyDown
         * falls through to the default back behaviour.
         */
        public boolean onBackKeyDown() {
            if (state == TusoState.TusoDetail) {
                if (mTusoDetailMask != null && mTusoDetailMask.isFromMsgCenter()) {
                    finish();
                } else {
                    goState(TusoState.TusoSendWithoutInput);
                }
            } else if (state == TusoState.TusoReplyWithoutInput || state == TusoState.TusoSendLocation) {
                goState(TusoState.TusoSendWithoutInput);
            } else if (state == TusoState.TusoDetailReplyWithoutIntput) {
                if (mTusoDetailMask != null && mTusoDetailMask.isFromMsgCenter()) {
                    finish();
                } else {
                    goState(TusoState.TusoDetail);
                }
            } else {
                return false;
            }

            return true;
        }

        /**
         * Only the detail reply states follow the keyboard: showing it counts as having input, and
         * hiding it as having none.
         */
        public void onKeyboardStateChange(boolean show) {
            if (show) {
                if (state == TusoState.TusoDetailReplyWithoutIntput) {
                    goState(TusoState.TusoDetailReplyWithInput);
                }
            } else {
                if (state == TusoState.TusoDetailReplyWithInput) {
                    goState(TusoState.TusoDetailReplyWithoutIntput);
                }
            }
        }

        /**
         * After a scroll stops, the group overlay reappears unless the state is one of the five
         * sending or replying states listed.
         */
        public void onScrollStop() {
            if (state != TusoState.TusoDetailReplyWithoutIntput && state != TusoState.TusoDetailReplyWithInput
                    && state != TusoState.TusoSendWithInput && state != TusoState.TusoReplyWithoutInput
                    && state != TusoState.TusoReplyWithInput) {
                mTusoGroupMask.setVisibility(View.VISIBLE);
            }
        }

        public void onOtherPlaceClick() {
            hideKeyboard();
        }

        /**
         * In the list states the icon hides the overlay and stores auto_show_toast false, so later
         * albums also start hidden. With typed text it opens the location picker, and in the reply
         * states it sends the reply.
         */
        public void onTusoAction() {
            if (state == TusoState.TusoSendWithoutInput || state == TusoState.TusoReplyWithoutInput) {
                MuuPreferenceUtils.putBoolean(SectionDetailActivity.this, "app_settings", "auto_show_toast", false);
                goState(TusoState.TusoHide);
                StatisticsHelper.onTusoHide();
            } else if (state == TusoState.TusoSendWithInput) {
                // The state body is run directly, so goState(TusoSendLocation) finds the state
                // already recorded and does nothing.
                tusoSendLocationState();
                goState(TusoState.TusoSendLocation);
            } else if (state == TusoState.TusoReplyWithInput) {
                replyToast(mTusoInput.getText().toString(), mSelectedToast);
                // Clearing the input reports length 0 while still in the reply state, which steps
                // back to the without-input reply state before goState moves on to the list.
                mTusoInput.setText("");
                goState(TusoState.TusoSendWithoutInput);
            } else if (state == TusoState.TusoDetailReplyWithInput || state == TusoState.TusoDetailReplyWithoutIntput) {
                replyToast(mTusoInput.getText().toString(), mSelectedToast);
                mTusoInput.setText("");
            }
        }

        /**
         * One or more characters moves each without-input state to its with-input twin, and zero
         * moves back. States without a twin ignore the change.
         */
        public void onTusoInputChange(int currentInputSize) {
            if (currentInputSize >= 1) {
                if (state == TusoState.TusoReplyWithoutInput) {
                    goState(TusoState.TusoReplyWithInput);
                } else if (state == TusoState.TusoSendWithoutInput) {
                    goState(TusoState.TusoSendWithInput);
                } else if (state == TusoState.TusoDetailReplyWithoutIntput) {
                    goState(TusoState.TusoDetailReplyWithInput);
                }
            } else {
                if (state == TusoState.TusoReplyWithInput) {
                    goState(TusoState.TusoReplyWithoutInput);
                } else if (state == TusoState.TusoSendWithInput) {
                    goState(TusoState.TusoSendWithoutInput);
                } else if (state == TusoState.TusoDetailReplyWithInput) {
                    goState(TusoState.TusoDetailReplyWithoutIntput);
                }
            }
        }

        /**
         * Returns true without running any body when already in the target state. Otherwise the
         * group mask is first made visible unless the current state is TusoHide, and the target's
         * body may hide it again. TusoUnknownStatus has no body, so going there returns false and
         * leaves the state unchanged.
         */
        public boolean goState(TusoState state) {
            boolean changed = false;
            if (this.state == state) {
                changed = true;
            } else {
                if (this.state != TusoState.TusoHide) {
                    mTusoGroupMask.setVisibility(View.VISIBLE);
                }
                if (state == TusoState.TusoHide) {
                    changed = tusoHideState();
                } else if (state == TusoState.TusoSendWithoutInput) {
                    changed = tusoSendWithoutInputState();
                } else if (state == TusoState.TusoSendWithInput) {
                    changed = tusoSendWithInputState();
                } else if (state == TusoState.TusoReplyWithInput) {
                    changed = tusoReplyWithInputState();
                } else if (state == TusoState.TusoReplyWithoutInput) {
                    changed = tusoReplyWithoutInputState();
                } else if (state == TusoState.TusoSendLocation) {
                    changed = tusoSendLocationState();
                } else if (state == TusoState.TusoDetail) {
                    changed = tusoDetailState();
                } else if (state == TusoState.TusoDetailReplyWithInput) {
                    changed = tusoDetailReplyWithInput();
                } else if (state == TusoState.TusoDetailReplyWithoutIntput) {
                    changed = tusoDetailReplyWithoutInput();
                }
            }
            return changed;
        }

        /**
         * Clears the overlay, hides the input bar and shows the round show button. Rotation stays
         * stopped until onShowToast leaves this state.
         */
        private boolean tusoHideState() {
            mTusoGroupMask.cleanTuso();
            mTusoGroupMask.setVisibility(View.GONE);
            mTusoInput.setText("");
            mShowTusoBtn.setVisibility(View.VISIBLE);
            mTusoGroupMask.setTouchable(true);
            mTusoConfirmImg.setVisibility(View.GONE);
            mTusoInputSection.setVisibility(View.GONE);
            stopTimer();

            state = TusoState.TusoHide;
            return true;
        }

        /**
         * Normal list state: input bar with the default hint, the eye icon, and the group overlay
         * rotating, with the detail overlay and its back button hidden. The guard skips the setup
         * when already here.
         */
        private boolean tusoSendWithoutInputState() {
            if (state != TusoState.TusoSendWithoutInput) {
                hideKeyboard();
                mTusoDetailBack.setVisibility(View.GONE);
                mTusoDetailMask.setVisibility(View.GONE);
                mTusoGroupMask.setVisibility(View.VISIBLE);
                mTusoGroupMask.setTouchable(true);
                mTusoInput.setHint("吐个槽");
                mTusoLocation.setVisibility(View.GONE);
                mShowTusoBtn.setVisibility(View.GONE);
                mTusoInputSection.setVisibility(View.VISIBLE);
                mTusoGroupMask.setShowToast(true);
                mTusoConfirmImg.setVisibility(View.GONE);
                mTusoActionImg.setImageDrawable(getResources().getDrawable(R.drawable.eye_can_see_toast));

                state = TusoState.TusoSendWithoutInput;
                startTimer();
                stopTusoDetailTimer();
            }
            return true;
        }

        /**
         * With text typed, the action icon becomes the location icon and the overlay and its
         * rotation are hidden, so the next tap on the icon opens the location picker.
         */
        private boolean tusoSendWithInputState() {
            mTusoActionImg.setImageDrawable(getResources().getDrawable(R.drawable.location_single_icon));
            stopTimer();
            mTusoGroupMask.setTouchable(true);
            mTusoGroupMask.setVisibility(View.GONE);

            state = TusoState.TusoSendWithInput;
            return true;
        }

        /**
         * Both reply states keep the group mask visible but untouchable while the reply is
         * prepared.
         */
        private boolean tusoReplyWithInputState() {
            mTusoConfirmImg.setVisibility(View.GONE);
            state = TusoState.TusoReplyWithInput;
            mTusoGroupMask.setTouchable(false);
            mTusoGroupMask.setVisibility(View.VISIBLE);
            return true;
        }

        private boolean tusoReplyWithoutInputState() {
            mTusoActionImg.setImageDrawable(getResources().getDrawable(R.drawable.bgs_toast_reply));
            state = TusoState.TusoReplyWithoutInput;
            mTusoGroupMask.setTouchable(false);
            mTusoGroupMask.setVisibility(View.VISIBLE);
            return true;
        }

        /**
         * Hides the input bar and overlay and shows the location marker and confirm icon.
         * onToastConfirm then sends using the marker's position.
         */
        private boolean tusoSendLocationState() {
            mTusoInputSection.setVisibility(View.GONE);
            mTusoGroupMask.setShowToast(false);
            mTusoGroupMask.setTouchable(true);
            mTusoGroupMask.setVisibility(View.GONE);
            mTusoConfirmImg.setVisibility(View.VISIBLE);
            mTusoLocation.setVisibility(View.VISIBLE);

            state = TusoState.TusoSendLocation;
            return true;
        }

        /**
         * Switches from the group overlay to the detail overlay. In message-center mode with a
         * pending focus id, the detail mask focuses that toast instead of starting its own
         * rotation.
         */
        private boolean tusoDetailState() {
            mTusoGroupMask.cleanTuso();
            mTusoGroupMask.setVisibility(View.GONE);
            mTusoDetailMask.setVisibility(View.VISIBLE);
            mTusoDetailBack.setVisibility(View.VISIBLE);
            mTusoInput.setText("");
            mTusoConfirmImg.setVisibility(View.GONE);
            mTusoInputSection.setVisibility(View.GONE);
            stopTimer();

            if (mTusoDetailMask.isFromMsgCenter() && mFocusToastId != -1) {
                mTusoDetailMask.findAndFocusToast(mFocusToastId);
            } else {
                startTusoDetailTimer();
            }

            state = TusoState.TusoDetail;
            return true;
        }

        /**
         * Brings back the input bar over the detail overlay with the reply icon and hides the
         * detail back button while the user replies.
         */
        private boolean tusoDetailReplyWithInput() {
            mTusoGroupMask.setVisibility(View.GONE);
            mTusoDetailBack.setVisibility(View.GONE);
            mTusoInputSection.setVisibility(View.VISIBLE);
            mTusoActionImg.setImageDrawable(getResources().getDrawable(R.drawable.bgs_toast_reply));
            state = TusoState.TusoDetailReplyWithInput;
            return true;
        }

        /**
         * Only records the state and keeps the group mask hidden; the views set by the with-input
         * state stay as they are.
         */
        private boolean tusoDetailReplyWithoutInput() {
            mTusoGroupMask.setVisibility(View.GONE);
            state = TusoState.TusoDetailReplyWithoutIntput;
            return true;
        }
    }

    /**
     * Detects the soft keyboard by comparing the root view's height with the content view's after
     * each layout. A difference over 100 pixels counts as open; for example, root 1920 and content
     * 1100 give 820. Open is reported on every such layout pass, and close only once through
     * isOpened.
     */
    public void setKeyboardTracker() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) {
                    isOpened = true;
                    mStateTracker.onKeyboardStateChange(true);
                } else if (isOpened == true) {
                    isOpened = false;
                    mStateTracker.onKeyboardStateChange(false);
                }
            }
        });
    }

    /**
     * Whether the last layout saw the keyboard open; this lets the close be reported just once.
     */
    boolean isOpened = false;

    /**
     * A pull from the top goes back and a pull from the bottom goes forward: by section index for
     * a series, through the shared album list otherwise. onRefreshComplete runs in every case, so
     * the list leaves the refreshing state even when there is nothing to load.
     */
    @Override
    public void onRefresh() {
        if (mPullToRefreshListView.hasPullFromTop()) {
            if (mIsSeries) {
                onPreviousBtnClick();
            } else if (!previousAlbum()) {
                ToastHelper.toastMessage("亲，已经到达第一篇漫画~");
            }
        } else {
            if (mIsSeries) {
                onNextBtnClick();
            } else if (!nextAlbum()) {
                ToastHelper.toastMessage("亲，已经到达最后一篇漫画~");
            }
        }
        mPullToRefreshListView.onRefreshComplete();
    }

    /**
     * Runs when scrolling stops. It clears the per-scroll flag, shows the overlay again if
     * auto_show_toast allows, passes y to both masks as the picture top, and advances the group
     * overlay at that position.
     */
    @Override
    public void onStop(int y) {
        isScrollChanged = false;
        if (MuuPreferenceUtils.getBoolean(SectionDetailActivity.this, "app_settings", "auto_show_toast", true)) {
            mStateTracker.onScrollStop();
        }
        mTusoGroupMask.setPictureTop(y);
        mTusoGroupMask.nextGrid();
        mTusoDetailMask.setPictureTop(y);
    }

    @Override
    public void onFlingRight() {
        // A right fling closes the reader.
        finish();
    }

    @Override
    public void onFlingLeft() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the tracker first; only when the tracker does not consume it does the
        // activity handle it normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mStateTracker.onBackKeyDown()) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onShareBtnClick() {
        // The adapter's share and subscribe buttons reuse the same actions as the action bar
        // buttons.
        share();
    }

    @Override
    public void onSubscribBtnClick() {
        onSubscribeClick();
    }

    @Override
    public void onPreviousBtnClick() {
        // At index 0 only a message is shown. Otherwise the index moves down by one and that
        // section is displayed, which also reports it as read.
        if (mCurrentSectionIdx == 0) {
            android.widget.Toast.makeText(this, getString(R.string.already_first_chapter),
                    android.widget.Toast.LENGTH_SHORT).show();
        } else {
            mCurrentSectionIdx--;
            mAlbum = mSeries.getSections().get(mCurrentSectionIdx);
            displayAlbum();
        }
    }

    @Override
    public void onNextBtnClick() {
        // Checks against the last index: with 4 sections, index 3 shows the last-chapter message;
        // any lower index moves forward one and displays that section.
        if (mCurrentSectionIdx == mSeries.getSections().size() - 1) {
            android.widget.Toast.makeText(this, getString(R.string.already_last_chapter),
                    android.widget.Toast.LENGTH_SHORT).show();
        } else {
            mCurrentSectionIdx++;
            mAlbum = mSeries.getSections().get(mCurrentSectionIdx);
            displayAlbum();
        }
    }

    @Override
    public void onAdsImgClick() {
        // Opens the album's advertisement URL, with its title, in the in-app browser.
        InnerbrowserActivity.startActivity(this, mAlbum.getAdsUrl(), mAlbum.getAdsTitle());
    }

    /**
     * Toggles the subscription for the current series. It needs network and a valid account. The
     * icon, the cache and the adapter flag switch before the request is posted, and subscribing
     * stores the current section's id in the cache.
     */
    private void onSubscribeClick() {

        if (!Reachability.isNetworkAvailable(this)) {
            ToastHelper.toastNetworkError();
            return;
        } else if (!AccountManager.getInst().isAccountValid()) {
            startActivity(new Intent(this, AccountLoginActivity.class));
            return;
        }
        boolean isSubscribed = CacheManager.getInstanse().isSubscribed(mSeriesId);
        SubscribeSeriesApi subscribeSeriesApi = new SubscribeSeriesApi();
        if (isSubscribed) {
            subscribeSeriesApi.setmAction("cancel");
            mSubscribeBtn.setImageResource(R.drawable.ic_unsubscribe);
            CacheManager.getInstanse().removeSubscribe(mSeriesId);
        } else {
            subscribeSeriesApi.setmAction("subscribe");
            mSubscribeBtn.setImageResource(R.drawable.ic_subscribed);
            CacheManager.getInstanse().addSubscribeInDb(mSeries, mSeries.getSections().get(mCurrentSectionIdx).getId());
        }
        subscribeSeriesApi.setmSeriesId(mSeries.getId());
        subscribeSeriesApi.setCallback(this);
        subscribeSeriesApi.post();
        mPicturesAdapter.setmIsSubscribe(!isSubscribed);
    }
}
