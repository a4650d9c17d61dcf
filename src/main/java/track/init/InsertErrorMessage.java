/*
 * Supplies a log message about a failed insert through MessageProvider.get. The text is assembled
 * from the stored exception only when get is called.
 */
package track.init;

import android.os.DeadObjectException;

import message.MessageProvider;

public final class InsertErrorMessage implements MessageProvider {

    // 1 selects the generic message, any other value the DeadObjectException one
    public final int kind;
    public final DeadObjectException exception;

    public InsertErrorMessage(DeadObjectException exception, int kind) {
        this.kind = kind;
        this.exception = exception;
    }

    @Override
    public final String get() {
        // Case 0 and the default branch produce identical text. The exception is appended through
        // its toString.
        switch (kind) {
            case 0:
                return "insert DeadObjectException:" + this.exception;
            case 1:
                return "insert exception:" + this.exception;
            default:
                return "insert DeadObjectException:" + this.exception;
        }
    }
}
