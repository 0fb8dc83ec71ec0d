package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * The files embedded in a document in the engine: those of its EmbeddedFiles name tree (and of its
 * file annotations, when asked), by file name. The native engine is not here: create() hands on to
 * its stand-in (stubs/engine).
 */
public abstract class NativeEmbeddedFiles {
    public abstract ArrayList<String> getFileNames(boolean includeFileAnnotations);

    /** The content of the embedded file of that name, or null if the document holds none. */
    public abstract byte[] getFileData(String fileName, boolean includeFileAnnotations);

    public static NativeEmbeddedFiles create(NativeDocument document) {
        return engine.Engine.createEmbeddedFiles(document);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeEmbeddedFiles {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
