package com.pspdfkit.viewer.modules.fts

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.isPdf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The indexing work: activates the full-text index's service and queues every PDF of the stored
 * connections for indexing; the index itself takes them one by one.
 */
class FTSIndexingWorker(context: Context, parameters: WorkerParameters) : Worker(context, parameters), KoinComponent {
    private val connectionStore: FileSystemConnectionStore by inject()
    private val ftsManager: FTSManager by inject()

    override fun doWork(): Result {
        FTSContentProvider.setServiceActive(true, applicationContext)
        for (connection in connectionStore.connections.blockingGet()) {
            try {
                queueDocuments(connection.getRootDirectory().blockingGet())
            } catch (e: Exception) {
                // A connection that can't be listed now is indexed on a later run.
            }
        }
        return Result.success()
    }

    private fun queueDocuments(directory: Directory) {
        for (resource in directory.list().blockingGet()) {
            if (resource is Directory) queueDocuments(resource)
            else if (resource is File && resource.isPdf) ftsManager.addDocumentToIndex(resource)
        }
    }

    companion object {
        private const val WORK_NAME = "fts-indexing"

        /** Enqueues the indexing work, unless it is already waiting or running. */
        @JvmStatic
        fun startIndexing(context: Context) {
            WorkManager.getInstance(context)
                .enqueueUniqueWork(WORK_NAME, ExistingWorkPolicy.KEEP, OneTimeWorkRequest.from(FTSIndexingWorker::class.java))
        }
    }
}
