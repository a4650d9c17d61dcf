/*
 * Subscribes to the cloud-config product that holds the event blacklist for an appId and test
 * flag, and receives it as a list of EventBlackEntity. BaseControl builds and configures the
 * controller. This class parses the list, keeps the subscription handle, and disposes of it in
 * release.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.CloudProductInfoHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventBlackEntity
import com.oplus.nearx.track.internal.utils.logger

internal class BlackListControl(appId: Long, isTest: Boolean) :
        BaseControl<List<EventBlackEntity>>(CloudProductInfoHelper.getBlackEventProductInfo(appId, isTest)) {

    companion object {
        private const val TAG = "BlackListControl"
    }

    private var disposable: Disposable? = null

    override fun subscribeControl(subscriber: (List<EventBlackEntity>) -> Unit) {
        // Starts from an empty list. Updates are delivered on the io scheduler, and errors are
        // only logged, never passed to the subscriber.
        disposable = control.from(productInfo.configCode)
                .defaultValue(emptyList())
                .observableList(EventBlackEntity::class.java)
                .subscribeOn(Scheduler.io())
                .subscribe({ subscriber.invoke(it) }, {
                    logger.d(TAG, "subscribe error: ${it.message}")
                })
    }

    override fun getConfigParserClazz(): Class<*> {
        return EventBlackEntity::class.java
    }

    override fun release() {
        super.release()
        // Runs after the controller is destroyed. runCatching discards any exception thrown while
        // disposing.
        runCatching {
            disposable?.dispose()
            disposable = null
        }.getOrNull()
    }
}
