package com.pspdfkit.viewer.filesystem.provider.remote

import android.content.Context
import com.pspdfkit.viewer.database.RemoteFolderModel
import com.pspdfkit.viewer.database.RemoteFolderModelDao
import com.pspdfkit.viewer.database.RemoteMetadataModelDao
import com.pspdfkit.viewer.database.RemoteUploadStateModelDao
import com.pspdfkit.viewer.database.remoteMetadataModelFromRemoteMetadata
import com.pspdfkit.viewer.filesystem.ui.fragment.TemporaryDirectoryListingError
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.utils.OutputStreamWrapper
import com.pspdfkit.viewer.utils.humanReadableFileSize
import com.pspdfkit.viewer.utils.listAllFiles
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.internal.operators.observable.ObservableFromCallable
import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import org.koin.core.Koin
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Local cache of a [RemoteFileSource]. The observables for changes and download progress
 * are only weakly referenced, so they are dropped once they are no longer in use.
 */
class RemoteLocalContextImpl(
        val context: Context,
        remoteFileSource: RemoteFileSource,
        val connection: RemoteFileSystemConnection,
        koin: Koin
) : RemoteLocalContext {

    private val fileSource = remoteFileSource
    override fun getFileSource(): RemoteFileSource = fileSource

    /** Dao for the upload state of files written by this client. **/
    private val remoteUploadStateModelDao: RemoteUploadStateModelDao by koin.let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The dao is resolved on first access, only once, even when several threads ask at the
            // same time.
            scope.get(RemoteUploadStateModelDao::class, null, null) as RemoteUploadStateModelDao
        }
    }
    /** Dao for the cached folder hierarchy. **/
    private val remoteFolderModelDao: RemoteFolderModelDao by koin.let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get(RemoteFolderModelDao::class, null, null) as RemoteFolderModelDao
        }
    }
    /** Dao for metadata of files and directories. **/
    private val remoteMetadataModelDao: RemoteMetadataModelDao by koin.let { scope ->
        lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            scope.get(RemoteMetadataModelDao::class, null, null) as RemoteMetadataModelDao
        }
    }

    /** Directory to store all the cached files. **/
    val cacheDir = File(context.cacheDir, "remoteContext/${connection.identifier}")
    /** Directory to store all temporary files that are currently being uploaded. **/
    val uploadingDir = File(context.filesDir, "remoteContext/${connection.identifier}")

    /** Cache of all the file system observers so they can be pruned when they are no longer in use. **/
    private val observerCache = LinkedHashMap<String, WeakReference<PublishSubject<Unit>>>()
    /** Cache of all the content observers so they can be pruned when they are no longer in use. **/
    private val contentObserverCache = LinkedHashMap<String, WeakReference<PublishSubject<Unit>>>()
    /** Weakly referenced download progress observers per file identifier. **/
    private val progressObserverCache = LinkedHashMap<String, WeakReference<BehaviorSubject<Float>>>()
    /** In-memory record of which files are currently being downloaded. **/
    private val runningDownloads = LinkedHashMap<String, Boolean>()
    /** In-memory index of file system paths to files. Maps paths to list of file identifiers contained in the corresponding directory. **/
    private val fileSystemCache = LinkedHashMap<String, MutableList<String>>()
    /** In-memory index of file identifiers to metadata. **/
    private val fileCache = LinkedHashMap<String, RemoteMetadata>()

    /**
     * Global lock to lock the access to all the global data structures of this class.
     */
    private val accessLock = ReentrantReadWriteLock()

    /**
     * Local locks for individual file system paths, such as directory listings.
     */
    private val cacheLocks = LinkedHashMap<String, ReentrantReadWriteLock>()

    /**
     * Local locks for locking individual remote file identifiers.
     */
    private val fileLocks = LinkedHashMap<String, ReentrantReadWriteLock>()

    /**
     * Creates the cache directories and prunes the least recently modified cached files
     * while the cache is bigger than [MAX_CACHE_SIZE].
     */
    val init = ObservableFromCallable(Callable {
        // While pruning holds the accessLock write lock, no cache or file lock can be looked up.
        val accessHolds = releaseReadHolds(accessLock)
        accessLock.writeLock().lock()
        try {
            // uploadingDir lives under filesDir, not cacheDir, and pruning scans only cacheDir.
            // Files waiting for upload are therefore never pruned.
            cacheDir.mkdirs()
            uploadingDir.mkdirs()
            // Files are sorted by oldest modification first. doGetFile refreshes timestamps on
            // every access, so the least recently used files go first. Example: files of 100, 40
            // and 30 MiB, oldest first, total 170 MiB; removing the first leaves 70 MiB and the
            // loop stops.
            val cachedFiles = ArrayList(cacheDir.listAllFiles().filter { it.isFile }.sortedBy { it.lastModified() })
            var cacheSize = 0L
            for (file in cachedFiles) {
                cacheSize += file.length()
            }
            debug("Cache for ${connection.identifier} is ${cacheSize.humanReadableFileSize()}")
            while (cacheSize >= MAX_CACHE_SIZE && cachedFiles.isNotEmpty()) {
                val file = cachedFiles.removeAt(0)
                // The length is read before deleting, because a deleted file reports 0. If delete
                // fails, the file is still dropped from the list, so the loop always ends.
                val length = file.length()
                if (file.delete()) {
                    cacheSize -= length
                }
            }
        } finally {
            reacquireReadHolds(accessLock, accessHolds)
            accessLock.writeLock().unlock()
        }
        Unit
    }).subscribeOn(Schedulers.io())

    init {
        this.init.subscribe()

        // We subscribe to directory contents updates for monitoring of
        // changed remote directory contents.
        fileSource.setOnDirectoryContentsShouldBeUpdated { path: String ->
            dispatchDirectoryUpdate(path)
        }
    }

    /**
     * Called when the directory identified in the parameter [path] should be updated
     * with any content changes that have possibly happened remotely.
     * The listing is fetched again in the background; errors are ignored.
     *
     * @param path the path ID that should be updated with any content changes.
     */
    private fun dispatchDirectoryUpdate(path: String) {
        // Failures are dropped by the empty error handler.
        ObservableFromCallable(Callable {
            val cacheLock = getCacheLockForPath(path)
            val holds = releaseReadHolds(cacheLock)
            cacheLock.writeLock().lock()
            try {
                // The remote listing is fetched while the path's write lock is held, so readers of
                // that path wait until it completes.
                updateCachedDirectoryContents(path, fileSource.listFiles(path))
                getChangesSubject(path).onNext(Unit)
            } finally {
                reacquireReadHolds(cacheLock, holds)
                cacheLock.writeLock().unlock()
            }
            Unit
        }).subscribeOn(Schedulers.io()).subscribeBy(onError = { _: Throwable -> })
    }

    /**
     * Temporarily unlocks all read holds of the current thread on a [ReentrantReadWriteLock]
     * and returns their count, so that the write lock can be acquired.
     */
    private fun releaseReadHolds(lock: ReentrantReadWriteLock): Int {
        val readLock = lock.readLock()
        // ReentrantReadWriteLock can't upgrade a read hold to the write lock. A thread that asks
        // for the write lock while it still holds read holds waits forever, so every write
        // acquisition here drops this thread's read holds first. If the thread already owns the
        // write lock, it can take it again directly and keeps its read holds, so 0 is returned.
        // Example: two nested read locks give a count of 2; both are released, and
        // reacquireReadHolds later takes 2 back.
        val holdCount = if (lock.writeHoldCount == 0) {
            lock.readHoldCount
        } else {
            0
        }
        repeat(holdCount) {
            readLock.unlock()
        }
        return holdCount
    }

    /**
     * Reacquires previously released read holds.
     */
    private fun reacquireReadHolds(lock: ReentrantReadWriteLock, holdCount: Int) {
        val readLock = lock.readLock()
        // Callers run this while they still own the write lock, which downgrades it. Taking the
        // read lock while owning the write lock always succeeds, and no other writer can get in
        // between. Every finally block here reacquires before unlocking the write lock; swapping
        // the two would let another writer run before the read holds are back.
        repeat(holdCount) {
            readLock.lock()
        }
    }

    /**
     * The accessLock write lock guards cacheLocks, which is a plain LinkedHashMap. Locks are never
     * removed, so all callers asking for the same key get the same lock instance, and the map
     * gains one entry per distinct key.
     */
    private fun getCacheLockForPath(path: String): ReentrantReadWriteLock {
        val accessHolds = releaseReadHolds(accessLock)
        accessLock.writeLock().lock()
        try {
            val lock = cacheLocks[path] ?: ReentrantReadWriteLock().also { cacheLocks[path] = it }
            return lock
        } finally {
            reacquireReadHolds(accessLock, accessHolds)
            accessLock.writeLock().unlock()
        }
    }

    /**
     * Keys here are remote ids, parent ids in createFile, and a local path in markUploadFinished.
     */
    private fun getFileLockForPath(path: String): ReentrantReadWriteLock {
        val accessHolds = releaseReadHolds(accessLock)
        accessLock.writeLock().lock()
        try {
            return fileLocks[path] ?: ReentrantReadWriteLock().also { fileLocks[path] = it }
        } finally {
            reacquireReadHolds(accessLock, accessHolds)
            accessLock.writeLock().unlock()
        }
    }

    /**
     * Returns the local path on disk for the cached file for
     * the remote file [metadata].
     *
     * When the file is still being uploaded then [getUploadingFile]
     * will provide proper access to it.
     */
    private fun getCachedFile(metadata: RemoteFileMetadata): File {
        // The name is "<id>.<version>"; id "abc" at version "7" gives "abc.7". A new version gets
        // a new name, so new metadata never resolves to an old version's file. The old file stays
        // until it is pruned or deleted.
        return File(cacheDir, "${metadata.id}.${metadata.version}")
    }

    /**
     * Returns the local path on disk for the "uploading file" for
     * the remote file [metadata].
     *
     * When the file is finished being uploaded then [getCachedFile]
     * will provide proper access to it.
     */
    private fun getUploadingFile(metadata: RemoteFileMetadata): File {
        // This uses the same naming, but inside uploadingDir.
        return File(uploadingDir, "${metadata.id}.${metadata.version}")
    }

    /**
     * Returns the cached directory contents for the path [id], when possible.
     * Otherwise returns null.
     *
     * This method may trigger a local database access on a previously non-
     * in-memory cached directory content id in case [wasJustUpdated] is true.
     *
     * Requires that access was already acquired via [getCacheLockForPath].
     */
    private fun getCachedDirectoryContents(id: String?, wasJustUpdated: Boolean): List<RemoteMetadata>? {
        if (id == null) {
            return null
        }
        if (fileSystemCache[id] != null) {
            val cachedContentIds = fileSystemCache[id] ?: return null
            val result = ArrayList<RemoteMetadata>()
            for (entry in cachedContentIds) {
                // Listed ids that have no metadata in fileCache are skipped without notice.
                val metadata = fileCache[entry] ?: continue
                result.add(metadata)
            }
            // A copy is returned, so callers can't change the in-memory listing.
            return ArrayList(result)
        } else if (wasJustUpdated) {
            // The cached data is unavailable in-memory, we need to load it.
            val remoteModels = remoteMetadataModelDao.findAllWithJoinBySourceIdentifierAndId(connection.identifier, id)
            if (remoteModels.isNotEmpty()) {
                // We have that content, good, we can directly return it.
                val remoteMetadatas = ArrayList(remoteModels.map {
                    fileSource.metadataFromModel(it)
                })
                for (metadata in remoteMetadatas) {
                    fileCache[metadata.id] = metadata
                }
                // Filling the memory index here lets the next call be answered without the
                // database.
                fileSystemCache[id] = ArrayList(remoteMetadatas.map { it.id })
                return ArrayList(remoteMetadatas)
            }
        }

        return null
    }

    /**
     * Returns the cached metadata for the item with id [id], when possible.
     * Otherwise returns null.
     *
     * This method may trigger a local database access on a previously non-
     * in-memory cached metadata id in case [wasJustUpdated] is true.
     *
     * Requires that access was already acquired via [getCacheLockForPath].
     */
    private fun getCachedMetadata(id: String?, wasJustUpdated: Boolean): RemoteMetadata? {
        if (id == null) {
            return null
        }
        // With wasJustUpdated false, only memory is consulted.
        if (fileCache[id] != null) {
            return fileCache[id]
        } else if (wasJustUpdated) {
            // The cached data is unavailable in-memory, we need to load it.
            val remoteModel = remoteMetadataModelDao.findBySourceIdentifierAndId(connection.identifier, id)
            if (remoteModel != null) {
                // We have that metadata, good, we can directly return it.
                val remoteMetadata = fileSource.metadataFromModel(remoteModel)
                fileCache[id] = remoteMetadata
                return remoteMetadata
            }
        }

        return null
    }

    /**
     * Obtains the observable instance for progress changes of the file [id].
     *
     * Doesn't require that access has already been acquired via [getCacheLockForPath].
     */
    private fun getDownloadObserver(id: String): BehaviorSubject<Float> {
        // This synchronized(this) block is shared with getChangesSubject, getContentChangesSubject
        // and removeDownloadObserver, and guards their maps. When the weak reference has been
        // cleared, a fresh subject is made and earlier values are not carried over.
        synchronized(this) {
            var progressSubject = progressObserverCache[id]?.get()
            if (progressSubject == null) {
                progressSubject = BehaviorSubject.create<Float>()
                progressObserverCache[id] = WeakReference(progressSubject)
            }
            return progressSubject
        }
    }

    private fun doGetFile(metadata: RemoteFileMetadata): File {
        val fileLock = getFileLockForPath(metadata.id)
        val readLock = fileLock.readLock()
        readLock.lock()
        val cachedFile: File
        try {
            // Let's check if this file was previously cached, either uploading or downloaded.
            cachedFile = getCachedFile(metadata)
            val uploadingFile = getUploadingFile(metadata)
            // A zero-length file counts as absent, because the download below creates the file
            // empty before any bytes arrive. The uploading file is checked first because it holds
            // local writes newer than the download.
            if (uploadingFile.exists() && uploadingFile.length() > 0) {
                // The file isn't fully uploaded yet, so the uploading version is returned.
                // Update the modification timestamp to prevent pruning from deleting the file.
                uploadingFile.setLastModified(System.currentTimeMillis())
                return uploadingFile
            } else if (cachedFile.exists() && cachedFile.length() > 0) {
                // Update the modification timestamp to prevent pruning from deleting the file.
                cachedFile.setLastModified(System.currentTimeMillis())
                return cachedFile
            }
            val readHolds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                // Another thread may have finished the download while we were waiting for the lock.
                if (uploadingFile.exists() && uploadingFile.length() > 0) {
                    return uploadingFile
                } else if (cachedFile.exists() && cachedFile.length() > 0) {
                    return cachedFile
                }
                // No cached file found, so we create us a blank file and start downloading!
                cachedFile.parentFile?.mkdirs()

                // Register observer.
                val downloadObserver = getDownloadObserver(metadata.id)
                downloadObserver.onNext(0f)
                // Progress is the value passed to onBytesWritten divided by metadata.size; 512
                // with a size of 2048 gives 0.25.
                val fileOutputStream = OutputStreamWrapper(FileOutputStream(cachedFile)).apply {
                    // Callback to get progress updates.
                    onBytesWritten = {
                        downloadObserver.onNext(it.toFloat() / metadata.size)
                    }

                    // One cleanup callback on exception.
                    onExceptionListener = { _, _ ->
                        downloadObserver.onNext(1f)
                        downloadObserver.onComplete()
                        removeDownloadObserver(metadata.id)
                        cachedFile.delete()
                    }

                    // And another one for successful closings.
                    onClosedListener = {
                        downloadObserver.onNext(1f)
                        downloadObserver.onComplete()
                        removeDownloadObserver(metadata.id)
                    }
                }
                // Notify any change observers for this file about the imminent change that will happen here.
                val contentsSubject = getChangesSubject(metadata.id)
                // The item's change subject fires once before the download and once again after
                // the stream is closed.
                contentsSubject.onNext(Unit)
                // Start downloading.
                try {
                    fileSource.downloadFile(metadata, fileOutputStream)
                } catch (e: Exception) {
                    // Close the stream and delete cached file on error.
                    runCatching { fileOutputStream.close() }
                    cachedFile.delete()
                    // Rethrow so that the receiver of this knows about the error.
                    throw e
                }
                // Flush and close stream.
                fileOutputStream.flush()
                // Closing runs onClosedListener, which emits 1 and removes the progress subject
                // from the cache.
                fileOutputStream.close()
                // And also notify any change subscribers.
                getChangesSubject(metadata.id).onNext(Unit)
            } finally {
                reacquireReadHolds(fileLock, readHolds)
                fileLock.writeLock().unlock()
            }
        } finally {
            // This balances the lock taken above. The read hold given up for the write lock was
            // already restored by reacquireReadHolds in the inner finally.
            readLock.unlock()
        }
        // Finally return the complete downloaded file.
        return cachedFile
    }

    /**
     * Removes the download observer from the cache.
     */
    private fun removeDownloadObserver(id: String) {
        synchronized(this) {
            progressObserverCache.remove(id)
        }
    }

    private fun removeCachedPath(id: String, notify: Boolean = true) {
        // Remove the entry from the cached listing of its parent.
        val metadata = fileCache[id]
        if (metadata != null) {
            // If the parent listing isn't in memory, the removal hits a throwaway list; the
            // database rows are still removed below.
            val cachedContents = fileSystemCache[metadata.parentId] ?: ArrayList()
            cachedContents.remove(id)
            // Notify the parent about the content change.
            if (notify) {
                getContentChangesSubject(metadata.parentId ?: "").onNext(Unit)
            }
        }
        fileSystemCache.remove(id)
        fileCache.remove(id)
        // Rows naming the id as an item and rows naming it as a parent are both removed.
        remoteFolderModelDao.deleteBySourceIdentifierAndId(connection.identifier, id)
        remoteFolderModelDao.deleteBySourceIdentifierAndParentId(connection.identifier, id)
        remoteMetadataModelDao.deleteBySourceIdentifierAndId(connection.identifier, id)
        if (notify) {
            getChangesSubject(id).onNext(Unit)
        }
    }

    /**
     * Updates the cached directory contents with the provided [contents].
     *
     * Requires that access was already acquired via [getCacheLockForPath].
     */
    private fun updateCachedDirectoryContents(path: String, contents: List<RemoteMetadata>) {
        // Load from the database if necessary to check for already cached data
        // for which files changed when moved in the hierarchy.
        val contentsById = getCachedDirectoryContents(path, true)
        if (contentsById != null) {
            // There was already a listing previously available for this folder.
            // Remove all entries that are no longer part of it.
            val newContentIdentifiers = contents.map { it.id }
            // These are entries missing from the new listing. They are removed without
            // notifications; the single content-change emission at the end covers the whole
            // listing.
            val deletedRemoteMetadata = contentsById.filter { !newContentIdentifiers.contains(it.id) }
            for (cachedMetadata in deletedRemoteMetadata) {
                if (!cachedMetadata.isFolder && cachedMetadata is RemoteFileMetadata) {
                    // This is a file. If the new contents have a file with the same ID,
                    // the cached document is moved to the cache location of the new metadata.
                    val newMetadata = contents.firstOrNull { !it.isFolder && it.id == cachedMetadata.id } as? RemoteFileMetadata
                    if (newMetadata != null) {
                        val cachedFileOfOldMetadata = getCachedFile(cachedMetadata)
                        // The file was already cached, so we can try moving it.
                        if (cachedFileOfOldMetadata.exists()) {
                            cachedFileOfOldMetadata.renameTo(getCachedFile(newMetadata))
                        }
                    }
                }
                removeCachedPath(cachedMetadata.id, false)
            }
        }
        // Update the new contents with their cache counterparts if present.
        fileSystemCache[path] = ArrayList(contents.map { it.id })
        for (content in contents) {
            fileCache[content.id] = content
        }

        // Update the remote folder system.
        remoteFolderModelDao.deleteBySourceIdentifierAndParentId(connection.identifier, path)
        // Containment rows for path were cleared just above, so the database listing ends up
        // matching contents exactly. An empty list leaves no rows.
        for (content in contents) {
            // Update folder containment
            remoteFolderModelDao.insert(RemoteFolderModel(connection.identifier, content.id, path))
            // And also update metadata.
            remoteMetadataModelDao.insert(remoteMetadataModelFromRemoteMetadata(connection, content))
        }
        getContentChangesSubject(path).onNext(Unit)
    }

    private fun updateCachedFile(metadata: RemoteMetadata, notify: Boolean = true) {
        // Don't update the cache with metadata older than the cached one.
        val currentMetadata = fileCache[metadata.id]
        // before() is strict, so metadata with an equal modifiedDate still replaces the cached
        // entry.
        if (currentMetadata == null || !metadata.modifiedDate.before(currentMetadata.modifiedDate)) {
            // Store the information in the database.
            remoteMetadataModelDao.insert(remoteMetadataModelFromRemoteMetadata(connection, metadata))
            // Cache the file metadata in our index.
            fileCache[metadata.id] = metadata
            val parentId = metadata.parentId
            if (parentId != null) {
                // If the parent listing isn't in memory, the id goes into a throwaway list and no
                // listing is created for the parent.
                val parentContents = fileSystemCache[parentId] ?: ArrayList()
                if (!parentContents.contains(metadata.id)) {
                    // Only ever add it to the parent contents, if we didn't already write it into it!
                    parentContents.add(metadata.id)
                }
            }
            if (notify && parentId != null) {
                // And notify parent of directory content changes as well.
                val parentContentChanges = getContentChangesSubject(parentId)
                parentContentChanges.onNext(Unit)
            }
            if (notify) {
                val changes = getChangesSubject(metadata.id)
                changes.onNext(Unit)
            }
        }
    }

    /**
     * Obtains the observable instance for changes of the item with id [id].
     */
    override fun getChangesSubject(id: String): PublishSubject<Unit> {
        // The subject lives only while some caller holds it. An emission made with no live holder
        // reaches nobody, and cleared entries stay as keys in the map.
        synchronized(this) {
            var changeSubject = observerCache[id]?.get()
            if (changeSubject == null) {
                changeSubject = PublishSubject.create<Unit>()
                observerCache[id] = WeakReference(changeSubject)
            }
            return changeSubject
        }
    }

    /**
     * Obtains the observable instance for content changes of the directory with id [id].
     */
    override fun getContentChangesSubject(id: String): PublishSubject<Unit> {
        synchronized(this) {
            var changeSubject = contentObserverCache[id]?.get()
            if (changeSubject == null) {
                changeSubject = PublishSubject.create<Unit>()
                contentObserverCache[id] = WeakReference(changeSubject)
            }
            return changeSubject
        }
    }

    override fun getFile(metadata: RemoteFileMetadata): Single<File> {
        return SingleFromCallable(Callable {
            doGetFile(metadata)
        }).subscribeOn(Schedulers.io())
    }

    override fun getRootMetadata(): Single<RemoteMetadata> {
        return getMetadata(fileSource.getRootDirectoryIdentifier())
    }

    override fun getMetadata(id: String): Single<RemoteMetadata> {
        return SingleFromCallable(Callable {
            val fileLock = getCacheLockForPath(id)
            val readLock = fileLock.readLock()
            readLock.lock()
            try {
                // Try getting the metadata from the local cached version first.
                val cachedFileMetadata = getCachedMetadata(id, true)
                if (cachedFileMetadata != null) {
                    return@Callable cachedFileMetadata
                }
                val holds = releaseReadHolds(fileLock)
                fileLock.writeLock().lock()
                try {
                    // Fetch the new metadata from the remote.
                    val metadata = fileSource.getMetadata(id)

                    // Update existing file or create new entry.
                    updateCachedFile(metadata)

                    // Return the newly fetched metadata.
                    metadata
                } finally {
                    reacquireReadHolds(fileLock, holds)
                    fileLock.writeLock().unlock()
                }
            } finally {
                readLock.unlock()
            }
        })
    }

    override fun startDownloadingFile(metadata: RemoteFileMetadata) {
        synchronized(runningDownloads) {
            // The flag is set before getFile starts, so isFileBeingDownloaded is true at once.
            // Both the success and the error callbacks clear it.
            runningDownloads[metadata.id] = true
            getChangesSubject(metadata.id).onNext(Unit)
        }
        getFile(metadata).subscribe({
            synchronized(runningDownloads) {
                runningDownloads[metadata.id] = false
                getChangesSubject(metadata.id).onNext(Unit)
            }
        }, {
            synchronized(runningDownloads) {
                runningDownloads[metadata.id] = false
                getChangesSubject(metadata.id).onNext(Unit)
            }
        })
    }

    @Suppress("UNCHECKED_CAST")
    override fun observeDownloadProgress(metadata: RemoteFileMetadata): Observable<Float> {
        // A cached file never gets a per-id progress subject from here.
        if (isFileCached(metadata)) {
            return Observable.empty()
        } else {
            return getDownloadObserver(metadata.id)
        }
    }

    override fun isFileCached(metadata: RemoteFileMetadata): Boolean {
        // Let's check if we have a locally stored version for this file.
        val cachedFile = getCachedFile(metadata)
        val uploadingFile = getUploadingFile(metadata)
        return (cachedFile.exists() && cachedFile.length() > 0)
                || (uploadingFile.exists() && uploadingFile.length() > 0)
    }

    override fun isFileBeingDownloaded(metadata: RemoteFileMetadata): Boolean {
        if (synchronized(runningDownloads) { runningDownloads[metadata.id] == true }) {
            return true
        } else {
            val progressSubject = synchronized(this) { progressObserverCache[metadata.id]?.get() }
            if (progressSubject != null) {
                // Current progress, unless the observer has already completed or failed.
                val value = progressSubject.value
                // Any value that isn't a Float maps to -1, which counts as not downloading. Only
                // values in [0, 1) count, so 0.4 gives true and 1.0 gives false.
                val progress = value ?: -1f
                if (progress >= 0f && progress < 1f) {
                    return true
                }
            }
            return false
        }
    }

    override fun listFiles(directoryMetadata: String): Single<List<RemoteMetadata>> {
        return SingleFromCallable(Callable {
            val fileLock = getCacheLockForPath(directoryMetadata)
            val readLock = fileLock.readLock()
            readLock.lock()
            try {
                // Try getting a folder listing from our cache.
                getCachedDirectoryContents(directoryMetadata, false)?.let {
                    return@Callable it.toList()
                }

                val holds = releaseReadHolds(fileLock)
                fileLock.writeLock().lock()
                try {
                    // Try loading them once more because it's possible that
                    // another thread finished it while we were waiting for the lock.
                    getCachedDirectoryContents(directoryMetadata, false)?.let {
                        return@Callable it.toList()
                    }

                    try {
                        // We couldn't get anything from the cache, so let's fetch a new version from remote.
                        val contents = fileSource.listFiles(directoryMetadata)

                        // And update our in-memory and persistent caches.
                        updateCachedDirectoryContents(directoryMetadata, contents)

                        // Return the newly fetched contents.
                        return@Callable contents
                    } catch (exception: Exception) {
                        // Auth errors skip the database fallback and reach the caller unchanged.
                        if (fileSource.isAuthError(exception)) {
                            throw exception
                        }
                        // When listing fails, still try loading from the database.
                        val cachedContentIds = getCachedDirectoryContents(directoryMetadata, true)
                        if (cachedContentIds != null) {
                            // A listing from the database is returned after a failed fetch without
                            // any error.
                            return@Callable cachedContentIds
                        }
                        // There wasn't any cached data, so our previous exception is important.
                        // Network errors are wrapped in a temporary error type.
                        if (fileSource.isNetworkError(exception)) {
                            throw TemporaryDirectoryListingError("A network error occurred while listing the directory contents.", exception)
                        }
                        throw exception
                    }
                } finally {
                    reacquireReadHolds(fileLock, holds)
                    fileLock.writeLock().unlock()
                }
            } finally {
                readLock.unlock()
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun observeDirectoryContentChanges(directoryId: String): Observable<Unit> {
        return fileSource.observeDirectoryContentChanges(directoryId)
    }

    override fun createFile(parentId: String, name: String): Single<OutputStream> {
        return SingleFromCallable<OutputStream>(Callable {
            val fileLock = getFileLockForPath(parentId)
            val readHolds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                // Create temporary file for upload buffering.
                val tmpFile = File.createTempFile("newFile", ".tmp")
                val stream = FileOutputStream(tmpFile)
                val wrapper = OutputStreamWrapper(stream).apply {
                    // Upload the file on close. The closing thread is blocked until
                    // the upload finished and the cache was updated.
                    onClosedListener = {
                        val uploadedMetadata = fileSource.uploadFile(name, parentId, tmpFile)
                        Completable.fromCallable {
                            // At close time the write lock for parentId is taken again; the one
                            // held while the stream was created was already released.
                            val holds = releaseReadHolds(fileLock)
                            fileLock.writeLock().lock()
                            try {
                                try {
                                    val uploadingFile = getCachedFile(uploadedMetadata)
                                    uploadingFile.parentFile?.mkdirs()
                                    // The file is moved straight into cacheDir under the uploaded
                                    // version's name, so it is served from the cache without a
                                    // download.
                                    tmpFile.renameTo(uploadingFile)
                                } catch (e: Exception) {
                                    tmpFile.delete()
                                }
                            } finally {
                                reacquireReadHolds(fileLock, holds)
                                fileLock.writeLock().unlock()
                            }

                            // Update cached content listing.
                            val cacheLock = getCacheLockForPath(parentId)
                            // The file lock was released just above, so the file lock and the
                            // cache lock are never held together here.
                            val cacheHolds = releaseReadHolds(cacheLock)
                            cacheLock.writeLock().lock()
                            try {
                                updateCachedFile(uploadedMetadata)
                            } finally {
                                reacquireReadHolds(cacheLock, cacheHolds)
                                cacheLock.writeLock().unlock()
                            }
                            Unit
                        }.subscribeOn(Schedulers.io()).blockingAwait()
                    }
                    onExceptionListener = { _, _ ->
                        // Delete the file on any exception.
                        tmpFile.delete()
                    }
                }
                wrapper
            } finally {
                reacquireReadHolds(fileLock, readHolds)
                fileLock.writeLock().unlock()
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun writeFile(metadata: RemoteFileMetadata): Single<OutputStream> {
        return SingleFromCallable<OutputStream>(Callable {
            // This takes the cache lock for the id, not the file lock.
            val fileLock = getCacheLockForPath(metadata.id)
            val holds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                val cachedFile = getCachedFile(metadata)
                val uploadRemoteState = remoteUploadStateModelDao.findBySourceIdentifierAndId(connection.identifier, metadata.id)
                // A recorded uploadedVersion wins over metadata.version, so repeated writes before
                // the upload finishes reuse the same uploading file.
                val uploadedVersion = uploadRemoteState?.uploadedVersion ?: metadata.version
                val uploadingFile = File(uploadingDir, "${metadata.id}.$uploadedVersion")
                uploadingFile.parentFile?.mkdirs()
                // FileOutputStream truncates an existing uploading file, so each write replaces
                // its contents.
                val fileOutputStream = FileOutputStream(uploadingFile)
                val outputStreamWrapper = OutputStreamWrapper(fileOutputStream).apply {
                    onClosedListener = {
                        // Schedule the upload of the written file.
                        Completable.fromAction {
                            val writeHolds = releaseReadHolds(fileLock)
                            fileLock.writeLock().lock()
                            try {
                                // The cached file of the uploaded version is replaced by the written file.
                                if (cachedFile.name.contains(uploadedVersion)) {
                                    cachedFile.delete()
                                }
                                // Any existing upload job for the id is cancelled first, so only
                                // the newly written file is uploaded.
                                fileSource.cancelUploadJobForID(connection, metadata.id)

                                // We re-fetch the metadata once more, just to make sure
                                // that we always have the latest metadata here.
                                val currentMetadata = getMetadata(metadata.id).blockingGet()

                                // Name the uploading file after the latest version of the file.
                                val fileToSchedule = if (!currentMetadata.isFolder && currentMetadata is RemoteFileMetadata) {
                                    // The uploading file is renamed to the current remote version;
                                    // version "6" of id "abc" gives "abc.6".
                                    val newUploadingFile = File(uploadingDir, "${metadata.id}.${currentMetadata.version}")
                                    uploadingFile.renameTo(newUploadingFile)
                                    newUploadingFile
                                } else {
                                    uploadingFile
                                }

                                // Start uploading again.
                                fileSource.scheduleUploadJob(connection, metadata, fileToSchedule)
                                getChangesSubject(metadata.id).onNext(Unit)
                            } finally {
                                reacquireReadHolds(fileLock, writeHolds)
                                fileLock.writeLock().unlock()
                            }
                        }.subscribeOn(Schedulers.io()).subscribe()
                    }
                    onExceptionListener = { _, _ ->
                        // Delete file on any exception.
                        uploadingFile.delete()
                    }
                }
                outputStreamWrapper
            } finally {
                reacquireReadHolds(fileLock, holds)
                fileLock.writeLock().unlock()
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun createSubDirectory(directoryId: String, name: String): Single<RemoteMetadata> {
        return SingleFromCallable(Callable {
            // Create directory on backend.
            val metadata = fileSource.createDirectory(name, directoryId)

            // Add file to parent directory.
            val fileLock = getCacheLockForPath(directoryId)
            val holds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            // The directory is created remotely before any lock is taken; if that fails, the cache
            // is left untouched.
            try {
                // Update cached directory contents and notify parent of directory content changes.
                updateCachedFile(metadata)
            } finally {
                reacquireReadHolds(fileLock, holds)
                fileLock.writeLock().unlock()
            }

            metadata
        }).subscribeOn(Schedulers.io())
    }

    override fun getSize(metadata: RemoteFileMetadata): Long {
        val cachedFile = getCachedFile(metadata)
        val uploadingFile = getUploadingFile(metadata)
        // The same precedence applies as in doGetFile. When neither local file has content, the
        // remote size is returned.
        return if (uploadingFile.exists() && uploadingFile.length() > 0) {
            uploadingFile.length()
        } else if (cachedFile.exists() && cachedFile.length() > 0) {
            cachedFile.length()
        } else {
            metadata.size
        }
    }

    override fun isFileBeingUploaded(metadata: RemoteFileMetadata): Boolean {
        val uploadingFile = getUploadingFile(metadata)
        val hasJob = fileSource.hasUploadJobForID(connection, metadata.id)
        if (hasJob && uploadingFile.exists()) {
            return true
        } else if (!hasJob && uploadingFile.exists()) {
            // An uploading file exists without an upload job, so the upload is scheduled again.
            Completable.fromAction {
                val fileLock = getCacheLockForPath(metadata.id)
                val holds = releaseReadHolds(fileLock)
                fileLock.writeLock().lock()
                try {
                    // This is checked again under the lock so that concurrent calls don't schedule
                    // two jobs.
                    if (!fileSource.hasUploadJobForID(connection, metadata.id)) {
                        fileSource.scheduleUploadJob(connection, metadata, uploadingFile)
                    }
                } finally {
                    reacquireReadHolds(fileLock, holds)
                    fileLock.writeLock().unlock()
                }
            }.subscribeOn(Schedulers.io()).subscribe()
            // true is returned before the job is actually scheduled.
            return true
        } else {
            return false
        }
    }

    override fun isChild(parent: RemoteMetadata, possibleChild: RemoteMetadata): Single<Boolean> {
        return SingleFromCallable(Callable {
            // If the remote source can determine itself whether a file is a child
            // of a parent, we use it. Otherwise the parent chain is walked up.
            val fileSource = this.fileSource
            if (fileSource is ChildChecker) {
                return@Callable fileSource.isChild(parent, possibleChild)
            }

            // The walk goes up through getMetadata, which blocks at each step and may go to the
            // remote for every ancestor. It ends at an item whose parentId is null.
            var currentParentId: String? = possibleChild.parentId
            while (currentParentId != null) {
                val meta = getMetadata(currentParentId).blockingGet()
                if (meta == parent) {
                    return@Callable true
                }
                currentParentId = meta.parentId
            }
            return@Callable false
        })
    }

    override fun deleteFile(id: String): Completable {
        return Completable.fromCallable {
            val fileLock = getCacheLockForPath(id)
            val holds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                // The remote delete happens first; if it throws, the cache is left untouched.
                fileSource.deleteFile(id)
                removeCachedPath(id)
            } finally {
                reacquireReadHolds(fileLock, holds)
                fileLock.writeLock().unlock()
            }
            Unit
        }.subscribeOn(Schedulers.io())
    }

    override fun renameFile(metadata: RemoteMetadata, name: String): Single<RemoteMetadata> {
        return SingleFromCallable(Callable {
            // Obtain the cache lock while holding the global access lock.
            val accessHolds = releaseReadHolds(accessLock)
            accessLock.writeLock().lock()
            val fileLock = try {
                getCacheLockForPath(metadata.id)
            } finally {
                reacquireReadHolds(accessLock, accessHolds)
                accessLock.writeLock().unlock()
            }
            val holds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                val newMeta = fileSource.renameFile(metadata, name)
                // Update local caches with new directory entries.
                removeCachedPath(metadata.id, false)
                updateCachedFile(newMeta)

                // Move the locally cached data along.
                if (metadata.isFile()
                        && metadata is RemoteFileMetadata && newMeta is RemoteFileMetadata) {
                    val cachedFile = getCachedFile(metadata)
                    if (cachedFile.exists()) {
                        cachedFile.renameTo(getCachedFile(newMeta))
                    }
                } else {
                    // A folder's cached data sits at cacheDir/<id>, without a version.
                    val cachedFile = File(cacheDir, metadata.id)
                    if (cachedFile.exists()) {
                        cachedFile.renameTo(File(cacheDir, newMeta.id))
                    }
                }

                return@Callable newMeta
            } finally {
                reacquireReadHolds(fileLock, holds)
                fileLock.writeLock().unlock()
            }
        }).subscribeOn(Schedulers.io())
    }

    override fun moveFile(metadata: RemoteMetadata, newLocation: RemoteMetadata): Single<RemoteMetadata> {
        return SingleFromCallable(Callable {
            val fileLock = getCacheLockForPath(metadata.id)
            val holds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                // The remote move happens first; if it throws, the cache is left untouched.
                val newMeta = fileSource.moveFile(metadata, newLocation)
                // Update local caches with new directory entries.
                removeCachedPath(metadata.id, false)
                updateCachedFile(newMeta)

                // Move the locally cached data along.
                if (metadata.isFile()
                        && metadata is RemoteFileMetadata && newMeta is RemoteFileMetadata) {
                    val cachedFile = getCachedFile(metadata)
                    if (cachedFile.exists()) {
                        cachedFile.renameTo(getCachedFile(newMeta))
                    }
                } else {
                    val cachedFile = File(cacheDir, metadata.id)
                    if (cachedFile.exists()) {
                        cachedFile.renameTo(File(cacheDir, newMeta.id))
                    }
                }

                return@Callable newMeta
            } finally {
                reacquireReadHolds(fileLock, holds)
                fileLock.writeLock().unlock()
            }
        }).subscribeOn(Schedulers.io())
    }

    private fun isSameOrVersionOf(file: File, base: File): Boolean {
        val path = file.canonicalPath
        val basePath = base.canonicalPath
        return path == basePath || path.startsWith("$basePath.") || path.startsWith(basePath + File.separator)
    }

    override fun updateFileToRemoteState(id: String): Completable {
        return Completable.fromCallable {
            // Fetch the new metadata from the remote to update any changes to the cache or
            // database.
            val cacheLock = getCacheLockForPath(id)
            val cacheHolds = releaseReadHolds(cacheLock)
            cacheLock.writeLock().lock()
            val metadata = try {
                // The metadata update sends no notifications.
                val remoteMetadata = fileSource.getMetadata(id)
                // Update existing file but don't notify anything.
                updateCachedFile(remoteMetadata, false)
                remoteMetadata
            } finally {
                reacquireReadHolds(cacheLock, cacheHolds)
                cacheLock.writeLock().unlock()
            }
            // The cache lock was released above before the file lock is taken, so the two are
            // never held together here.
            val fileLock = getFileLockForPath(id)
            val readHolds = releaseReadHolds(fileLock)
            fileLock.writeLock().lock()
            try {
                // Remove all cached files and any newer versions that were stored locally.
                val cachedDir = File(cacheDir, id)
                // This local shadows the uploadingDir property, so the property is reached below
                // through this@RemoteLocalContextImpl.
                val uploadingDir = File(uploadingDir, id)
                // Find matching cached files for this file id and delete them.
                cacheDir.listAllFiles().forEach {
                    // This matches canonical paths of the item itself. For id "abc" it matches the
                    // cached "abc.3" and anything under "abc/", but not "abcd.3".
                    if (isSameOrVersionOf(it, cachedDir)) {
                        // This file is either the file itself if it's a file or contained in it if it's a directory.
                        it.deleteRecursively()
                    }
                }
                // Find matching uploading files for this file id and delete them.
                this@RemoteLocalContextImpl.uploadingDir.listAllFiles().forEach {
                    if (isSameOrVersionOf(it, uploadingDir)) {
                        // This file is either the file itself if it's a file or contained in it if it's a directory.
                        it.deleteRecursively()
                    }
                }

                // And start downloading the file if it's a file.
                if (metadata is RemoteFileMetadata && !metadata.isFolder) {
                    // The file is downloaded again synchronously while this thread owns the file
                    // write lock; doGetFile's own locking reenters it. Any unsent local writes in
                    // uploadingDir were deleted just above.
                    doGetFile(metadata)
                }
            } finally {
                reacquireReadHolds(fileLock, readHolds)
                fileLock.writeLock().unlock()
            }
            Unit
        }.subscribeOn(Schedulers.io())
    }

    override fun markUploadFinished(metadata: RemoteFileMetadata, previousPath: String): Completable {
        return Completable.fromCallable {
            // We need the full access as we don't know exactly beforehand which local
            // data store we are writing to and updating.
            val accessHolds = releaseReadHolds(accessLock)
            // The accessLock write lock is held for the whole move. No other thread can even look
            // up a cache or file lock until it is released.
            accessLock.writeLock().lock()
            try {
                // Both the cache and the file lock are needed.
                val cacheLock = getCacheLockForPath(metadata.id)
                // Here the file lock is keyed by a local path, not by a remote id.
                val fileLock = getFileLockForPath(previousPath)
                val fileHolds = releaseReadHolds(fileLock)
                fileLock.writeLock().lock()
                try {
                    val cacheHolds = releaseReadHolds(cacheLock)
                    cacheLock.writeLock().lock()
                    try {
                        // Move the file from its current location to the cache location.
                        val cachedFile = getCachedFile(metadata)
                        cachedFile.parentFile?.mkdirs()
                        // renameTo reports failure by returning false, not by throwing. Turning
                        // that into an IOException skips the metadata update and passes the error
                        // to the caller.
                        if (!File(previousPath).renameTo(cachedFile)) {
                            throw IOException("Couldn't move file to final destination.")
                        }
                        // And then update the metadata of this file.
                        updateCachedFile(metadata)
                    } finally {
                        reacquireReadHolds(cacheLock, cacheHolds)
                        cacheLock.writeLock().unlock()
                    }
                } finally {
                    reacquireReadHolds(fileLock, fileHolds)
                    fileLock.writeLock().unlock()
                }
            } finally {
                reacquireReadHolds(accessLock, accessHolds)
                accessLock.writeLock().unlock()
            }
            Unit
        }.subscribeOn(Schedulers.io())
    }

    override fun searchFiles(directoryMetadata: RemoteMetadata, query: String): Single<List<RemoteMetadata>> {
        return SingleFromCallable(Callable {
            // Results are not cached, so every call goes to the source.
            fileSource.search(directoryMetadata, query)
        })
    }

    override fun delete(): Completable {
        return Completable.fromCallable {
            // Delete all cached files for this local context.
            cacheDir.deleteRecursively()
            uploadingDir.deleteRecursively()
            // Clear any data cached by the remote source.
            fileSource.clearCachedData()
            // Cancel active upload jobs for this connection.
            fileSource.cancelAllUploadJobs(connection)
            // Delete the cached folder hierarchy.
            remoteFolderModelDao.deleteBySourceIdentifier(connection.identifier)
            // And all remote metadata state.
            remoteMetadataModelDao.deleteBySourceIdentifier(connection.identifier)
            Unit
        }
    }

    /**
     * 157286400 bytes is 150 × 1024 × 1024, i.e. 150 MiB. Pruning stops as soon as the total falls
     * below it.
     */
    companion object {
        /** Maximum size of the file cache in bytes. **/
        const val MAX_CACHE_SIZE = 157286400
    }
}
