/*
 * Lets the user sign in with Weibo, WeChat or QQ and then registers that identity with the app's
 * server. A click on a provider row passes the matching Account to AccountManager.login, together
 * with a LoginListener bound to that account. QQ and Weibo return through onActivityResult, which
 * forwards to their connectors. On success the listener stores the profile in HttpUtil's static
 * state, posts it through PostUserRelationApi, saves it with the AccountManager and closes the
 * screen. The server's reply arrives later at onGetResult, which stores the returned user and
 * session ids in HttpUtil.
 */
package com.bridaria.todayhot.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.api.ApiCallback;
import com.bridaria.todayhot.api.PostUserRelationApi;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.PostUserRelationResult;
import com.bridaria.todayhot.sns.QQConnector;
import com.bridaria.todayhot.sns.WBConnector;
import com.bridaria.todayhot.statistics.StatisticsHelper;
import com.bridaria.todayhot.utils.HttpUtil;
import com.bridaria.todayhot.utils.ToastHelper;

public class AccountLoginActivity extends BaseActivity
        implements View.OnClickListener, ApiCallback {

    /**
     * The manager is fetched lazily and shared by loginAccount and the listeners.
     */
    private AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_login);
        setupActionBar();
        updateView();
    }

    private void setupActionBar() {
        ImageView imv = (ImageView) findViewById(R.id.imv_action_bar_back);
        imv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_action_bar_title);
        tv.setText(R.string.account);
    }

    private void updateView() {
        findViewById(R.id.ll_sina_account).setOnClickListener(this);
        findViewById(R.id.ll_wechat_account).setOnClickListener(this);
        findViewById(R.id.ll_qq_account).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.ll_sina_account:
                loginAccount(AccountManager.Account.Weibo);
                break;
            case R.id.ll_wechat_account:
                loginAccount(AccountManager.Account.Weixin);
                break;
            case R.id.ll_qq_account:
                loginAccount(AccountManager.Account.QQ);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ login results arrive with their own request/result codes; everything else goes to Weibo
        if (requestCode == 10100) {
            // Under request code 10100, only result code 10101 reaches the QQ connector, and other
            // results for that request are dropped. A fresh QQ listener is built because the one
            // given to login is not kept here.
            if (resultCode == 10101) {
                QQConnector.getInst().handleLoginData(this, data, new LoginListener(AccountManager.Account.QQ));
            }
        } else {
            // Every other request code goes to the Weibo connector's authorize callback.
            WBConnector.getInst().authorizeCallBack(requestCode, resultCode, data);
        }
    }

    private void loginAccount(AccountManager.Account account) {
        if (accountManager == null) {
            accountManager = AccountManager.getInst();
        }
        accountManager.login(account, this, new LoginListener(account));
    }

    /**
     * A new listener is made for each login attempt, and it remembers its provider so onComplete
     * can choose the user type.
     */
    private class LoginListener implements AccountManager.LoginListener {

        private AccountManager.Account account;

        public LoginListener(AccountManager.Account account) {
            this.account = account;
        }

        @Override
        public void onComplete(String accountId, String accountName, String accountIcon) {
            if (accountManager == null) {
                accountManager = AccountManager.getInst();
            }

            LogUtils.d("account icon = " + accountIcon);
            LogUtils.d("account name = " + accountName);
            LogUtils.d("account id = " + accountId);
            // Each provider maps to a user-type code: QQ to "003", Weibo to "001" and Weixin to
            // "006". "000" remains only when account matches none of these, for example when it is
            // null.
            String userType = "000";
            if (account == AccountManager.Account.QQ) {
                userType = "003";
            } else if (account == AccountManager.Account.Weibo) {
                userType = "001";
            } else if (account ==  AccountManager.Account.Weixin) {
                userType = "006";
            }
            // These static setters hold the profile for later requests, and onGetResult adds the
            // server's user and session ids afterwards.
            HttpUtil.setUserType(userType);
            HttpUtil.setUserIcon(accountIcon);
            HttpUtil.setThirdParyUserId(accountId);
            HttpUtil.setUserName(accountName);

            LogUtils.d("account icon = " + accountIcon);
            LogUtils.d("account name = " + accountName);
            LogUtils.d("account id = " + accountId);
            // The POST reports to this activity's onGetResult or onHttpError, not to the listener.
            new PostUserRelationApi(App.getAppContext())
                    .setThirdPartyUserId(accountId).setUserIcon(accountIcon)
                    .setUserName(accountName).setUserType(userType)
                    .setCallback(AccountLoginActivity.this).post();
            // The account is saved and the login announced without waiting for the server reply,
            // so they happen whether or not the POST succeeds.
            accountManager.saveAccount(account, accountId, accountName, accountIcon);
            accountManager.onAccountLogin();

            finish();
            StatisticsHelper.onLoginSuccess();
        }

        @Override
        public void onError(String errorMessage) {
            // The provider's error text is not shown; the user sees a fixed "Failed" toast and a
            // failure statistic is recorded.
            ToastHelper.toastMessage("Failed");
            StatisticsHelper.onLoginFail();
        }

        @Override
        public void onCancel() {
            // A cancel shows a toast but records no statistic.
            ToastHelper.toastMessage("Cancelled");
        }

        @Override
        public AccountManager.Account getAccount() {
            return account;
        }
    }

    @Override
    public void onGetResult(int api, Object result) {
        // Only PostUserRelation is handled, and the cast relies on that api id always delivering a
        // PostUserRelationResult.
        switch (api) {
            case ApiCallback.PostUserRelation:
                PostUserRelationResult relationResult = (PostUserRelationResult) result;
                LogUtils.d("user : " + relationResult.toString());
                HttpUtil.setUserId(relationResult.getUserId());
                HttpUtil.setSessionId(relationResult.getSessionId());
                LogUtils.d("user : id " + HttpUtil.getUserId());
                LogUtils.d("user : icon" + HttpUtil.getUserIcon());
                LogUtils.d("user : name" + HttpUtil.getUserName());
                break;
            default:
                break;
        }
    }

    /**
     * Errors from the relation POST are ignored, so HttpUtil's user and session ids keep whatever
     * values they held before.
     */
    @Override
    public void onHttpError(int api, int code) {

    }
}
