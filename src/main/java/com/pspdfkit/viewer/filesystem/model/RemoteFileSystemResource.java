package com.pspdfkit.viewer.filesystem.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * A file system resource that is stored remotely.
 */
public interface RemoteFileSystemResource {
    /**
     * Returns the current sync status of this file.
     */
    SyncStatus getSyncStatus();

    /**
     * Starts downloading the file.
     */
    void startDownload();

    /**
     * Returns a descriptor of this file.
     */
    Single getFileDescriptor();

    /**
     * The observable that emits download progress for this resource.
     */
    Observable<Float> observeDownloadProgress();

    /**
     * Values returned by getSyncStatus. This interface does not extend FileSystemResource, so a
     * remote resource has to implement both interfaces to be used as a file.
     */
    enum SyncStatus {
        DOWNLOADED,
        UPLOADING,
        DOWNLOADING,
        UNSYNCED,
        UNAVAILABLE;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        public static EnumEntries getEntries() {
            return $ENTRIES;
        }
    }

}
