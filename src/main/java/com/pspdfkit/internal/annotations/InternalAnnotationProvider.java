package com.pspdfkit.internal.annotations;

import android.graphics.RectF;

import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeAnnotationManager;
import com.pspdfkit.internal.jni.NativeResourceManager;
import com.pspdfkit.internal.model.InternalPdfDocument;

import pages.PdfPage;

import io.reactivex.rxjava3.core.a_2;
import io.reactivex.rxjava3.core.k_2;
import io.reactivex.rxjava3.core.o_2;
import io.reactivex.rxjava3.core.x_2;

import java.io.OutputStream;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import data.DataProvider;

import annotations.Annotation;
import annotations.AnnotationPosition;
import annotations.AnnotationProvider;
import annotations.AnnotationUpdatedListener;
import annotations.WidgetAnnotation;

import appearance.AppearanceStreamGenerator;

import review.AnnotationReviewSummary;
import review.AnnotationStateChange;

/**
 * Internal side of AnnotationProvider. It adds native-object bridging, cache control, syncing of
 * dirty changes to core, appearance stream generators and review state to the public annotation
 * API.
 */
public interface InternalAnnotationProvider extends AnnotationProvider {
    /**
     * Both sentinels are null Integers. They fit only the Integer parameters of the three-argument
     * addAnnotationToPage. Passing them to an int overload unboxes null and throws
     * NullPointerException.
     */
    public static final Integer NO_PREFERRED_OBJECT_NUMBER = null;
    public static final Integer NO_Z_INDEX_DEFINED = null;

    @Override // annotations.AnnotationProvider
    void addAnnotationToPage(Annotation annotation);

    void addAnnotationToPage(Annotation annotation, int zIndex);

    /**
     * Either Integer may be null to leave it unset, as the constants above express.
     */
    void addAnnotationToPage(Annotation annotation, Integer preferredObjectNumber, Integer zIndex);

    @Override // annotations.AnnotationProvider
    a_2 addAnnotationToPageAsync(Annotation annotation);

    a_2 addAnnotationToPageAsync(Annotation annotation, int zIndex);

