/*
 * Describes one page to add when a document is processed: either a blank page with a size, a
 * rotation and an optional background colour, or a copy of a page of another document. The two
 * factories are the only way to build one, because the CppProxy constructor is private. Each
 * factory fills the fields for its case and leaves the rest null or -1. Images are added
 * afterwards through addImage, and NativeProcessorConfiguration.addNewPage takes the finished
 * object together with a destination index.
 */
package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * A new page: its size in points, its rotation in degrees and its background colour; or a copy of a
 * page of another document. Images may be drawn on it, each into its rect in PDF coordinates.
 */
public abstract class NativeNewPageConfiguration {
    public abstract Size getPageSize();

    public abstract int getRotation();

    public abstract Integer getBackgroundColor();

    /** The document whose page is copied, or null for an empty page. */
    public abstract NativeDocument getSourceDocument();

    public abstract int getSourcePageIndex();

    public abstract void addImage(Bitmap image, RectF rect);

    public abstract List<Bitmap> getImages();

    public abstract List<RectF> getImageRects();

    public static NativeNewPageConfiguration createEmptyPage(Size pageSize, int rotation, Integer backgroundColor) {
        // An empty page has no source document, and -1 marks that there is no source page index.
        return new CppProxy(pageSize, rotation, backgroundColor, null, -1);
    }

    public static NativeNewPageConfiguration createFromPage(NativeDocument document, int pageIndex, int rotation) {
        // A copy takes the size the source reports for that index, and if getPageInfo returns null
        // the size is null too; the background colour of a copy is always null.
        NativePageInfo info = document.getPageInfo(pageIndex);
        return new CppProxy(info == null ? null : info.getSize(), rotation, null, document, pageIndex);
    }

    public static final class CppProxy extends NativeNewPageConfiguration {
        private final Size pageSize;
        private final int rotation;
        private final Integer backgroundColor;
        private final NativeDocument sourceDocument;
        private final int sourcePageIndex;
        /**
         * images and imageRects are parallel lists: the image at index i is drawn into the rect at
         * index i.
         */
        private final ArrayList<Bitmap> images = new ArrayList<>();
        private final ArrayList<RectF> imageRects = new ArrayList<>();

        private CppProxy(Size pageSize, int rotation, Integer backgroundColor, NativeDocument sourceDocument, int sourcePageIndex) {
            this.pageSize = pageSize;
            this.rotation = rotation;
            this.backgroundColor = backgroundColor;
            this.sourceDocument = sourceDocument;
            this.sourcePageIndex = sourcePageIndex;
        }

        @Override
        public Size getPageSize() {
            return pageSize;
        }

        @Override
        public int getRotation() {
            return rotation;
        }

        @Override
        public Integer getBackgroundColor() {
            return backgroundColor;
        }

        @Override
        public NativeDocument getSourceDocument() {
            return sourceDocument;
        }

        @Override
        public int getSourcePageIndex() {
            return sourcePageIndex;
        }

        @Override
        public void addImage(Bitmap image, RectF rect) {
            // Both lists are appended together so their indexes stay matched; after three calls,
            // both lists have size 3.
            images.add(image);
            imageRects.add(rect);
        }

        @Override
        public List<Bitmap> getImages() {
            // Returns the live list rather than a copy, so changes made by a caller alter this
            // configuration.
            return images;
        }

        @Override
        public List<RectF> getImageRects() {
            return imageRects;
        }

        /** The configuration holds no engine object. */
        public void _djinni_private_destroy() {}
    }
}
