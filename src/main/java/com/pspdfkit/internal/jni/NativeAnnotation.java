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
}
