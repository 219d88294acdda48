/*
 * Runs one Weibo share in its own screen. The static starters put the share type and its content
 * into intent extras. onCreate then builds the matching SDK media object on a background thread,
 * including a thumbnail bitmap, and sends it through WBConnector's shared API on the main thread.
 * The Weibo result comes back through onNewIntent, or through onCreate for an
 * ACTION_SDK_REQ_ACTIVITY intent when saved state exists. onResponse then shows a toast and
 * finishes the screen.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;

import com.koushikdutta.ion.Ion;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.utils.ImageUtils;
import com.bridaria.todayhot.utils.Logger;
import com.bridaria.todayhot.utils.ToastHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MusicObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class WBRedirectActivity extends Activity implements IWeiboHandler.Response {

    private static final String EXTRA_SHARE_TYPE = "com.film.mihua.extra.SHARE_TYPE";

    /**
     * Share type codes read in onCreate. Any other value finishes the screen without sharing.
     */
    private static final int EXTRA_SHARE_TYPE_WEBPAGE = 0;

    private static final int EXTRA_SHARE_TYPE_AUDIO = 1;

    private static final int EXTRA_SHARE_TYPE_IMAGE = 2;

    private static final String EXTRA_IMAGE_URL = "com.film.mihua.extra.IMAGE_URL";

    private static final String EXTRA_TARGET_URL = "com.film.mihua.extra.TARGET_URL";

    private static final String EXTRA_TITLE = "com.film.mihua.extra.TITLE";

    private static final String EXTRA_DESCRIPTION = "com.film.mihua.extra.DESCRIPTION";

    private static final String EXTRA_AUDIO_URL = "com.film.mihua.extra.AUDIO_URL";

    /**
     * Intents with this action carry a share result rather than share content, and onCreate sends
     * them to handleWeiboResponse instead of reading extras.
     */
    private static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    /**
     * All starters launch this activity from the caller's activity. The chosen type and the
     * content travel only as extras, and nothing is returned to the caller.
     */
    public static void startShareWebPage(Activity activity, String imageUrl, String targetUrl,
                                         String title, String description) {
        Logger.d("enter");
        Intent intent = new Intent(activity, WBRedirectActivity.class);
        intent.putExtra(EXTRA_SHARE_TYPE, EXTRA_SHARE_TYPE_WEBPAGE);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        activity.startActivity(intent);
    }

    public static void startShareAudio(Activity activity, String audioUrl, String imageUrl,
                                       String targetUrl, String title, String description) {
        Intent intent = new Intent(activity, WBRedirectActivity.class);
        intent.putExtra(EXTRA_SHARE_TYPE, EXTRA_SHARE_TYPE_AUDIO);
        intent.putExtra(EXTRA_AUDIO_URL, audioUrl);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        activity.startActivity(intent);
    }

    public static void startShareImage(Activity activity, String imageUrl, String targetUrl,
                                       String title, String description) {
        Intent intent = new Intent(activity, WBRedirectActivity.class);
        intent.putExtra(EXTRA_SHARE_TYPE, EXTRA_SHARE_TYPE_IMAGE);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_TARGET_URL, targetUrl);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_DESCRIPTION, description);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without an intent there is nothing to share, so the screen closes at once.
        if(intent == null) {
            finish();
        } else{
            String action = intent.getAction();
            if (ACTION_SDK_REQ_ACTIVITY.equals(action)) {
                // Such an intent is handled as a result here only when the activity is being
                // re-created with saved state; otherwise onCreate takes no action on it.
                if (savedInstanceState != null) {
                    WBConnector.getInst().handleWeiboResponse(intent, this);
                }
            } else {
                Bundle bundle = intent.getExtras();
                // Bundle.getInt returns 0 when the key is missing, so an intent without a share
                // type is shared as a web page.
                int shareType = bundle.getInt(EXTRA_SHARE_TYPE);
                if (shareType == EXTRA_SHARE_TYPE_WEBPAGE) {
                    // share web page
                    Logger.d("enter");
                    String shareImageUrl = bundle.getString(EXTRA_IMAGE_URL);
                    String shareTargetUrl = bundle.getString(EXTRA_TARGET_URL);
                    String shareTitle = bundle.getString(EXTRA_TITLE);
                    String shareDescription = bundle.getString(EXTRA_DESCRIPTION);
                    shareWebPage(shareImageUrl, shareTargetUrl, shareTitle, shareDescription);
                } else if (EXTRA_SHARE_TYPE_AUDIO == shareType) {
                    // share audio
                    String shareAudioUrl = bundle.getString(EXTRA_AUDIO_URL);
                    String shareImageUrl = bundle.getString(EXTRA_IMAGE_URL);
                    String shareTargetUrl = bundle.getString(EXTRA_TARGET_URL);
                    String shareTitle = bundle.getString(EXTRA_TITLE);
                    String shareDescription = bundle.getString(EXTRA_DESCRIPTION);
                    shareAudio(shareAudioUrl, shareImageUrl, shareTargetUrl, shareTitle, shareDescription);
                } else if (EXTRA_SHARE_TYPE_IMAGE == shareType) {
                    // share image
                    String shareImageUrl = bundle.getString(EXTRA_IMAGE_URL);
                    String shareTargetUrl = bundle.getString(EXTRA_TARGET_URL);
                    String shareTitle = bundle.getString(EXTRA_TITLE);
                    String shareDescription = bundle.getString(EXTRA_DESCRIPTION);
                    shareImage(shareImageUrl, shareTargetUrl, shareTitle, shareDescription);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result delivered to the existing instance arrives here and is passed to WBConnector,
        // which calls onResponse on this activity.
        WBConnector.getInst().handleWeiboResponse(intent, this);
    }

    /**
     * An errCode other than 0, 1 or 2 shows no toast, but the screen still finishes.
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // 0: success, 1: cancelled, 2: failed
        switch (baseResp.errCode) {
            case 0:
                ToastHelper.toastMessage("分享成功");
                break;
            case 1:
                ToastHelper.toastMessage("分享取消");
                break;
            case 2:
                ToastHelper.toastMessage("分享失败");
                break;
        }
        // Finishing after every result makes this screen last for exactly one share round trip.
        finish();
    }

    private void shareWebPage(final String imageUrl, final String targetUrl,
                              final String title, final String description) {
        // Built on a background thread because getThumbImage may block on a download and decode a
        // file. onPostExecute then sends the request from the main thread.
        new AsyncTask<Void, Void, WebpageObject>() {
            @Override
            protected WebpageObject doInBackground(Void... params) {
                WebpageObject mediaObject = new WebpageObject();
                mediaObject.identify = Utility.generateGUID();
                mediaObject.title = title;
                mediaObject.description = description;
                // The thumbnail comes from the cached or downloaded image, or from the launcher
                // icon if neither gives a bitmap.
                mediaObject.setThumbImage(getThumbImage(imageUrl));
                mediaObject.actionUrl = targetUrl;
                // The title also serves as the default post text.
                mediaObject.defaultText = title;
                return mediaObject;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(WebpageObject webpageObject) {
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = webpageObject;

                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                // The "webpage" prefix plus the time makes the transaction string of this request;
                // shareAudio and shareImage use "audio" and "image".
                request.transaction = WBConnector.buildTransaction("webpage");
                request.message = weiboMessage;
                WBConnector.getInst().sendRequest(WBRedirectActivity.this, request);
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }.execute();
    }

    private void shareAudio(final String audioUrl, final String imageUrl, final String targetUrl,
                            final String title, final String description) {
        new AsyncTask<Void, Void, MusicObject>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected MusicObject doInBackground(Void... params) {
                MusicObject musicObject = new MusicObject();
                musicObject.identify = Utility.generateGUID();
                musicObject.title = title;
                musicObject.description = description;
                musicObject.setThumbImage(getThumbImage(imageUrl));
                musicObject.actionUrl = targetUrl;
                // The same audio URL is used for both the normal and the HD stream.
                musicObject.dataUrl = audioUrl;
                musicObject.dataHdUrl = audioUrl;
                musicObject.duration = 10;
                musicObject.defaultText = title;
                return musicObject;
            }

            @Override
            protected void onPostExecute(MusicObject result) {
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = result;

                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                request.transaction = WBConnector.buildTransaction("audio");
                request.message = weiboMessage;
                WBConnector.getInst().sendRequest(WBRedirectActivity.this, request);
            }
        }.execute();
    }

    private void shareImage(final String imageUrl, final String targetUrl, final String title,
                            final String description) {
        new AsyncTask<Void, Void, ImageObject>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected ImageObject doInBackground(Void... params) {
                ImageObject imageObject = new ImageObject();
                // Only the image goes into the message, and the bitmap is the reduced one returned
                // by getThumbImage.
                imageObject.setImageObject(getThumbImage(imageUrl));
                return imageObject;
            }

            @Override
            protected void onPostExecute(ImageObject result) {
                WeiboMessage weiboMessage = new WeiboMessage();
                weiboMessage.mediaObject = result;

                SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
                request.transaction = WBConnector.buildTransaction("image");
                request.message = weiboMessage;
                WBConnector.getInst().sendRequest(WBRedirectActivity.this, request);
            }
        }.execute();
    }

    /**
     * Finds the offline file for the URL. If that file is missing, it downloads the image into it
     * and waits, so callers must run off the main thread. It then decodes the file, uses the
     * launcher icon when decoding gives nothing, and returns the result of
     * ImageUtils.getThumbBitmap, so a bitmap is passed on even when the download fails.
     */
    private Bitmap getThumbImage(String imageUrl) {
        File file = FileUtil.getOfflineFile(imageUrl);
        if((file == null) || (!file.exists())) {
            try {
                // get() blocks until Ion has written the file or failed.
                Ion.with(App.getAppContext())
                        .load(imageUrl)
                        .write(file).get();
            } catch (InterruptedException e) {
                // Download errors are only printed, and control falls through to the decode and
                // fallback steps below.
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = null;
        if((file != null) && (file.exists())) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        // Covers a missing file, a failed download and an undecodable file alike.
        if(bitmap == null) {
            bitmap = BitmapFactory.decodeResource(App.getAppContext().
                    getResources(), R.drawable.ic_launcher);
        }
        return ImageUtils.getThumbBitmap(bitmap, true);
    }
}
