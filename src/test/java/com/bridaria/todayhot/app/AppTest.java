/*
 * Starts the application under Robolectric with no reachable server and checks what its start sets
 * up: the application context, the database, the bad-word filter and push handling.
 */
package com.bridaria.todayhot.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.db.DBInstance;
import com.bridaria.todayhot.push.PushWrapper;
import com.bridaria.todayhot.words.BadWordFilter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @BeforeClass
    public static void noNetwork() {
        // a port that nothing listens on: the start must run through without any server
        System.setProperty("todayhot.host", "http://127.0.0.1:9/api/dailyapp");
    }

    @Test
    public void applicationStarts() {
        assertSame(RuntimeEnvironment.getApplication(), App.getAppContext());
        assertNotNull(DBInstance.instance().getDb());
        // Full-width and ASCII letters are caught alike, and each filtered character becomes one
        // asterisk: four for the letters, three for the Chinese word.
        assertEquals("****: 今天***", BadWordFilter.instance().filterBadWords("ＳＨit: 今天草泥马"));
        RuntimeEnvironment.getApplication().getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .edit().putBoolean("push_switch", false).commit();
        // onCreate runs again after push is switched off in the settings, so push stays disabled.
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(PushWrapper.getInstance().isEnabled());
    }
}
