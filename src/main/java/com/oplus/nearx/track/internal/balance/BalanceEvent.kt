/*
 * A poolable record of creation and upload-success timestamps with an upload type and real-time
 * flag. release clears the lists and flag and returns the instance to a shared lock-free queue,
 * and obtainEvent reuses a queued instance or builds a new one.
 */
package com.oplus.nearx.track.internal.balance

import com.oplus.nearx.track.internal.common.UploadType
import java.util.concurrent.ConcurrentLinkedQueue

class BalanceEvent {
    var createList: List<Long>? = emptyList()
    var uploadSuccessList: List<Long>? = emptyList()
    var uploadType: Int = UploadType.TIMING.value()
    var isRealTime: Boolean = false

    @Synchronized
    fun release() {
        isRealTime = false
        createList = null
        uploadSuccessList = null

        release(this)
    }

    companion object {

        private val pool by lazy { ConcurrentLinkedQueue<BalanceEvent>() }


        /**
         * 从池中获取对象
         *
         * @return
         */
        private fun getEmptyEvent(): BalanceEvent? {
            return pool.poll()
        }

        /**
         * 将对象归还到池中
         *
         * @return
         */
        private fun release(m: BalanceEvent): Boolean {
            return pool.offer(m)
        }

        /**
         * 复用创建
         */
        fun obtainEvent() : BalanceEvent {
            // A reused instance comes back with null lists and keeps its previous uploadType, so
            // callers must set every field they rely on.
            val emptyEvent = getEmptyEvent()
            return emptyEvent ?: BalanceEvent()
        }

    }
}
