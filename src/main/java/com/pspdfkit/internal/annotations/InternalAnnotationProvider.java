/*
 * Extends the public annotation provider contract with internal operations: overloads taking a
 * z-index or a preferred object number, access to the native annotation and resource managers,
 * appearance stream generators, annotations built from Instant JSON and their binary attachments,
 * replies and review history, change notifications, and the calls that push dirty changes to core
 * and refresh or invalidate cached annotations. Most operations come in pairs: a blocking method
 * and an Rx one returning Completable, Single, Maybe or Observable. Members marked as overrides
 * restate AnnotationProvider; the rest are declared only here.
 */
package com.pspdfkit.internal.annotations;

import android.graphics.RectF;

import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;
import com.pspdfkit.internal.jni.NativeResourceManager;
import com.pspdfkit.internal.model.InternalPdfDocument;

import com.pspdfkit.document.pages.PdfPage;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.io.OutputStream;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import com.pspdfkit.document.providers.DataProvider;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationZIndexMove;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.AnnotationProvider.OnAnnotationUpdatedListener;
import com.pspdfkit.annotations.WidgetAnnotation;

import com.pspdfkit.annotations.appearance.AppearanceStreamGenerator;

import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AnnotationStateChange;

public interface InternalAnnotationProvider extends AnnotationProvider {
    /**
     * Both constants are null Integers, named values for the boxed parameters of the
     * three-argument addAnnotationToPage; the int overloads have no way to pass null.
     */
    public static final Integer NO_PREFERRED_OBJECT_NUMBER = null;
    public static final Integer NO_Z_INDEX_DEFINED = null;

    @Override // annotations.AnnotationProvider
    void addAnnotationToPage(Annotation annotation);

    /**
     * An int z-index is always given here; to leave it undefined, call the three-argument form
     * with NO_Z_INDEX_DEFINED.
     */
    void addAnnotationToPage(Annotation annotation, int zIndex);

    /**
     * The boxed parameters take the two null constants above, so a caller can fix the object
     * number, the z-index, both or neither.
     */
    void addAnnotationToPage(Annotation annotation, Integer preferredObjectNumber, Integer zIndex);

    @Override // annotations.AnnotationProvider
    Completable addAnnotationToPageAsync(Annotation annotation);

    Completable addAnnotationToPageAsync(Annotation annotation, int zIndex);

