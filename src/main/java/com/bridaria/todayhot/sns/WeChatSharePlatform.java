/*
 * Shares web pages, music and images to WeChat, either to a chat or to the timeline as chosen at
 * construction. Each share method returns early if the activity is finishing. Otherwise it starts
 * an AsyncTask whose background step builds compressed thumbnail bytes. Its onPostExecute then
 * wraps the content in a WXMediaMessage and sends it through the WeChatConnector singleton. Only
 * web page sharing takes its thumbnail from the remote image, downloading it into a cache file
 * when none exists. The music and image paths always use the launcher icon.
 */
package com.bridaria.todayhot.sns;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.koushikdutta.ion.Ion;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.FileUtil;
import com.bridaria.todayhot.utils.ImageUtils;
import com.bridaria.todayhot.utils.Logger;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class WeChatSharePlatform implements AbsSharePlatform {
	/* 0--friend, 1--timeline*/
	private boolean isSceneTimeline;

	public WeChatSharePlatform(boolean isSceneTimeline) {
		this.isSceneTimeline = isSceneTimeline;
	}
	
	@Override
	public void shareWebPage(Activity activity, String imageUrl, String targetUrl, String title, String description) {
		// This is the only check against the activity's state; the task started below keeps
		// running and sends even if the activity finishes later.
		if (activity.isFinishing()) {
			Logger.e("avtivity is finishing");
			return ;
		}

        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            @Override
            protected byte[] doInBackground(Void... voids) {
                byte[] thumbData = null;
                // The cache file is looked up from the image URL, and the download runs only when
                // that file is absent.
                File file = FileUtil.getOfflineFile(imageUrl);

                if (file == null || !file.exists()) {
                    try {
                        // get() blocks the background thread until Ion finishes writing the file.
                        // Interruption or a failed download is printed, and the code falls through
                        // to the fallback below.
                        Ion.with(App.getAppContext())
                                .load(imageUrl)
                                .write(file)
                                .get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }

                Bitmap bmp = null;
                if (file != null && file.exists()) {
                    bmp = BitmapFactory.decodeFile(file.getPath());
                }

                // If the download failed or the file did not decode, the launcher icon is used, so
                // a thumbnail bitmap always exists.
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.ic_launcher);
                }

                // The bitmap is scaled to a thumbnail, then compressed in the format that
                // ImageUtils derives from imageUrl.
                bmp  = ImageUtils.getThumbBitmap(bmp, true);
                thumbData = ImageUtils.compressBitmap(bmp, ImageUtils.getImgFormatByUrl(imageUrl));
                return thumbData;
            }

            @Override
            protected void onPostExecute(byte[] thumbData) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = targetUrl;
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = title;
                msg.description = description;
                msg.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Tags the request as, for example, "webpage12345" via
                // WeChatConnector.buildTransaction.
                req.transaction = WeChatConnector.buildTransaction("webpage");
                req.message = msg;
                // The same scene choice is repeated in all three share methods.
                req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                WeChatConnector.getInst().sendReq(req);
            }
        }.execute();
	}

	@Override
	public void shareAudio(Activity activity, String musicUrl, String imageUrl, String targetUrl, String title, String description) {
		if (activity.isFinishing()) {
			Logger.e("avtivity is finishing");
			return ;
		}

        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] thumbData = null;

                // bmp starts as null, so the launcher icon is always the audio thumbnail; imageUrl
                // and targetUrl are not used by this method.
                Bitmap bmp = null;
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.ic_launcher);
                }

                // This uses the one-argument compressBitmap with no thumbnail scaling, unlike
                // shareWebPage.
                thumbData = ImageUtils.compressBitmap(bmp);
                return thumbData;
            }

            @Override
            protected void onPostExecute(byte[] thumbData) {
                WXMusicObject music = new WXMusicObject();
                // Only the music URL is attached; the share opens that URL, not targetUrl.
                music.musicUrl = musicUrl;

                WXMediaMessage msg = new WXMediaMessage(music);
                msg.mediaObject = music;
                msg.title = title;
                msg.description = description;
                msg.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.transaction = WeChatConnector.buildTransaction("audio");
                req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                WeChatConnector.getInst().sendReq(req);
            }
        }.execute();
	}

	@Override
	public void shareImage(Activity activity, String imageUrl, String targetUrl, String title, String description) {
		if (activity.isFinishing()) {
			Logger.e("avtivity is finishing");
			return ;
		}

        Logger.d("imageUrl: %s", imageUrl);
        Logger.d("targetUrl: %s", targetUrl);
        Logger.d("title: %s", title);
        Logger.d("description: %s", description);

        new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected void onCancelled() {

            }

            @Override
            protected byte[] doInBackground(Void... params) {
                byte[] thumbData = null;

                Bitmap bmp = null;
                // As in shareAudio, the thumbnail here is always the launcher icon, never the
                // shared image itself.
                if (bmp == null) {
                    bmp = BitmapFactory.decodeResource(App.getAppContext().getResources(), R.drawable.ic_launcher);
                }

                thumbData = ImageUtils.compressBitmap(bmp);
                return thumbData;
            }

            @Override
            protected void onPostExecute(byte[] thumbData) {
                WXImageObject imageObject = new WXImageObject();
                // Local images are attached by file path and remote ones by URL, both through the
                // same WXImageObject.
                if (ImageUtils.isLocalImage(imageUrl)) {
                    imageObject.setImagePath(imageUrl);
                } else {
                    imageObject.imageUrl = imageUrl;
                }

                // No title or description is set on this message, so those parameters only reach
                // the debug log above.
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imageObject;
                msg.thumbData = thumbData;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                req.transaction = WeChatConnector.buildTransaction("image");
                req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                WeChatConnector.getInst().sendReq(req);
            }
        }.execute();
	}

}
