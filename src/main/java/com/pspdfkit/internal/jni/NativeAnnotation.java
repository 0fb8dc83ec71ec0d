package com.pspdfkit.internal.jni;

/** An annotation of a document in the engine; its properties go through NativeAnnotationManager. */
public abstract class NativeAnnotation {
    /** Unique for the life of the engine object. */
    public abstract long getIdentifier();

    /** The annotation's PDF object number, or null while it has not been saved. */
    public abstract Integer getAnnotationId();

    public abstract NativeAnnotationType getAnnotationType();

    public abstract int getPageIndex();

    public abstract boolean hasAppearanceStream();

    /** The factor of a free text's line height that the engine keeps, or null. */
    public abstract Double getLineHeightFactor();

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeAnnotation {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
