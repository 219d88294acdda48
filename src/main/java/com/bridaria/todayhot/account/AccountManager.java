/*
 * Keeps one signed-in social account for the app, storing its type, open id, nickname and avatar
 * URL in the default shared preferences, and hands login and validity checks to the QQ, Weibo or
 * WeChat connector singletons. A caller starts a login through login, and saveAccount writes the
 * record whose type string is later turned back into an Account by byType. autoLogin and
 * isAccountValid read that record and ask the matching connector whether it still holds, while
 * logout clears it. A single AccountListener hears login and logout, and the login event reaches
 * it only through onAccountLogin, which no method here calls itself.
 */
package com.bridaria.todayhot.account;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.sns.QQConnector;
import com.bridaria.todayhot.sns.WBConnector;
import com.bridaria.todayhot.sns.WeChatConnector;
import com.bridaria.todayhot.utils.Logger;

public class AccountManager {

    public interface LoginListener {
        Account getAccount();
        void onComplete(String openId, String nickName, String avatar);
        void onCancel();
        void onError(String errStr);
    }

    public interface AccountListener {
        void onLogin();
        void onLogout();
    }

    /**
     * Each type label is read from string resources when the enum is first loaded, so the app
     * context must exist by then. The stored preference holds this text, and None's empty label is
     * what a missing or cleared preference maps back to.
     */
    public enum Account {
        Weibo(App.getAppContext().getResources().getString(R.string.sina_account)),
        Weixin(App.getAppContext().getResources().getString(R.string.wechat_account)),
        QQ(App.getAppContext().getResources().getString(R.string.qq_account)),
        None("");
        private String type;

        Account(String t) {
            type = t;
        }

        public String getType() {
            return type;
        }

        public String getProvider() {
            return App.getAppContext().getResources().getString(R.string.account_provider, type);
        }

        /**
         * Scans the values in order and returns the first with an equal label. Any unmatched
         * input, including null or the empty string left by clearAccount, yields None.
         */
        public static Account byType(String accountType) {
            for (Account account : Account.values()) {
                if (account.getType().equals(accountType)) {
                    return account;
                }
            }
            return None;
        }
    }

    private static final String KEY_ACCOUNT_TYPE = "com.film.mihua.key.ACCOUNT_TYPE";
    private static final String KEY_ACCOUNT_ID = "com.film.mihua.key.ACCOUNT_ID";
    private static final String KEY_ACCOUNT_NAME = "com.film.mihua.key.ACCOUNT_NAME";
    private static final String KEY_ACCOUNT_ICON = "com.film.mihua.key.ACCOUNT_ICON";

    private static AccountManager _inst;

    /**
     * Creates the single instance on the first call, and every later call returns that same
     * object.
     */
    public static AccountManager getInst() {
        if(null == _inst) {
            synchronized (AccountManager.class) {
                if(null == _inst) {
                    _inst = new AccountManager();
                }
            }
        }
        return _inst;
    }

    private AccountManager() {
    }

    /**
     * Only hands the request to a connector, which reports through the listener. None, or any
     * other value, gets onError at once.
     */
    public void login(Account account, Activity activity, LoginListener loginListener) {
        if(Account.QQ == account) {
            QQConnector.getInst().login(activity, loginListener);
        } else if (Account.Weibo == account) {
            WBConnector.getInst().login(activity, loginListener);
        } else if (Account.Weixin == account) {
            WeChatConnector.getInst().login(activity, loginListener);
        } else {
            loginListener.onError("not implemented");
        }
    }

    /**
     * Restores the saved id, name and icon without contacting any service, and only if the
     * connector still reports a valid session. A stored Weixin account lands in the last branch
     * and gets "not implemented", even though isAccountValid can return true for it.
     */
    public void autoLogin(Activity activity, LoginListener loginListener) {
        Account account = getAccountType();
        if(Account.None == account) {
            Logger.i("never login");
            loginListener.onError("never login");
        } else if(Account.QQ == account) {
            if(QQConnector.getInst().isAccountValid()) {
                String openId = getAccountId();
                String nickName = getAccountName();
                String iconUrl = getAccountIcon();
                loginListener.onComplete(openId, nickName, iconUrl);
            } else {
                loginListener.onError("qq expired");
            }
        } else if(Account.Weibo == account) {
            if(WBConnector.getInst().isAccountValid()) {
                String openId = getAccountId();
                String nickName = getAccountName();
                String iconUrl = getAccountIcon();
                loginListener.onComplete(openId, nickName, iconUrl);
            } else {
                loginListener.onError("wb expired");
            }
        } else {
            loginListener.onError("not implemented");
        }
    }

    /**
     * The preferences are cleared before the listener runs, so a listener reading getAccountType
     * there already sees None.
     */
    public void logout() {
        clearAccount();
        if(null != mAccountListener) {
            mAccountListener.onLogout();
        }
    }

    /**
     * Holds at most one listener: each call to setAccountListener replaces it, and null turns
     * notifications off.
     */
    private AccountListener mAccountListener;

    public void setAccountListener(AccountListener accountListener) {
        mAccountListener = accountListener;
    }

    public void onAccountLogin() {
        if(null != mAccountListener) {
            mAccountListener.onLogin();
        }
    }

    /**
     * apply commits to disk in the background, but the getters below see the new values at once.
     * The type is saved as the resource label, so byType can only map it back while that label
     * text is unchanged.
     */
    public void saveAccount(Account account, String openId, String nickName, String iconUrl) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ACCOUNT_TYPE, account.getType());
        editor.putString(KEY_ACCOUNT_ID, openId);
        editor.putString(KEY_ACCOUNT_NAME, nickName);
        editor.putString(KEY_ACCOUNT_ICON, iconUrl);
        editor.apply();
    }

    public Account getAccountType() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        String type = sp.getString(KEY_ACCOUNT_TYPE, "");
        return Account.byType(type);
    }

    public String getAccountId() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return sp.getString(KEY_ACCOUNT_ID, "");
    }

    public String getAccountName() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return sp.getString(KEY_ACCOUNT_NAME, "");
    }

    public String getAccountIcon() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        return sp.getString(KEY_ACCOUNT_ICON, "");
    }

    /**
     * For Weixin, validity means only that the WeChat app is installed, and no session check is
     * made.
     */
    public boolean isAccountValid() {
        Account accountType = getAccountType();
        if(Account.None == accountType) {
            return false;
        } else if(Account.QQ == accountType) {
            return QQConnector.getInst().isAccountValid();
        } else if(Account.Weibo == accountType) {
            return WBConnector.getInst().isAccountValid();
        } else if(Account.Weixin == accountType) {
            return WeChatConnector.getInst().isWXInstalled();
        } else {
            return false;
        }
    }

    /**
     * Writes empty strings rather than removing the keys. The empty type then maps to None, and
     * the other getters return the empty string.
     */
    public void clearAccount() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_ACCOUNT_ID, "");
        editor.putString(KEY_ACCOUNT_TYPE, "");
        editor.putString(KEY_ACCOUNT_NAME, "");
        editor.putString(KEY_ACCOUNT_ICON, "");
        editor.apply();
    }

}
