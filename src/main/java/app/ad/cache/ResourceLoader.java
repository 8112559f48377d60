/*
 * Keeps an Android Context so it can act as a cache codec.
 */
package app.ad.cache;

import android.content.Context;

/**
 * 资源加载（ResourceCache 的 CacheCodec）
 */
public class ResourceLoader implements CacheCodec {
    private final Context context;

    public ResourceLoader(Context context) {
        this.context = context;
    }
}
