/*
 * Declares a query search returning a Single list of results, optionally scoped to a Directory.
 */
package com.pspdfkit.viewer.modules

import com.pspdfkit.viewer.filesystem.model.Directory
import io.reactivex.rxjava3.core.Single

interface SearchService {
    fun search(query: String, folder: Directory? = null): Single<List<SearchResult>>
}
