/*
 * Contract for a log backend: debug switch, initialisation with paths, size limit and key
 * material, opening a file, writing, flushing and a status listener.
 */
package logan;

public interface LoganApi {
    void logan_debug(boolean debug);

    void logan_flush();

    void logan_init(String cachePath, String path, int maxFileSize, String key, String iv);

    void logan_open(String fileName);

    void logan_write(int flag, String log, long time, String threadName, long threadId);

    void setOnLoganProtocolStatus(LoganProtocolStatus loganProtocolStatus);
}
