package app.network;

/**
 * The cache that makes list loaders; its users take it as the CacheManager.
 */
public interface FetcherFactory {
}
