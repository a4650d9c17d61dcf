package app.hostconfig;

import app.database2.ServiceFactory;
import app.support.SupportUtils;

import common.util.SynchronizedLazy;

/**
 * 持有懒加载实例的静态容器。
 */
public abstract class HostConfigLogs {

    /**
     * 懒加载委托，首次访问时创建实例。
     */
    public static final SynchronizedLazy logger = SupportUtils.createLazy(ServiceFactory.MAP_A);



}
