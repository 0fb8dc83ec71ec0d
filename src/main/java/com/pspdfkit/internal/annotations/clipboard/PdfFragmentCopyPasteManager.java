package com.pspdfkit.internal.annotations.clipboard;

import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.viewer.R;

import io.reactivex.rxjava3.core.a_2;
import io.reactivex.rxjava3.core.k_2;

import annotations.Annotation;

import ok.b_2;

import wk.p_2;

/**
 * Wraps CopyPasteManagerImpl and adds UI feedback on the fragment: a toast for copy, cut and
 * paste, and selecting the pasted annotation. The clipboard logic itself stays in the wrapped
 * manager.
 */
public class PdfFragmentCopyPasteManager implements CopyPasteManager {
    private final Context context;
    private final PdfFragment pdfFragment;
    private final CopyPasteManagerImpl pasteManager;

    public PdfFragmentCopyPasteManager(Context context, PdfFragment pdfFragment, OnEditRecordedListener onEditRecordedListener) {
        // Holds the application context, so this manager does not keep an Activity alive. Toasts
        // only need the application context.
        this.context = context.getApplicationContext();
        this.pdfFragment = pdfFragment;
        this.pasteManager = new CopyPasteManagerImpl(this.context, pdfFragment.getConfiguration(), onEditRecordedListener);
    }

    /**
     * Synchronous callers post this to the main thread because it changes the fragment's selection
     * and shows a toast.
     */
    private void onAnnotationPasteSuccess(Annotation annotation) {
        this.pdfFragment.setSelectedAnnotation(annotation);
        this.pdfFragment.notifyAnnotationHasChanged(annotation);
        // Duration 0 is Toast.LENGTH_SHORT.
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
        // A failed copy returns false and shows no toast.
        if (!this.pasteManager.copyAnnotation(annotation)) {
            return false;
        }
        // Posted rather than shown directly, so this method may be called off the main thread and
        // returns without waiting for the toast.
        Modules.getThreading().runOnTheMainThread(this::showCopyToast);
        return true;
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public a_2 copyAnnotationAsync(Annotation annotation) {
        // The toast is shown after the result is delivered on the main thread.
        return new p_2(this.pasteManager.copyAnnotationAsync(annotation), b_2.a(), 0).g(this::showCopyToast);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean cutAnnotation(Annotation annotation) {
        if (!this.pasteManager.cutAnnotation(annotation)) {
            return false;
        }
        Modules.getThreading().runOnTheMainThread(this::showCutToast);
        return true;
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public a_2 cutAnnotationAsync(Annotation annotation) {
        return new p_2(this.pasteManager.cutAnnotationAsync(annotation), b_2.a(), 0).g(this::showCutToast);
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public Annotation pasteAnnotation(int i) {
        // A null result means nothing was pasted, so the selection stays unchanged and no toast is
        // shown.
        final Annotation pastedAnnotation = this.pasteManager.pasteAnnotation(i);
        if (pastedAnnotation != null) {
            Modules.getThreading().runOnTheMainThread(() -> onAnnotationPasteSuccess(pastedAnnotation));
            return pastedAnnotation;
        }
        return null;
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public k_2 pasteAnnotationAsync(int i) {
        return new yk.w_2(this.pasteManager.pasteAnnotationAsync(i), b_2.a(), 0).c(pastedAnnotation -> onAnnotationPasteSuccess((Annotation) pastedAnnotation));
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public Annotation pasteAnnotation(int i, final PointF pointF) {
        final Annotation pastedAnnotation = this.pasteManager.pasteAnnotation(i, pointF);
        if (pastedAnnotation != null) {
            Modules.getThreading().runOnTheMainThread(() -> onAnnotationPasteSuccess(pastedAnnotation));
            return pastedAnnotation;
        }
        return null;
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public k_2 pasteAnnotationAsync(int i, PointF pointF) {
        return new yk.w_2(this.pasteManager.pasteAnnotationAsync(i, pointF), b_2.a(), 0).c(pastedAnnotation -> onAnnotationPasteSuccess((Annotation) pastedAnnotation));
    }

    @Override // com.pspdfkit.internal.annotations.clipboard.CopyPasteManager
    public boolean canPasteAnnotation() {
        return this.pasteManager.canPasteAnnotation();
    }

    /**
     * Only forwarded. This wrapper keeps no document of its own.
     */
    public void setDocument(InternalPdfDocument internalPdfDocument) {
        this.pasteManager.setDocument(internalPdfDocument);
    }
}
