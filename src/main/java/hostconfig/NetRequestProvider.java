/*
 * Holds one shared NetRequestManager, built with a null argument at class load.
 */
package hostconfig;

import com.platform.account.net.NetRequestManager;

public abstract class NetRequestProvider {
    public static final NetRequestManager netRequestManager = new NetRequestManager(null);
}
