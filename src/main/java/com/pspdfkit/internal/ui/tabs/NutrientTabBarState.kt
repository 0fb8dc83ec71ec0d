/*
 * Keeps a Compose tab bar in step with a DocumentCoordinator. Each document becomes a TabEntry
 * with its own id, and the entry list is republished as observable state whenever it changes.
 * Coordinator events arrive through CoordinatorListener and update the entries directly. User
 * clicks change the entries at once but queue the matching coordinator call, and queued calls run
 * together after a delay so the tab animation can play first. bind must come before coordinator
 * calls take effect, and unbind drops queued selections but still delivers queued removals.
 */
package com.pspdfkit.internal.ui.tabs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.pspdfkit.compose.tabs.composables.NutrientTabBarTab
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.DocumentDescriptor
import com.pspdfkit.ui.tabs.PdfTabBar
import com.pspdfkit.ui.tabs.PdfTabBarCloseMode
import com.pspdfkit.ui.tabs.PdfTabBarItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * resolveTitle runs for every entry on each publishTabs, so titles follow descriptor updates, and
 * coordinatorCallDelayMs is how long queued coordinator calls wait.
 */
internal class NutrientTabBarState(
    private val scope: CoroutineScope,
    private val resolveTitle: (DocumentDescriptor) -> String,
    private val coordinatorCallDelayMs: Long = 250L,
) {
    /**
     * A coordinator call held back until the tab animation has had time to play, then run by
     * flushPendingCalls.
     */
    sealed interface PendingCall {
        val documentDescriptor: DocumentDescriptor
        class Select(override val documentDescriptor: DocumentDescriptor) : PendingCall
        class Remove(override val documentDescriptor: DocumentDescriptor) : PendingCall
    }

    /**
     * id comes from nextTabId, so a replaced document gets a new id even at the same index.
     */
    class TabEntry(val id: Long, val item: PdfTabBarItem)

    private val entries = ArrayList<TabEntry>()
    /**
     * Only ever incremented, so ids are not reused within one state object.
     */
    private var nextTabId = 0L
    private var selectedEntry: TabEntry? = null

    /**
     * Snapshot rebuilt from entries by publishTabs; the UI reads this, never entries.
     */
    var tabs: List<NutrientTabBarTab> by mutableStateOf(emptyList())
        private set

    /**
     * Mirrors selectedEntry's id, and is null whenever selectedEntry is null.
     */
    var selectedTabId: Long? by mutableStateOf(null)
        private set

    var closeMode: PdfTabBarCloseMode by mutableStateOf(PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB)

    val tabClickedListeners = ListenerCollection<PdfTabBar.OnTabClickedListener>()
    val tabsChangedListeners = ListenerCollection<PdfTabBar.OnTabsChangedListener>()

    var documentCoordinator: DocumentCoordinator? = null
        private set
    private val coordinatorListener = CoordinatorListener()

    val items: List<PdfTabBarItem>
        get() = entries.map { it.item }

    val selectedItem: PdfTabBarItem?
        get() = selectedEntry?.item

    /**
     * Tabs are rebuilt in the coordinator's order, then the visible document is selected without
     * animation so no visible-document call is queued back to the coordinator.
     */
    fun bind(documentCoordinator: DocumentCoordinator) {
        this.documentCoordinator = documentCoordinator
        documentCoordinator.addOnDocumentVisibleListener(coordinatorListener)
        documentCoordinator.addOnDocumentsChangedListener(coordinatorListener)
        removeAllTabs()
        for (descriptor in documentCoordinator.documents) {
            addTab(PdfTabBarItem(descriptor))
        }
        val visibleItem = itemFor(documentCoordinator.visibleDocument)
        if (visibleItem != null) {
            setSelectedTab(visibleItem, animated = false)
        }
    }

    fun unbind() {
        val coordinator = documentCoordinator
        if (coordinator != null) {
            coordinator.removeOnDocumentsChangedListener(coordinatorListener)
            coordinator.removeOnDocumentVisibleListener(coordinatorListener)
            removeAllTabs()
        }
        // Queued selections aimed at the detaching coordinator are dropped, but queued removals
        // still reach it because documentCoordinator is cleared only after the flush.
        pendingCalls.removeAll { it is PendingCall.Select }
        flushPendingCalls()
        documentCoordinator = null
    }

    /**
     * A listener returning false stops selection, and the listeners after it are not asked.
     */
    fun onTabClicked(tabId: Long) {
        val item = itemFor(tabId) ?: return
        for (listener in tabClickedListeners) {
            if (!listener.onTabClicked(item)) return
        }
        setSelectedTab(item, animated = true)
    }

    fun onCloseClicked(tabId: Long) {
        val item = itemFor(tabId) ?: return
        for (listener in tabClickedListeners) {
            if (!listener.onCloseButtonClicked(item)) return
        }
        removeTab(item)
    }

    /**
     * Entries are not reordered here; the coordinator is asked to move the document, and the tab
     * only moves when onDocumentMoved arrives. Returns false with no coordinator or an
     * out-of-range fromIndex.
     */
    fun onTabMoved(fromIndex: Int, toIndex: Int): Boolean {
        val item = entries.getOrNull(fromIndex)?.item ?: return false
        return documentCoordinator?.moveDocument(item.documentDescriptor, toIndex) ?: false
    }

    private fun publishTabs() {
        tabs = entries.map { entry ->
            NutrientTabBarTab(
                id = entry.id,
                title = resolveTitle(entry.item.documentDescriptor),
            )
        }
    }

    /**
     * An item already present, compared by reference, is ignored.
     */
    private fun addTab(item: PdfTabBarItem, index: Int = entries.size) {
        if (indexOf(item) >= 0) return
        entries.add(index, TabEntry(nextTabId++, item))
        publishTabs()
        notifyTabsChanged()
    }

    private fun removeTab(item: PdfTabBarItem) {
        val index = indexOf(item)
        if (index < 0) return
        val entry = entries.removeAt(index)
        publishTabs()
        notifyTabsChanged()
        // A pending selection of the removed document is cancelled so the flush does not make a
        // removed document visible.
        pendingCalls.removeAll {
            it is PendingCall.Select && it.documentDescriptor === entry.item.documentDescriptor
        }
        afterTabAnimation(PendingCall.Remove(entry.item.documentDescriptor))
        // When the selected tab goes, the visible document is preferred if it is a different one.
        // Otherwise a neighbour is chosen: removing index 2 of [a, b, c, d] leaves [a, b, d] and
        // selects b, while removing index 0 selects the new first tab.
        if (entry === selectedEntry) {
            selectedEntry = null
            selectedTabId = null
            val documentCoordinator = documentCoordinator
            val visibleDescriptor = documentCoordinator?.visibleDocument
            if (visibleDescriptor != null && visibleDescriptor !== entry.item.documentDescriptor) {
                itemFor(visibleDescriptor)?.let { newItem ->
                    setSelectedTab(newItem, animated = false)
                    return
                }
            } else if (entries.isNotEmpty()) {
                val nextIndex = if (index == 0) 0 else index - 1
                setSelectedTab(entries[nextIndex].item, animated = false)
            }
        }
    }

    private fun removeAllTabs() {
        if (entries.isEmpty()) return
        entries.clear()
        selectedEntry = null
        selectedTabId = null
        publishTabs()
        notifyTabsChanged()
    }

    /**
     * Only user clicks pass animated = true and queue a coordinator call. Any earlier queued
     * Select is dropped so just the latest click applies.
     */
    private fun setSelectedTab(item: PdfTabBarItem, animated: Boolean) {
        val entry = entries.firstOrNull { it.item === item } ?: return
        if (entry === selectedEntry) return
        selectedEntry = entry
        selectedTabId = entry.id
        if (animated) {
            pendingCalls.removeAll { it is PendingCall.Select }
            afterTabAnimation(PendingCall.Select(item.documentDescriptor))
        }
    }

    /**
     * Only republishes; tabsChangedListeners are not told about a move.
     */
    private fun moveTab(item: PdfTabBarItem, index: Int) {
        val currentIndex = indexOf(item)
        if (currentIndex < 0 || currentIndex == index) return
        val entry = entries.removeAt(currentIndex)
        entries.add(index, entry)
        publishTabs()
    }

    /**
     * Keeps the position and the selection of the replaced entry, but the new entry gets a fresh
     * id.
     */
    private fun setTab(item: PdfTabBarItem, index: Int) {
        if (indexOf(item) >= 0) return
        val wasSelected = entries[index] === selectedEntry
        entries[index] = TabEntry(nextTabId++, item)
        publishTabs()
        if (wasSelected) {
            setSelectedTab(item, animated = false)
        }
        notifyTabsChanged()
    }

    private fun notifyTabsChanged() {
        for (listener in tabsChangedListeners) {
            listener.onTabsChanged()
        }
    }

    private fun indexOf(item: PdfTabBarItem): Int =
        entries.indexOfFirst { it.item === item }

    private fun itemFor(tabId: Long): PdfTabBarItem? =
        entries.firstOrNull { it.id == tabId }?.item

    /**
     * Matches descriptors by reference, not equality.
     */
    fun itemFor(descriptor: DocumentDescriptor?): PdfTabBarItem? {
        if (descriptor == null) return null
        return entries.firstOrNull { it.item.documentDescriptor === descriptor }?.item
    }

    private val pendingCalls = ArrayDeque<PendingCall>()

    private var flushJob: Job? = null

    // Queues a coordinator call and runs all queued calls once the tab animation delay has passed.
    private fun afterTabAnimation(call: PendingCall) {
        // Each new call cancels and restarts the timer, so a burst of clicks is flushed once, by
        // default 250 ms after the last.
        pendingCalls.addLast(call)
        flushJob?.cancel()
        flushJob = scope.launch {
            delay(coordinatorCallDelayMs)
            // Cleared before flushing so flushPendingCalls does not cancel the coroutine it runs
            // in.
            flushJob = null
            flushPendingCalls()
        }
    }

    /**
     * Runs queued calls in the order they were queued and empties the queue. With no coordinator
     * bound, the calls are discarded.
     */
    fun flushPendingCalls() {
        flushJob?.cancel()
        flushJob = null
        while (true) {
            val call = pendingCalls.removeFirstOrNull() ?: break
            when (call) {
                is PendingCall.Select -> documentCoordinator?.visibleDocument = call.documentDescriptor
                is PendingCall.Remove -> documentCoordinator?.removeDocument(call.documentDescriptor)
            }
        }
    }

    /**
     * Selections made from coordinator events are unanimated, so they queue no visible-document
     * call back to the coordinator.
     */
    inner class CoordinatorListener :
        DocumentCoordinator.OnDocumentVisibleListener,
        DocumentCoordinator.OnDocumentsChangedListener {
        override fun onDocumentVisible(descriptor: DocumentDescriptor) {
            val item = itemFor(descriptor) ?: return
            setSelectedTab(item, animated = false)
        }

        override fun onDocumentAdded(descriptor: DocumentDescriptor) {
            if (itemFor(descriptor) == null) {
                addTab(PdfTabBarItem(descriptor))
            }
        }

        override fun onDocumentRemoved(descriptor: DocumentDescriptor) {
            val item = itemFor(descriptor) ?: return
            removeTab(item)
        }

        /**
         * Titles of all tabs are recomputed, but only when the updated document has a tab.
         */
        override fun onDocumentUpdated(descriptor: DocumentDescriptor) {
            if (itemFor(descriptor) != null) {
                publishTabs()
            }
        }

        override fun onDocumentMoved(descriptor: DocumentDescriptor, index: Int) {
            val item = itemFor(descriptor) ?: return
            moveTab(item, index)
        }

        /**
         * The replacement takes the old tab's slot rather than being appended.
         */
        override fun onDocumentReplaced(oldDescriptor: DocumentDescriptor, newDescriptor: DocumentDescriptor) {
            val item = itemFor(oldDescriptor) ?: return
            val index = indexOf(item)
            if (index >= 0) {
                setTab(PdfTabBarItem(newDescriptor), index)
            }
        }
    }
}
