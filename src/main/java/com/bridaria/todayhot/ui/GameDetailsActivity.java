/*
 * Shows one game passed in the launching intent: its icon, name, category, size, description and
 * screenshots, plus an install button that starts a download. The activity listens to the
 * GameDownloader singleton from onCreate until onDestroy. It updates the button from progress and
 * completion callbacks, keeping only those whose id matches this game. The description starts
 * collapsed, and tapping toggles it. The "more" label is shown only when the text is really cut
 * off, which is measured after a short delay once layout exists.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.download.GameDownloadTask;
import com.bridaria.todayhot.download.GameDownloader;
import com.bridaria.todayhot.ui.adapter.GamePictureAdapter;
import com.bridaria.todayhot.ui.view.HorizontalListView;
import com.bridaria.todayhot.ui.widget.RoundedNetworkImageView;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.io.File;

public class GameDetailsActivity extends BaseActivity implements View.OnClickListener,
        GameDownloadTask.IGameDownloadObserver {
    /**
     * Intent extra key for the Parcelable Game. startActivity writes it and initData reads it.
     */
    private static final String sGameKey = "com.bridaria.todayhot.ui.GameDetailActivity.game";

    private Game mGame;

    private RoundedNetworkImageView mGameIcon;
    private TextView mGameName;
    private TextView mGameCatetory;
    private TextView mGameSize;
    private Button mInstallButton;

    private TextView mGameIntro;
    private HorizontalListView mGamePicListView;
    private GamePictureAdapter mGameAdapter;
    /**
     * Whether the collapsed description was cut off when first measured. It decides whether the
     * label stays visible after expanding.
     */
    private boolean mIsIntroEcllipsed = false;
    private TextView mMoreIntro;

    /**
     * A null context is ignored. A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to
     * start an activity.
     */
    public static void startActivity(Context ctx, Game game) {
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setClass(ctx, GameDetailsActivity.class);
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra(sGameKey, game);
            ctx.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_details);

        setupActionBar();
        // initData must run before updateView, which dereferences mGame. initView must also come
        // first, because setupIntroView assigns mGameIntro, which updateView uses.
        initData();
        initView();
        updateView();
        GameDownloader.getInstanse().addGameDownloadListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GameDownloader.getInstanse().removeGameDownloadListener(this);
    }

    private void setupActionBar() {
        ImageView imv = (ImageView)findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView)findViewById(R.id.tv_action_bar_title);
        tv.setText(getString(R.string.game_center));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mGame = intent.getParcelableExtra(sGameKey);
        }
    }

    private void initView() {
        mGameIcon = (RoundedNetworkImageView)findViewById(R.id.imv_game_icon);
        mGameName = (TextView)findViewById(R.id.tv_game_name);
        mGameCatetory = (TextView)findViewById(R.id.tv_game_category);
        mGameSize = (TextView)findViewById(R.id.tv_game_size);
        mInstallButton = (Button)findViewById(R.id.btn_install);
        mInstallButton.setOnClickListener(this);

        mMoreIntro = (TextView)findViewById(R.id.tv_more);
        mGamePicListView = (HorizontalListView)findViewById(R.id.lv_pictures);

        setupIntroView();
    }

    private void updateView() {
        mGameName.setText(mGame.getName());
        mGameCatetory.setText(mGame.getCategory());
        mGameSize.setText(FileUtil.sizeInMillion(mGame.getSize()));
        mGameIntro.setText(mGame.getDescription());

        // load game icon
        mGameIcon.setImageUrl(mGame.getIcon(), VolleyHelper.getInstance(this).getImageLoader());

        // initialize list view
        mGameAdapter = new GamePictureAdapter(this);
        mGamePicListView.setAdapter(mGameAdapter);
        mGameAdapter.setData(mGame.getGamePictures());

        // update install button
        File file = FileUtil.getGameFile(mGame);
        // An existing local file means the game is already downloaded, so the button is disabled
        // and shows the downloaded text.
        if (file != null && file.exists()) {
            mInstallButton.setEnabled(false);
            mInstallButton.setBackgroundResource(R.drawable.bg_install_button);
            mInstallButton.setText(R.string.downloaded);
        }else{
            mInstallButton.setEnabled(true);
            mInstallButton.setBackgroundResource(R.drawable.bg_install_button);
            mInstallButton.setText(R.string.install_app);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.btn_install:
                // The button switches to 0% straight away instead of waiting for the first
                // progress callback.
                GameDownloader.getInstanse().downLoadGame(mGame);
                onDownloadStart();
                break;
            default:
                break;
        }
    }

    @Override
    public void onGameDownloadComplete(int gameId, File file) {
        // Callbacks for other games are ignored. A null file restores the install button so the
        // download can be started again.
        if(gameId == mGame.getId()){
            if (file != null) {
                onDownloadComplete();
            } else {
                mInstallButton.setEnabled(true);
                mInstallButton.setBackgroundResource(R.drawable.bg_install_button);
                mInstallButton.setText(R.string.install_app);
            }
        }
    }

    @Override
    public void onGameDownloadProgress(int gameId, final long downloadedSize, final long totalSize) {
        if (gameId == mGame.getId()) {
            // Progress is posted to the main looper so the button is changed on the UI thread,
            // whichever thread reports it.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    mInstallButton.setEnabled(false);
                    mInstallButton.setBackgroundColor(getResources().getColor(R.color.transparent));
                    // Uses float division, so 3,000,000 of 12,000,000 bytes gives 0.25 * 100 = 25,
                    // shown as "25%".
                    int percent = (int) (((float) downloadedSize / (float) totalSize) * 100);
                    mInstallButton.setText(String.format("%d%%", percent));
                }
            });
        }
    }

    private void setupIntroView() {
        mGameIntro = ((TextView)findViewById(R.id.tv_game_intro));
        // Waits 200 ms so the TextView has a layout; without one, isTextViewEcllipsed returns
        // false and the label would stay hidden.
        mGameIntro.postDelayed(new Runnable() {

            @Override
            public void run() {
                mIsIntroEcllipsed = isTextViewEcllipsed(mGameIntro);
                if (mIsIntroEcllipsed) {
                    mMoreIntro.setVisibility(View.VISIBLE);
                    mMoreIntro.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_more_right_icon_down, 0);
                } else {
                    mMoreIntro.setVisibility(View.INVISIBLE);
                }
            }
        }, 200);
        IntroOnClickListener introOnClickListener = new IntroOnClickListener();
        mGameIntro.setOnClickListener(introOnClickListener);
        mMoreIntro.setOnClickListener(introOnClickListener);
    }

    /**
     * One instance is shared by the description and the label, so both toggle the same state.
     * ellipSizable being true means the text is currently collapsed.
     */
    private class IntroOnClickListener implements View.OnClickListener {

        boolean ellipSizable = true;

        @Override
        public void onClick(View v) {
            if (ellipSizable) {
                ellipSizable = false;
                // Expanding removes the ellipsis and the line limit.
                mGameIntro.setEllipsize(null);
                mGameIntro.setMaxLines(Integer.MAX_VALUE);

                // The close label appears only if the collapsed text was cut off at first
                // measurement. Otherwise there is nothing to collapse back.
                if (mIsIntroEcllipsed) {
                    mMoreIntro.setVisibility(View.VISIBLE);
                    mMoreIntro.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.arrow_more_right_icon_up, 0);
                    mMoreIntro.setText(R.string.close_intro);
                } else {
                    mMoreIntro.setVisibility(View.INVISIBLE);
                }
            } else {
                ellipSizable = true;
                mGameIntro.setEllipsize(TextUtils.TruncateAt.END);
                // Collapsing to 3 lines forces a new layout, so cut-off is measured again after
                // 200 ms rather than reusing the stored flag.
                mGameIntro.setMaxLines(3);
                mMoreIntro.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (isTextViewEcllipsed(mGameIntro)) {
                            mMoreIntro.setVisibility(View.VISIBLE);
                            mMoreIntro.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                    R.drawable.arrow_more_right_icon_down, 0);
                            mMoreIntro.setText(R.string.more_intro);
                        } else {
                            mMoreIntro.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 200);
            }
        }
    }

    private void onDownloadStart(){
        mInstallButton.setEnabled(false);
        mInstallButton.setBackgroundColor(getResources().getColor(R.color.transparent));
        mInstallButton.setText(String.format("0%%"));
    }
    
    private void onDownloadComplete(){
        mInstallButton.setEnabled(false);
        mInstallButton.setBackgroundResource(R.drawable.bg_install_button);
        mInstallButton.setText(R.string.downloaded);
    }

    /**
     * Checks only the last laid-out line, which is where the end ellipsis sits. For example, with
     * 3 lines and a "..." ending, line index 2 has a positive ellipsis count. It returns false
     * when there is no layout or no lines.
     */
    private Boolean isTextViewEcllipsed(TextView tv) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return false;
        }
        int lines = layout.getLineCount();
        if (lines <= 0) {
            return false;
        }
        int ellipsisCount = layout.getEllipsisCount(lines - 1);
        return ellipsisCount > 0 ? true : false;
    }

}
