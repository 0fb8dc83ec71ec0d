package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.List;

/**
 * What the processor makes: a copy of a source document (or a new, empty one), with new pages
 * inserted in the order that they are added, each at its index in the pages made so far; then what
 * happens to the annotations of all pages (null or EMBED: they are kept).
 */
public abstract class NativeProcessorConfiguration {
    /** The document copied, or null for a new one. */
    public abstract NativeDocument getSourceDocument();

    public abstract void addNewPage(NativeNewPageConfiguration configuration, int destinationIndex);

    public abstract List<NativeNewPageConfiguration> getNewPages();

    public abstract List<Integer> getNewPageIndexes();

    public abstract void setAnnotationProcessing(NativeProcessOperation operation);

    public abstract NativeProcessOperation getAnnotationProcessing();

    public static NativeProcessorConfiguration create(NativeDocument sourceDocument) {
        return new CppProxy(sourceDocument);
    }

    public static final class CppProxy extends NativeProcessorConfiguration {
        private final NativeDocument sourceDocument;
        private final ArrayList<NativeNewPageConfiguration> newPages = new ArrayList<>();
        private final ArrayList<Integer> newPageIndexes = new ArrayList<>();
        private NativeProcessOperation annotationProcessing;

        private CppProxy(NativeDocument sourceDocument) {
            this.sourceDocument = sourceDocument;
        }

        @Override
        public NativeDocument getSourceDocument() {
            return sourceDocument;
        }

        @Override
        public void addNewPage(NativeNewPageConfiguration configuration, int destinationIndex) {
            newPages.add(configuration);
            newPageIndexes.add(destinationIndex);
        }

        @Override
        public List<NativeNewPageConfiguration> getNewPages() {
            return newPages;
        }

        @Override
        public List<Integer> getNewPageIndexes() {
            return newPageIndexes;
        }

        @Override
        public void setAnnotationProcessing(NativeProcessOperation operation) {
            annotationProcessing = operation;
        }

        @Override
        public NativeProcessOperation getAnnotationProcessing() {
            return annotationProcessing;
        }

        /** The configuration holds no engine object. */
        public void _djinni_private_destroy() {}
    }
}
