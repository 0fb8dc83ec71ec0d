package com.pspdfkit.internal.jni;

/** Finds the resources (images, files, media) that annotations carry. */
public abstract class NativeResourceManager {
    /** The identifier of the annotation's image resource, or null. */
    public abstract String findImageResource(NativeAnnotation annotation);

    /** The identifier of the annotation's file or media resource, or null. */
    public abstract String findResource(NativeAnnotation annotation);
}
