/*
 * Holds a reference to an annotation as two ints, its page index and object number, which can be
 * passed through a Parcel. The annotation itself is looked up again through the document's
 * annotation provider. writeToParcel and CREATOR must write and read the two ints in the same
 * order.
 */
package com.pspdfkit.internal.annotations;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;

import io.reactivex.rxjava3.core.Maybe;

/** An annotation kept in a parcel by its page and object number, found again in its document. */
public final class ParcelableAnnotation implements Parcelable {
    private final int pageIndex;
    private final int objectNumber;

    public ParcelableAnnotation(@NonNull Annotation annotation) {
        this(annotation.getPageIndex(), annotation.getObjectNumber());
    }

    private ParcelableAnnotation(int pageIndex, int objectNumber) {
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
    }

    /** The annotation in the given document; empty when the document holds it no more. */
    @NonNull
    public Maybe<Annotation> getAnnotationAsync(@NonNull PdfDocument document) {
        return document.getAnnotationProvider().getAnnotationAsync(pageIndex, objectNumber);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, only two ints.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The page index goes first because createFromParcel reads the first int back as the page
        // index.
        dest.writeInt(pageIndex);
        dest.writeInt(objectNumber);
    }

    public static final Creator<ParcelableAnnotation> CREATOR = new Creator<ParcelableAnnotation>() {
        @Override
        public ParcelableAnnotation createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first readInt gives the page index
            // and the second gives the object number.
            return new ParcelableAnnotation(in.readInt(), in.readInt());
        }

        @Override
        public ParcelableAnnotation[] newArray(int size) {
            return new ParcelableAnnotation[size];
        }
    };
}
