/*
 * Runs a file search that combines two sources: a full-text search through the FTS manager and a
 * name search over directory roots that keeps only PDF files. performSearch sends an analytics
 * event, starts the full-text search on the io scheduler, picks the roots (the given directory, or
 * the root of each connection) and runs searchInRoots. It then waits at most 20 seconds for the
 * full-text answer before merging and sorting everything. CountDownLatches link the asynchronous
 * callbacks to the blocking caller, so performSearch holds its thread until every root search has
 * answered.
 */
package com.pspdfkit.viewer.modules;

import android.content.Context;
import android.os.Bundle;

import com.pspdfkit.viewer.ErrorReporter;
import com.pspdfkit.viewer.analytics.ViewerAnalytics;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore;
import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResourceKt;
import com.pspdfkit.viewer.modules.fts.FTSManager;
import com.pspdfkit.viewer.shared.utils.RxHelpersKt;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import unnamed.BackgroundSchedulers;
import unnamed.CollectionHelpers;
import unnamed.DrawWithCallbackModifier;
import unnamed.EmptyEventStream;
import unnamed.ListFactory;
import unnamed.ListSorting;
import unnamed.SingleResult;
import unnamed.TaggedCallable;
import unnamed.TaggedSingle;
import unnamed.UiSchedulers;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ValuePredicate;

public final class SearchServiceImpl implements SearchService {
    private final Context context;
    private final FileSystemConnectionStore connectionStore;
    private final FTSManager ftsManager;
    private final ViewerAnalytics analytics;
    private final ErrorReporter errorReporter;

    public SearchServiceImpl(Context context, FileSystemConnectionStore connectionStore, FTSManager ftsManager,
                             ViewerAnalytics analytics, ErrorReporter errorReporter) {
        this.context = context;
        this.connectionStore = connectionStore;
        this.ftsManager = ftsManager;
        this.analytics = analytics;
        this.errorReporter = errorReporter;
    }

    @Override
    public SingleResult search(final String query, final Directory directory) {
        TaggedCallable fileSystemFTSObservable = new TaggedCallable(this, query, directory, (byte) 7);
        return new TaggedSingle(fileSystemFTSObservable, (byte) 6);
    }

    /**
     * Searches each root concurrently and blocks until every root has answered, with success or
     * error; a failing root contributes nothing. With an empty list the latch starts at zero and
     * an empty list comes back at once.
     */
    private final List<SearchResult> searchInRoots(List<? extends Directory> roots, String query) throws InterruptedException {
        CountDownLatch countDownLatch = new CountDownLatch(roots.size());
        List<SearchResult> resultsList = new ArrayList<>();

        for (Directory root : roots) {
            // Results are delivered on the main thread, so the plain list is appended to from that
            // one thread only; the caller must not be waiting on the main thread, or the latch
            // never reaches zero.
            RxHelpersKt.flattenAsObservable(root.search(query)).subscribeOn(BackgroundSchedulers.io)
                    .observeOn(UiSchedulers.mainThread()).filter(new ValuePredicate() {
                @Override
                public boolean test(Object o) {
                    File file = (File) o;
                    // getClass() only forces a NullPointerException if the element is null.
                    file.getClass();
                    return FileSystemResourceKt.isPdf(file);
                }
            }).map(new ValueMapper() {
                @Override
                public Object apply(Object o) {
                    File file = (File) o;
                    file.getClass();
                    // Each matched file becomes a DOCUMENT result with the two other fields left
                    // null.
                    return new SearchResult(file, null, null, SearchResult.Kind.DOCUMENT);
                }
            }).toList().subscribe(new ValueConsumer() {
                @Override
                public void accept(Object o) {
                    List list = (List) o;
                    list.getClass();
                    resultsList.addAll(list);
                    // Counted down only after this root's whole list is added, so await returns
                    // with all results in place.
                    countDownLatch.countDown();
                }
            }, new ValueConsumer() {
                @Override
                public void accept(Object o) {
                    Throwable t = (Throwable) o;
                    t.getClass();
                    // An error must still count down, otherwise await would block forever on a
                    // failed root.
                    countDownLatch.countDown();
                }
            });
        }

        countDownLatch.await();
        return resultsList;
    }

