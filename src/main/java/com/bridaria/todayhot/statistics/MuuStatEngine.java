/*
 * Turns statistic calls into HTTP POST requests to the app's own statistics server. Four methods
 * each build a request object from the request package and hand it to VolleyHelper for sending,
 * and the rest do nothing. Sending is asynchronous, so each method returns at once, and no reply
 * or failure reaches the caller.
 */
package com.bridaria.todayhot.statistics;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.statistics.request.FocusClickStatRequest;
import com.bridaria.todayhot.statistics.request.LoginStatRequest;
import com.bridaria.todayhot.statistics.request.ReadComicStatRequest;
import com.bridaria.todayhot.statistics.request.ShareComicStatRequest;
import com.bridaria.todayhot.volley.VolleyHelper;

/**
 * 描述:处理自有统计服务器的统计
 */
class MuuStatEngine implements StatEngine
{
    @Override
    public void readComic(int comicId, String comicName) {
        // The comic id stays an int here, and ReadComicStatRequest turns it into text only when
        // the body is built, so 42 goes out as "42".
        ReadComicStatRequest request = new ReadComicStatRequest(comicId, comicName);
        VolleyHelper.getInstance(App.getAppContext()).add(request);
    }

    @Override
    public void shareComic(String comicId, String comicName, String platForm) {
        // Unlike readComic, the id arrives as a String and is passed on unchanged.
        ShareComicStatRequest request = new ShareComicStatRequest(comicId, comicName, platForm);
        VolleyHelper.getInstance(App.getAppContext()).add(request);
    }

    @Override
    public void clickFocusItem(int bannerIdx, int screenLocation) {
        FocusClickStatRequest request = new FocusClickStatRequest(bannerIdx, screenLocation);
        VolleyHelper.getInstance(App.getAppContext()).add(request);
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onPopMenuClick() {
    }

    @Override
    public void onManulOffline() {
    }

    @Override
    public void onMenuMsgClicked() {
    }

    @Override
    public void onOpenSlideMenu() {

    }

    @Override
    public void onLoginSuccess() {
        // Among the on-prefixed callbacks, login success is the only one this engine reports; the
        // others are counted only by UmengStatEngine.
        LoginStatRequest loginStatRequest = new LoginStatRequest();
        VolleyHelper.getInstance(App.getAppContext()).add(loginStatRequest);
    }

    @Override
    public void onLoginFail() {

    }

    @Override
    public void onTusoShow() {

    }

    @Override
    public void onTusoHide() {

    }

    @Override
    public void onTusoSendSucess() {

    }

    @Override
    public void onTusoReplySuccess() {

    }
}
