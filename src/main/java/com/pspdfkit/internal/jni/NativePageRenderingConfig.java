/*
 * Bundles every setting for rendering one page; the settings are fixed at construction and
 * returned as stored. NativePageCache.get takes one, together with a key prefix, when filling a
 * bitmap from the cache.
 */
package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.EnumSet;

/** How a page is rendered: paper colour, form colours, annotations left out, rotation offset and flags. */
public final class NativePageRenderingConfig {
    /**
     * The paper colour is a primitive int, so unlike the form colours it cannot be null.
     */
    final int mPaperColor;
    final NativeFormRenderingConfig mFormRenderingConfig;
    /**
     * Both exclusion lists are kept as passed rather than copied, so later changes by the caller
     * show up here.
     */
    final ArrayList<Integer> mExcludedAnnotations;
    final ArrayList<NativeAnnotationType> mExcludedAnnotationTypes;
    final int mRotationOffset;
    /**
     * The flags set is likewise stored and returned as it was passed.
     */
    final EnumSet<NativePageRenderingFlags> mFlags;

    public NativePageRenderingConfig(int paperColor, NativeFormRenderingConfig formRenderingConfig, ArrayList<Integer> excludedAnnotations, ArrayList<NativeAnnotationType> excludedAnnotationTypes, int rotationOffset, EnumSet<NativePageRenderingFlags> flags) {
        this.mPaperColor = paperColor;
        this.mFormRenderingConfig = formRenderingConfig;
        this.mExcludedAnnotations = excludedAnnotations;
        this.mExcludedAnnotationTypes = excludedAnnotationTypes;
        this.mRotationOffset = rotationOffset;
        this.mFlags = flags;
    }

    public int getPaperColor() {
        return mPaperColor;
    }

    public NativeFormRenderingConfig getFormRenderingConfig() {
        return mFormRenderingConfig;
    }

    public ArrayList<Integer> getExcludedAnnotations() {
        return mExcludedAnnotations;
    }

    public ArrayList<NativeAnnotationType> getExcludedAnnotationTypes() {
        return mExcludedAnnotationTypes;
    }

    public int getRotationOffset() {
        return mRotationOffset;
    }

    public EnumSet<NativePageRenderingFlags> getFlags() {
        return mFlags;
    }
}
