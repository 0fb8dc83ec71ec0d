package com.pspdfkit.internal.jni;

/**
 * Edits the text blocks of a document's pages. The native engine is not here: create() hands on to
 * its stand-in (stubs/engine).
 */
public abstract class NativeContentEditor {
    public abstract NativeContentEditingResult executeCommand(NativeContentEditingCommand command, String jsonInput);

    public static NativeContentEditor create(NativeDocument document) {
        return engine.Engine.createContentEditor(document);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeContentEditor {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
