package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * A document open in the engine. The native engine is not here: open() and create() hand on to
 * its stand-in (stubs/engine), which implements this class.
 */
public abstract class NativeDocument {
    public abstract int getPageCount();

    public abstract NativePageInfo getPageInfo(int pageIndex);

    public abstract String getPageLabel(int pageIndex, boolean substituteWithPlainLabel);

    public abstract String getUid();

    /** What the document's owner lets its reader do, as the document was opened. */
    public abstract EnumSet<NativeDocumentPermissions> getPermissions();

    public abstract HashMap<String, String> getMetadata();

    public abstract void setMetadata(String key, String value);

    /** The text of a page, in reading order. */
    public abstract String getPageText(int pageIndex);

    /** The rectangles, in PDF coordinates, that cover the given characters of a page's text. */
    public abstract ArrayList<RectF> getTextRects(int pageIndex, int start, int length);

    public abstract ArrayList<NativeSearchResult> search(String query, EnumSet<NativeCompareOptionsFlags> flags);

    /** The outline as a flatbuffer OutlineElement whose children are the top-level entries. */
    public abstract byte[] getOutline();

    /**
     * Renders a page scaled to fullPageWidth x fullPageHeight pixels into bitmap, whose top left
     * corner lies at (x, y) of the scaled page.
     */
    public abstract NativeRenderResult renderPage(int pageIndex, Bitmap bitmap, int fullPageWidth, int fullPageHeight, int x, int y, NativePageRenderingConfig config);

    public abstract NativeAnnotationManager getAnnotationManager();

    public abstract NativeFormManager getFormManager();

    public abstract NativeResourceManager getResourceManager();

    public abstract boolean hasUnsavedChanges();

    /** Saves to where the document was opened from; incrementally if the options say so. */
    public abstract NativeResult save(NativeDocumentSaveOptions options);

    public abstract NativeResult saveAs(String path, NativeDocumentSaveOptions options);

    /** Writes the whole document to a sink, such as the output stream of a Uri. */
    public abstract NativeResult saveToDataSink(NativeDataSink sink, NativeDocumentSaveOptions options);

    public abstract void close();

    public static NativeDocumentOpenResult open(NativeDataDescriptor source) {
        return engine.Engine.open(source);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDocument {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
