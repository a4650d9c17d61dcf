package cloud.landevex;

import com.heytap.cloudkit.libsync.metadata.repository.CloudMetaDataRepository;

/**
 * Kind 1 of the R8-merged EntryStringFunction: a string parsed by the metadata repository (libsync), which
 * has no such parser and no caller of this kind. Kept here, out of the build.
 */
abstract class EntryStringFunctionMerged {
    static Object apply(Object value) {
        // Kind 1 expects a String.
        return CloudMetaDataRepository.fromString((String) value);
    }
}
