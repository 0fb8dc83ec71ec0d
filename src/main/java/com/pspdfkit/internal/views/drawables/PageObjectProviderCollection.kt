/*
 * Keeps a registry of page object providers and reports changes to it in two ways: synchronous
 * Runnable listeners and a counter held in a StateFlow. The provider collection is built with a
 * callback that calls notifyProvidersChanged, which bumps the counter and runs every change
 * listener. The observe methods map each counter value to a freshly built provider list, computed
 * on the background dispatcher.
 */
package com.pspdfkit.internal.views.drawables

import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.ui.PageObjectProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

internal open class PageObjectProviderCollection<T : PageObjectProvider>(
    private val backgroundDispatcher: CoroutineDispatcher = Dispatchers.Default,
) {
    /**
     * The value only signals change; as a StateFlow it hands its current value to each new
     * collector, so observers get a list at once, and fast successive bumps may reach a slow
     * collector as one.
     */
    private val revision = MutableStateFlow(0)
    private val changeListeners: ListenerCollection<Runnable> = ListenerCollection()
    private val pageObjectProviders: ListenerCollection<T> =
        ListenerCollection { collection -> notifyProvidersChanged(collection) }

    private fun allProviders(): List<T> {
        // Copied into a new ArrayList, so callers hold a snapshot.
        return ArrayList(pageObjectProviders.get())
    }

    private fun providersForPage(pageIndex: Int): List<T> {
        return pageObjectProviders.get().filter {
            // An empty filteredPages set matches every page; with {2, 5}, page 3 is excluded.
            it.filteredPages.isEmpty() || pageIndex in it.filteredPages
        }
    }

    // Bumps the revision so that observers query the providers again, then informs the change listeners.
    private fun notifyProvidersChanged(collection: ListenerCollection<T>) {
        revision.update { it + 1 }
        for (runnable in changeListeners) {
            runnable.run()
        }
    }

    val allProviders: List<T>
        get() = allProviders()

    fun getProvidersForPage(pageIndex: Int): List<T> {
        return providersForPage(pageIndex)
    }

    fun addOnProvidersChangedListener(runnable: Runnable) {
        changeListeners.add(runnable)
    }

    fun removeOnProvidersChangedListener(runnable: Runnable) {
        changeListeners.remove(runnable)
    }

    /**
     * Registers a new instance.
     */
    fun addProvider(provider: T) {
        pageObjectProviders.add(provider)
    }

    /**
     * Unregisters a provider.
     */
    fun removeProvider(provider: T) {
        pageObjectProviders.remove(provider)
    }

    open fun observeAllProviders(): Flow<List<T>> {
        return revision
            .map { allProviders() }
            .flowOn(backgroundDispatcher)
    }

    open fun observeProvidersForPage(pageIndex: Int): Flow<List<T>> {
        return revision
            .map { providersForPage(pageIndex) }
            .flowOn(backgroundDispatcher)
    }
}
