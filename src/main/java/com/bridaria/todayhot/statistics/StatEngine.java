package com.bridaria.todayhot.statistics;

/**
 * 描述:统计引擎.
 */
public interface StatEngine
{
    /**
     * 点击阅读某个漫画
     */
    void readComic(int comicId, String comicName);

    /**
     * 分享某个漫画
     */
    void shareComic(String comicId, String comicName, String platForm);

    /**
     * 焦点图点击
     *
     * @param screenLocation 点击焦点图位于屏幕哪个位置
     */
    void clickFocusItem(int bannerIdx, int screenLocation);

    /**
     * 点击分享按钮
     */
    void onShareClick();

    /**
     * 点击弹出菜单
     */
    void onPopMenuClick();

    /**
     * 手动离线
     */
    void onManulOffline();

    /**
     * 点击侧边栏的通知消息
     */
    void onMenuMsgClicked();

    /**
     * 打开侧边栏的次数
     */
    void onOpenSlideMenu();

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 登录失败
     */
    void onLoginFail();

    /**
     * 打开惑屋界面
     */
    void onTusoShow();

    /**
     * 隐藏惑屋界面
     */
    void onTusoHide();

    /**
     * 在惑屋发帖成功
     */
    void onTusoSendSucess();

    /**
     * 在惑屋回帖成功
     */
    void onTusoReplySuccess();
}
