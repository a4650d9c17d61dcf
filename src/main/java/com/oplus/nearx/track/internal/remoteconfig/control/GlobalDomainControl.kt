/*
 * Subscribes to the app's list of upload hosts by area, read from the global domain product. It
 * passes an empty list as the default, delivers each list on the io scheduler and only logs
 * errors.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.AreaHostEntity
import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.CloudProductInfoHelper
import com.oplus.nearx.track.internal.utils.logger

internal class GlobalDomainControl(appId: Long, isTest: Boolean) :
        BaseControl<List<AreaHostEntity>>(CloudProductInfoHelper.getGlobalDomainProductInfo(appId, isTest)) {

    companion object {
        private const val TAG = "GlobalDomainControl"
    }

    /**
     * Holds the subscription made by subscribeControl; release disposes of it.
     */
    private var disposable: Disposable? = null

    override fun subscribeControl(subscriber: (List<AreaHostEntity>) -> Unit) {
        // Each call replaces the stored subscription with the new one.
        disposable = control.from(productInfo.configCode)
                .defaultValue(emptyList<AreaHostEntity>())
                .observableList(AreaHostEntity::class.java)
                .subscribeOn(Scheduler.io())
                .subscribe({ subscriber.invoke(it) }, {
                    logger.d(TAG, "subscribe error: ${it.message}")
                })
    }

    override fun getConfigParserClazz(): Class<*> {
        return AreaHostEntity::class.java
    }

    override fun release() {
        super.release()
        // If dispose throws, the error is swallowed so release still finishes, but the field is
        // then left set.
        runCatching {
            disposable?.dispose()
            disposable = null
        }.getOrNull()
    }
}