    /**
     * A null directory means a global search over all connections. The calling thread blocks for
     * the root searches plus at most 20 seconds for full-text results.
     */
    private static final List performSearch(SearchServiceImpl service, String query, Directory directory) throws InterruptedException {
        Bundle bundle = new Bundle();
        String stringType = directory == null ? "global" : "inside_folder";
        bundle.putString("search_type", stringType);
        service.analytics.sendEvent("search_performed", bundle);

        List<SearchResult> resultsList = new ArrayList<>();
        // One count for the single full-text answer; the latch is read only after the file system
        // search, so both searches run at the same time.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        service.ftsManager.search(query, directory).subscribeOn(BackgroundSchedulers.io).subscribe(new ValueConsumer() {
            @Override
            public void accept(Object o) {
                List list = (List) o;
                list.getClass();
                // The lock is needed because this callback runs on an io thread and may still
                // arrive after the 20-second wait has given up, while the merge below reads the
                // same list.
                synchronized (resultsList) {
                    resultsList.addAll(list);
                }
                countDownLatch.countDown();
            }
        }, new ValueConsumer() {
            @Override
            public void accept(Object o) {
                Throwable e = (Throwable) o;
                e.getClass();
                // A full-text error only releases the wait; its results are left out and nothing
                // is reported.
                countDownLatch.countDown();
            }
        });

        List<Directory> roots;
        if (directory != null) {
            roots = ListFactory.listOf(directory);
        } else {
            // Collects the root directory of every connection; failing connections are skipped.
            Object connectionRoots = RxHelpersKt.flattenAsObservable(service.connectionStore.getConnections())
                    .flatMap(new ValueMapper() {
                        @Override
                        public Object apply(Object o) {
                            FileSystemConnection connection = (FileSystemConnection) o;
                            connection.getClass();

                            try {
                                return connection.getRootDirectory().toObservable().onErrorResumeNext(new ValueMapper() {
                                    @Override
                                    public Object apply(Object error) {
                                        Throwable e = (Throwable) error;
                                        e.getClass();
                                        return EmptyEventStream.INSTANCE;
                                    }
                                });
                            } catch (Exception exception) {
                                // The catch covers getRootDirectory throwing synchronously, which
                                // onErrorResumeNext cannot intercept.
                                return EmptyEventStream.INSTANCE;
                            }
                        }
                    }, Integer.MAX_VALUE).toList().blockingGet();
            connectionRoots.getClass();
            roots = (List<Directory>) connectionRoots;
        }

        List<SearchResult> fileSystemSearchResults = service.searchInRoots(roots, query);
        // The full-text search gets a limited time; a late answer is reported but does not block the results.
        if (!countDownLatch.await(20L, TimeUnit.SECONDS)) {
            service.errorReporter.reportException(new IllegalStateException("FTSService didn't return results in time."));
        }

        List results;
        synchronized (resultsList) {
            resultsList.addAll(fileSystemSearchResults);
            // The copy is taken under the lock so a late full-text callback can't change the list
            // being sorted.
            results = CollectionHelpers.toList(resultsList);
        }
        List<SearchResult> sorted = new ArrayList<>(results);
        // Two passes, first by file name, then by kind; with a stable sort the results end up
        // grouped by kind with names in order inside each group, e.g. names c, a, b become a, b, c
        // before the kind pass.
        if (sorted.size() > 1) {
            ListSorting.sortWith(sorted, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    SearchResult a1 = (SearchResult) a;
                    SearchResult b1 = (SearchResult) b;
                    return DrawWithCallbackModifier.compareValues(a1.getFile().getName(), b1.getFile().getName());
                }
            });
        }

        if (sorted.size() > 1) {
            ListSorting.sortWith(sorted, new Comparator() {
                @Override
                public final int compare(Object a, Object b) {
                    SearchResult a1 = (SearchResult) a;
                    SearchResult b1 = (SearchResult) b;
                    return DrawWithCallbackModifier.compareValues(a1.getKind(), b1.getKind());
                }
            });
        }

        return sorted;
    }

    public final Context getContext() {
        return this.context;
    }

    public final FileSystemConnectionStore getConnectionStore() {
        return this.connectionStore;
    }

    public final ViewerAnalytics getAnalytics() {
        return this.analytics;
    }
}
