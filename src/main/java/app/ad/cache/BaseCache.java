/*
 * Pairs a storage backend with a codec; subclasses reach both through final protected fields.
 */
package app.ad.cache;

/**
 * 缓存：存储 + 转换
 */
public class BaseCache {
    protected final CacheStore store;
    protected final CacheCodec codec;

    public BaseCache(CacheStore store, CacheCodec codec) {
        this.store = store;
        this.codec = codec;
    }
}
