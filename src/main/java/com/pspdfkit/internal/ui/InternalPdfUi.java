/*
 * Declares what the hosting PDF UI gives to internal code: its fragment manager, a place to set
 * the PDF view, its launch parameter bundle, and a hook for applying a new activity configuration.
 */
package com.pspdfkit.internal.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

import androidx.fragment.app.FragmentManager;

/**
 * Internal interface of PdfUi to manage our view hierarchy.
 *
 */
public interface InternalPdfUi {
    @NonNull
    FragmentManager getFragmentManager();

    void setPdfView(@NonNull View pdfView);

    @NonNull
    public Bundle getPdfParameters();

    void performApplyConfiguration(PdfActivityConfiguration newConfiguration);
}
