package com.pspdfkit.internal.jni;

/** Finds the resources (images, files, media) that annotations carry. */
public abstract class NativeResourceManager {
    /** The identifier of the annotation's image resource, or null. */
    public abstract String findImageResource(NativeAnnotation annotation);

    /** The identifier of the annotation's file or media resource, or null. */
    public abstract String findResource(NativeAnnotation annotation);

    /** Makes the image the annotation's image resource (an image stamp's picture); returns its identifier. */
    public abstract String createImageResource(NativeAnnotation annotation, NativeImage image);

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeResourceManager {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}
