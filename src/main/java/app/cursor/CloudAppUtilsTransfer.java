package app.cursor;

import app.cloud.util.CloudAppContext;

import cloud.misarex.CloudRetrofitProvider;

import com.heytap.cloudkit.libsync.netrequest.CloudHostService;
import com.heytap.cloudkit.libsync.service.CalraDexFile;

import retrofit.RetrofitWrapper;

/**
 * The member of CloudAppUtils (an R8-merged helper bag) that hands the file transfer engine (libsync
 * io/transfer) its per-file I/O service. Kept here, out of the build, until the transfer engine is built; it
 * then goes back into CloudAppUtils.
 */
public abstract class CloudAppUtilsTransfer {

    public static Object getHostServiceForFile(CalraDexFile file) {
        CloudRetrofitProvider provider = CloudRetrofitProvider.getInstance();
        int type = file.getType();
        int limitType = file.getLimitType();
        RetrofitWrapper retrofit;
        synchronized (provider) {
            String key = type + "_" + limitType;
            retrofit = (RetrofitWrapper) provider.retrofitCache.get(key);
            if (retrofit == null) {
                retrofit = provider.createRetrofit(CloudAppContext.appContext, type, limitType == 0);
                provider.retrofitCache.put(key, retrofit);
            }
        }
        return retrofit.create(CloudHostService.class);
    }
}
