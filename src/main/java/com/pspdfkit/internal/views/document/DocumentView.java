package com.pspdfkit.internal.views.document;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.HideAction;
import com.pspdfkit.annotations.actions.ResetFormAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.DocumentActionListener;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormListeners;
import com.pspdfkit.internal.annotations.actions.executors.HideActionExecutor;
import com.pspdfkit.internal.annotations.actions.executors.ResetFormActionExecutor;
import com.pspdfkit.internal.annotations.clipboard.CopyPasteManager;
import com.pspdfkit.internal.annotations.clipboard.CopyPasteManagerProvider;
import com.pspdfkit.datastructures.Range;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.datastructures.TextSelectionRectangles;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;
import com.pspdfkit.ui.toolbar.popup.PdfTextSelectionPopupToolbar;
import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.document.manager.ContinuousLayoutManager;
import com.pspdfkit.internal.views.forms.FormEditingHandler;
import com.pspdfkit.internal.views.document.manager.DoublePaginatedLayoutManager;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.manager.SinglePaginatedLayoutManager;
import com.pspdfkit.internal.views.document.manager.ViewState;
import com.pspdfkit.internal.views.magnifier.MagnifierManager;
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle;
import com.pspdfkit.internal.views.page.PageEditor;
import io.nutrient.internal.ui.thumbnailgrid.PageSnapshot;
import io.nutrient.internal.ui.thumbnailgrid.ThumbnailGridPageZoomHost;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.overlay.OverlayViewProvider;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.internal.views.page.StateExtensionsKt;
import com.pspdfkit.internal.views.utils.gestures.Gesture;
import com.pspdfkit.internal.views.utils.gestures.GestureCoordinator;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnPreparePopupToolbarListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.listeners.scrolling.ScrollState;
import com.pspdfkit.ui.PopupToolbar;
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.toolbar.popup.AnnotationPopupToolbar;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.internal.contentediting.ContentEditingState;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.views.document.media.MediaContentState;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Shows the pages of a document: its layout manager places one page layout a visible page, and
 * scrolls and zooms them with the user's gestures.
 */
public class DocumentView extends ViewGroup implements SpecialModeManager, CopyPasteManagerProvider, ThumbnailGridPageZoomHost {
    /** The least zoom scale of a pinch; the layout managers bounce back to the default from below it. */
    private static final float MIN_ZOOM_SCALE_WITH_BOUNCE = 0.5f;

    @Nullable private PdfDocument document;
    @Nullable private PdfConfiguration configuration;
    @Nullable private LayoutManager layoutManager;
    @Nullable private ViewState pendingViewState;
    private int currentPage = 0;
    private boolean isZoomed = false;
    private final List<PageLayout> pageLayouts = new ArrayList<>();
    private final ArrayDeque<PageLayout> recycledPageLayouts = new ArrayDeque<>();
    @Nullable private DocumentListener documentListener;
    /** Told where the document is scrolled to, and whether it is dragged, settles or is still. */
    @Nullable private DocumentScrollListener documentScrollListener;
    @NonNull private ScrollState scrollState = ScrollState.IDLE;
    @NonNull private final int[] reportedScroll = new int[6];
    /** The annotating mode whose tool the pages take touches for, or null. */
    @Nullable private AnnotatingSpecialModeHandler annotatingModeHandler;
    /** The content editing mode whose page handlers the pages have, or null. */
    @Nullable private ContentEditingSpecialModeHandler contentEditingModeHandler;
    @Nullable private SignatureFormSigningHandler signatureFormSigningHandler;
    /** Fills the form elements that taps on the pages hit. */
    @NonNull private final FormEditingHandler formEditingHandler = new FormEditingHandler(this);
    /** Told of the form elements' clicks, selection, editing and updates (the fragment's form listeners). */
    @NonNull private FormListenersCollection formListeners = new FormListenersCollection();
    /** Makes the views that show annotations over the pages; null when the view shows pages alone. */
    @Nullable private AnnotationViewsFactory annotationViewsFactory;
    private final GestureCoordinator gestureCoordinator;
    private final GestureReceiver documentGestureReceiver;
    /** Flings are no coordinated gesture: their own detector hands them to the layout manager. */
    private final GestureDetector flingDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private boolean isDoubleTap = false;
    /**
     * The annotating handler that the pages' selections go through, in the annotating mode and out
     * of it (the fragment sets it), and the listeners told of selections.
     */
    @Nullable private AnnotatingSpecialModeHandler annotatingHandler;
    @NonNull private ListenerCollection<OnAnnotationSelectedListener> annotationSelectionListeners = new ListenerCollection<>();
    /** Shows the pages' popup toolbars (of selections, of the selected text, of a long press), one at a time. */
    @Nullable private DocumentPopupToolbarCoordinator popupToolbarCoordinator;
    /** The text selection mode, while text of a page is selected. */
    @Nullable private TextSelectionSpecialModeHandler textSelectionHandler;
    /** Told when text is selected and when the selection ends (the fragment's text selection mode listeners). */
    @NonNull private final ListenerCollection<TextSelectionManager.OnTextSelectionModeChangeListener> textSelectionModeListeners = new ListenerCollection<>();
    /** Whether the document scrolls under the finger: the popup toolbar hides until it stops. */
    private boolean isScrolling = false;
    @Nullable private CopyPasteManager copyPasteManager;
    @Nullable private MagnifierManager magnifierManager;
    @Nullable private android.widget.PopupWindow measurementPopup;
    /** Annotations to select once their page is bound, and whether they were just created. */
    @Nullable private List<Annotation> pendingSelection;
    private boolean pendingSelectionCreated;
    /** Runs the view's work that waits for the document (on the main thread). */
    @NonNull private final CoroutineScope viewScope = CoroutineScopeKt.MainScope();

    /** Whether the pages take the touches of the annotating mode's tool, or scroll and select. */
    public enum InteractionMode {
        NONE,
        ANNOTATING
    }

    public DocumentView(@NonNull Context context) {
        this(context, null);
    }

