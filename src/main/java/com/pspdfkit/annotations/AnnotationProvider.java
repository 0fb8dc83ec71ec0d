package com.pspdfkit.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

/**
 * The annotations of a document: lists them by page and type, adds and removes them, and tells
 * listeners of each change.
 */
public interface AnnotationProvider {
    /** Every annotation type. */
    EnumSet<AnnotationType> ALL_ANNOTATION_TYPES = EnumSet.allOf(AnnotationType.class);


    /** Told when annotations of the document are created, changed, removed or reordered. */
    interface OnAnnotationUpdatedListener {
        void onAnnotationCreated(@NonNull Annotation annotation);

        void onAnnotationUpdated(@NonNull Annotation annotation);

        void onAnnotationRemoved(@NonNull Annotation annotation);

        void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder);
    }

    /** Adds the annotation to the page its page index names. */
    void addAnnotationToPage(@NonNull Annotation annotation);

    @NonNull
    Completable addAnnotationToPageAsync(@NonNull Annotation annotation);

    void removeAnnotationFromPage(@NonNull Annotation annotation);

    @NonNull
    Completable removeAnnotationFromPageAsync(@NonNull Annotation annotation);

    /** The annotations of the page, bottom first. */
    @NonNull
    List<Annotation> getAnnotations(int pageIndex);

    @NonNull
    List<Annotation> getAnnotations(@NonNull Collection<Integer> pageIndexes);

    @NonNull
    Observable<List<Annotation>> getAnnotationsAsync(int pageIndex);

    @NonNull
    Observable<List<Annotation>> getAnnotationsAsync(@NonNull Collection<Integer> pageIndexes);

    @NonNull
    List<Annotation> getAllAnnotationsOfType(@NonNull EnumSet<AnnotationType> types);

    @NonNull
    Observable<Annotation> getAllAnnotationsOfTypeAsync(@NonNull EnumSet<AnnotationType> types);

    @NonNull
    Observable<Annotation> getAllAnnotationsOfTypeAsync(@NonNull EnumSet<AnnotationType> types, int fromPage, int pageCount);

    @NonNull
    Maybe<Annotation> getAnnotationAsync(int pageIndex, int objectNumber);

    /** The notes that answer the given annotation. */
    @NonNull
    List<Annotation> getAnnotationReplies(@NonNull Annotation annotation);

    /** The position of the annotation in its page's drawing order (0 is drawn first). */
    int getZIndex(@NonNull Annotation annotation);

    @NonNull
    Single<Integer> getZIndexAsync(@NonNull Annotation annotation);

    @NonNull
    Completable moveAnnotationAsync(@NonNull Annotation annotation, int zIndex);

    /** Moves the annotation to the front or back of its page's drawing order, or one place forward or backward. */
    @NonNull
    Completable moveAnnotationAsync(@NonNull Annotation annotation, @NonNull AnnotationZIndexMove move);

    /** Whether annotations were added, changed or removed since the document was last saved. */
    boolean hasUnsavedChanges();

    void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener);

    void removeOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener);
}
