package app.ad.cache;

/**
 * 缓存的存储
 */
public interface CacheStore {
}
