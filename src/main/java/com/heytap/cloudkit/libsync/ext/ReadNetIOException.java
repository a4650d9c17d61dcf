package com.heytap.cloudkit.libsync.ext;

import java.io.IOException;

/**
 * A read from the network failed while a download was being saved; the slice download retries on it.
 */
public class ReadNetIOException extends IOException {
    public ReadNetIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
