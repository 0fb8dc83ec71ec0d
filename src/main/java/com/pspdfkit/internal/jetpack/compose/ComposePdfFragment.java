/*
 * Adapts the stock PDF UI fragment for a Compose host and forwards every interface method to a
 * single ComposePdfFragmentInterfacesImpl that is built with a reference to this fragment.
 * Document, page, scroll, form and UI-visibility events that reach the fragment are passed into
 * that delegate. All the host's setters and getters for listeners, toolbar settings and callbacks
 * also go through it, so the delegate is the one place that state lives behind. Only the two
 * lifecycle overrides do work of their own, and they fix an order. onCreateView builds the view
 * before pending host customization is applied. onDestroy runs the superclass teardown before the
 * delegate's.
 */
package com.pspdfkit.internal.jetpack.compose;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.compose.toolbar.state.ToolbarIcon;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.jetpack.compose.interactors.AnnotationListener;
import com.pspdfkit.jetpack.compose.interactors.DocumentListener;
import com.pspdfkit.jetpack.compose.interactors.FormListener;
import com.pspdfkit.jetpack.compose.interactors.UiListener;
import com.pspdfkit.listeners.OnToolbarItemClickListener;
import com.pspdfkit.listeners.OnToolbarNavigationClickListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.listeners.ToolbarItemsProvider;
import com.pspdfkit.listeners.scrolling.ScrollState;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfUi;
import com.pspdfkit.ui.PdfUiFragment;
import com.pspdfkit.ui.search.SearchResultHighlighter;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

import java.io.IOException;
import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

/**
 * Fragment containing the PDF UI.
 */
public final class ComposePdfFragment extends PdfUiFragment implements ComposePdfFragmentInterfaces {
    public static final int $stable = 8;
    /**
     * Final and created in the constructor, so each fragment has exactly one delegate for its
     * whole life, and every forwarding method below reaches the same instance.
     */
    private final ComposePdfFragmentInterfacesImpl delegate;

    public ComposePdfFragment() {
        // The delegate gets this fragment before onCreateView has run, so at this point the
        // fragment has no view yet.
        this.delegate = new ComposePdfFragmentInterfacesImpl(this);
    }

    @Override
    public void addAnnotationToPage(Annotation annotation, boolean select) {
        this.delegate.addAnnotationToPage(annotation, select);
    }

    @Override
    public void addDrawableProvider(SearchResultHighlighter searchResultHighlighter) {
        this.delegate.addDrawableProvider(searchResultHighlighter);
    }

    @Override
    public void exitCurrentState() {
        // Takes no arguments; whatever state counts as current is decided inside the delegate.
        this.delegate.exitCurrentState();
    }

    @Override
    public AnnotationConfigurationRegistry getAnnotationConfigurationRegistry() {
        return this.delegate.getAnnotationConfigurationRegistry();
    }

    @Override
    public AnnotationListener getAnnotationListener() {
        return this.delegate.getAnnotationListener();
    }

    @Override
    public int getContextualToolbarSizePx() {
        // Returns the delegate's integer as is; going by the name, callers treat it as pixels.
        return this.delegate.getContextualToolbarSizePx();
    }

    @Override
    public PdfActivityConfiguration getCurrentConfiguration() {
        return this.delegate.getCurrentConfiguration();
    }

    @Override
    public DocumentListener getDocumentListener() {
        return this.delegate.getDocumentListener();
    }

    @Override
    public DocumentSource getDocumentSource() {
        return this.delegate.getDocumentSource();
    }

    @Override
    public FormListener getFormListener() {
        return this.delegate.getFormListener();
    }

    /**
     * These final accessors read function-typed callbacks kept by the delegate; unlike the
     * overrides they belong to no interface, and the matching setters further down write through
     * the same delegate.
     */
    public final Function1 getInternalShowToolbarMenu$sdk_nutrient() {
        return this.delegate.getInternalShowToolbarMenu$sdk_nutrient();
    }

    public final Function1 getOnContentTopChanged$sdk_nutrient() {
        return this.delegate.getOnContentTopChanged$sdk_nutrient();
    }

    public final Function1 getOnDocumentCoordinatorAvailable$sdk_nutrient() {
        return this.delegate.getOnDocumentCoordinatorAvailable$sdk_nutrient();
    }

    public final Function0 getOnDocumentLoadedCallback$sdk_nutrient() {
        return this.delegate.getOnDocumentLoadedCallback$sdk_nutrient();
    }

