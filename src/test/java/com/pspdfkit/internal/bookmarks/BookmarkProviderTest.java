/*
 * Creates a two-page PDF with PdfBox, then opens that file three times through PdfDocumentLoader,
 * each time checking what the previous save kept. The first round adds two bookmarks and renames
 * one. The second removes one from the reopened document. The third confirms that only the first
 * bookmark is left, with its name and page index. Each round is written back through
 * saveIfModified, which is expected to return true after bookmark edits.
 */
package com.pspdfkit.internal.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.Nutrient;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import java.io.File;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bookmarks added, listed, renamed and removed, kept when the document is saved and reopened. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkProviderTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    private InternalPdfDocument open(File file) throws Exception {
        return (InternalPdfDocument) PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
    }

    @Test
    public void bookmarksAreKeptOnSave() throws Exception {
        // Initialized without a license key before any document is opened.
        Nutrient.initialize(context, (String) null);
        File file = folder.newFile("bookmarks.pdf");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(file);
        }
        InternalPdfDocument document = open(file);
        BookmarkProvider provider = document.getBookmarkProvider();
        assertTrue(provider.getBookmarks().isEmpty());
        Bookmark first = new Bookmark(UUID.randomUUID().toString(), "Start", 0);
        // Created with no name; the later rename to "End" is what the reopened copy is checked
        // for.
        Bookmark second = new Bookmark(UUID.randomUUID().toString(), null, 1);
        provider.addBookmark(first);
        provider.addBookmark(second);
        provider.renameBookmark(second, "End");
        assertEquals(2, provider.getBookmarks().size());
        assertTrue(document.wasModified());
        assertTrue(document.saveIfModified());

        InternalPdfDocument reopened = open(file);
        BookmarkProvider kept = reopened.getBookmarkProvider();
        assertEquals(2, kept.getBookmarks().size());
        // The reopened list's second entry carries the second bookmark's random UUID, so both
        // identity and order survive the save.
        Bookmark end = kept.getBookmarks().get(1);
        assertEquals(second.getUuid(), end.getUuid());
        assertEquals("End", end.getName());
        assertEquals(1, end.pageIndex);
        assertTrue(kept.removeBookmark(end));
        // Removing the same bookmark again returns false, because it is no longer in the provider.
        assertFalse(kept.removeBookmark(end));
        assertTrue(reopened.saveIfModified());

        BookmarkProvider last = open(file).getBookmarkProvider();
        assertEquals(1, last.getBookmarks().size());
        assertEquals("Start", last.getBookmarks().get(0).getName());
        assertEquals(0, last.getBookmarks().get(0).pageIndex);
    }
}
