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

import unnamed.AsyncResult;
import unnamed.CollectionHelpers;
import unnamed.Completable;
import unnamed.DrawWithCallbackModifier;
import unnamed.FromCallableResult;
import unnamed.IndexUpdateCallable;
import unnamed.IndexingStatusCallable;
import unnamed.RxSchedulers;
import unnamed.SearchCallable;
import unnamed.Unit;

/**
 * Wraps the FTSContentProvider index and search in asynchronous results, using this context and
 * connection store.
 */
public final class FTSManagerImpl implements FTSManager {
   private final Context context;
   private final FileSystemConnectionStore connectionStore;

   public FTSManagerImpl(Context context, FileSystemConnectionStore connectionStore) {
      context.getClass();
      connectionStore.getClass();
      super();
      this.context = context;
      this.connectionStore = connectionStore;
   }

   public final Context getContext() {
      return this.context;
   }

   public final FileSystemConnectionStore getConnectionStore() {
      return this.connectionStore;
   }

   @Override
   public AsyncResult search(final String query, final Directory directory) {
      query.getClass();
      SearchCallable emitter = new SearchCallable(query, this, directory, (byte) 2);
      return new FromCallableResult(emitter, (byte) 6);
   }

   @Override
   public void addDocumentToIndex(final File file) {
      file.getClass();
      Completable indexUpdate = Completable.fromCallable(new IndexUpdateCallable(file, this, (byte) 0));
      // Fire-and-forget on the IO scheduler. Indexing failures are swallowed by onErrorComplete.
      indexUpdate.subscribeOn(RxSchedulers.IO).onErrorComplete().subscribe();
   }

   @Override
   public void removeDocumentFromIndex(final File file) {
      file.getClass();
      Completable indexUpdate = Completable.fromCallable(new IndexUpdateCallable(file, this, (byte) 1));
      // Unlike addDocumentToIndex, errors here are not turned into completion.
      indexUpdate.subscribeOn(RxSchedulers.IO).subscribe();
   }

   @Override
   public AsyncResult getIndexingStatus() {
      IndexingStatusCallable emitter = new IndexingStatusCallable(this, (byte) 5);
      return new FromCallableResult(emitter, (byte) 6);
   }

   /**
    * A null directory returns every match. Otherwise, each result blocks on isChild, so call this
    * off the main thread.
    */
   public static final List searchInDirectory(String query, FTSManagerImpl manager, Directory directory) throws UnsupportedEncodingException {
      Iterable results = FTSContentProvider.Companion.search(query, manager.getContext(), manager.getConnectionStore());
      Collection matchingResults = new ArrayList();

      for (Object element : results) {
         SearchResult result = (SearchResult) element;
         if (directory == null || (Boolean) directory.isChild(result.getFile()).blockingGet()) {
            matchingResults.add(element);
         }
      }

      // Results are ordered by page index only, ascending, regardless of which file they belong
      // to.
      return CollectionHelpers.sortedWith(matchingResults, new Comparator<SearchResult>() {
         @Override
         public final int compare(SearchResult a, SearchResult b) {
            return DrawWithCallbackModifier.compareValues(a.getPageIndex(), b.getPageIndex());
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
