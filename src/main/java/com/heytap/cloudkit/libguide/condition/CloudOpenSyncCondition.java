package com.heytap.cloudkit.libguide.condition;

/**
 * 前置条件接口
 */
public interface CloudOpenSyncCondition {

    /**
     * 校验
     *
     * @return 是否继续执行 true：继续执行下一步，否则终止校验
     */
    boolean check();

}
