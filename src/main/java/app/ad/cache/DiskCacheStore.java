/*
 * Holds a cache directory and a byte limit, and is built only through the static factory because
 * the constructor is private.
 */
package app.ad.cache;

import java.io.File;

/**
 * 磁盘缓存：目录 dir，最多 maxBytes 字节
 */
public class DiskCacheStore implements CacheStore {
    private final File dir;
    private final long maxBytes;

    private DiskCacheStore(File dir, long maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    public static DiskCacheStore create(File dir, long maxBytes) {
        return new DiskCacheStore(dir, maxBytes);
    }
}