    @Override
    public PSPDFKitViews getPdfActivityViews() {
        return this.delegate.getPdfActivityViews();
    }

    @Override
    public PdfUi getPdfUI() {
        return getPdfUi();
    }

    @Override
    public PdfUi getPdfUi() {
        return this.delegate.getPdfUi();
    }

    @Override
    public Function1 getShowToolbarMenu() {
        return this.delegate.getShowToolbarMenu();
    }

    @Override
    public UiListener getUiListener() {
        return this.delegate.getUiListener();
    }

    @Override
    public Bundle getViewState() {
        return this.delegate.getViewState();
    }

    @Override
    public void handleBackPress() {
        this.delegate.handleBackPress();
    }

    @Override
    public void highlight(int pageIndex, List<? extends RectF> rects) {
        this.delegate.highlight(pageIndex, rects);
    }

    @Override
    public void invalidateToolbarItems() {
        this.delegate.invalidateToolbarItems();
    }

    @Override
    public boolean isDefaultViewerActive() {
        return this.delegate.isDefaultViewerActive();
    }

    @Override
    public boolean isFormElementClickable(FormElement formElement) {
        return this.delegate.isFormElementClickable(formElement);
    }

    @Override
    public void isUiVisible(boolean visible) {
        this.delegate.isUiVisible(visible);
    }

    @Override
    public void onChangeFormElementEditingMode(FormEditingController formEditingController) {
        this.delegate.onChangeFormElementEditingMode(formEditingController);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        this.delegate.applyPendingHostCustomization();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.delegate.onDestroy();
    }

    @Override
    public boolean onDocumentClick() {
        return this.delegate.onDocumentClick();
    }

    @Override
    public void onDocumentLoadFailed(Throwable exception) {
        this.delegate.onDocumentLoadFailed(exception);
    }

    @Override
    public void onDocumentLoaded(PdfDocument pdfDocument) {
        this.delegate.onDocumentLoaded(pdfDocument);
    }

    @Override
    public boolean onDocumentSave(PdfDocument pdfDocument, DocumentSaveOptions documentSaveOptions) {
        return this.delegate.onDocumentSave(pdfDocument, documentSaveOptions);
    }

    @Override
    public void onDocumentSaveCancelled(PdfDocument pdfDocument) {
        this.delegate.onDocumentSaveCancelled(pdfDocument);
    }

    @Override
    public void onDocumentSaveFailed(PdfDocument pdfDocument, Throwable exception) {
        this.delegate.onDocumentSaveFailed(pdfDocument, exception);
    }

    @Override
    public void onDocumentSaved(PdfDocument pdfDocument) {
        this.delegate.onDocumentSaved(pdfDocument);
    }

    @Override
    public void onDocumentScrolled(int currentX, int currentY, int maxX, int maxY, int extentX, int extentY) {
        this.delegate.onDocumentScrolled(currentX, currentY, maxX, maxY, extentX, extentY);
    }

    @Override
    public void onDocumentZoomed(PdfDocument pdfDocument, int pageIndex, float scaleFactor) {
        this.delegate.onDocumentZoomed(pdfDocument, pageIndex, scaleFactor);
    }

    @Override
    public void onEnterFormElementEditingMode(FormEditingController formEditingController) {
        this.delegate.onEnterFormElementEditingMode(formEditingController);
    }

    @Override
    public void onExitFormElementEditingMode(FormEditingController formEditingController) {
        this.delegate.onExitFormElementEditingMode(formEditingController);
    }

    @Override
    public boolean onFormElementClicked(FormElement formElement) {
        return this.delegate.onFormElementClicked(formElement);
    }

    @Override
    public void onFormElementDeselected(FormElement formElement, boolean reselected) {
        this.delegate.onFormElementDeselected(formElement, reselected);
    }

    @Override
    public void onFormElementSelected(FormElement formElement) {
        this.delegate.onFormElementSelected(formElement);
    }

    @Override
    public void onFormElementUpdated(FormElement formElement) {
        this.delegate.onFormElementUpdated(formElement);
    }

    @Override
    public void onFormElementValidationFailed(FormElement formElement, String validationError) {
        this.delegate.onFormElementValidationFailed(formElement, validationError);
    }

    @Override
    public void onFormElementValidationSuccess(FormElement formElement) {
        this.delegate.onFormElementValidationSuccess(formElement);
    }

