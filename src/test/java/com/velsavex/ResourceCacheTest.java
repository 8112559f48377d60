/*
 * Checks that ResourceCache.init makes a single shared instance, keeps it on a repeated call, and
 * backs it with a store in the app's files/mimo_res directory capped at 100 MB, read out through
 * reflection.
 */
package com.velsavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.ad.cache.BaseCache;
import app.ad.cache.ResourceCache;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceCacheTest {

    /**
     * getDeclaredField finds only fields declared on c itself, not inherited ones, which is why
     * "store" is read through BaseCache.
     */
    static Object field(Class<?> c, Object o, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void initMakesTheOneCacheOnMimoResWith100Mb() throws Exception {
        // Nothing in this test has called init yet, so no instance may exist.
        assertNull(ResourceCache.getInstance());
        Application app = RuntimeEnvironment.getApplication();
        ResourceCache.init(app);
        ResourceCache cache = ResourceCache.getInstance();
        ResourceCache.init(app);
        assertSame(cache, ResourceCache.getInstance());

        Object store = field(BaseCache.class, cache, "store");
        File dir = (File) field(store.getClass(), store, "dir");
        assertEquals(new File(app.getFilesDir(), "mimo_res"), dir);
        assertTrue(dir.isDirectory());
        // 100L × 1024 × 1024 = 104,857,600. The field value comes back boxed as a Long, so the
        // expected value must be a long for equals to pass.
        assertEquals(100L * 1024 * 1024, field(store.getClass(), store, "maxBytes"));
    }
}
