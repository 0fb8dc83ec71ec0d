package com.pspdfkit.internal.bookmarks

import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.bookmarks.BookmarkProvider
import com.pspdfkit.internal.jni.NativeDocument
import org.json.JSONArray
import org.json.JSONObject

/**
 * The bookmarks of a document, kept as a JSON list in the document information entry [KEY]; each
 * change is written to the engine, so the next save of the document keeps it.
 */
internal class BookmarkProviderImpl(private val nativeDocument: NativeDocument) : BookmarkProvider {
    private val list: MutableList<Bookmark> = read()

    override val bookmarks: List<Bookmark>
        get() = synchronized(this) { list.toList() }

    override fun addBookmark(bookmark: Bookmark) = synchronized(this) {
        list.add(bookmark)
        write()
    }

    override fun renameBookmark(bookmark: Bookmark, name: String?) = synchronized(this) {
        bookmark.name = name
        write()
    }

    override fun removeBookmark(bookmark: Bookmark): Boolean = synchronized(this) {
        list.remove(bookmark).also { if (it) write() }
    }

    private fun read(): MutableList<Bookmark> {
        val json = nativeDocument.metadata?.get(KEY) ?: return mutableListOf()
        val array = JSONArray(json)
        return (0 until array.length()).mapTo(mutableListOf()) { i ->
            val item = array.getJSONObject(i)
            Bookmark(item.getString("uuid"), item.optString("name").takeIf { item.has("name") }, item.getInt("page")).apply {
                if (item.has("sort")) sortKey = item.getInt("sort")
            }
        }
    }

    /** Writes the list, with each bookmark's sort key, to the engine; the sheets call it when the user reorders. */
    fun write() = synchronized(this) {
        val array = JSONArray()
        for (bookmark in list) {
            array.put(JSONObject().put("uuid", bookmark.uuid).put("name", bookmark.name).put("page", bookmark.pageIndex).put("sort", bookmark.sortKey))
        }
        nativeDocument.setMetadata(KEY, array.toString())
    }

    private companion object {
        const val KEY = "Bookmarks"
    }
}
