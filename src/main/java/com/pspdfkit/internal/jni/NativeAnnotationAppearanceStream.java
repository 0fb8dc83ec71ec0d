package com.pspdfkit.internal.jni;

/** A picture handed to the engine for an appearance: an encoded image, or else a document whose first page is drawn. */
public final class NativeAnnotationAppearanceStream {
    final NativeImage mImage;
    final NativeDataDescriptor mDataDescriptor;

    public NativeAnnotationAppearanceStream(NativeImage image, NativeDataDescriptor dataDescriptor) {
        this.mImage = image;
        this.mDataDescriptor = dataDescriptor;
    }

    public NativeImage getImage() {
        return mImage;
    }

    public NativeDataDescriptor getDataDescriptor() {
        return mDataDescriptor;
    }
}
