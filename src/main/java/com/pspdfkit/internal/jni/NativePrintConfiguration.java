package com.pspdfkit.internal.jni;

import java.util.HashSet;

/**
 * What a print writes of a document: its pages, the paper's size and density, in colour or
 * monochrome, a preview or the print itself, and the page cache to draw from. The native engine is
 * not here: create() hands on to its stand-in (stubs/engine).
 */
public abstract class NativePrintConfiguration {
    public abstract void setPagesToPrint(HashSet<Integer> pages);

    public abstract void setMediaSize(int width, int height);

    public abstract void setDensity(int densityDpi);

    public abstract void setMonochrome(boolean monochrome);

    public abstract void setPreview(boolean preview);

    public abstract void setCache(NativePageCache cache);

    public static NativePrintConfiguration create(NativeDocument document) {
        return engine.Engine.createPrintConfiguration(document);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativePrintConfiguration {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