    @Override
    public void onFormElementViewUpdated(FormElement formElement) {
        this.delegate.onFormElementViewUpdated(formElement);
    }

    @Override
    public void onPageChanged(PdfDocument pdfDocument, int pageIndex) {
        this.delegate.onPageChanged(pdfDocument, pageIndex);
    }

    @Override
    public boolean onPageClick(PdfDocument pdfDocument, int pageIndex, MotionEvent motionEvent, PointF pointF, Annotation annotation) {
        return this.delegate.onPageClick(pdfDocument, pageIndex, motionEvent, pointF, annotation);
    }

    @Override
    public void onPageUpdated(PdfDocument pdfDocument, int pageIndex) {
        this.delegate.onPageUpdated(pdfDocument, pageIndex);
    }

    @Override
    public boolean onPrepareFormElementSelection(FormElement formElement) {
        return this.delegate.onPrepareFormElementSelection(formElement);
    }

    @Override
    public void onScrollStateChanged(ScrollState scrollState) {
        this.delegate.onScrollStateChanged(scrollState);
    }

    @Override
    public void save(String path, DocumentSaveOptions documentSaveOptions) throws IOException {
        this.delegate.save(path, documentSaveOptions);
    }

    @Override
    public void setAnnotationListener(AnnotationListener annotationListener) {
        this.delegate.setAnnotationListener(annotationListener);
    }

    @Override
    public void setContentViewTopPadding(int paddingPx) {
        this.delegate.setContentViewTopPadding(paddingPx);
    }

    @Override
    public void setCustomPdfSource(DocumentSource documentSource) {
        this.delegate.setCustomPdfSource(documentSource);
    }

    @Override
    public void setDocumentListener(DocumentListener documentListener) {
        this.delegate.setDocumentListener(documentListener);
    }

    @Override
    public void setFormListener(FormListener formListener) {
        this.delegate.setFormListener(formListener);
    }

    public final void setInternalShowToolbarMenu$sdk_nutrient(Function1 function1) {
        this.delegate.setInternalShowToolbarMenu$sdk_nutrient(function1);
    }

    public final void setOnContentTopChanged$sdk_nutrient(Function1 function1) {
        this.delegate.setOnContentTopChanged$sdk_nutrient(function1);
    }

    public final void setOnDocumentCoordinatorAvailable$sdk_nutrient(Function1 function1) {
        this.delegate.setOnDocumentCoordinatorAvailable$sdk_nutrient(function1);
    }

    public final void setOnDocumentLoadedCallback$sdk_nutrient(Function0 function0) {
        this.delegate.setOnDocumentLoadedCallback$sdk_nutrient(function0);
    }

    @Override
    public void setOnToolbarItemClickListener(OnToolbarItemClickListener onToolbarItemClickListener) {
        this.delegate.setOnToolbarItemClickListener(onToolbarItemClickListener);
    }

    @Override
    public void setOnToolbarNavigationClickListener(OnToolbarNavigationClickListener onToolbarNavigationClickListener) {
        this.delegate.setOnToolbarNavigationClickListener(onToolbarNavigationClickListener);
    }

    @Override
    public void setPageIndex(int pageIndex) {
        this.delegate.setPageIndex(pageIndex);
    }

    @Override
    public void setToolbarItemsProvider(ToolbarItemsProvider toolbarItemsProvider) {
        this.delegate.setToolbarItemsProvider(toolbarItemsProvider);
    }

    @Override
    public void setToolbarNavigationIcon(ToolbarIcon toolbarIcon, String explicitContentDescription) {
        this.delegate.setToolbarNavigationIcon(toolbarIcon, explicitContentDescription);
    }

    @Override
    public void setUiListener(UiListener uiListener) {
        this.delegate.setUiListener(uiListener);
    }

    @Override
    public void setViewState(Bundle bundle) {
        this.delegate.setViewState(bundle);
    }

    @Override
    public void toggleView(int menuItemId) {
        this.delegate.toggleView(menuItemId);
    }

    @Override
    public void updateConfiguration(PdfActivityConfiguration pdfActivityConfiguration) {
        this.delegate.updateConfiguration(pdfActivityConfiguration);
    }

    @Override
    public Object updateMenuConfiguration(Context context, OnVisibilityChangedListener onVisibilityChangedListener, Function3 callback, Continuation continuation) {
        return this.delegate.updateMenuConfiguration(context, onVisibilityChangedListener, callback, continuation);
    }
}
