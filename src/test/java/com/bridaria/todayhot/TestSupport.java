package com.bridaria.todayhot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridaria.todayhot.stubserver.StubServer;
import com.bridaria.todayhot.volley.VolleyHelper;
import com.github.johnpersano.supertoasts.ManagerSuperToast;

import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Shared by the tests: one server stand-in for the run, and waiting on the main looper. */
public final class TestSupport {
    /**
     * Created on the first call and kept for the whole run, so every test class shares one server
     * and the data earlier classes left on it.
     */
    private static StubServer sServer;

    private TestSupport() {
    }

    /** Starts the stand-in once and points the app's host settings at it; call it in @BeforeClass. */
    public static synchronized StubServer server() {
        // Synchronized with a null check, so the server starts at most once even if classes ask
        // for it concurrently. A start failure is rethrown unchecked so the @BeforeClass that
        // asked fails.
        if (sServer == null) {
            sServer = new StubServer();
            try {
                sServer.start();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        // Runs on every call, not only the first, so a class that changed the host settings
        // earlier does not leave this class pointing elsewhere.
        sServer.pointApp();
        return sServer;
    }

    /**
     * Robolectric empties the main looper between tests, which strands what Volley and SuperToast
     * had queued on it (a request never finished holds back later ones to its URL): call it in @Before.
     */
    public static void freshQueues() {
        // Nulling the singletons makes the next use build new ones on the fresh looper. The fields
        // are named as strings, so renaming them in VolleyHelper or ManagerSuperToast fails here
        // at run time.
        ReflectionHelpers.setStaticField(VolleyHelper.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ManagerSuperToast.class, "mManagerSuperToast", null);
    }

    /** Runs the main looper until the condition holds; Ion and Volley answer from their own threads. */
    public static void waitFor(Callable<Boolean> condition) {
        // A 30 s limit for the whole wait. The condition is checked before each idle, so a
        // condition that already holds runs no looper work.
        long end = System.currentTimeMillis() + 30000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting");
                }
                // Runs what is due on the main looper, where answers from other threads are
                // posted. The 10 ms sleep gives those threads time to post more.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity that {@code from} started last, which must be {@code expected}. */
    public static Intent nextStarted(Activity from, Class<?> expected) {
        // Takes the intent off Robolectric's queue, so a second call sees the one started after
        // it, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Whether the view or one below it is a TextView showing exactly this text. */
    public static boolean hasText(View view, String text) {
        // getText can return a Spannable, hence toString before equals. The search goes depth
        // first and stops at the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
