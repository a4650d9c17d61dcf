/*
 * Starts from the entries of another CreationExtras, copied with putAll into the extras map
 * inherited from CreationExtras.
 */
package viewmodel;

import app.cursor.CloudUtils;

public final class MutableCreationExtras extends CreationExtras {
    public MutableCreationExtras(CreationExtras creationExtras) {
        CloudUtils.requireNonNullParam(
                creationExtras,
                "initialExtras"
        );
        extras.putAll(creationExtras.extras);
    }
}
