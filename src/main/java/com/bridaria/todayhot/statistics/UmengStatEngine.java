/*
 * Reports user actions as Umeng custom events. Each on-method calls MobclickAgent.onEvent with the
 * application context from App and one event ID from StatConst, so each call adds one occurrence
 * of that event. The comic and focus-image methods send nothing here; their data reaches the own
 * server through MuuStatEngine instead.
 */
package com.bridaria.todayhot.statistics;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.statistics.request.StatConst;
import com.umeng.analytics.MobclickAgent;

/**
 * 描述:处理"友盟"的统计
 */
class UmengStatEngine implements StatEngine
{
    @Override
    public void readComic(int comicId, String comicName) {
        // 如果自己的统计可以获取关于漫画的更多信息,则这里可以不处理
    }

    @Override
    public void shareComic(String comicId, String comicName, String platForm) {
        // 如果自己的统计可以获取关于漫画的更多信息,则这里可以不处理
    }

    @Override
    public void clickFocusItem(int bannerIdx, int screenLocation) {
        // 如果自己的统计可以获取关于焦点图的更多信息,则这里可以不处理
    }

    @Override
    public void onShareClick() {
        // The event ID strings live in StatConst, and changing a value there records the count
        // under a different event name.
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sShareClickEvent);
    }

    @Override
    public void onPopMenuClick() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sPopMenuClickEvent);
    }

    @Override
    public void onManulOffline() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sManualOfflineEvent);
    }

    @Override
    public void onMenuMsgClicked() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sMenuMsgClickEvent);
    }

    @Override
    public void onOpenSlideMenu() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sOpenSlideMenuEvent);
    }

    @Override
    public void onLoginSuccess() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sLoginSuccessEvent);
    }

    @Override
    public void onLoginFail() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sLoginFailEvent);
    }

    @Override
    public void onTusoShow() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sTusoShowEvent);
    }

    @Override
    public void onTusoHide() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sTusoHideEvent);
    }

    @Override
    public void onTusoSendSucess() {
        // The constant is named sSendTusoSuccessEvent while the method is onTusoSendSucess; the
        // word order differs, but both refer to the same event.
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sSendTusoSuccessEvent);
    }

    @Override
    public void onTusoReplySuccess() {
        MobclickAgent.onEvent(App.getAppContext(), StatConst.sReplyTusoSuccessEvent);
    }
}
