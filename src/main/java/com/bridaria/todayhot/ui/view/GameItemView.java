/*
 * One game row: icon, name, category, size, and an install button whose label follows the game's
 * download state. setData stores the game and redraws from the file on disk; tapping the button
 * starts a download through the GameDownloader singleton. Each view registers as a download
 * observer when created and acts only on callbacks whose game id matches its current game. The
 * button moves between Install (enabled), a percentage (disabled, transparent background) and
 * Downloaded (disabled). Progress updates are posted to the main thread before touching the
 * button, and the observer is removed in finalize.
 */
package com.bridaria.todayhot.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.bean.Game;
import com.bridaria.todayhot.download.GameDownloadTask;
import com.bridaria.todayhot.download.GameDownloader;
import com.bridaria.todayhot.ui.widget.RoundedNetworkImageView;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.volley.VolleyHelper;

import java.io.File;

public class GameItemView extends RelativeLayout implements View.OnClickListener,
		GameDownloadTask.IGameDownloadObserver {

	private Context mCtx;
	private View mParentView;
	private RoundedNetworkImageView mGameIcon;
	private TextView mGameName;
	private TextView mGameCategory;
	private TextView mGameSize;
	private Button mInstallGame;

	private Game mGame;

	public GameItemView(Context context) {
		super(context);

		mCtx = context.getApplicationContext();

		initView();
	}

	/**
	 * Rows are reused by the list, so the game can change; later download callbacks compare
	 * against whichever game is current.
	 */
	public void setData(Game item) {
		mGame = item;

		updateView();
	}

	public Game getItem() {
		return mGame;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_install:
			// The button shows 0% at once, before any progress callback arrives.
			GameDownloader.getInstanse().downLoadGame(mGame);
			onDownloadStart();
			break;
		}
	}

	/**
	 * 初始化界面及控件
	 */
	private void initView() {
		mParentView = LayoutInflater.from(mCtx).inflate(R.layout.vw_game_item_view, this);
		mGameIcon = (RoundedNetworkImageView) mParentView.findViewById(R.id.imv_game_icon);
		mGameName = (TextView) mParentView.findViewById(R.id.tv_game_name);
		mGameCategory = (TextView) mParentView.findViewById(R.id.tv_game_category);
		mGameSize = (TextView) mParentView.findViewById(R.id.tv_game_size);
		mInstallGame = (Button) mParentView.findViewById(R.id.btn_install);
		mInstallGame.setOnClickListener(this);

		// Registered once per view for its whole lifetime; removal happens only in finalize.
		GameDownloader.getInstanse().addGameDownloadListener(this);
	}

	private void updateView() {
		if (mGame != null) {
			mGameIcon.setImageUrl(mGame.getIcon(),
					VolleyHelper.getInstance(mCtx).getImageLoader());
			mGameName.setText(mGame.getName());
			mGameCategory.setText(mGame.getCategory());
			mGameSize.setText(FileUtil.sizeInMillion(mGame.getSize()));

			// An existing file for this game counts as downloaded, so the button is disabled.
			File file = FileUtil.getGameFile(mGame);
			if (file != null && file.exists()) {
				mInstallGame.setEnabled(false);
				mInstallGame
						.setBackgroundResource(R.drawable.bg_install_button);
				mInstallGame.setText(R.string.downloaded);
			} else {
				mInstallGame.setEnabled(true);
				mInstallGame
						.setBackgroundResource(R.drawable.bg_install_button);
				mInstallGame.setText(R.string.install_app);
			}
		}
	}

	@Override
	public void onGameDownloadComplete(int gameId, File file) {
		// Callbacks for other games are ignored; a null file makes the button redraw from the file
		// state, which shows Install again if no file exists.
		if (gameId == mGame.getId()) {
			if (file != null) {
				onDownloadComplete();
			} else {
				updateView();
			}
		}
	}

	@Override
	public void onGameDownloadProgress(int gameId, final long downloadedSize,
			final long totalSize) {
		if (gameId == mGame.getId()) {
			// The update is posted to the main looper so the button is changed on the UI thread.
			Handler mainHandler = new Handler(Looper.getMainLooper());
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					mInstallGame.setEnabled(false);
					mInstallGame.setBackgroundColor(mCtx.getResources().getColor(R.color.transparent));
					// Float division before the cast: 2,500,000 of 10,000,000 bytes gives 25,
					// shown as "25%".
					int percent = (int) ((float) downloadedSize / (float) totalSize * 100);
					mInstallGame.setText(String.format("%d%%", percent));
				}
			});
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		GameDownloader.getInstanse().removeGameDownloadListener(this);
	}

	private void onDownloadStart() {
		mInstallGame.setEnabled(false);
		mInstallGame.setBackgroundColor(mCtx.getResources().getColor(
				R.color.transparent));
		mInstallGame.setText(String.format("0%%"));
	}

	private void onDownloadComplete() {
		mInstallGame.setEnabled(false);
		mInstallGame.setBackgroundResource(R.drawable.bg_install_button);
		mInstallGame.setText(R.string.downloaded);
	}
}
