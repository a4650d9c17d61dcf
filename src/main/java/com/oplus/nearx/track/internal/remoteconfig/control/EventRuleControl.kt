/*
 * Subscribes to the cloud-config product that holds the event rules for an appId and test flag,
 * and receives them as a list of EventRuleEntity. BaseControl supplies the lazily built
 * controller. This class parses the list, stores the Disposable, and disposes of it when release
 * runs.
 */
package com.oplus.nearx.track.internal.remoteconfig.control

import com.heytap.nearx.cloudconfig.observable.Disposable
import com.heytap.nearx.cloudconfig.observable.Scheduler
import com.oplus.nearx.track.internal.remoteconfig.CloudProductInfoHelper
import com.oplus.nearx.track.internal.remoteconfig.cloudconfig.entity.EventRuleEntity
import com.oplus.nearx.track.internal.utils.logger

internal class EventRuleControl(appId: Long, isTest: Boolean) :
        BaseControl<List<EventRuleEntity>>(CloudProductInfoHelper.getEventRuleProductInfo(appId, isTest)) {

    companion object {
        private const val TAG = "EventRuleControl"
    }

    private var disposable: Disposable? = null

    override fun subscribeControl(subscriber: (List<EventRuleEntity>) -> Unit) {
        // Until the product delivers data, the subscriber sees an empty list. Parsing runs on the
        // io scheduler, and failures only produce a debug log.
        disposable = control.from(productInfo.configCode)
                .defaultValue(emptyList())
                .observableList(EventRuleEntity::class.java)
                .subscribeOn(Scheduler.io())
                .subscribe({ subscriber.invoke(it) }, {
                    logger.d(TAG, "subscribe error: ${it.message}")
                })
    }

    override fun getConfigParserClazz(): Class<*> {
        return EventRuleEntity::class.java
    }

    override fun release() {
        super.release()
        // Disposal follows super.release, and any exception it throws is swallowed by runCatching.
        runCatching {
            disposable?.dispose()
            disposable = null
        }.getOrNull()
    }
}
