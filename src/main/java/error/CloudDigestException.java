package error;

import java.io.IOException;

/**
 * The digest of an upload body could not be made (no MD5 algorithm), so the body can't be written.
 */
public class CloudDigestException extends IOException {
}
