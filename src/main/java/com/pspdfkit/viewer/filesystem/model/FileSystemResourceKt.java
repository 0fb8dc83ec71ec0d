package com.pspdfkit.viewer.filesystem.model;

import java.util.Objects;

import unnamed.CollectionsKt__CollectionsKt;
import unnamed.CollectionsKt___CollectionsKt;
import unnamed.Function;
import unnamed.Intrinsics;
import unnamed.Observable;
import unnamed.ObservableSource;
import unnamed.Single;
import unnamed.y95;

public final class FileSystemResourceKt {

    /**
     * Returns true if this resource is a PDF file.
     */
    public static final boolean isPdf(FileSystemResource receiver) {
        // Exact, case-sensitive comparison. A null MIME type, or one carrying parameters such as
        // "application/pdf; q=1", returns false.
        return Intrinsics.areEqual(receiver.getMimeType(), "application/pdf");
    }

    /**
     * Returns true if this resource is an image file (png, jpeg).
     */
    public static final boolean isImage(FileSystemResource receiver) {
        // These are the same two image strings that MimeType lists as supported. As a result,
        // isPdfOrImage is true exactly when isPdf or isImage is true.
        return CollectionsKt___CollectionsKt.contains(CollectionsKt__CollectionsKt.listOf(new String[]{"image/png", "image/jpeg"}), receiver.getMimeType());
    }

    /**
     * Returns true if this resource is a PDF file or image file (jpeg, png).
     */
    public static final boolean isPdfOrImage(FileSystemResource receiver) {
        // Membership in this list decides support. Adding a type to MimeType's supported list
        // widens what this method accepts.
        return CollectionsKt___CollectionsKt.contains(MimeType.INSTANCE.getSUPPORTED_MIME_TYPES(), receiver.getMimeType());
    }

    /**
     * Returns the observable that emits events whenever this resource is changed.
     */
    public static final Observable observeChanges(Single receiver) {
        Function mapper = new Function() {
            @Override
            public Object apply(Object o) {
                return apply((FileSystemResource) o);
            }

            public final ObservableSource apply(FileSystemResource it) {
                return it.observeChanges();
            }
        };
        Objects.requireNonNull(mapper, "mapper is null");
        // Maps the single resource to the observable returned by the mapper.
        return new y95(receiver, mapper, (byte) 1);
    }
}
