package com.heytap.cloudkit.libsync.metadata.helper;

import com.heytap.cloudkit.libsync.service.CloudDataType;

/**
 * Argument checks and the keys that name one metadata run. The longer keys start with the shorter
 * ones ({@code type_module_zone} starts with {@code type_module} and with the type), so a stop by
 * module or by data type matches every run below it with startsWith, and a delete by the prefix
 * {@code sys_version_<module>} reaches every zone of the module.
 */
public final class Utils {
    private static final String SEPARATOR = "_";

    private Utils() {
    }

    /**
     * True when no argument is null.
     */
    public static boolean checkNotNull(Object... objects) {
        for (Object object : objects) {
            if (object == null) {
                return false;
            }
        }
        return true;
    }

    public static String getKey(CloudDataType cloudDataType, String module, String zone) {
        return getKey(cloudDataType, module) + SEPARATOR + zone;
    }

    public static String getKey(CloudDataType cloudDataType, String module) {
        return cloudDataType.getType() + SEPARATOR + module;
    }

    public static String getKey(String module, String zone) {
        return module + SEPARATOR + zone;
    }
}
