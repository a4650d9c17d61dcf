package app.core;

/**
 * Created once from SntpClient's static init. No member of it is read, so it holds none.
 */
public final class Bootstrap {
}
