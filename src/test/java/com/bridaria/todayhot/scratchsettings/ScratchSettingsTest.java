package com.bridaria.todayhot.scratchsettings;

import com.bridaria.todayhot.TestSupport;
import com.bridaria.todayhot.utils.CacheHelper;
import com.bridaria.todayhot.ui.SettingsTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsTest.ShadowNoClearAppCache.class)
public class ScratchSettingsTest {
    @Test
    public void t() {
        final long[] got = {-5};
        CacheHelper h = new CacheHelper(RuntimeEnvironment.getApplication());
        h.setListener(new CacheHelper.ICacheListener() {
            public void onGetCacheSizeDone(long s) { System.err.println("SIZE " + s); got[0] = s; }
            public void onCleanCacheDone(boolean ok) { System.err.println("CLEAN " + ok); }
        });
        h.getCacheSizeAsync();
        TestSupport.waitFor(() -> got[0] != -5);
        try { java.lang.reflect.Method m = RuntimeEnvironment.getApplication().getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, android.content.pm.IPackageDataObserver.class);
        System.err.println("SH " + org.robolectric.shadow.api.Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager()).getClass() + " " + RuntimeEnvironment.getApplication().getPackageManager().getClass());
        System.err.println("M " + m + " decl " + m.getDeclaringClass());
        m.invoke(RuntimeEnvironment.getApplication().getPackageManager(), 100L, null); System.err.println("no throw"); } catch (Exception e) { e.printStackTrace(); }
        h.clearCacheAsync();
        
    }
}
