package com.bridaria.todayhot.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. It adds nothing but the loading state that the list screens switch
 * on; subclasses keep their own private setupActionBar/initView/updateView helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * NORMAL shows the content, LOADING the loading view, RELOAD the "tap to retry" view.
     */
    enum Status {
        /**
         * Package-private, so only screens in this package can switch on it.
         */
        NORMAL, LOADING, RELOAD
    }
}
