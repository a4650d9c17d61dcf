/*
 * Maps a transfer key to its listeners: add grows the list, onProgress fans each update out to it,
 * and finish removes the list before telling each listener, so progress after finish reaches
 * nobody.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import com.heytap.cloudkit.libcommon.netrequest.error.CloudKitError;
import com.heytap.cloudkit.libsync.io.CalraDexFileListener;
import com.heytap.cloudkit.libsync.service.CalraDexFile;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners of the running transfers, by transfer key: every caller that asked for the same file
 * hears its progress, and its finish once.
 */
class CalraDexFileListenerMgr {
    /**
     * A ConcurrentHashMap of copy-on-write lists lets transfer threads notify while callers add
     * listeners, with no locking; each loop walks a snapshot.
     */
    private final Map<String, List<CalraDexFileListener>> listeners = new ConcurrentHashMap<>();

    void addCalraDexFileListener(CalraDexFile calraDexFile, CloudDataType cloudDataType, CalraDexFileListener listener) {
        // computeIfAbsent creates the list atomically, so two first listeners for one key share
        // one list; adding a listener twice makes it hear every event twice.
        listeners.computeIfAbsent(calraDexFile.getKey(cloudDataType), key -> new CopyOnWriteArrayList<>()).add(listener);
    }

    void onProgress(CalraDexFile calraDexFile, CloudDataType cloudDataType, double progress) {
        List<CalraDexFileListener> fileListeners = listeners.get(calraDexFile.getKey(cloudDataType));
        if (fileListeners != null) {
            for (CalraDexFileListener listener : fileListeners) {
                listener.onProgress(calraDexFile, cloudDataType, progress);
            }
        }
    }

    void finish(CalraDexFile calraDexFile, CloudDataType cloudDataType, CloudKitError aldaTorError) {
        // Removing before the loop means a second finish for the key finds no list and tells no
        // one, and a listener added during the loop lands in a fresh list.
        List<CalraDexFileListener> fileListeners = listeners.remove(calraDexFile.getKey(cloudDataType));
        if (fileListeners != null) {
            for (CalraDexFileListener listener : fileListeners) {
                listener.onFinish(calraDexFile, cloudDataType, aldaTorError);
            }
        }
    }
}