    void addAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator);

    void addAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator, boolean prepend);

    @Override // annotations.AnnotationProvider
    void addOnAnnotationUpdatedListener(OnAnnotationUpdatedListener annotationUpdatedListener);

    void appendAnnotationState(Annotation annotation, AnnotationStateChange stateChange);

    Completable appendAnnotationStateAsync(Annotation annotation, AnnotationStateChange stateChange);

    void attachBinaryInstantJsonAttachment(Annotation annotation, DataProvider dataProvider, String contentType);

    void beforeAttachingNativeAnnotation(Annotation annotation, NativeAnnotation nativeAnnotation, InternalPdfDocument internalPdfDocument);

    Annotation createAnnotationForNativeAnnotation(NativeAnnotation nativeAnnotation, boolean notifyCreated);

    Annotation createAnnotationFromInstantJson(String instantJson);

    /**
     * Like several members here, the return type is raw: Single, Maybe, Observable and List
     * declare no element type, so callers cast what they receive.
     */
    Single createAnnotationFromInstantJsonAsync(String instantJson);

    String fetchBinaryInstantJsonAttachment(Annotation annotation, OutputStream outputStream);

    @Override // annotations.AnnotationProvider
    List getAllAnnotationsOfType(EnumSet<AnnotationType> types);

    /**
     * Blocking form of the page-range query; fromPage and pageCount match the async range overload
     * inherited from AnnotationProvider.
     */
    List getAllAnnotationsOfType(EnumSet<AnnotationType> types, int fromPage, int pageCount);

    @Override // annotations.AnnotationProvider
    Observable getAllAnnotationsOfTypeAsync(EnumSet<AnnotationType> types);

    @Override // annotations.AnnotationProvider
    Observable getAllAnnotationsOfTypeAsync(EnumSet<AnnotationType> types, int fromPage, int pageCount);

    Annotation getAnnotation(int pageIndex, int objectNumber);

    /**
     * Second lookup key: a UUID string instead of the object number; both lookups also need the
     * page index.
     */
    Annotation getAnnotation(int pageIndex, String uuid);

    @Override // annotations.AnnotationProvider
    Maybe getAnnotationAsync(int pageIndex, int objectNumber);

    /**
     * Maybe lets the async lookup finish with or without an annotation.
     */
    Maybe getAnnotationAsync(int pageIndex, String uuid);

    @Override // annotations.AnnotationProvider
    List getAnnotationReplies(Annotation annotation);

    Single getAnnotationRepliesAsync(Annotation annotation);

    @Override // annotations.AnnotationProvider
    List getAnnotations(int pageIndex);

    @Override // annotations.AnnotationProvider
    List getAnnotations(Collection<Integer> pageIndexes);

    @Override // annotations.AnnotationProvider
    Observable getAnnotationsAsync(int pageIndex);

    @Override // annotations.AnnotationProvider
    Observable getAnnotationsAsync(Collection<Integer> pageIndexes);

    AppearanceStreamProvider getAppearanceStreamProvider();

    List getFlattenedAnnotationReplies(Annotation annotation);

    /**
     * Unlike the one-argument form, this one returns a typed List<Annotation> and takes a flag for
     * including the given annotation itself.
     */
    List<Annotation> getFlattenedAnnotationReplies(Annotation annotation, boolean includeSelf);

    Single getFlattenedAnnotationRepliesAsync(Annotation annotation);

    NativeAnnotationManager getNativeAnnotationManager();

    NativeResourceManager getNativeResourceManager();

    List getReviewHistory(Annotation annotation);

    Single getReviewHistoryAsync(Annotation annotation);

    AnnotationReviewSummary getReviewSummary(Annotation annotation, String creatorName);

    Maybe getReviewSummaryAsync(Annotation annotation, String creatorName);

    List<WidgetAnnotation> getWidgetAnnotations(PdfPage pdfPage);

    @Override // annotations.AnnotationProvider
    int getZIndex(Annotation annotation);

    @Override // annotations.AnnotationProvider
    Single getZIndexAsync(Annotation annotation);

    boolean hasBinaryInstantJsonAttachment(Annotation annotation);

    @Override // annotations.AnnotationProvider
    boolean hasUnsavedChanges();

    void invalidateCache();

    void markAnnotationsAsSavedToDisk();

    /**
     * Three ways to change z-order: by page with from and to positions, by annotation with an
     * absolute z-index, or by annotation with an AnnotationZIndexMove.
     */
    void moveAnnotation(int pageIndex, int fromIndex, int toIndex);

    void moveAnnotation(Annotation annotation, int zIndex);

    void moveAnnotation(Annotation annotation, AnnotationZIndexMove annotationPosition);

    Completable moveAnnotationAsync(int pageIndex, int fromIndex, int toIndex);

    @Override // annotations.AnnotationProvider
    Completable moveAnnotationAsync(Annotation annotation, int zIndex);

    @Override // annotations.AnnotationProvider
    Completable moveAnnotationAsync(Annotation annotation, AnnotationZIndexMove annotationPosition);

    /**
     * Pairs with syncDirtyChangesToCore, which comes in an all-pages form and a single-page form.
     */
    boolean needsSyncingToCore();

    void notifyAnnotationCreated(Annotation annotation);

    void notifyAnnotationRemoved(Annotation annotation);

    void notifyAnnotationUpdated(Annotation annotation);

    /**
     * Takes both the old and the new order of the page's annotations.
     */
    void notifyAnnotationZOrderChanged(int pageIndex, List<Annotation> oldOrder, List<Annotation> newOrder);

    boolean onBeforeSynchronizeToNativeObject(Annotation annotation);

    /**
     * Page indexes come as a Set, so a page can't be named twice; the annotations come back as one
     * typed list.
     */
    List<Annotation> refreshCachedAnnotationsForPages(Set<Integer> pageIndexes);

    @Override // annotations.AnnotationProvider
    void removeAnnotationFromPage(Annotation annotation);

    @Override // annotations.AnnotationProvider
    Completable removeAnnotationFromPageAsync(Annotation annotation);

    void removeAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator);

    @Override // annotations.AnnotationProvider
    void removeOnAnnotationUpdatedListener(OnAnnotationUpdatedListener annotationUpdatedListener);

    /**
     * Takes properties and extra data as raw byte arrays for a native annotation and returns a
     * RectF.
     */
    RectF setProperties(NativeAnnotation nativeAnnotation, byte[] propertiesData, byte[] extraData);

    void syncDirtyChangesToCore();

    void syncDirtyChangesToCore(int pageIndex);
}
