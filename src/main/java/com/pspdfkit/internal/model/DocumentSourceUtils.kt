package com.pspdfkit.internal.model

import android.net.Uri
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.providers.DataProvider
import com.pspdfkit.internal.utilities.FileUtils
import com.pspdfkit.internal.utilities.Utilities
import com.pspdfkit.utils.PdfLog

/*
 * Utils class for the DocumentSource objects.
 */
internal object DocumentSourceUtils {
    /**
     * Given a list of data providers and some extra params this generates a list of document sources.
     * In case of titles and passwords, indexes are matched with the amount of data provider list
     * passed in. The required corresponding title or password gets assigned to the data provider
     * into its DocumentSource instance.
     *
     * For example:
     * dataProviders = [foo, bar, baz]
     * titles = ["FooTitle", "BarTitle", "BazTitle"]
     * The document source list will have, for each document source, data providers of [foo, bar, baz]
     * and their corresponding titles of [FooTitle, BarTitle, BazTitle]
     *
     * @param dataProviders [DataProvider] objects to be processed.
     * @param titles List of titles to be assigned to data providers. This is an optional param.
     * @param passwords List of passwords to be assigned to data providers. This is an optional param.
     */
    @JvmStatic
    @JvmOverloads
    fun getDocumentSourcesFromDataProviders(
        dataProviders: List<DataProvider>,
        titles: List<String>? = null,
        passwords: List<String>? = null // Passwords always need to be in order of documents it will be applied to.
    ): List<DocumentSource> {
        // Zip all the given params.
        val combined = ArrayList<DocumentSource>(dataProviders.size)
        // The output always has exactly one source per data provider, in the same order, and an
        // empty input gives an empty list. Titles and passwords are looked up by the same index.
        // Entries past dataProviders.size are never read, so with three providers and five titles
        // the last two titles are ignored.
        for (i in dataProviders.indices) {
            combined.add(
                DocumentSource(dataProviders[i], Utilities.itemOrNull(titles, i), Utilities.itemOrNull(passwords, i))
            )
        }
        return combined
    }

    /**
     * Given a list of uris and some extra params this generates a list of document sources.
     * In case of titles and passwords, indexes are matched with the amount of uris list
     * passed in. The required corresponding title or password gets assigned to the uri
     * into its DocumentSource instance.
     *
     * For example:
     * uris = [foo, bar, baz]
     * titles = ["FooTitle", "BarTitle", "BazTitle"]
     * The document source list will have, for each document source, uris of [foo, bar, baz]
     * and their corresponding titles of [FooTitle, BarTitle, BazTitle]
     *
     * @param uris Uris to be processed.
     * @param titles List of titles to be assigned to uris. This is an optional param.
     * @param passwords List of passwords to be assigned to uris. This is an optional param.
     */
    @JvmStatic
    @JvmOverloads
    fun getDocumentSourcesFromUris(
        @NonNull uris: List<Uri>,
        @Nullable titles: List<String>? = null,
        @Nullable passwords: List<String>? = null // Passwords always need to be in order of documents it will be applied to.
    ): List<DocumentSource> {
        // Zip all the given params.
        val combined = ArrayList<DocumentSource>(uris.size)
        // Same index matching as for data providers: one source per Uri, with title and password
        // taken from the same position.
        for (i in uris.indices) {
            combined.add(
                DocumentSource(uris[i], Utilities.itemOrNull(titles, i), Utilities.itemOrNull(passwords, i))
            )
        }
        return combined
    }

    /**
     * Fetches the title of a [DocumentSource]. If it has a Uri source, the title will be the name of the Uri without the extension.
     *
     * @param documentSource The document source to extract the title from.
     *
     * @return The title of the document source, `null` otherwise.
     */
    @JvmStatic
    fun getTitle(documentSource: DocumentSource): String? {
        // A Uri source takes precedence. The data provider's title is only used when no fileUri is
        // set.
        if (documentSource.fileUri != null) {
            // fileUri is read again here. If it is null by then, the miss is logged and no title
            // is returned.
            val uri = documentSource.fileUri ?: return null.also {
                 PdfLog.w("PSPDF.DocumentSourceUtils", "fileUri is null")
            }
            // The title is the file name with its extension dropped, e.g. "report.pdf" gives
            // "report".
            return FileUtils.getFileNameWithoutExtension(uri)
        } else if (documentSource.dataProvider != null) {
            // The provider's title may itself be null, and that null is returned unchanged.
            return documentSource.dataProvider?.title
        }
        // This is reached when neither a Uri nor a data provider is set.
        return null
    }
}