    void addAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator);

    void addAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator, boolean prepend);

    @Override // annotations.AnnotationProvider
    void addOnAnnotationUpdatedListener(AnnotationUpdatedListener annotationUpdatedListener);

    void appendAnnotationState(Annotation annotation, AnnotationStateChange stateChange);

    a_2 appendAnnotationStateAsync(Annotation annotation, AnnotationStateChange stateChange);

    void attachBinaryInstantJsonAttachment(Annotation annotation, DataProvider dataProvider, String contentType);

    void beforeAttachingNativeAnnotation(Annotation annotation, NativeAnnotation nativeAnnotation, InternalPdfDocument internalPdfDocument);

    /**
     * notifyCreated lets a caller build the Java annotation from an existing native one without
     * sending a creation notification.
     */
    Annotation createAnnotationForNativeAnnotation(NativeAnnotation nativeAnnotation, boolean notifyCreated);

    Annotation createAnnotationFromInstantJson(String instantJson);

    x_2 createAnnotationFromInstantJsonAsync(String instantJson);

    String fetchBinaryInstantJsonAttachment(Annotation annotation, OutputStream outputStream);

    @Override // annotations.AnnotationProvider
    List getAllAnnotationsOfType(EnumSet types);

    List getAllAnnotationsOfType(EnumSet types, int fromPage, int pageCount);

    @Override // annotations.AnnotationProvider
    o_2 getAllAnnotationsOfTypeAsync(EnumSet types);

    @Override // annotations.AnnotationProvider
    o_2 getAllAnnotationsOfTypeAsync(EnumSet types, int fromPage, int pageCount);

    /**
     * Lookups are scoped to a page index. An annotation can be found by object number or by uuid.
     */
    Annotation getAnnotation(int pageIndex, int objectNumber);

    Annotation getAnnotation(int pageIndex, String uuid);

    @Override // annotations.AnnotationProvider
    k_2 getAnnotationAsync(int pageIndex, int objectNumber);

    k_2 getAnnotationAsync(int pageIndex, String uuid);

    @Override // annotations.AnnotationProvider
    List getAnnotationReplies(Annotation annotation);

    x_2 getAnnotationRepliesAsync(Annotation annotation);

    @Override // annotations.AnnotationProvider
    List getAnnotations(int pageIndex);

    @Override // annotations.AnnotationProvider
    List getAnnotations(Collection pageIndexes);

    @Override // annotations.AnnotationProvider
    o_2 getAnnotationsAsync(int pageIndex);

    @Override // annotations.AnnotationProvider
    o_2 getAnnotationsAsync(Collection pageIndexes);

    AppearanceStreamProvider getAppearanceStreamProvider();

    /**
     * The boolean overload below chooses whether the given annotation is included in its own
     * flattened reply list.
     */
    List getFlattenedAnnotationReplies(Annotation annotation);

    List<Annotation> getFlattenedAnnotationReplies(Annotation annotation, boolean includeSelf);

    x_2 getFlattenedAnnotationRepliesAsync(Annotation annotation);

    NativeAnnotationManager getNativeAnnotationManager();

    NativeResourceManager getNativeResourceManager();

    List getReviewHistory(Annotation annotation);

    x_2 getReviewHistoryAsync(Annotation annotation);

    AnnotationReviewSummary getReviewSummary(Annotation annotation, String creatorName);

    k_2 getReviewSummaryAsync(Annotation annotation, String creatorName);

    List<WidgetAnnotation> getWidgetAnnotations(PdfPage pdfPage);

    @Override // annotations.AnnotationProvider
    int getZIndex(Annotation annotation);

    @Override // annotations.AnnotationProvider
    x_2 getZIndexAsync(Annotation annotation);

    boolean hasBinaryInstantJsonAttachment(Annotation annotation);

    @Override // annotations.AnnotationProvider
    boolean hasUnsavedChanges();

    void invalidateCache();

    void markAnnotationsAsSavedToDisk();

    /**
     * This overload moves by z-order positions within one page. The overloads taking an Annotation
     * move a known annotation instead.
     */
    void moveAnnotation(int pageIndex, int fromIndex, int toIndex);

    void moveAnnotation(Annotation annotation, int zIndex);

    void moveAnnotation(Annotation annotation, AnnotationPosition annotationPosition);

    a_2 moveAnnotationAsync(int pageIndex, int fromIndex, int toIndex);

    @Override // annotations.AnnotationProvider
    a_2 moveAnnotationAsync(Annotation annotation, int zIndex);

    @Override // annotations.AnnotationProvider
    a_2 moveAnnotationAsync(Annotation annotation, AnnotationPosition annotationPosition);

    /**
     * Reports whether cached changes still have to be written to core. syncDirtyChangesToCore does
     * that for all pages, or for one page in its int overload.
     */
    boolean needsSyncingToCore();

    void notifyAnnotationCreated(Annotation annotation);

    void notifyAnnotationRemoved(Annotation annotation);

    void notifyAnnotationUpdated(Annotation annotation);

    /**
     * Both lists describe the same page before and after the reorder, so listeners can compare
     * them.
     */
    void notifyAnnotationZOrderChanged(int pageIndex, List<Annotation> oldOrder, List<Annotation> newOrder);

    boolean onBeforeSynchronizeToNativeObject(Annotation annotation);

    /**
     * Returns the annotations reloaded for the given pages after their cached entries are
     * refreshed.
     */
    List<Annotation> refreshCachedAnnotationsForPages(Set<Integer> pageIndexes);

    @Override // annotations.AnnotationProvider
    void removeAnnotationFromPage(Annotation annotation);

    @Override // annotations.AnnotationProvider
    a_2 removeAnnotationFromPageAsync(Annotation annotation);

    void removeAppearanceStreamGenerator(AppearanceStreamGenerator appearanceStreamGenerator);

    @Override // annotations.AnnotationProvider
    void removeOnAnnotationUpdatedListener(AnnotationUpdatedListener annotationUpdatedListener);

    RectF setProperties(NativeAnnotation nativeAnnotation, byte[] propertiesData, byte[] extraData);

    void syncDirtyChangesToCore();

    void syncDirtyChangesToCore(int pageIndex);
}
