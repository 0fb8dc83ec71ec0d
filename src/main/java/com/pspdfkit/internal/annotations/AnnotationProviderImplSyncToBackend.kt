package com.pspdfkit.internal.annotations

/**
 * Takes all cached annotations and writes their state to the backing layer.
 */
internal suspend fun AnnotationProviderImpl.syncCachedPagesToBackend() {
    // Syncs every cached annotation of every page, one after another.
    val cachedPages = snapshotCachedPages()
    cachedPages.flatten().forEach { it.`syncToBackend$sdk_nutrient`() }
}
