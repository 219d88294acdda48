/*
 * Shows the signed-in account's avatar, name and provider, and offers a logout button. The static
 * launcher passes these three values as intent extras, and onCreate copies them into fields before
 * initView binds them to views. A click on logout asks the AccountManager singleton to log out and
 * then closes the screen.
 */
package com.bridaria.todayhot.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridaria.todayhot.R;
import com.bridaria.todayhot.account.AccountManager;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.ui.view.CircleNetworkImageView;
import com.bridaria.todayhot.volley.VolleyHelper;

public class AccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The extra keys are private, so the static startActivity here is the way callers fill them;
     * any extra that is absent reads back as null and leaves its view empty.
     */
    private static final String EXTRA_ACCOUNT_NAME = "com.bridaria.todayhot.extra.ACCOUNT_NAME";
    private static final String EXTRA_ACCOUNT_ICON = "com.bridaria.todayhot.extra.ACCOUNT_ICON";
    private static final String EXTRA_ACCOUNT_PROVIDER = "com.bridaria.todayhot.extra.ACCOUNT_PROVIDER";

    private String accountName;
    private String accountIcon;
    private String accountProvider;
    private AccountManager accountManager;

    /**
     * An Activity is required here, so no new-task flag is set, unlike the Context-based
     * launchers.
     */
    public static void startActivity(Activity activity, String accountName, String accountIcon,
                                     String accountProvider) {
        Intent intent = new Intent(activity, AccountActivity.class);
        intent.putExtra(EXTRA_ACCOUNT_NAME, accountName);
        intent.putExtra(EXTRA_ACCOUNT_ICON, accountIcon);
        intent.putExtra(EXTRA_ACCOUNT_PROVIDER, accountProvider);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        // The extras must be read before initView, which shows these fields.
        accountName = getIntent().getStringExtra(EXTRA_ACCOUNT_NAME);
        accountIcon = getIntent().getStringExtra(EXTRA_ACCOUNT_ICON);
        accountProvider = getIntent().getStringExtra(EXTRA_ACCOUNT_PROVIDER);
        setupActionBar();
        initView();
    }

    private void setupActionBar() {
        findViewById(R.id.imv_action_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_action_bar_title)).setText(R.string.account);
    }

    private void initView() {
        CircleNetworkImageView ivAccountIcon = (CircleNetworkImageView) findViewById(R.id.imv_account_avatar);
        // The avatar URL goes through the shared Volley image loader, which is obtained with the
        // application context rather than this activity.
        ivAccountIcon.setImageUrl(accountIcon,
                VolleyHelper.getInstance(App.getAppContext())
                        .getImageLoader());

        TextView tvAccountName = (TextView) findViewById(R.id.tv_account_name);
        tvAccountName.setText(accountName);

        TextView tvAccountProvider = (TextView) findViewById(R.id.tv_account_provider);
        tvAccountProvider.setText(accountProvider);

        Button btnLogout = (Button) findViewById(R.id.btn_account_logout);
        btnLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_action_bar_back:
                finish();
                break;
            case R.id.btn_account_logout:
                logout();
                break;
            default:
                break;
        }
    }

    private void logout() {
        // The manager singleton is fetched on the first logout and then kept in the field.
        if (accountManager == null) {
            accountManager = AccountManager.getInst();
        }
        accountManager.logout();
        // The screen closes as soon as logout() returns.
        finish();
    }
}
