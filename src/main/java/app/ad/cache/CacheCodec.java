package app.ad.cache;

/**
 * 缓存内容的读写转换
 */
public interface CacheCodec {
}
