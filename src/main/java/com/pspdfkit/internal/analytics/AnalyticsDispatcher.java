/*
 * Fans analytics events out to every registered client. A caller gets an EventBuilder from
 * event(name), fills its Bundle through the add methods, and send() hands the name and that one
 * Bundle instance to the ClientDispatcher of each registered client. Clients live in a concurrent
 * map with one dispatcher per client, and removing a client closes its dispatcher. Fan-out holds a
 * private lock, so sends from different threads run one at a time.
 */
package com.pspdfkit.internal.analytics;

import android.os.Bundle;

import com.pspdfkit.analytics.AnalyticsClient;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.bookmarks.Bookmark;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class AnalyticsDispatcher {
    public static final int $stable = 8;
    /**
     * Maps each client to its own dispatcher; the concurrent map lets clients be added or removed
     * while events are being sent.
     */
    private final ConcurrentHashMap<AnalyticsClient, ClientDispatcher> registeredAnalyticsClients = new ConcurrentHashMap<>();

    /**
     * Only sendEvent takes this lock; adding and removing clients do not.
     */
    private final Object fanOutLock = new Object();

    /**
     * Collects key/value pairs for one event; each add method returns this so calls can be chained
     * before send().
     */
    public final class EventBuilder {
        private final Bundle data;

        private final String name;

        public EventBuilder(String name) {
            this.name = name;
            this.data = new Bundle();
        }

        public final void send() {
            AnalyticsDispatcher.this.sendEvent(this.name, this.data);
        }

        /**
         * Writes the "page_index" key, which addBookmarkData also writes, so calling both keeps
         * whichever value was added last.
         */
        public final EventBuilder addAnnotationData(Annotation annotation) {
            addString("annotation_type", annotation.getType().name());
            addInt("page_index", annotation.getPageIndex());
            return this;
        }

        public final EventBuilder addBookmarkData(Bookmark bookmark) {
            Integer pageIndex = bookmark.getPageIndex();
            // A bookmark without a page gets -1 instead of being left out, so "page_index" is
            // always present.
            addInt("page_index", pageIndex != null ? pageIndex.intValue() : -1);
            Number sortKey = bookmark.getSortKey();
            // The sort key is cut to an int and stored as text, so 2.7 becomes "2"; with no sort
            // key the "sort" entry is left out.
            if (sortKey != null) {
                addString("sort", String.valueOf(sortKey.intValue()));
            }
            return this;
        }

        public final EventBuilder addInt(String key, int value) {
            this.data.putInt(key, value);
            return this;
        }

        public final EventBuilder addString(String key, String value) {
            this.data.putString(key, value);
            return this;
        }
    }

    private final void sendEvent(String name, Bundle bundle) {
        synchronized (this.fanOutLock) {
            for (ClientDispatcher clientDispatcher : this.registeredAnalyticsClients.values()) {
                clientDispatcher.send(name, bundle);
            }
        }
    }

    public final boolean addAnalyticsClient(AnalyticsClient analyticsClient) {
        // A client that is already registered keeps its existing dispatcher, and the call returns
        // false.
        if (this.registeredAnalyticsClients.containsKey(analyticsClient)) {
            return false;
        }
        this.registeredAnalyticsClients.put(analyticsClient, new ClientDispatcher(analyticsClient));
        return true;
    }

    public final EventBuilder event(String name) {
        return new EventBuilder(name);
    }

    public final void removeAllAnalyticsClients() {
        // Each removal goes through removeAnalyticsClient so that every dispatcher gets closed;
        // the concurrent map's key iterator tolerates removals during the loop.
        Iterator<AnalyticsClient> it = ((AbstractMap<AnalyticsClient, ClientDispatcher>) this.registeredAnalyticsClients).keySet().iterator();
        while (it.hasNext()) {
            removeAnalyticsClient(it.next());
        }
    }

    public final boolean removeAnalyticsClient(AnalyticsClient analyticsClient) {
        ClientDispatcher dispatcher = this.registeredAnalyticsClients.remove(analyticsClient);
        if (dispatcher == null) {
            return false;
        }
        dispatcher.close();
        return true;
    }
}