    public DocumentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        gestureCoordinator = new GestureCoordinator(context);
        documentGestureReceiver = new DocumentGestureReceiver();
        updateGestureReceivers();
        flingDetector = new GestureDetector(context, new FlingListener());
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener());
        ConfigurationUtils.initializeThemeConfigurations(context);
    }

    /** Shows the document's pages as the configuration lays them out. */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        exitTextSelectionMode();
        if (this.document instanceof InternalPdfDocument) {
            this.document.getFormProvider().removeOnFormFieldUpdatedListener(formFieldUpdatedListener);
        }
        if (document instanceof InternalPdfDocument) {
            document.getFormProvider().addOnFormFieldUpdatedListener(formFieldUpdatedListener);
        }
        this.document = document;
        this.configuration = configuration;
        renderedPages.clear();
        if (document instanceof InternalPdfDocument && annotatingHandler != null) {
            ApplyAutomaticLinkGenerationKt.applyAutomaticLinkGeneration((InternalPdfDocument) document, annotatingHandler.getFragment());
        }
        removeAllPageLayouts();
        layoutManager = null;
        // The new layout manager lays the pages out from the start: the old one's scroll goes.
        scrollTo(0, 0);
        if (getWidth() > 0 && getHeight() > 0) {
            createLayoutManager(getWidth(), getHeight());
        } else {
            requestLayout();
        }
    }

    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    @Nullable
    public PdfConfiguration getConfiguration() {
        return configuration;
    }

    /** Runs the actions of tapped links and buttons: a page of the document, a web address, a form's reset, hiding annotations. */
    @NonNull
    public ActionResolver getActionResolver() {
        return (action, sender) -> {
            // The fragment's document action listeners (the screen's) may run the action themselves.
            for (DocumentActionListener listener : documentActionListeners) {
                if (listener.onExecuteAction(action)) return;
            }
            if (action instanceof GoToAction) {
                setPage(((GoToAction) action).getPageIndex(), true);
            } else if (action instanceof ResetFormAction && annotatingHandler != null) {
                new ResetFormActionExecutor(annotatingHandler.getFragment(), this).executeAction((ResetFormAction) action, sender);
            } else if (action instanceof HideAction && annotatingHandler != null) {
                new HideActionExecutor(annotatingHandler.getFragment(), this).executeAction((HideAction) action, sender);
            } else if (action instanceof UriAction && ((UriAction) action).getUri() != null) {
                Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(((UriAction) action).getUri()));
                if (view.resolveActivity(getContext().getPackageManager()) != null) {
                    getContext().startActivity(view);
                }
            }
        };
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    /** The current page: the one at the middle of the screen. */
    public int getPage() {
        return currentPage;
    }

    public void setPage(int pageIndex, boolean animated) {
        if (layoutManager != null) {
            layoutManager.setPage(pageIndex, animated);
        }
    }

    @Nullable
    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public float getZoomScale(int pageIndex) {
        return layoutManager == null ? 1f : layoutManager.getZoomScale(pageIndex);
    }

    @Nullable
    public ViewState getViewState() {
        return layoutManager == null ? null : layoutManager.getViewState();
    }

    /** Restores a view state at once, or as soon as the layout manager exists. */
    public void setViewState(@NonNull ViewState viewState) {
        if (layoutManager == null) {
            pendingViewState = viewState;
        } else {
            layoutManager.setViewState(viewState);
        }
    }

    public void onViewStateRestored(@NonNull ViewState viewState) {
        notifyIfPageChanged(viewState.getCurrentPageIndex());
        notifyIfZoomed();
    }

    /** Signs the signature fields that a tap on a page hits. */
    public void setSignatureFormSigningHandler(@Nullable SignatureFormSigningHandler handler) {
        signatureFormSigningHandler = handler;
    }

    public void setFormListeners(@NonNull FormListenersCollection formListeners) {
        this.formListeners = formListeners;
    }

    @NonNull
    public FormListenersCollection getFormListeners() {
        return formListeners;
    }

    @NonNull
    public FormEditingHandler getFormEditingHandler() {
        return formEditingHandler;
    }

    /** Gives the pages laid out from now on views of their annotations, which this factory makes. */
    public void setAnnotationViewsFactory(@Nullable AnnotationViewsFactory annotationViewsFactory) {
        this.annotationViewsFactory = annotationViewsFactory;
    }

    @Nullable
    public AnnotationViewsFactory getAnnotationViewsFactory() {
        return annotationViewsFactory;
    }

    /** Whether the pages show their redactions as they will look once applied. */
    private boolean redactionAnnotationPreviewEnabled = false;

    /** The pages show their redactions as they will look once applied, or as marks; from their next rendering. */
    public void setRedactionAnnotationPreviewEnabled(boolean enabled) {
        redactionAnnotationPreviewEnabled = enabled;
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.setRedactionAnnotationPreviewEnabled(enabled);
        }
    }

    public boolean isRedactionAnnotationPreviewEnabled() {
        return redactionAnnotationPreviewEnabled;
    }

    /** Shows the annotations' changes (their flags) on their pages. */
    public void notifyAnnotationsHaveChanged(@NonNull List<? extends Annotation> annotations) {
        if (document instanceof InternalPdfDocument) {
            Set<Integer> pages = new HashSet<>();
            for (Annotation annotation : annotations) pages.add(annotation.getPageIndex());
            InvalidateAnnotationPagesKt.invalidateAnnotationPages((InternalPdfDocument) document, pages);
        }
        for (Annotation annotation : annotations) {
            refreshPage(annotation.getPageIndex());
            notifyPageUpdated(annotation.getPageIndex());
        }
    }

    /** The pages of a form field show its new value. */
    private final FormListeners.OnFormFieldUpdatedListener formFieldUpdatedListener = new FormListeners.OnFormFieldUpdatedListener() {
        @Override
        public void onFormFieldUpdated(@NonNull FormField formField) {
            Set<Integer> pages = new HashSet<>();
            for (FormElement formElement : formField.getFormElements()) {
                pages.add(formElement.getAnnotation().getPageIndex());
            }
            // The pages' cached renderings go first, then the listeners hear of the change and the pages render again.
            InternalPdfDocument changedDocument = (InternalPdfDocument) document;
            Job notifying = BuildersKt.launch(viewScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) ->
                    NotifyFormFieldChangedKt.notifyFormFieldChanged(DocumentView.this, formField, changedDocument, pages, continuation));
            notifying.invokeOnCompletion(cause -> {
                if (cause == null && document == changedDocument) {
                    for (int pageIndex : pages) refreshPage(pageIndex);
                }
                return Unit.INSTANCE;
            });
        }

        @Override
        public void onFormFieldReset(@NonNull FormField formField, @NonNull FormElement formElement) {
            onFormFieldUpdated(formField);
        }
    };

    /** Tells the listener that a page's content (its annotations) changed. */
    public void notifyPageUpdated(int pageIndex) {
        if (document != null && documentListener != null) {
            documentListener.onPageUpdated(document, pageIndex);
        }
    }

    /** The listener told when the current page or the zoom changes. */
    public void setDocumentListener(@Nullable DocumentListener listener) {
        documentListener = listener;
    }

    @Nullable
    public DocumentListener getDocumentListener() {
        return documentListener;
    }

    /** The providers whose drawables the pages show over them, in the order added. */
    @NonNull private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    /** Draws the pages again whose drawables changed. */
    private final PdfDrawableProvider.DrawableProviderObserver drawableProviderObserver = new PdfDrawableProvider.DrawableProviderObserver() {
        @Override
        public void onDrawablesChanged(@NonNull PdfDrawableProvider provider) {
            for (PageLayout pageLayout : pageLayouts) pageLayout.invalidate();
        }

        @Override
        public void onDrawablesChanged(@NonNull PdfDrawableProvider provider, int pageIndex) {
            PageLayout pageLayout = getChildWithPageIndex(pageIndex);
            if (pageLayout != null) pageLayout.invalidate();
        }
    };

    /** The drawable providers, as the pages collect them while they are bound. */
    @NonNull private final MutableStateFlow<List<PdfDrawableProvider>> drawableProvidersFlow = StateFlowKt.MutableStateFlow(new ArrayList<>());
    /** The overlay view providers whose views the pages show over them, as the pages collect them. */
    @NonNull private final MutableStateFlow<List<OverlayViewProvider>> overlayViewProvidersFlow = StateFlowKt.MutableStateFlow(new ArrayList<>());

    /** Shows the provider's drawables over the pages. */
    public void addDrawableProvider(@NonNull PdfDrawableProvider provider) {
        if (drawableProviders.contains(provider)) return;
        drawableProviders.add(provider);
        drawableProvidersFlow.setValue(new ArrayList<>(drawableProviders));
        provider.registerDrawableProviderObserver(drawableProviderObserver);
        drawableProviderObserver.onDrawablesChanged(provider);
    }

    public void removeDrawableProvider(@NonNull PdfDrawableProvider provider) {
        if (drawableProviders.remove(provider)) provider.unregisterDrawableProviderObserver(drawableProviderObserver);
        drawableProvidersFlow.setValue(new ArrayList<>(drawableProviders));
        drawableProviderObserver.onDrawablesChanged(provider);
    }

    @NonNull
    public StateFlow<List<PdfDrawableProvider>> getDrawableProvidersFlow() {
        return drawableProvidersFlow;
    }

    @NonNull
    public StateFlow<List<OverlayViewProvider>> getOverlayViewProvidersFlow() {
        return overlayViewProvidersFlow;
    }

    @NonNull
    public List<PdfDrawableProvider> getDrawableProviders() {
        return drawableProviders;
    }

    public void setDocumentScrollListener(@Nullable DocumentScrollListener listener) {
        documentScrollListener = listener;
    }

    /** Tells the scroll listener the scroll offsets, their maxima and the extents when they changed, then the state when it changed. */
    private void notifyScrolled(@NonNull ScrollState state) {
        DocumentScrollListener listener = documentScrollListener;
        LayoutManager manager = layoutManager;
        if (listener == null || manager == null) {
            scrollState = state;
            return;
        }
        int[] scroll = {manager.getHorizontalScrollbarOffset(), manager.getVerticalScrollbarOffset(),
                Math.max(0, manager.getHorizontalScrollbarRange() - getWidth()), Math.max(0, manager.getVerticalScrollbarRange() - getHeight()),
                getWidth(), getHeight()};
        if (!Arrays.equals(scroll, reportedScroll)) {
            System.arraycopy(scroll, 0, reportedScroll, 0, scroll.length);
            listener.onDocumentScrolled(scroll[0], scroll[1], scroll[2], scroll[3], scroll[4], scroll[5]);
        }
        if (state != scrollState) {
            scrollState = state;
            listener.onScrollStateChanged(state);
        }
    }

    /** This view's bounds in its window, which the thumbnail grid zooms its pages out of and into. */
    @NonNull
    @Override
    public Rect documentBoundsInWindow() {
        int[] location = new int[2];
        getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + getWidth(), location[1] + getHeight());
    }

    /** A snapshot of the page that shows the most of itself, or null without shown pages. */
    @Nullable
    @Override
    public PageSnapshot mostVisiblePage() {
        PageLayout mostVisible = null;
        int mostVisibleArea = 0;
        Rect visible = new Rect();
        for (PageLayout pageLayout : pageLayouts) {
            if (pageLayout.getLocalVisibleRect(visible) && visible.width() * visible.height() > mostVisibleArea) {
                mostVisible = pageLayout;
                mostVisibleArea = visible.width() * visible.height();
            }
        }
        return mostVisible == null ? null : snapshotOf(mostVisible);
    }

    @Override
    public void mostVisiblePageAfterLayout(@NonNull Consumer<PageSnapshot> onPlaced) {
        post(() -> onPlaced.accept(mostVisiblePage()));
    }

    /** Shows the page and hands on its snapshot once it is laid out. */
    @Override
    public void pageAfterLayout(int pageIndex, @NonNull Consumer<PageSnapshot> onPlaced) {
        setPage(pageIndex, false);
        post(() -> {
            PageLayout pageLayout = getChildWithPageIndex(pageIndex);
            onPlaced.accept(pageLayout == null ? null : snapshotOf(pageLayout));
        });
    }

    /** The page's rendering as it shows now (none before it has rendered), with its bounds in the window. */
    @Nullable
    private PageSnapshot snapshotOf(@NonNull PageLayout pageLayout) {
        State state = pageLayout.getState();
        if (state == null || pageLayout.getWidth() <= 0 || pageLayout.getHeight() <= 0) return null;
        int[] location = new int[2];
        pageLayout.getLocationInWindow(location);
        return new PageSnapshot(state.getPageIndex(), new RectF(location[0], location[1], location[0] + pageLayout.getWidth(),
                location[1] + pageLayout.getHeight()), pageLayout.acquireRenderedPageBitmap());
    }

    /** The page layouts that show the visible pages. */
    @NonNull
    public List<PageLayout> getChildren() {
        return new ArrayList<>(pageLayouts);
    }

    @Nullable
    public PageLayout getChildWithPageIndex(int pageIndex) {
        for (PageLayout pageLayout : pageLayouts) {
            State state = pageLayout.getState();
            if (state != null && state.getPageIndex() == pageIndex) {
                return pageLayout;
            }
        }
        return null;
    }

    /** The fragment's annotating handler and selection listeners, which the pages' editors go through. */
    public void setAnnotationEditing(@NonNull AnnotatingSpecialModeHandler handler, @NonNull ListenerCollection<OnAnnotationSelectedListener> listeners) {
        annotatingHandler = handler;
        annotationSelectionListeners = listeners;
        popupToolbarCoordinator = new DocumentPopupToolbarCoordinator(handler.getFragment(), this,
                PdfTextSelectionPopupToolbar::new, new Handler(Looper.getMainLooper()));
    }

    /** The popup toolbars' coordinator, with the fragment's listener that prepares them; null before the fragment sets its handler. */
    @Nullable
    private DocumentPopupToolbarCoordinator getPopupToolbars() {
        if (popupToolbarCoordinator != null && annotatingHandler != null) {
            popupToolbarCoordinator.setOnPreparePopupToolbarListener(annotatingHandler.getFragment().getOnPreparePopupToolbarListener());
        }
        return popupToolbarCoordinator;
    }

    @Nullable
    public AnnotatingSpecialModeHandler getAnnotatingHandler() {
        return annotatingHandler;
    }

    @NonNull
    public ListenerCollection<OnAnnotationSelectedListener> getAnnotationSelectionListeners() {
        return annotationSelectionListeners;
    }

    /** Opens the annotations' text editors through the annotating handler. */
    @NonNull
    public AnnotationEditorController getAnnotationEditorController() {
        return (annotation, readOnly) -> {
            if (annotatingHandler != null) {
                annotatingHandler.showAnnotationEditor(annotation, readOnly);
            }
        };
    }

    @NonNull
    public InteractionMode getInteractionMode() {
        return annotatingModeHandler != null ? InteractionMode.ANNOTATING : InteractionMode.NONE;
    }

    /** Whether the annotating mode's tool selects several annotations (with a dragged rectangle, or tap by tap). */
    public boolean isAnnotationMultiSelectionActive() {
        return annotatingModeHandler != null && annotatingModeHandler.getActiveAnnotationTool() == AnnotationTool.ANNOTATION_MULTI_SELECTION;
    }

    /** Enters the annotating mode with the tool (or changes to it). */
    @Override
    public void enterAnnotatingMode(@NonNull AnnotationTool tool) {
        enterAnnotatingMode(tool, null);
    }

    @Override
    public void enterAnnotatingMode(@NonNull AnnotationTool tool, @Nullable AnnotationToolVariant variant) {
        if (annotatingHandler != null) {
            annotatingHandler.getFragment().enterAnnotationCreationMode(tool, variant == null ? AnnotationToolVariant.defaultVariant() : variant);
        }
    }

    /** The fragment's copy and paste manager of annotations, which the pages' popup toolbars copy, cut and paste through. */
    @Nullable
    @Override
    public CopyPasteManager getCopyPasteManager() {
        return copyPasteManager;
    }

    public void setCopyPasteManager(@Nullable CopyPasteManager copyPasteManager) {
        this.copyPasteManager = copyPasteManager;
    }

    /** The magnifier over the pages, when the configuration enables it. */
    @Nullable
    public MagnifierManager getMagnifierManager() {
        if (magnifierManager == null && configuration != null && configuration.isMagnifierEnabled()) {
            magnifierManager = new MagnifierManager(this);
        }
        return magnifierManager;
    }

    /** Shows a measurement's value over the pages, at the top of this view. */
    public void showMeasurementPopupText(@NonNull String text) {
        if (measurementPopup == null) {
            android.widget.TextView label = new android.widget.TextView(getContext());
            label.setBackgroundColor(0xCC000000);
            label.setTextColor(0xFFFFFFFF);
            measurementPopup = new android.widget.PopupWindow(label, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        ((android.widget.TextView) measurementPopup.getContentView()).setText(text);
        if (!measurementPopup.isShowing() && isAttachedToWindow()) {
            measurementPopup.showAtLocation(this, android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    public void hideMeasurementTextPopup() {
        if (measurementPopup != null) {
            measurementPopup.dismiss();
        }
    }

    /** Lets the fragment's listener change the selection's popup toolbar before it shows. */
    public void onPrepareAnnotationPopupToolbar(@NonNull AnnotationPopupToolbar toolbar) {
        DocumentPopupToolbarCoordinator popupToolbars = getPopupToolbars();
        if (popupToolbars != null) {
            popupToolbars.onPrepareAnnotationPopupToolbar(toolbar);
        }
    }

    /** Shows the toolbar at the point of the page (PDF coordinates), in place of the one shown. */
    public void showPopupToolbar(@NonNull PopupToolbar toolbar, int pageIndex, float x, float y) {
        if (popupToolbarCoordinator != null) {
            popupToolbarCoordinator.showPopupToolbar(toolbar, pageIndex, x, y);
        }
    }

    public void dismissActivePopupToolbar() {
        if (popupToolbarCoordinator != null) {
            popupToolbarCoordinator.dismissActivePopupToolbar();
        }
    }

    public boolean isPopupToolbarShowing() {
        return popupToolbarCoordinator != null && popupToolbarCoordinator.isPopupToolbarShowing();
    }

    /** The popup toolbar shown over a page, or null. */
    @Nullable
    public PopupToolbar getPopupToolbar() {
        return popupToolbarCoordinator == null ? null : popupToolbarCoordinator.getPopupToolbar();
    }

    /** Selects the annotations once the page layout of their page is bound. */
    public void selectAnnotationsWhenPageReady(@NonNull List<Annotation> annotations, boolean annotationCreated) {
        pendingSelection = annotations.isEmpty() ? null : new ArrayList<>(annotations);
        pendingSelectionCreated = annotationCreated;
        // A page that is bound already takes the selection at once.
        List<Annotation> selection = pendingSelection;
        PageLayout boundLayout = selection == null ? null : getChildWithPageIndex(selection.get(0).getPageIndex());
        if (boundLayout != null && boundLayout.getPageEditor() != null) {
            pendingSelection = null;
            boundLayout.getPageEditor().setSelectedAnnotations(annotationCreated, selection);
        }
    }

    public void cancelPendingAnnotationSelection() {
        pendingSelection = null;
    }

    /**
     * The gestures' receivers: the page editors of the shown pages first (in their page's
     * coordinates: they take the touches on annotations and selections), then the document's own.
     */
    private void updateGestureReceivers() {
        List<GestureReceiver> receivers = new ArrayList<>();
        for (PageLayout pageLayout : pageLayouts) {
            if (pageLayout.getPageEditor() != null) {
                receivers.add(new PageGestureReceiver(pageLayout));
            }
        }
        receivers.add(documentGestureReceiver);
        GestureReceiver[] withDocument = receivers.toArray(new GestureReceiver[0]);
        gestureCoordinator.setOrderedGestureReceivers(Gesture.LongPress, withDocument);
        gestureCoordinator.setOrderedGestureReceivers(Gesture.Scroll, withDocument);
        gestureCoordinator.setOrderedGestureReceivers(Gesture.DoubleTap, withDocument);
        if (textSelectionHandler != null) {
            // A tap anywhere ends the text selection before the pages' editors see it.
            receivers.remove(documentGestureReceiver);
            receivers.add(0, documentGestureReceiver);
        }
        gestureCoordinator.setOrderedGestureReceivers(Gesture.Tap, receivers.toArray(new GestureReceiver[0]));
    }

    /** The event, copied into the page layout's coordinates. */
    @NonNull
    private MotionEvent toPage(@NonNull PageLayout pageLayout, @NonNull MotionEvent event) {
        MotionEvent pageEvent = MotionEvent.obtain(event);
        pageEvent.offsetLocation(getScrollX() - pageLayout.getLeft(), getScrollY() - pageLayout.getTop());
        return pageEvent;
    }

    /** Gives each shown page, and each page shown later, a handler of the mode's tool. */
    public void enterAnnotationCreationMode(@NonNull AnnotatingSpecialModeHandler handler) {
        exitTextSelectionMode();
        annotatingModeHandler = handler;
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.getSpecialModeView().setPageModeHandler(handler.createPageModeHandler());
        }
    }

    /** Gives each shown page, and each page shown later, the content editing mode's handler. */
    public void enterContentEditingMode(@NonNull ContentEditingSpecialModeHandler handler) {
        contentEditingModeHandler = handler;
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.getSpecialModeView().setPageModeHandler(handler.createPageModeHandler(pageLayout));
        }
    }

    /** Leaves the annotating mode's tool, the content editing mode or the text selection, whichever is active. */
    @Override
    public void exitCurrentlyActiveMode() {
        exitTextSelectionMode();
        annotatingModeHandler = null;
        contentEditingModeHandler = null;
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.getSpecialModeView().setPageModeHandler(null);
        }
    }

    /** Selects the range of the page's text, shows it on its page and offers the selection's popup toolbar. */
    @Override
    public void enterTextSelectionMode(int pageIndex, @NonNull Range range) {
        PdfDocument document = this.document;
        AnnotatingSpecialModeHandler editing = annotatingHandler;
        DocumentPopupToolbarCoordinator popupToolbars = getPopupToolbars();
        if (document == null || configuration == null || editing == null || popupToolbars == null
                || !configuration.isTextSelectionEnabled() || range.getLength() <= 0) {
            return;
        }
        if (annotatingModeHandler != null) {
            editing.getFragment().exitCurrentlyActiveMode();
        }
        exitTextSelectionMode();
        TextSelectionSpecialModeHandler handler = new TextSelectionSpecialModeHandler(editing.getFragment(), this,
                editing.getOnEditRecordedListener(), document, pageIndex, range, popupToolbars);
        textSelectionHandler = handler;
        PageLayout pageLayout = getChildWithPageIndex(pageIndex);
        if (pageLayout != null) {
            pageLayout.getSpecialModeView().setPageModeHandler(handler.createPageModeHandler());
        }
        updateGestureReceivers();
        for (TextSelectionManager.OnTextSelectionModeChangeListener listener : textSelectionModeListeners) listener.onEnterTextSelectionMode(handler);
        if (configuration.isTextSelectionPopupToolbarEnabled()) {
            popupToolbars.onTextSelectionToolbarRequested(handler);
        }
    }

    public void addOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        textSelectionModeListeners.add(listener);
    }

    public void removeOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        textSelectionModeListeners.remove(listener);
    }

    /** Selects the text of the page that the rectangles touch. */
    @Override
    public void enterTextSelectionMode(int pageIndex, @NonNull TextSelectionRectangles textSelectionRectangles) {
        if (document == null) {
            return;
        }
        Range range = TextSelectionSpecialModeHandler.rangeOf(document, pageIndex, textSelectionRectangles);
        if (range != null) {
            enterTextSelectionMode(pageIndex, range);
        }
    }

    /** The fragment's content editing mode. */
    @Override
    public void enterContentEditingMode() {
        if (annotatingHandler != null) {
            annotatingHandler.getFragment().enterContentEditingMode();
        }
    }

    /** Selects the form element in the form editing handler's mode, on its page. */
    @Override
    public void enterFormEditingMode(@NonNull FormElement formElement) {
        if (annotatingHandler != null) {
            annotatingHandler.getFragment().exitCurrentlyActiveMode();
        }
        formEditingHandler.select(formElement);
    }

    /** The selected text, or null when no text is selected. */
    @Nullable
    public TextSelection getTextSelection() {
        return textSelectionHandler == null ? null : textSelectionHandler.getTextSelection();
    }

    private void exitTextSelectionMode() {
        TextSelectionSpecialModeHandler handler = textSelectionHandler;
        if (handler == null) {
            return;
        }
        textSelectionHandler = null;
        dismissActivePopupToolbar();
        PageLayout pageLayout = getChildWithPageIndex(handler.getPageIndex());
        if (pageLayout != null) {
            pageLayout.getSpecialModeView().setPageModeHandler(null);
        }
        updateGestureReceivers();
        for (TextSelectionManager.OnTextSelectionModeChangeListener listener : textSelectionModeListeners) listener.onExitTextSelectionMode(handler);
    }

    /** Renders a shown page again, after its annotations changed. */
    public void refreshPage(int pageIndex) {
        PageLayout pageLayout = getChildWithPageIndex(pageIndex);
        if (pageLayout != null) {
            pageLayout.refreshRendering();
        }
    }

    /** The transformation from PDF coordinates of a page to the coordinates of this view. */
    @NonNull
    public Matrix getPdfToDocumentViewTransformation(int pageIndex, @Nullable Matrix out) {
        Matrix transformation = out == null ? new Matrix() : out;
        if (layoutManager == null) {
            transformation.reset();
            return transformation;
        }
        layoutManager.getPdfToPageLayoutTransformation(pageIndex, transformation);
        transformation.postTranslate(layoutManager.getPageX(pageIndex) - getScrollX(), layoutManager.getPageY(pageIndex) - getScrollY());
        return transformation;
    }

    /** The transformation from PDF coordinates of a page to the coordinates of its page layout. */
    @NonNull
    public Matrix getPdfToPageLayoutTransformation(int pageIndex, @Nullable Matrix out) {
        if (layoutManager == null) {
            Matrix transformation = out == null ? new Matrix() : out;
            transformation.reset();
            return transformation;
        }
        return layoutManager.getPdfToPageLayoutTransformation(pageIndex, out);
    }

    public void notifyIfPageChanged(int pageIndex) {
        if (document == null || pageIndex == currentPage || pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }
        currentPage = pageIndex;
        if (documentListener != null) {
            documentListener.onPageChanged(document, pageIndex);
        }
    }

    public void notifyIfZoomed() {
        if (document == null || layoutManager == null) {
            return;
        }
        float scale = layoutManager.getZoomScale(currentPage);
        boolean zoomed = Math.abs(scale - 1f) > 0.001f;
        if (zoomed == isZoomed && !zoomed) {
            return;
        }
        isZoomed = zoomed;
        if (documentListener != null) {
            documentListener.onDocumentZoomed(document, currentPage, scale);
        }
    }

    private void createLayoutManager(int width, int height) {
        PdfDocument document = this.document;
        PdfConfiguration configuration = this.configuration;
        if (document == null || configuration == null || document.getPageCount() == 0) {
            return;
        }
        float defaultZoomScale = 1f;
        float minZoomScale = configuration.shouldZoomOutBounce() ? MIN_ZOOM_SCALE_WITH_BOUNCE : defaultZoomScale;
        float maxZoomScale = Math.max(configuration.getMaxZoomScale(), defaultZoomScale);
        boolean fitToScreen = configuration.getFitMode() == PageFitMode.FIT_TO_SCREEN;
        PageIndexConverter converter = new PageIndexConverter(document, configuration.getScrollDirection());
        if (configuration.getScrollMode() == PageScrollMode.CONTINUOUS) {
            layoutManager = new ContinuousLayoutManager(this, width, height, defaultZoomScale, minZoomScale, maxZoomScale,
                    configuration.getPagePadding(), fitToScreen, converter, configuration.getScrollDirection());
        } else if (isDoublePageMode(configuration.getLayoutMode(), width, height)) {
            layoutManager = new DoublePaginatedLayoutManager(this, width, height, defaultZoomScale, minZoomScale, maxZoomScale,
                    configuration.getPagePadding(), fitToScreen, !configuration.isFirstPageAlwaysSingle(),
                    configuration.showGapBetweenPages(), converter, configuration.getScrollDirection());
        } else {
            layoutManager = new SinglePaginatedLayoutManager(this, width, height, defaultZoomScale, minZoomScale, maxZoomScale,
                    configuration.getPagePadding(), fitToScreen, converter, configuration.getScrollDirection());
        }
        ViewState viewState = pendingViewState;
        pendingViewState = null;
        if (viewState != null) {
            layoutManager.setViewState(viewState);
            postInvalidateOnAnimation();
        } else if (currentPage > 0 && currentPage < document.getPageCount()) {
            layoutManager.setPage(currentPage, true);
        }
        updatePageLayouts();
        if (layoutManagerCreatedCallback != null) layoutManagerCreatedCallback.onLayoutManagerCreated();
    }

    /** Automatic layout shows double pages when the view is wider than high. */
    private static boolean isDoublePageMode(@NonNull PageLayoutMode layoutMode, int width, int height) {
        switch (layoutMode) {
            case DOUBLE:
                return true;
            case AUTO:
                return width > height;
            default:
                return false;
        }
    }

    /** Binds a page layout to each page that the screen shows, and recycles the rest. */
    private void updatePageLayouts() {
        LayoutManager layoutManager = this.layoutManager;
        PdfDocument document = this.document;
        if (layoutManager == null || document == null) {
            return;
        }
        int left = getScrollX();
        int top = getScrollY();
        int right = left + getWidth();
        int bottom = top + getHeight();
        // A recycled page layout may be bound again to another page, with a new page editor.
        boolean changed = false;
        List<Integer> visiblePages = new ArrayList<>();
        for (int i = 0; i < document.getPageCount(); i++) {
            int pageX = layoutManager.getPageX(i);
            int pageY = layoutManager.getPageY(i);
            if (pageX < right && pageX + layoutManager.getPageWidth(i) > left
                    && pageY < bottom && pageY + layoutManager.getPageHeight(i) > top) {
                visiblePages.add(i);
            }
        }
        for (PageLayout pageLayout : new ArrayList<>(pageLayouts)) {
            State state = pageLayout.getState();
            if (state == null || !visiblePages.contains(state.getPageIndex()) || state.getDocument() != document) {
                formEditingHandler.onPageLayoutRecycled(pageLayout);
                pageLayouts.remove(pageLayout);
                removeViewInLayout(pageLayout);
                pageLayout.recycle();
                recycledPageLayouts.push(pageLayout);
                changed = true;
            }
        }
        for (int pageIndex : visiblePages) {
            if (getChildWithPageIndex(pageIndex) != null) {
                continue;
            }
            PageLayout pageLayout = recycledPageLayouts.isEmpty() ? new PageLayout(this) : recycledPageLayouts.pop();
            changed = true;
            pageLayout.bind(StateExtensionsKt.withRedactionPreviewEnabled(new State((InternalPdfDocument) document, pageIndex,
                    layoutManager.getUnscaledPageSize(pageIndex), layoutManager.getZoomScale(pageIndex)), redactionAnnotationPreviewEnabled));
            pageLayouts.add(pageLayout);
            addViewInLayout(pageLayout, -1, generateDefaultLayoutParams(), true);
            layoutManager.measureChild(pageLayout, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
            layoutManager.layoutChild(pageLayout);
            formEditingHandler.onPageLayoutBound(pageLayout);
            if (annotatingModeHandler != null) {
                pageLayout.getSpecialModeView().setPageModeHandler(annotatingModeHandler.createPageModeHandler());
            } else if (contentEditingModeHandler != null) {
                pageLayout.getSpecialModeView().setPageModeHandler(contentEditingModeHandler.createPageModeHandler(pageLayout));
            } else if (textSelectionHandler != null && textSelectionHandler.getPageIndex() == pageIndex) {
                pageLayout.getSpecialModeView().setPageModeHandler(textSelectionHandler.createPageModeHandler());
            }
            List<Annotation> selection = pendingSelection;
            if (selection != null && selection.get(0).getPageIndex() == pageIndex && pageLayout.getPageEditor() != null) {
                pendingSelection = null;
                pageLayout.getPageEditor().setSelectedAnnotations(pendingSelectionCreated, selection);
            }
        }
        if (changed) {
            updateGestureReceivers();
        }
        // The pages' views render what of them is on the screen, at its zoom.
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.updateVisibleState();
        }
    }

    private void removeAllPageLayouts() {
        formEditingHandler.finishEditing();
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.recycle();
        }
        pageLayouts.clear();
        removeAllViews();
        updateGestureReceivers();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        if (layoutManager == null) {
            createLayoutManager(w, h);
        } else if (configuration != null && layoutManager instanceof DoublePaginatedLayoutManager
                != isDoublePageMode(configuration.getLayoutMode(), w, h) && configuration.getScrollMode() == PageScrollMode.PER_PAGE) {
            // Turning the device switches automatic layout between single and double pages.
            pendingViewState = layoutManager.getViewState();
            layoutManager.recycle();
            layoutManager = null;
            removeAllPageLayouts();
            createLayoutManager(w, h);
        } else {
            layoutManager.onSizeChanged(w, h);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (layoutManager != null) {
            for (PageLayout pageLayout : pageLayouts) {
                layoutManager.measureChild(pageLayout, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            updatePageLayouts();
            for (PageLayout pageLayout : pageLayouts) {
                layoutManager.layoutChild(pageLayout);
            }
        }
    }

    @Override
    public void computeScroll() {
        if (layoutManager == null) {
            return;
        }
        if (layoutManager.computeScroll()) {
            updatePageLayouts();
            postInvalidateOnAnimation();
            notifyScrolled(scrollState == ScrollState.DRAGGED ? ScrollState.DRAGGED : ScrollState.SETTLING);
        } else if (scrollState == ScrollState.SETTLING) {
            notifyScrolled(ScrollState.IDLE);
        }
        // What waits for the layout to scroll (a view state's zoom) runs once it has.
        layoutManager.executeOnScrollRunnables();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        dismissActivePopupToolbar();
        // The pages' editors end their selections (and what they scheduled) with them. The page
        // layouts have detached already: they are removed once this view is attached again, so
        // that none detaches twice.
        formEditingHandler.finishEditing();
        for (PageLayout pageLayout : pageLayouts) {
            pageLayout.recycle();
        }
        pageLayouts.clear();
        updateGestureReceivers();
        if (layoutManager != null) {
            pendingViewState = layoutManager.getViewState();
            layoutManager.recycle();
            layoutManager = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The page layouts left from before this view was detached go (they are not attached yet).
        if (pageLayouts.isEmpty() && getChildCount() > 0) {
            removeAllViewsInLayout();
            requestLayout();
        }
        // The layout manager recycled at detach is made again, at the view state it left.
        if (layoutManager == null && getWidth() > 0 && getHeight() > 0) {
            createLayoutManager(getWidth(), getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && onDocumentInteractionListener != null) onDocumentInteractionListener.onDocumentInteraction();
        LayoutManager layoutManager = this.layoutManager;
        if (layoutManager == null) {
            return false;
        }
        // The page editors move the annotation held by a long press, and hand touches inside a selection to it.
        boolean consumedBySelection = false;
        for (PageLayout pageLayout : new ArrayList<>(pageLayouts)) {
            PageEditor pageEditor = pageLayout.getPageEditor();
            if (pageEditor != null) {
                MotionEvent pageEvent = toPage(pageLayout, event);
                consumedBySelection |= pageEditor.dispatchTouchEvent(pageEvent);
                pageEvent.recycle();
            }
        }
        if (consumedBySelection) {
            return true;
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureCoordinator.onTouchEvent(event);
        flingDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            layoutManager.setTouching(false);
            layoutManager.onUp(isDoubleTap);
            if (scrollState == ScrollState.DRAGGED) {
                notifyScrolled(ScrollState.IDLE);
            }
            if (!isDoubleTap) {
                layoutManager.setZooming(false);
                layoutManager.postSnapToPage();
            }
            isDoubleTap = false;
        }
        return true;
    }

    /** The document's own gestures: it scrolls and double-tap zooms through its layout manager. */
    private final class DocumentGestureReceiver extends SimpleGestureReceiver {
        @Override
        public boolean isInterestedInScroll(MotionEvent event) {
            return true;
        }

        @Override
        public boolean isInterestedInDoubleTap(MotionEvent event) {
            return true;
        }

        @Override
        public void onDown(MotionEvent e) {
            if (layoutManager != null) {
                layoutManager.onDown();
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (layoutManager == null || scaleGestureDetector.isInProgress() || !scrollingEnabled) {
                return false;
            }
            if (!isScrolling && popupToolbarCoordinator != null) {
                popupToolbarCoordinator.onDocumentViewScrolling();
            }
            isScrolling = true;
            boolean scrolled = layoutManager.onScroll((int) distanceX, (int) distanceY);
            notifyScrolled(ScrollState.DRAGGED);
            return scrolled;
        }

        @Override
        public void onUp(MotionEvent e) {
            if (isScrolling && popupToolbarCoordinator != null) {
                popupToolbarCoordinator.onDocumentViewStoppedScrolling();
            }
            isScrolling = false;
        }

        @Override
        public boolean isInterestedInLongPress(MotionEvent event) {
            return popupToolbarCoordinator != null;
        }

        /**
         * A long press on a word of a page's text selects it; elsewhere on a page it offers the
         * long press toolbar (paste, annotate).
         */
        @Override
        public boolean onLongPress(MotionEvent e) {
            DocumentPopupToolbarCoordinator popupToolbars = getPopupToolbars();
            for (PageLayout pageLayout : pageLayouts) {
                PointF point = new PointF(e.getX() + getScrollX() - pageLayout.getLeft(), e.getY() + getScrollY() - pageLayout.getTop());
                State state = pageLayout.getState();
                if (state == null || popupToolbars == null || configuration == null || point.x < 0 || point.y < 0
                        || point.x > pageLayout.getWidth() || point.y > pageLayout.getHeight()) {
                    continue;
                }
                TransformationUtils.convertViewPointToPdfPoint(point, pageLayout.getPdfToViewTransformation(null));
                Range word = configuration.isTextSelectionEnabled()
                        ? TextSelectionSpecialModeHandler.wordRangeAt(state.getDocument(), state.getPageIndex(), point) : null;
                if (word != null) {
                    enterTextSelectionMode(state.getPageIndex(), word);
                } else {
                    exitTextSelectionMode();
                    popupToolbars.showPasteToolbar(state.getPageIndex(), point.x, point.y);
                }
                return true;
            }
            return false;
        }

        @Override
        public boolean isInterestedInTap(MotionEvent event) {
            return true;
        }

        /**
         * A tap ends the text selection; else a tap on a page hands its point, in the page's PDF
         * coordinates, to the document listener's page click, then (unless it took the tap) to the
         * signature fields' signing, then to the form's filling; a tap beside the pages is the
         * listener's document click.
         */
        @Override
        public boolean onTap(MotionEvent e) {
            if (textSelectionHandler != null) {
                exitCurrentlyActiveMode();
                return true;
            }
            for (PageLayout pageLayout : pageLayouts) {
                PointF point = new PointF(e.getX() + getScrollX() - pageLayout.getLeft(), e.getY() + getScrollY() - pageLayout.getTop());
                State state = pageLayout.getState();
                if (state != null && point.x >= 0 && point.y >= 0
                        && point.x <= pageLayout.getWidth() && point.y <= pageLayout.getHeight()) {
                    TransformationUtils.convertViewPointToPdfPoint(point, pageLayout.getPdfToViewTransformation(null));
                    if (document != null && documentListener != null && documentListener.onPageClick(document, state.getPageIndex(), e, point, null)) {
                        return true;
                    }
                    return signatureFormSigningHandler != null && signatureFormSigningHandler.onPageTapped(state.getPageIndex(), point)
                            || formEditingHandler.onPageTapped(pageLayout, point);
                }
            }
            formEditingHandler.finishEditing();
            return documentListener != null && documentListener.onDocumentClick();
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (layoutManager == null) {
                return false;
            }
            layoutManager.setDoubleTapStarted(new Point((int) e.getX(), (int) e.getY()));
            isDoubleTap = true;
            return true;
        }
    }

    /** A page editor's receiver of this view's gestures: it gets them in its page layout's coordinates. */
    private final class PageGestureReceiver implements GestureReceiver {
        @NonNull private final PageLayout pageLayout;
        @NonNull private final GestureReceiver receiver;

        PageGestureReceiver(@NonNull PageLayout pageLayout) {
            this.pageLayout = pageLayout;
            this.receiver = pageLayout.getPageEditor().getGestureReceiver();
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PageGestureReceiver && ((PageGestureReceiver) other).receiver == receiver;
        }

        @Override
        public int hashCode() {
            return receiver.hashCode();
        }

        @Override
        public boolean isDisallowInterceptGesture(MotionEvent event) {
            return receiver.isDisallowInterceptGesture(toPage(pageLayout, event));
        }

        @Override
        public boolean isInterestedInGesture(Gesture gesture, MotionEvent event) {
            return receiver.isInterestedInGesture(gesture, toPage(pageLayout, event));
        }

        @Override
        public void onDown(MotionEvent event) {
            receiver.onDown(toPage(pageLayout, event));
        }

        @Override
        public void onUp(MotionEvent event) {
            receiver.onUp(toPage(pageLayout, event));
        }

        @Override
        public void onCancel(MotionEvent event) {
            receiver.onCancel(toPage(pageLayout, event));
        }

        @Override
        public boolean onTap(MotionEvent event) {
            return receiver.onTap(toPage(pageLayout, event));
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return receiver.onDoubleTap(toPage(pageLayout, event));
        }

        @Override
        public boolean onLongPress(MotionEvent event) {
            return receiver.onLongPress(toPage(pageLayout, event));
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return receiver.onScroll(event1 == null ? null : toPage(pageLayout, event1), toPage(pageLayout, event2), distanceX, distanceY);
        }
    }

    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
            // The layout managers take velocities with the sign of a scroll distance.
            boolean flung = scrollingEnabled && layoutManager != null && layoutManager.onFling((int) -velocityX, (int) -velocityY, false);
            if (flung) {
                notifyScrolled(ScrollState.SETTLING);
            }
            return flung;
        }
    }

    private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
            return zoomingEnabled && layoutManager != null && layoutManager.onScaleBegin(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public boolean onScale(@NonNull ScaleGestureDetector detector) {
            return layoutManager != null && layoutManager.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        }

        @Override
        public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
            if (layoutManager != null) {
                layoutManager.onScaleEnd(detector.getScaleFactor());
            }
        }
    }

    // region The fragment's view coordinator

    /** Told once the layout manager exists (the document view is laid out for its document). */
    public interface OnLayoutManagerCreatedCallback {
        void onLayoutManagerCreated();
    }

    /** Told when the user first touches the document. */
    public interface OnDocumentInteractionListener {
        void onDocumentInteraction();
    }

    /** Told when all the pages on the screen have rendered. */
    public interface OnVisiblePagesRenderedListener {
        void onVisiblePagesRendered();
    }

    @Nullable private OnLayoutManagerCreatedCallback layoutManagerCreatedCallback;
    @Nullable private OnDocumentInteractionListener onDocumentInteractionListener;
    private final List<OnVisiblePagesRenderedListener> visiblePagesRenderedListeners = new CopyOnWriteArrayList<>();
    /** The pages of the document that have rendered since it was set. */
    private final Set<Integer> renderedPages = new HashSet<>();
    @NonNull private List<MediaContentState> mediaContentStates = new ArrayList<>();
    private final List<DocumentActionListener> documentActionListeners = new CopyOnWriteArrayList<>();

    public void addDocumentActionListener(@NonNull DocumentActionListener listener) {
        if (!documentActionListeners.contains(listener)) documentActionListeners.add(listener);
    }

    public void removeDocumentActionListener(@NonNull DocumentActionListener listener) {
        documentActionListeners.remove(listener);
    }
    /** The listeners told of the content editing mode's events (the fragment's). */
    @NonNull private ContentEditorListenersCollection contentEditorListeners = new ContentEditorListenersCollection();

    @NonNull
    public ContentEditorListenersCollection getContentEditorListeners() {
        return contentEditorListeners;
    }
    private boolean scrollingEnabled = true;
    private boolean zoomingEnabled = true;

    /**
     * Takes the fragment's parts that the pages work through: its annotating handler and selection
     * listeners, copy and paste, form listeners, drawable providers, signing and annotation views.
     */
    public void configureWithFragment(@NonNull PdfFragment fragment, @NonNull OnEditRecordedListener onEditRecordedListener,
            @NonNull SignatureFormSigningHandler signatureFormSigningHandler, @NonNull AnnotationViewsFactory annotationViewsFactory,
            @NonNull AudioModeManager audioModeManager, @NonNull AnnotationPreferencesManager annotationPreferences,
            @NonNull OnLayoutManagerCreatedCallback onLayoutManagerCreatedCallback) {
        setSignatureFormSigningHandler(signatureFormSigningHandler);
        setAnnotationViewsFactory(annotationViewsFactory);
        setAnnotationEditing(fragment.getAnnotatingHandler(), fragment.getAnnotationSelectedListeners());
        setCopyPasteManager(fragment.getCopyPasteManager());
        setFormListeners(fragment.getFormListeners());
        contentEditorListeners = fragment.getContentEditingListeners();
        for (PdfDrawableProvider provider : fragment.getDrawableProviders()) addDrawableProvider(provider);
        layoutManagerCreatedCallback = onLayoutManagerCreatedCallback;
        if (layoutManager != null) onLayoutManagerCreatedCallback.onLayoutManagerCreated();
    }

    /** Shows the fragment's document as its configuration lays it out. */
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfFragment fragment) {
        setDocument(document, fragment.getConfiguration());
    }

    /** Drops the listeners that the fragment set, as its views go away. */
    public void removeListeners() {
        documentListener = null;
        documentScrollListener = null;
        onDocumentInteractionListener = null;
        layoutManagerCreatedCallback = null;
        visiblePagesRenderedListeners.clear();
    }

    public void dismissAllPopupToolbars() {
        dismissActivePopupToolbar();
        hideMeasurementTextPopup();
    }

    /** Lets go of the document's pages, as the fragment's views go away. */
    public void recycle() {
        exitTextSelectionMode();
        removeAllPageLayouts();
        if (document instanceof InternalPdfDocument) {
            document.getFormProvider().removeOnFormFieldUpdatedListener(formFieldUpdatedListener);
        }
        for (PdfDrawableProvider provider : new ArrayList<>(drawableProviders)) removeDrawableProvider(provider);
    }

    /** Deselects the selected annotations; false if none were. */
    public boolean clearSelectedAnnotations() {
        if (getSelectedAnnotations().isEmpty()) return false;
        annotatingHandler.clearSelectedAnnotations();
        return true;
    }

    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return annotatingHandler == null ? new ArrayList<>() : annotatingHandler.getCurrentlySelectedAnnotations();
    }

    @Nullable
    public FormElement getSelectedFormElement() {
        return formEditingHandler.getCurrentlySelectedFormElement();
    }

    @Nullable
    public AnnotationTool getActiveAnnotationTool() {
        return annotatingModeHandler == null ? null : annotatingModeHandler.getActiveAnnotationTool();
    }

    @Nullable
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return annotatingModeHandler == null ? null : annotatingModeHandler.getActiveAnnotationToolVariant();
    }

    /** The content editing mode's state (its page), or null out of the mode. */
    @Nullable
    public ContentEditingState getContentEditingState() {
        return contentEditingModeHandler == null ? null : new ContentEditingState(currentPage);
    }

    /** Where the pages' media stood; the pages here play none, so these are the states last set. */
    @NonNull
    public List<MediaContentState> getMediaContentStates() {
        return mediaContentStates;
    }

    public void setMediaContentStates(@NonNull List<MediaContentState> states) {
        mediaContentStates = new ArrayList<>(states);
    }

    /** The page shown beside this one (in a spread), or -1. */
    public int getSiblingPageIndex(int pageIndex) {
        return layoutManager == null ? -1 : layoutManager.getSiblingPageIndex(pageIndex);
    }

    /** The indexes of the pages on the screen, in page order. */
    @NonNull
    public List<Integer> getVisiblePages() {
        List<Integer> pages = new ArrayList<>();
        for (PageLayout pageLayout : pageLayouts) {
            if (pageLayout.getState() != null) pages.add(pageLayout.getState().getPageIndex());
        }
        java.util.Collections.sort(pages);
        return pages;
    }

    /** Sets {@code rect} to the part of the page that the screen shows, in PDF coordinates; false if none shows. */
    public boolean getVisiblePdfRect(@NonNull RectF rect, int pageIndex) {
        if (document == null || layoutManager == null || pageIndex < 0 || pageIndex >= getPageCount()) return false;
        Matrix viewToPdf = new Matrix();
        if (!getPdfToDocumentViewTransformation(pageIndex, null).invert(viewToPdf)) return false;
        rect.set(0, 0, getWidth(), getHeight());
        viewToPdf.mapRect(rect);
        com.pspdfkit.utils.Size size = document.getPageSize(pageIndex);
        return rect.intersect(0, 0, size.width, size.height);
    }

    /** Whether the document is still (not dragged or settling). */
    public boolean isIdle() {
        return scrollState == ScrollState.IDLE;
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean enabled) {
        scrollingEnabled = enabled;
    }

    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }

    public void setZoomingEnabled(boolean enabled) {
        zoomingEnabled = enabled;
    }

    public void setOnDocumentInteractionListener(@Nullable OnDocumentInteractionListener listener) {
        onDocumentInteractionListener = listener;
    }

    public void addOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.add(listener);
    }

    public void removeOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.remove(listener);
    }

    /** A page has rendered: once all the pages on the screen have, the listeners are told. */
    public void onPageLayoutRendered(int pageIndex) {
        renderedPages.add(pageIndex);
        List<Integer> visiblePages = getVisiblePages();
        if (visiblePages.isEmpty() || !renderedPages.containsAll(visiblePages)) return;
        for (OnVisiblePagesRenderedListener listener : visiblePagesRenderedListeners) listener.onVisiblePagesRendered();
    }

    // endregion
}
