/*
 * A static entry point that sends each statistic to two engines, Umeng first and then the app's
 * own server, each behind a compile-time flag. Both engines are built once when the class loads
 * and are shared by every call, so callers need no setup and no instance. The two engines split
 * the work, so most calls take effect in only one of them. The comic and focus-image calls act
 * only on the own-server engine, the on-events act only on Umeng, and onLoginSuccess acts on both.
 */
package com.bridaria.todayhot.statistics;

/**
 * 描述:统计帮助类
 */
public class StatisticsHelper
{
    /**
     * These are constant flags. Setting one to false drops that engine from every method below,
     * and the compiler can remove the guarded calls entirely.
     */
    private static final boolean UMENG_ENABLE = true;
    private static final boolean MUU_ENABLE = true;

    private static StatEngine umengStatEngine;
    private static StatEngine muuStatEngine;

    static {
        // This runs once at class load. Each engine field is assigned only here, so every call
        // shares these two instances.
        umengStatEngine = StatEngineFactory.createStatEngine(StatEngineFactory.EngineType.Umeng);
        muuStatEngine = StatEngineFactory.createStatEngine(StatEngineFactory.EngineType.Muu);
    }

    public static void readComic(int comicId, String comicName) {
        if (UMENG_ENABLE) {
            umengStatEngine.readComic(comicId, comicName);
        }
        if (MUU_ENABLE) {
            muuStatEngine.readComic(comicId, comicName);
        }

    }

    public static void shareComic(String comicId, String comicName, String platForm) {
        if (UMENG_ENABLE) {
            umengStatEngine.shareComic(comicId, comicName, platForm);
        }
        if (MUU_ENABLE) {
            muuStatEngine.shareComic(comicId, comicName, platForm);
        }
    }

    /**
     * The method is named focusClick here but forwards to clickFocusItem on each engine, passing
     * bannerIdx and screenLocation unchanged.
     */
    public static void focusClick(int bannerIdx, int screenLocation) {
        if (UMENG_ENABLE) {
            umengStatEngine.clickFocusItem(bannerIdx, screenLocation);
        }
        if (MUU_ENABLE) {
            muuStatEngine.clickFocusItem(bannerIdx, screenLocation);
        }
    }

    public static void onShareClick() {
        if (UMENG_ENABLE) {
            umengStatEngine.onShareClick();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onShareClick();
        }
    }

    public static void onPopMenuClick() {
        if (UMENG_ENABLE) {
            umengStatEngine.onPopMenuClick();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onPopMenuClick();
        }
    }

    public static void onManulOffline() {
        if (UMENG_ENABLE) {
            umengStatEngine.onManulOffline();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onManulOffline();
        }
    }

    public static void onMenuMsgClicked() {
        if (UMENG_ENABLE) {
            umengStatEngine.onMenuMsgClicked();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onMenuMsgClicked();
        }
    }

    public static void onOpenSlideMenu() {
        if (UMENG_ENABLE) {
            umengStatEngine.onOpenSlideMenu();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onOpenSlideMenu();
        }
    }

    /**
     * This is the one call both engines act on: Umeng counts an event, and the own server receives
     * a LoginStatRequest.
     */
    public static void onLoginSuccess() {
        if (UMENG_ENABLE) {
            umengStatEngine.onLoginSuccess();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onLoginSuccess();
        }
    }

    public static void onLoginFail() {
        if (UMENG_ENABLE) {
            umengStatEngine.onLoginFail();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onLoginFail();
        }
    }

    public static void onTusoShow() {
        if (UMENG_ENABLE) {
            umengStatEngine.onTusoShow();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onTusoShow();
        }
    }

    public static void onTusoHide() {
        if (UMENG_ENABLE) {
            umengStatEngine.onTusoHide();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onTusoHide();
        }
    }

    public static void onTusoSendSucess() {
        if (UMENG_ENABLE) {
            umengStatEngine.onTusoSendSucess();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onTusoSendSucess();
        }
    }

    public static void onTusoReplySuccess() {
        if (UMENG_ENABLE) {
            umengStatEngine.onTusoReplySuccess();
        }
        if (MUU_ENABLE) {
            muuStatEngine.onTusoReplySuccess();
        }
    }
}
