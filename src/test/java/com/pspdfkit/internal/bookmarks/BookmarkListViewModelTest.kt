/*
 * Each test feeds bookmarks into a fresh BookmarkListViewModel and reads back the names in its
 * current state. Bookmarks a and c have no sort key, while b and d have keys 0 and 1, so the
 * expected orders show where keyless bookmarks go.
 */
package com.pspdfkit.internal.bookmarks

import com.pspdfkit.bookmarks.Bookmark
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test

/** The bookmark list's order: the user's sort keys first, moves within the list, and edit mode once it empties. */
class BookmarkListViewModelTest {
    private val model = BookmarkListViewModel()
    private val a = Bookmark("a", "A", 0)
    private val b = Bookmark("b", "B", 1).apply { sortKey = 0 }
    private val c = Bookmark("c", "C", 2)
    private val d = Bookmark("d", "D", 3).apply { sortKey = 1 }

    private fun names() = model.state.value.bookmarks.map { it.name }

    @Test
    fun bookmarksWithoutASortKeyComeFirstInTheirGivenOrderAndMovesShiftTheOthers() {
        model.setBookmarkList(listOf(a, b, c, d))
        assertEquals(listOf("A", "C", "B", "D"), names())

        // Moving index 0 to index 2 takes A out of [A, C, B, D] and puts it back third, giving [C,
        // B, A, D].
        model.moveBookmark(0, 2)
        assertEquals(listOf("C", "B", "A", "D"), names())
    }

    @Test
    fun aMoveOutOfTheListOrOntoItselfLeavesTheListAsItWas() {
        model.setBookmarkList(listOf(a, c))
        val before = model.state.value
        model.moveBookmark(0, 2)
        model.moveBookmark(-1, 0)
        model.moveBookmark(1, 1)
        // assertSame requires the identical state object, so none of the three rejected moves may
        // publish even an equal copy.
        assertSame(before, model.state.value)
    }

    @Test
    fun anEmptiedListLeavesEditMode() {
        model.setBookmarkList(listOf(a))
        model.onEditBookmark()
        model.setBookmarkList(emptyList())
        assertFalse(model.state.value.isEditing)
    }
}
