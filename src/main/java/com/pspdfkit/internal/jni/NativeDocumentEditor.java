package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Edits the pages of a document (or of a new one) on a working copy, with undo, and writes the
 * result. The native engine is not here: create() hands on to its stand-in (stubs/engine).
 */
public abstract class NativeDocumentEditor {
    public abstract int getPageCount();

    public abstract NativePageInfo getPageInfo(int pageIndex);

    public abstract ArrayList<NativeEditingChange> addPage(int destinationIndex, NativeNewPageConfiguration configuration);

    public abstract ArrayList<NativeEditingChange> removePages(HashSet<Integer> pageIndexes);

    /** Turns the pages by the given degrees, a multiple of 90. */
    public abstract ArrayList<NativeEditingChange> rotatePages(HashSet<Integer> pageIndexes, int degrees);

    /** Moves the pages, in their order, so that the first lands at destinationIndex. */
    public abstract ArrayList<NativeEditingChange> movePages(HashSet<Integer> pageIndexes, int destinationIndex);

    public abstract ArrayList<NativeEditingChange> duplicatePages(HashSet<Integer> pageIndexes);

    /** Inserts all pages of another document at destinationIndex. */
    public abstract ArrayList<NativeEditingChange> importDocument(int destinationIndex, NativeDataDescriptor source);

    public abstract boolean canUndo();

    public abstract boolean canRedo();

    public abstract ArrayList<NativeEditingChange> undo();

    public abstract ArrayList<NativeEditingChange> redo();

    public abstract NativeRenderResult renderPage(int pageIndex, Bitmap bitmap, int width, int height, NativePageRenderingConfig config);

    /** Writes the edited document over the document that the editor was made for. */
    public abstract NativeResult saveDocument(NativeDocumentSaveOptions options);

    public abstract NativeResult writeToFilePath(String path, NativeDocumentSaveOptions options);

    /** Writes a document of the given pages only, in their order. */
    public abstract NativeResult exportPages(String path, HashSet<Integer> pageIndexes, NativeDocumentSaveOptions options);

    /** An editor for the given document, or for a new, empty one when document is null. */
    public static NativeDocumentEditor create(NativeDocument document) {
        return engine.Engine.createDocumentEditor(document);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDocumentEditor {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
