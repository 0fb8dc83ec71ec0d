/*
 * Searches the full-text index and the file system connections together, blocking inside a Single
 * callable until both are done. The FTS search runs on the io scheduler and releases a latch,
 * while the roots are resolved (the given directory, or every connection's root) and searched
 * through searchInRoots, which blocks on its own latch. The results are then merged, deduplicated
 * and sorted.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.os.Bundle
import com.pspdfkit.viewer.ErrorReporter
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.modules.fts.FTSManager
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Implements a search functionality.
 *
 * It searches locally using the FTS search and remotely by traversing all
 * file system connections.
 */
class SearchServiceImpl(
  val context: Context,
  val connectionStore: FileSystemConnectionStore,
  private val ftsManager: FTSManager,
  val analytics: ViewerAnalytics,
  private val errorReporter: ErrorReporter
) : SearchService {

  /**
   * Searches every root concurrently and blocks until each one has delivered its PDF hits or
   * failed; a failure counts down the latch but adds nothing. With no roots the latch starts at
   * zero and an empty list returns at once. Hits are delivered on the main thread, so this must be
   * called off the main thread.
   */
  private fun searchInRoots(connections: List<Directory>, query: String): List<SearchResult> {
    val latch = CountDownLatch(connections.size)
    val result = ArrayList<SearchResult>()

    connections.forEach { connection ->
      connection.search(query)
          .flattenAsObservable { it }
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .filter { it.isPdf }
          .map { file -> SearchResult(file, null, null, SearchResult.Kind.DOCUMENT) }
          .toList()
          .subscribe({ fileSystemResult ->
            result.addAll(fileSystemResult)
            latch.countDown()
          }) { latch.countDown() }
    }
    latch.await()

    return result
  }

  override fun search(query: String, directory: Directory?): Single<List<SearchResult>> {
    // The search is happening both remotely and locally using the FTS index.
    return Single.fromCallable<List<SearchResult>> {
      val analyticsParams = Bundle()
      if (directory == null) {
        analyticsParams.putString("search_type", "global")
      } else {
        analyticsParams.putString("search_type", "inside_folder")
      }
      analytics.sendEvent("search_performed", analyticsParams)
      val result = ArrayList<SearchResult>()

      val latch = CountDownLatch(1)
      // The callback runs on an io thread, so additions to result are locked; an error only
      // releases the latch.
      ftsManager.search(query, directory).subscribeOn(Schedulers.io()).subscribe( { searchResults ->
        synchronized(result) { result.addAll(searchResults) }
        latch.countDown()
      }) { latch.countDown() }

      val fsRoots = when {
        directory != null -> listOf(directory)
        else -> {
          // Roots that fail to load are skipped.
          connectionStore.connections.flattenAsObservable().flatMap({ connection ->
            try {
              // Unbounded flatMap concurrency loads all roots at once, and both emitted errors and
              // exceptions thrown directly by getRootDirectory become an empty stream.
              connection.getRootDirectory().toObservable().cast(Directory::class.java).onErrorResumeNext { Observable.empty<Directory>() }
            } catch (e: Exception) {
              Observable.empty<Directory>()
            }
          }, Int.MAX_VALUE).toList().blockingGet()
        }
      }

      val remoteResult = searchInRoots(fsRoots, query)

      // Waits at most 20 seconds for the FTS results; on a timeout the search still returns the
      // remote results and reports the delay.
      val resultReceived = latch.await(20, TimeUnit.SECONDS)
      if (!resultReceived) {
        errorReporter.reportException(IllegalStateException("FTSService didn't return results in time."))
      }

      synchronized(result) {
        result.addAll(remoteResult)
        // toSet drops equal results while keeping first-seen order, and the copy is what gets
        // sorted and returned.
        result.toSet().toList().toMutableList()
      }.also {
        // Sort by name, then group by kind.
        if (it.size > 1) {
          it.sortWith(Comparator { a, b -> compareValues(a.file.name, b.file.name) })
        }
        if (it.size > 1) {
          // This sort is stable, so names stay ordered within each kind: for example (b,
          // DOCUMENT), (a, X), (c, DOCUMENT) sorted by name and then by kind keeps b before c.
          it.sortWith(Comparator { a, b -> compareValues(a.kind, b.kind) })
        }
      }
    }
  }

}
