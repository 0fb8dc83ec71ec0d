/*
 * Provides full-text search, document indexing and index status by passing each call to
 * FTSContentProvider with the stored context and connection store. Searches and status reads are
 * wrapped in lazy Singles that run on whatever thread subscribes. Index additions and removals
 * start at once on the IO scheduler, with their errors discarded.
 */
package com.pspdfkit.viewer.modules.fts;

import android.content.Context;

import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore;
import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.modules.SearchResult;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public final class FTSManagerImpl implements FTSManager {
   private final Context context;
   private final FileSystemConnectionStore connectionStore;

   public FTSManagerImpl(Context context, FileSystemConnectionStore connectionStore) {
      super();
      context.getClass();
      connectionStore.getClass();
      this.context = context;
      this.connectionStore = connectionStore;
   }

   public final Context getContext() {
      return this.context;
   }

   public final FileSystemConnectionStore getConnectionStore() {
      return this.connectionStore;
   }

   /**
    * Nothing runs until subscription, and with no subscribeOn the subscriber's thread carries the
    * blocking work in searchInDirectory.
    */
   @Override
   public Single<List<SearchResult>> search(final String query, final Directory directory) {
      query.getClass();
      return Single.fromCallable(() -> searchInDirectory(query, this, directory));
   }

   /**
    * Fire-and-forget: the caller gets no result, and a failure while indexing is dropped by
    * onErrorComplete.
    */
   @Override
   public void addDocumentToIndex(final File file) {
      file.getClass();
      Completable indexUpdate = Completable.fromCallable(() -> indexDocument(file, this));
      indexUpdate.subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
   }

   @Override
   public void removeDocumentFromIndex(final File file) {
      file.getClass();
      Completable indexUpdate = Completable.fromCallable(() -> unindexDocument(file, this));
      // Fire-and-forget on the IO scheduler. Removal failures are swallowed by onErrorComplete.
      indexUpdate.subscribeOn(Schedulers.io()).onErrorComplete().subscribe();
   }

   /**
    * Also lazy; the provider is asked for the status only when the Single is subscribed.
    */
   @Override
   public Single<IndexingStatus> getIndexingStatus() {
      return Single.fromCallable(() -> fetchIndexingStatus(this));
   }

   /**
    * Keeps the provider's matches that lie inside directory, or all of them when directory is
    * null, and orders them by page index. Each membership test calls blockingGet, so the method
    * blocks once per result.
    */
   public static final List<SearchResult> searchInDirectory(String query, FTSManagerImpl manager, Directory directory) throws UnsupportedEncodingException {
      Iterable results = FTSContentProvider.Companion.search(query, manager.getContext(), manager.getConnectionStore());
      Collection<SearchResult> matchingResults = new ArrayList<>();

      for (Object element : results) {
         SearchResult result = (SearchResult) element;
         if (directory == null || directory.isChild(result.getFile()).blockingGet()) {
            matchingResults.add(result);
         }
      }

      // sortedWith is stable, so results with equal page indexes, such as matches from different
      // files on page 0, keep the order the provider returned.
      return CollectionsKt.sortedWith(matchingResults, new Comparator<SearchResult>() {
         @Override
         public final int compare(SearchResult a, SearchResult b) {
            return ComparisonsKt.compareValues(a.getPageIndex(), b.getPageIndex());
         }
      });
   }

   public static final Unit indexDocument(File file, FTSManagerImpl manager) {
      FTSContentProvider.Companion.addFileToIndex(file, manager.getContext());
      return Unit.INSTANCE;
   }

   public static final Unit unindexDocument(File file, FTSManagerImpl manager) {
      FTSContentProvider.Companion.removeFileFromIndex(file, manager.getContext());
      return Unit.INSTANCE;
   }

   public static final IndexingStatus fetchIndexingStatus(FTSManagerImpl manager) {
      return FTSContentProvider.Companion.getIndexingStatus(manager.getContext());
   }
}
