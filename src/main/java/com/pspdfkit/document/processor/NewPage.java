package com.pspdfkit.document.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.jni.NativeNewPageConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A page that a processor task or the document editor adds: empty, of a size, or a copy of a page of another document. */
public final class NewPage {
    /** The size of an A4 page in points. */
    public static final Size PAGE_SIZE_A4 = new Size(595, 842);

    @Nullable private final Size pageSize;
    @Nullable private final PdfDocument sourceDocument;
    private final int sourcePageIndex;
    @NonNull private final List<PageImage> pageItems;

    private NewPage(@NonNull Builder builder) {
        this.pageSize = builder.pageSize;
        this.sourceDocument = builder.sourceDocument;
        this.sourcePageIndex = builder.sourcePageIndex;
        this.pageItems = Collections.unmodifiableList(new ArrayList<>(builder.pageItems));
    }

    /** An empty, white page of the given size in points. */
    @NonNull
    public static Builder emptyPage(@NonNull Size pageSize) {
        return new Builder(pageSize, null, -1);
    }

    /** A copy of the page of the document, with its content and annotations. */
    @NonNull
    public static Builder fromPage(@NonNull PdfDocument document, int pageIndex) {
        return new Builder(null, document, pageIndex);
    }

    /** Whether the page is copied from a page of a PDF document. */
    public boolean hasPdfPageSource() {
        return sourceDocument != null;
    }

    /** The page as the engine makes it. */
    @NonNull
    public NativeNewPageConfiguration toNative() {
        NativeNewPageConfiguration configuration = sourceDocument != null
                ? NativeNewPageConfiguration.createFromPage(((InternalPdfDocument) sourceDocument).getNativeDocument(), sourcePageIndex, 0)
                : NativeNewPageConfiguration.createEmptyPage(pageSize, 0, null);
        for (PageImage item : pageItems) configuration.addImage(item.getBitmap(), item.getPosition());
        return configuration;
    }

    public static final class Builder {
        @Nullable private final Size pageSize;
        @Nullable private final PdfDocument sourceDocument;
        private final int sourcePageIndex;
        @NonNull private final List<PageImage> pageItems = new ArrayList<>();

        private Builder(@Nullable Size pageSize, @Nullable PdfDocument sourceDocument, int sourcePageIndex) {
            this.pageSize = pageSize;
            this.sourceDocument = sourceDocument;
            this.sourcePageIndex = sourcePageIndex;
        }

        /** Draws the image on the page, over what the page holds. */
        @NonNull
        public Builder withPageItem(@NonNull PageImage pageImage) {
            pageItems.add(pageImage);
            return this;
        }

        @NonNull
        public NewPage build() {
            return new NewPage(this);
        }
    }
}
