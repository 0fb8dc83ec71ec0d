/*
 * Wraps CopyPasteManagerImpl, which does the clipboard work, and adds feedback on a PdfFragment: a
 * toast after copy, cut or paste, and selection plus change notification for pasted annotations.
 * Each operation comes in up to three forms. Blocking ones return the impl's result and post the
 * feedback to the main thread only on success. Rx ones move delivery to the main thread with
 * observeOn and attach the feedback in doOnComplete or doOnSuccess. Suspend-style ones await that
 * same Rx chain through a Kotlin Continuation, and setDocument forwards the document to the impl.
 */
package com.pspdfkit.internal.annotations.clipboard;

import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.viewer.R;

import com.pspdfkit.annotations.Annotation;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Maybe;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.rx3.RxAwaitKt;

public class PdfFragmentCopyPasteManager implements CopyPasteManager {
    private final Context context;
    private final PdfFragment pdfFragment;
    private final CopyPasteManagerImpl pasteManager;

    public PdfFragmentCopyPasteManager(Context context, PdfFragment pdfFragment, OnEditRecordedListener onEditRecordedListener) {
        // Only the application context is kept; it outlives any Activity and is enough for showing
        // toasts.
        this.context = context.getApplicationContext();
        this.pdfFragment = pdfFragment;
        // The impl gets the fragment's configuration once, at construction, together with the
        // edit-recorded listener.
        this.pasteManager = new CopyPasteManagerImpl(this.context, pdfFragment.getConfiguration(), onEditRecordedListener);
    }

    /**
     * Selects the pasted annotation first, then notifies the fragment of the change, then shows a
     * short toast (0 is Toast.LENGTH_SHORT).
     */
    private void onAnnotationPasteSuccess(Annotation annotation) {
        this.pdfFragment.setSelectedAnnotation(annotation);
        this.pdfFragment.notifyAnnotationHasChanged(annotation);
        Toast.makeText(this.context, R.string.pspdf__annotation_pasted, 0).show();
    }

    private void showCopyToast() {
        Toast.makeText(this.context, R.string.pspdf__annotation_copied, 0).show();
    }

    private void showCutToast() {
        Toast.makeText(this.context, R.string.pspdf__annotation_cut, 0).show();
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean copyAnnotation(Annotation annotation) {
        // A false result from the impl means nothing was copied; no toast is shown and false is
        // passed on.
        if (!this.pasteManager.copyAnnotation(annotation)) {
            return false;
        }
        // The toast is posted through the threading module because this method may be called on
        // any thread.
        Modules.getThreading().runOnTheMainThread(this::showCopyToast);
        return true;
    }

    public Completable copyAnnotationAsync(Annotation annotation) {
        // The toast is shown after the result is delivered on the main thread.
        return this.pasteManager.copyAnnotationAsync(annotation).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::showCopyToast);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean cutAnnotation(Annotation annotation) {
        if (!this.pasteManager.cutAnnotation(annotation)) {
            return false;
        }
        Modules.getThreading().runOnTheMainThread(this::showCutToast);
        return true;
    }

    public Completable cutAnnotationAsync(Annotation annotation) {
        // doOnComplete sits after observeOn, so the toast runs on the main thread and only when
        // the cut completes; an error skips it.
        return this.pasteManager.cutAnnotationAsync(annotation).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::showCutToast);
    }

    public Annotation pasteAnnotation(int pageIndex) {
        // A null result means nothing was pasted: no selection, no toast, and null is returned.
        final Annotation pastedAnnotation = this.pasteManager.pasteAnnotation(pageIndex);
        if (pastedAnnotation != null) {
            // The lambda captures the pasted annotation; the selection and toast may happen after
            // this method has returned it.
            Modules.getThreading().runOnTheMainThread(() -> onAnnotationPasteSuccess(pastedAnnotation));
            return pastedAnnotation;
        }
        return null;
    }

