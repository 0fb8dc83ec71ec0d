package com.pspdfkit.internal.jni;

/** A value of a PDF dictionary in the engine; the engine's stand-in holds text values. */
public abstract class NativePDFObject {
    /** The value's text; null when it is no text. */
    public abstract String getString();

    public static NativePDFObject createString(String value) {
        return engine.Engine.pdfString(value);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativePDFObject {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
