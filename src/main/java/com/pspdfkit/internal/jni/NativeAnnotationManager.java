package com.pspdfkit.internal.jni;

import android.graphics.RectF;

import java.util.ArrayList;

/**
 * Reads and writes the annotations of a document. Properties travel as flatbuffer
 * AnnotationProperties tables.
 */
public abstract class NativeAnnotationManager {
    public abstract ArrayList<NativeAnnotation> getAnnotations(int pageIndex);

    public abstract byte[] getProperties(NativeAnnotation annotation);

    /** Writes the given properties to the annotation and returns its new bounding box. */
    public abstract RectF setProperties(NativeAnnotation annotation, byte[] properties, byte[] extraData);

    /** The extra data that setProperties was given (a sound annotation's samples), or null. */
    public abstract byte[] getExtraData(NativeAnnotation annotation);

    /** Adds an annotation of the given type with the given properties to a page. */
    public abstract NativeAnnotationCreationResult createAnnotation(int pageIndex, NativeAnnotationType type, byte[] properties);

    /** The engine's annotation made of the Instant JSON, or null when the JSON makes none. */
    public abstract NativeAnnotation createAnnotationFromInstantJson(String instantJson);

    public abstract boolean removeAnnotation(NativeAnnotation annotation);

    /** Moves the annotation to the given place of its page's annotations (0 is drawn first), in the saved file too. */
    public abstract void setAnnotationZIndex(NativeAnnotation annotation, int zIndex);

    /** Appends a review state to the annotation: the engine's annotation that keeps it, or null. */
    public abstract NativeAnnotation appendAnnotationState(NativeAnnotation annotation, NativeAnnotationStateChange stateChange);

    /** Keeps a detached annotation alive and returns the key under which it is found again. */
    public abstract long holdAnnotation(NativeAnnotation annotation);

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeAnnotationManager {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
