package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

/** Draws single annotations; the engine's stand-in (stubs/engine) does the work. */
public abstract class NativeAnnotationRenderer {
    /** Draws the annotation's appearance scaled to width x height into bitmap at (x, y). */
    public static NativeRenderResult drawAnnotation(NativeAnnotation annotation, Bitmap bitmap, int x, int y, int width, int height, NativeAnnotationRenderingConfig config) {
        return engine.Engine.drawAnnotation(annotation, bitmap, x, y, width, height, config);
    }

    /**
     * Draws a page of the PDF that the data provider holds, an appearance stream document, scaled
     * from the annotation's box to width x height into bitmap at (x, y).
     */
    public static NativeRenderResult drawRawAPStream(NativeDataProvider dataProvider, int pageIndex, RectF boundingBox, Bitmap bitmap, int x, int y, int width, int height, NativeAnnotationRenderingConfig config) {
        return engine.Engine.drawRawAPStream(dataProvider, pageIndex, boundingBox, bitmap, x, y, width, height, config);
    }

    public static final class CppProxy extends NativeAnnotationRenderer {
        private CppProxy() {}

        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}