    public Maybe<Annotation> pasteAnnotationAsync(int pageIndex) {
        // doOnSuccess only runs when the Maybe emits an annotation; if it completes empty, nothing
        // is selected and no toast shows.
        return this.pasteManager.pasteAnnotationAsync(pageIndex).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this::onAnnotationPasteSuccess);
    }

    public Annotation pasteAnnotation(int pageIndex, final PointF position) {
        final Annotation pastedAnnotation = this.pasteManager.pasteAnnotation(pageIndex, position);
        if (pastedAnnotation != null) {
            Modules.getThreading().runOnTheMainThread(() -> onAnnotationPasteSuccess(pastedAnnotation));
            return pastedAnnotation;
        }
        return null;
    }

    public Maybe<Annotation> pasteAnnotationAsync(int pageIndex, PointF position) {
        return this.pasteManager.pasteAnnotationAsync(pageIndex, position).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this::onAnnotationPasteSuccess);
    }

    /**
     * Singular and plural checks both delegate unchanged to the impl.
     */
    public boolean canPasteAnnotation() {
        return this.pasteManager.canPasteAnnotation();
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean canPasteAnnotations() {
        return this.pasteManager.canPasteAnnotations();
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean copyAnnotations(List<? extends Annotation> annotations) {
        if (!this.pasteManager.copyAnnotations(annotations)) {
            return false;
        }
        // Copying a list shows the same single toast as copying one annotation.
        Modules.getThreading().runOnTheMainThread(this::showCopyToast);
        return true;
    }

    /** Suspends until the copy is done and its toast shown; a failed copy throws. */
    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object copyAnnotationsAsync(List<? extends Annotation> annotations, Continuation<?> continuation) {
        // The raw cast lets the wildcard Continuation fit await; the returned Object is either the
        // result or the coroutine-suspended marker, as with Kotlin suspend functions called from
        // Java.
        return RxAwaitKt.await(this.pasteManager.copyAnnotationsAsync(annotations).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::showCopyToast), (Continuation) continuation);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean cutAnnotations(List<? extends Annotation> annotations) {
        if (!this.pasteManager.cutAnnotations(annotations)) {
            return false;
        }
        Modules.getThreading().runOnTheMainThread(this::showCutToast);
        return true;
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object cutAnnotationsAsync(List<? extends Annotation> annotations, Continuation<?> continuation) {
        return RxAwaitKt.await(this.pasteManager.cutAnnotationsAsync(annotations).observeOn(AndroidSchedulers.mainThread()).doOnComplete(this::showCutToast), (Continuation) continuation);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public List<Annotation> pasteAnnotations(int pageIndex) {
        // The pasted list is returned at once, while selection and toast are posted to the main
        // thread.
        return onAnnotationsPasted(this.pasteManager.pasteAnnotations(pageIndex));
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public List<Annotation> pasteAnnotations(int pageIndex, PointF position) {
        return onAnnotationsPasted(this.pasteManager.pasteAnnotations(pageIndex, position));
    }

    /** Suspends until the paste is done, and hands back the pasted annotations (selected, with a toast). */
    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object pasteAnnotationsAsync(int pageIndex, PointF position, Continuation<?> continuation) {
        return RxAwaitKt.await(this.pasteManager.pasteAnnotationsAsync(pageIndex, position).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this::onAnnotationsPasteSuccess), (Continuation) continuation);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object pasteAnnotationsAsync(int pageIndex, Continuation<?> continuation) {
        // Same as the positioned overload above, without a target point.
        return RxAwaitKt.await(this.pasteManager.pasteAnnotationsAsync(pageIndex).observeOn(AndroidSchedulers.mainThread()).doOnSuccess(this::onAnnotationsPasteSuccess), (Continuation) continuation);
    }

    private List<Annotation> onAnnotationsPasted(List<Annotation> pastedAnnotations) {
        Modules.getThreading().runOnTheMainThread(() -> onAnnotationsPasteSuccess(pastedAnnotations));
        return pastedAnnotations;
    }

    /** As for one annotation: the pasted ones are selected, and a toast tells of them; nothing pasted, nothing shown. */
    private void onAnnotationsPasteSuccess(List<Annotation> pastedAnnotations) {
        if (pastedAnnotations.isEmpty()) {
            return;
        }
        // For example, three pasted annotations are selected together, each of the three gets its
        // own change notification, and one toast follows.
        this.pdfFragment.setSelectedAnnotations(pastedAnnotations);
        for (Annotation annotation : pastedAnnotations) {
            this.pdfFragment.notifyAnnotationHasChanged(annotation);
        }
        Toast.makeText(this.context, R.string.pspdf__annotation_pasted, 0).show();
    }

    public void setDocument(InternalPdfDocument internalPdfDocument) {
        // The document is only forwarded; this class keeps no reference to it.
        this.pasteManager.setDocument(internalPdfDocument);
    }
}
