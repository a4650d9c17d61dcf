/*
 * Pre-sync condition that passes only while the shared account manager reports a logged-in
 * account.
 */
package com.heytap.cloudkit.libguide.condition;

import com.heytap.cloudkit.libcommon.account.CloudAccountManager;

/**
 * 判断账户是否登录前置任务
 */
public class CloudLoginStateCondition implements CloudOpenSyncCondition {

    @Override
    public boolean check() {
        return CloudAccountManager.getInstance().isLogin();
    }
}
