/*
 * Keeps one process-wide resource cache, built on first init over a disk store capped at 100 *
 * 1024 * 1024 bytes (100 MB), with a ResourceLoader as its codec; getInstance returns null until
 * init has run.
 */
package app.ad.cache;

import android.content.Context;

import com.ads.sdk.core.base.util.StorageUtil;

public class ResourceCache extends BaseCache {

    public static volatile ResourceCache instance;

    public ResourceCache(CacheStore store, CacheCodec codec) {
        super(store, codec);
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (ResourceCache.class) {
                // The second null check inside the lock stops two racing callers from each
                // building a store.
                if (instance == null) {
                    DiskCacheStore store = DiskCacheStore.create(StorageUtil.getDir(context, "mimo_res"), 100 * 1024 * 1024);
                    ResourceLoader loader = new ResourceLoader(context);
                    instance = new ResourceCache(store, loader);
                }
            }
        }
    }

    public static ResourceCache getInstance() {
        return instance;
    }

}
