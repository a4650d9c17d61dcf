/*
 * Subscribes to the cloud-config product that carries one AppConfigEntity for the given appId and
 * test flag, using the controller that BaseControl builds on first use. The config is parsed as a
 * single object, not a list. The Disposable is kept so that release can end the subscription after
 * the controller is destroyed.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.CloudProductInfoHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.AppConfigEntity
import com.oplus.nearx.track.internal.utils.logger

internal class AppConfigControl(appId: Long, isTest: Boolean) :
        BaseControl<AppConfigEntity>(CloudProductInfoHelper.getAppConfigProductInfo(appId, isTest)) {

    companion object {
        private const val TAG = "AppConfigControl"
    }

    private var disposable: Disposable? = null

    override fun subscribeControl(subscriber: (AppConfigEntity) -> Unit) {
        // Starts from a default AppConfigEntity. Updates arrive on the io scheduler, and errors
        // are only logged, never passed to the subscriber.
        disposable = control.from(productInfo.configCode)
                .defaultValue(AppConfigEntity())
                .observable(AppConfigEntity::class.java).subscribeOn(Scheduler.io())
                .subscribe({ subscriber.invoke(it) }, {
                    logger.d(TAG, "subscribe error: ${it.message}")
                })
    }

    override fun getConfigParserClazz(): Class<*> {
        return AppConfigEntity::class.java
    }

    override fun release() {
        super.release()
        runCatching {
            disposable?.dispose()
            disposable = null
        }.getOrNull()
    }
}
