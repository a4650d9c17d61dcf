package com.heytap.cloudkit.libsync.bean;

import androidx.annotation.Keep;

/**
 * One condition of a records/query request (CloudQueryMetaDataRequest); the app builds none.
 */
@Keep
public class CloudMetaDataComparator {
}
