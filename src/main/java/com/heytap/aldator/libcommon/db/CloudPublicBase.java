package com.heytap.aldator.libcommon.db;

import calradex.dao.CloudStateHelper;

import track.Renderer;

/**
 * Only the public database exposes these two DAOs on top of the shared four.
 */
public abstract class CloudPublicBase extends CloudDataBase {
    public abstract CloudStateHelper getSliceRuleDao();

    public abstract Renderer getTrackDao();
}
