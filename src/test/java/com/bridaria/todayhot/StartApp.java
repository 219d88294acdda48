/*
 * Runs the app in Robolectric from the splash screen to a settled home list, then prints one line
 * per list row and saves a PNG of the home window. The splash activity's next started intent
 * builds MainActivity, and the first-run guide is closed by a click. The test then advances the
 * main looper until the list is filled, the pull-down is at rest and every network image has a
 * drawable. Native graphics mode makes drawing into the bitmap produce real pixels.
 */
package com.bridaria.todayhot;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.bridaria.todayhot.ui.MainActivity;
import com.bridaria.todayhot.ui.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The program's start (README): the launcher activity in Robolectric against the server stand-in.
 * Prints the home list's rows and writes target/start-screenshot.png. Not a test of its own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1200dp")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("server stand-in: " + TestSupport.server().url());
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Two seconds of main-looper time let the splash start its next activity, whose intent
        // then builds MainActivity.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // the first-run guide covers the list: close it as a person would
        main.findViewById(R.id.imv_close).performClick();

        // the list, the second pull-down that onCreate adds after 500 ms, then the covers
        final ListView list = (ListView) main.findViewById(android.R.id.list);
        final View ptr = main.findViewById(R.id.lv_comics);
        final long created = SystemClock.uptimeMillis();
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
                // The wait needs more than 800 ms after this point, at least two rows, the
                // pull-down's scroll back at 0 and every row image drawn.
                return SystemClock.uptimeMillis() > created + 800 && list.getAdapter().getCount() > 1
                        && ptr.getScrollY() == 0 && imagesLoaded(list);
            }
        });

        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new view is built for each position, including rows that are off screen, so every
            // row is printed.
            View row = adapter.getView(i, null, list);
            System.out.println(String.format("%2d %-24s %s", i, row.getClass().getSimpleName(),
                    texts(row, new StringBuilder())));
        }

        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The build.dir system property picks the folder, with target used when it is unset.
        File png = new File(System.getProperty("build.dir", "target"), "start-screenshot.png");
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * Returns true when no NetworkImageView lies under view or when each one has a drawable; the
     * first one without a drawable ends the walk with false.
     */
    private static boolean imagesLoaded(View view) {
        if (view instanceof NetworkImageView) {
            return ((NetworkImageView) view).getDrawable() != null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (!imagesLoaded(((ViewGroup) view).getChildAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Appends " | " and the text of each TextView that is itself visible and non-empty,
     * depth-first; the children of a ViewGroup are visited whatever its own visibility.
     */
    private static StringBuilder texts(View view, StringBuilder sb) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0) {
            sb.append(" | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
        return sb;
    }
}
