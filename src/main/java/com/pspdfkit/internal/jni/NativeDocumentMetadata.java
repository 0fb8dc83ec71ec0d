package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * A document's metadata in the engine: the entries of its information dictionary, by key. The
 * index names the document's source (0 for a document of one source). The native engine is not
 * here: create() hands on to its stand-in (stubs/engine).
 */
public abstract class NativeDocumentMetadata {
    public abstract NativePDFObject getFromPDF(String key, int documentIndex);

    /** A null value removes the entry. */
    public abstract void setInPDF(String key, NativePDFObject value, int documentIndex);

    public abstract ArrayList<String> getTopLevelKeysFromPDF(int documentIndex);

    public static NativeDocumentMetadata create(NativeDocument document) {
        return engine.Engine.createDocumentMetadata(document);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDocumentMetadata {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
