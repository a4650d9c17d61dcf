/*
 * Declares an empty, package-private class with no fields or methods.
 */
package com.heytap.cloudkit.libcommon.permission;

class CloudPermissionActivity {
}
