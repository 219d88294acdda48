/*
 * Shows a web page, whose URL and title come from intent extras, in a WebView under a title bar,
 * and adds a "from" query parameter to each http(s) load it makes. The page can call shareFromJs
 * on the "muu" bridge: the JSON is parsed on the UI thread, its scCode is kept in mVoteCode and a
 * ShareBoardPopup is opened. When the activity resumes after a share item was clicked, it runs the
 * page's goVote with that code instead of reloading. Otherwise each resume reloads mUrl, and that
 * is also how the first page gets loaded. Back navigation steps through WebView history first,
 * then finishes, and opens MainActivity first when launched from cover ads.
 */
package com.bridaria.todayhot.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.sns.MuuCookieMgrHelper;
import com.bridaria.todayhot.sns.ShareBoardPopup;
import com.bridaria.todayhot.utils.Logger;
import com.bridaria.todayhot.utils.ToastHelper;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class InnerbrowserActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra keys written by both startActivity overloads and read back in initData.
     */
    private static final String sTitleKey = "InnerbrowserActivity_title";
    private static final String sUrlKey = "InnerbrowserActivity_url";
    private static final String sFromCoverAds = "InnerbrowserActivity_from_cover_ads";

    private String mTitle;
    private String mUrl;
    /**
     * Set from the share JSON's scCode, consumed and cleared by onResume once a share item was
     * clicked.
     */
    private String mVoteCode = null;
    private boolean mFromCoverAds = false;
    private WebView mWebView;
    private RelativeLayout mRootLayout;
    /**
     * Created on the first share call and reused; onResume asks it whether an item was clicked.
     */
    private ShareBoardPopup shareBoard;

    /**
     * A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is added; a
     * null ctx starts nothing.
     */
    public static void startActivity(Context ctx, String url, String title) {
        if (ctx != null) {
            Intent intent = new Intent();
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(ctx, InnerbrowserActivity.class);
            intent.putExtra(sUrlKey, url);
            intent.putExtra(sTitleKey, title);
            ctx.startActivity(intent);
        }
    }

    /**
     * Same as the overload above, plus the cover-ads flag; the other overload leaves the extra
     * absent, so initData reads false.
     */
    public static void startActivity(Context ctx, String url, String title, boolean fromCoverAds) {
        if (ctx != null) {
            Intent intent = new Intent();
            if (!(ctx instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setClass(ctx, InnerbrowserActivity.class);
            intent.putExtra(sUrlKey, url);
            intent.putExtra(sTitleKey, title);
            intent.putExtra(sFromCoverAds, fromCoverAds);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_innerbrowser);
        // initData must run first, because setupActionBar inside initView shows mTitle.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a share, the page is told to vote instead of reloading: a code of abc becomes
        // javascript:goVote("abc"); clearing the code stops the next resume from voting again.
        if (mVoteCode != null && shareBoard != null && shareBoard.isItemClicked()) {
            mWebView.loadUrl(String.format(Locale.getDefault(), "javascript:goVote(\"%s\")",
                    mVoteCode));
            mVoteCode = null;
        }
        else {
            // onResume also follows onCreate, so this call is what loads the first page.
            updateView();
        }
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);

        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(mTitle);
    }

    private void initData() {
        Intent intent = getIntent();
        // With no intent, the title and URL stay null and the cover-ads flag stays false.
        if (intent != null) {
            mTitle = intent.getStringExtra(sTitleKey);
            mUrl = intent.getStringExtra(sUrlKey);
            mFromCoverAds = intent.getBooleanExtra(sFromCoverAds, false);
        }
    }

    /*
     * Exposes the share function to the page's javascript as "muu".
     */
    @SuppressLint({
            "SetJavaScriptEnabled",
            "JavascriptInterface"
    })
    private void initView() {
        setupActionBar();
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MuuWebViewClient());
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "muu");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(InnerbrowserActivity.this)
                        .setTitle(R.string.app_name)
                        .setMessage(message)
                        .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        });
                builder.setCancelable(false);
                builder.create();
                builder.show();
                return true;
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            // Downloads are not handled in the WebView; the URL goes to whichever app takes an
            // ACTION_VIEW intent.
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                    String mimeType, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void updateView() {
        // Any open share popup is dismissed before the reload, and
        // MuuCookieMgrHelper.syncMuuCookie is called ahead of loadUrl.
        if (shareBoard != null && shareBoard.isShowing()) {
            shareBoard.dismiss();
        }
        if (mWebView != null) {
            MuuCookieMgrHelper.syncMuuCookie();
            mWebView.loadUrl(getUrlWithParams(mUrl));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                // The on-screen back icon behaves the same as the hardware back key in onKeyDown.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                else {
                    finishActivity();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
            else {
                finishActivity();
            }
            // The back key is always consumed here, so the default activity back handling never
            // runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 如果是广告页进来, 这里需要跳转到主界面
     */
    private void finishActivity() {
        // Without this, finishing an activity opened from cover ads would leave no main screen
        // behind it.
        if (mFromCoverAds) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    private String getUrlWithParams(String url) {
        return url.contains("?") ? String.format(Locale.getDefault(), "%s&from=%s_%s", url,
                "android_muu", App.getAppVersion())
                : String.format(Locale.getDefault(), "%s?from=%s_%s", url, "android_muu",
                        App.getAppVersion());
    }

    private class MuuWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isOK = true;
            Uri uri = Uri.parse(url);
            if (uri.getScheme().equals("muu") && uri.getPath().contains("login")) {
                // 证明用户点击了登录按钮, 链接到登录界面
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            else if (isStandardUrl(url)) {
                // Keeping the new URL means later resumes reload the page the user moved to, not
                // the one from the intent.
                mUrl = url;
                view.loadUrl(getUrlWithParams(url));
            }
            else {
                Intent intent = new Intent();
                intent.setData(uri);
                PackageManager packageManager = getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                // True when at least one activity can handle the URL's scheme, for example a tel:
                // link.
                boolean isIntentSafe = activities.size() > 0;
                if (isIntentSafe) {
                    startActivity(intent);
                }
                else {
                    isOK = false;
                }
            }
            return isOK;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            ToastHelper.toastMessage(description);
        }

    }

    private class JavaScriptInterface {
        /**
         * Called by the page to share it and remember the vote code.
         */
        @JavascriptInterface
        public void shareFromJs(final String jsonData) {
            // the page calls in on the WebView's JavaBridge thread; toasts and the popup need the UI thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    share(jsonData);
                }
            });
        }

        /**
         * Fails with a long toast if the JSON does not parse or if any of the five keys is
         * missing, since getString throws on a missing key. The popup is dismissed before it is
         * shown again.
         */
        private void share(String jsonData) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonData);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            if (jsonObject == null) {
                Toast.makeText(App.getAppContext(), "数据不完整，投票失败", Toast.LENGTH_LONG).show();
                return;
            }
            else {
                Toast.makeText(App.getAppContext(), getString(R.string.share_to_vote),
                        Toast.LENGTH_SHORT).show();

                if (shareBoard == null) {
                    shareBoard = new ShareBoardPopup(InnerbrowserActivity.this);
                }
                if (shareBoard.isShowing()) {
                    shareBoard.dismiss();
                }

                String title, ImageUrl, targetUrl, description;
                try {
                    title = jsonObject.getString("title");
                    ImageUrl = jsonObject.getString("imageUrl");
                    targetUrl = jsonObject.getString("targetUrl");
                    description = jsonObject.getString("description");
                    // Read last, so a missing earlier key leaves any previous vote code unchanged.
                    mVoteCode = jsonObject.getString("scCode");
                    Logger.d("title: %s", title);
                    Logger.d("ImageUrl: %s", ImageUrl);
                    Logger.d("targetUrl: %s", targetUrl);
                }
                catch (JSONException ex) {
                    ex.printStackTrace();
                    Toast.makeText(App.getAppContext(), "数据不完整，投票失败", Toast.LENGTH_LONG).show();
                    return;
                }

                // The vote code also goes to the popup along with the page details.
                shareBoard.shareWebPage(mRootLayout, InnerbrowserActivity.this, ImageUrl, targetUrl,
                        title, description, mVoteCode);
            }
        }
    }

    private boolean isStandardUrl(String url) {
        return !TextUtils.isEmpty(url)
                && (url.startsWith("http://") || url.startsWith("https://"));
    }
}
