package app.network;

import java.util.List;

/**
 * A source of a list that may be cached under a key.
 */
public interface ListLoader {
    List load();
}
