package com.pspdfkit.ui;

import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.signatures.storage.DefaultSignatureStorage;
import com.pspdfkit.signatures.storage.SignatureStorage;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwnerKt;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.measurements.MeasurementValueConfigurationEditor;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.annotations.configuration.AnnotationConfigurationRegistryImpl;
import com.pspdfkit.internal.annotations.clipboard.PdfFragmentCopyPasteManager;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.annotations.editors.AnnotationEditor;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler;
import com.pspdfkit.internal.views.document.ContentEditorListenersCollection;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.internal.undo.UndoExecutorRegistry;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.internal.undo.UndoManagerImpl;
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit;
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveUndoExecutor;
import com.pspdfkit.listeners.OnPreparePopupToolbarListener;
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditUndoExecutor;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.internal.views.document.FormListenersCollection;
import com.pspdfkit.ui.special_mode.manager.FormManager;
import com.pspdfkit.listeners.scrolling.ScrollState;
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotationEditingModeChangeListener;
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.undo.UndoManager;
import com.pspdfkit.utils.PdfLog;

import java.io.IOException;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

import kotlinx.coroutines.Job;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.exceptions.InvalidPasswordException;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.document.DocumentSaver;
import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.document.SpecialModeState;
import unnamed.ContentEditingModeNotifier;
import unnamed.DocumentReadyListener;
import unnamed.DocumentReadyRunnable;
import unnamed.DocumentViewReadyAdapter;
import com.pspdfkit.document.DocumentActionListener;
import unnamed.PdfFragmentCallbacks;
import unnamed.AnnotatingModeSettingsRunnable;
import unnamed.DocumentViewReadyAction;
import unnamed.DocumentViewRunnable;
import unnamed.TextSelectionModeRunnable;
import unnamed.ViewCoordinatorCallback;
import unnamed.ViewsCreatedCallback;
import com.pspdfkit.ui.annotations.OnAnnotatingModeSettingsChangeListener;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * Loads a document off the main thread and shows its pages in the document view; tells its
 * document listeners when the document has loaded or failed to, and when the page changes.
 */
public class PdfFragment extends Fragment implements DocumentListener, DocumentScrollListener {
    static final String LOG_TAG = "Nutrient.PdfFragment";
    private static final String ARG_DOCUMENT_SOURCE = "Nutrient.PdfFragment.DocumentSource";
    protected static final String ARG_CONFIGURATION = "Nutrient.PdfFragment.Configuration";
    private static final String ARG_IMAGE_DOCUMENT = "Nutrient.PdfFragment.ImageDocument";
    private static final String STATE_PAGE_INDEX = "Nutrient.PdfFragment.PageIndex";
    private static final String STATE_ANNOTATION_TOOL = "Nutrient.PdfFragment.AnnotationTool";
    private static final String STATE_ANNOTATION_TOOL_VARIANT = "Nutrient.PdfFragment.AnnotationToolVariant";
    /** The saved state of the audio mode that the screen's recreation ended, until the document is loaded. */
    @Nullable private Bundle savedAudioModeState;
    private static final String STATE_SELECTED_ANNOTATIONS = "Nutrient.PdfFragment.SelectedAnnotations";
    private static final String STATE_SELECTED_FORM_ELEMENT = "Nutrient.PdfFragment.SelectedFormElement";
    /** What was selected before the fragment was made anew (pages and object numbers), selected again once the document is laid out. */
    @Nullable private SpecialModeState restoredSpecialModeState;
    /** The form element selected when the fragment last stopped. */
    @Nullable private FormElement selectedFormElementOnStop;

    private final List<DocumentListener> documentListeners = new ArrayList<>();
    /** The providers whose drawables the document's pages show. */
    private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    /** The document view that the view coordinator made, while the fragment has its views. */
    @Nullable private DocumentView documentView;
    @Nullable private PdfDocument document;
    /** Makes the fragment's views (the document view, its loading bar, password and error views) and sets them up. */
    @Nullable private PdfFragmentViewCoordinator viewCoordinator;
    /** The document's load, while it runs; its steps clear it when it ends. */
    @Nullable private Job documentLoadJob;
    /** The collection of the document's loading progress, while it loads. */
    @Nullable private Job documentLoadingProgressJob;
    @Nullable private Job documentSaveJob;
    @Nullable private OnPreparePopupToolbarListener onPreparePopupToolbarListener;
    /** The page to show once the document has loaded. */
    private int pageIndex = 0;
    /** Whether the page last viewed was shown once; later loads keep the page shown. */
    private boolean lastViewedPageRestored = false;
    private final UndoExecutorRegistry undoExecutors = new UndoExecutorRegistry();
    private final UndoManagerImpl undoManager = new UndoManagerImpl(undoExecutors);
    @Nullable private AnnotationConfigurationRegistry annotationConfiguration;
    @Nullable private AnnotationPreferencesManager annotationPreferences;
    @Nullable private SignatureStorage signatureStorage;
    /** The annotating mode, while it is entered (with a creation tool, or none). */
    @Nullable private AnnotatingSpecialModeHandler annotatingModeHandler;
    /** The one annotating handler: the pages' selections go through it, and the annotating mode's tool is set on it. */
    @Nullable private AnnotatingSpecialModeHandler annotatingHandler;
    /** Copies, cuts and pastes the annotations of this screen's document; made with the first view. */
    @Nullable private PdfFragmentCopyPasteManager copyPasteManager;
    private final List<OnAnnotatingModeChangeListener> annotatingModeChangeListeners = new ArrayList<>();
    /** The content editing mode, while it is entered, and the listeners told of its events. */
    @Nullable private ContentEditingSpecialModeHandler contentEditingModeHandler;
    private final ContentEditorListenersCollection contentEditingListeners = new ContentEditorListenersCollection();
    private final ListenerCollection<OnAnnotationSelectedListener> annotationSelectedListeners = new ListenerCollection<>();
    private final ListenerCollection<DocumentScrollListener> documentScrollListeners = new ListenerCollection<>();
    /** The form listeners, told by the document view of its form elements' clicks, selection, editing and updates. */
    private final FormListenersCollection formListeners = new FormListenersCollection();
    private final List<OnAnnotationEditingModeChangeListener> annotationEditingModeChangeListeners = new ArrayList<>();
    /** The annotation editing mode: the selection handler, while annotations are selected out of the annotating mode. */
    @Nullable private AnnotatingSpecialModeHandler annotationEditingModeHandler;
    /** Annotations selected out of the annotating mode enter (or change) the annotation editing mode; none selected leave it. */
    private final OnAnnotationSelectedListener annotationEditingModeSwitch = new OnAnnotationSelectedListener() {
        @Override
        public void onAnnotationSelectionFinished(@NonNull List<Annotation> annotations, boolean aborted) {
            AnnotatingSpecialModeHandler handler = documentView == null ? null : documentView.getAnnotatingHandler();
            AnnotatingSpecialModeHandler previous = annotationEditingModeHandler;
            annotationEditingModeHandler = handler != null && annotatingModeHandler == null && !annotations.isEmpty() ? handler : null;
            for (OnAnnotationEditingModeChangeListener listener : new ArrayList<>(annotationEditingModeChangeListeners)) {
                if (annotationEditingModeHandler == null) {
                    if (previous != null) listener.onExitAnnotationEditingMode(previous);
                } else if (previous == null) {
                    listener.onEnterAnnotationEditingMode(annotationEditingModeHandler);
                } else {
                    listener.onChangeAnnotationEditingMode(annotationEditingModeHandler);
                }
            }
        }
    };
    /** Renders a page again when its annotations change. */
    private final AnnotationProvider.OnAnnotationUpdatedListener annotationPageRefresher = new AnnotationProvider.OnAnnotationUpdatedListener() {
        @Override
        public void onAnnotationCreated(@NonNull Annotation annotation) {
            refreshPage(annotation.getPageIndex());
        }

        @Override
        public void onAnnotationUpdated(@NonNull Annotation annotation) {
            refreshPage(annotation.getPageIndex());
        }

        @Override
        public void onAnnotationRemoved(@NonNull Annotation annotation) {
            refreshPage(annotation.getPageIndex());
        }

        @Override
        public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
            refreshPage(pageIndex);
        }
    };

    @NonNull
    public static PdfFragment newInstance(@NonNull DocumentSource documentSource, @NonNull PdfConfiguration configuration) {
        return newInstance(documentSource, configuration, false);
    }

    /** Shows the document of the source, or the image of it as a one-page document. */
    @NonNull
    public static PdfFragment newInstance(@NonNull DocumentSource documentSource, @NonNull PdfConfiguration configuration, boolean imageDocument) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_IMAGE_DOCUMENT, imageDocument);
        arguments.putParcelable(ARG_DOCUMENT_SOURCE, documentSource);
        arguments.putParcelable(ARG_CONFIGURATION, configuration);
        PdfFragment fragment = new PdfFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @NonNull
    public PdfConfiguration getConfiguration() {
        return Objects.requireNonNull(BundleCompat.getParcelable(requireArguments(), ARG_CONFIGURATION, PdfConfiguration.class));
    }

    /** Lays the document out by a new configuration, keeping the page shown. */
    public void applyConfiguration(@NonNull PdfConfiguration configuration) {
        requireArguments().putParcelable(ARG_CONFIGURATION, configuration);
        if (document != null && documentView != null) {
            pageIndex = getPageIndex();
            showDocument(document);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        annotationSelectedListeners.add(annotationEditingModeSwitch);
        if (savedInstanceState != null) {
            savedAudioModeState = savedInstanceState;
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, pageIndex);
            int[] annotations = savedInstanceState.getIntArray(STATE_SELECTED_ANNOTATIONS);
            int[] formElement = savedInstanceState.getIntArray(STATE_SELECTED_FORM_ELEMENT);
            if (annotations != null || formElement != null) {
                List<kotlin.Pair<Integer, Integer>> selected = new ArrayList<>();
                for (int i = 0; annotations != null && i + 1 < annotations.length; i += 2) selected.add(new kotlin.Pair<>(annotations[i], annotations[i + 1]));
                restoredSpecialModeState = new SpecialModeState(selected, formElement == null ? null : new kotlin.Pair<>(formElement[0], formElement[1]));
            }
            // A recreated screen keeps the creation tool that was active.
            String tool = savedInstanceState.getString(STATE_ANNOTATION_TOOL);
            if (tool != null) {
                String variant = savedInstanceState.getString(STATE_ANNOTATION_TOOL_VARIANT);
                enterAnnotationCreationMode(AnnotationTool.valueOf(tool), variant == null
                        ? AnnotationToolVariant.defaultVariant() : AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.valueOf(variant)));
            }
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (copyPasteManager == null) {
            copyPasteManager = new PdfFragmentCopyPasteManager(requireContext(), this, undoManager);
        }
        View root = getViewCoordinator().onCreateView(inflater);
        documentView = getViewCoordinator().getDocumentView();
        return root;
    }

    /** The coordinator of the fragment's views, made with the fragment's signing, edits and audio. */
    @NonNull
    public PdfFragmentViewCoordinator getViewCoordinator() {
        if (viewCoordinator == null) {
            viewCoordinator = new PdfFragmentViewCoordinator(this, undoManager, new SignatureFormSigningHandler(this),
                    getAnnotatingHandler().getAudioModeManager());
        }
        return viewCoordinator;
    }

    // region The document view's listener: its events are handed to the fragment's listeners.

    @Override
    public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
        this.pageIndex = pageIndex;
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onPageChanged(document, pageIndex);
        }
    }

    @Override
    public void onDocumentZoomed(@NonNull PdfDocument document, int pageIndex, float scaleFactor) {
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onDocumentZoomed(document, pageIndex, scaleFactor);
        }
    }

    @Override
    public void onPageUpdated(@NonNull PdfDocument document, int pageIndex) {
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onPageUpdated(document, pageIndex);
        }
    }

    /** The first listener that takes the click consumes it. */
    @Override
    public boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            if (listener.onPageClick(document, pageIndex, event, pagePosition, clickedAnnotation)) return true;
        }
        return false;
    }

    @Override
    public boolean onDocumentClick() {
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            if (listener.onDocumentClick()) return true;
        }
        return false;
    }

    @Override
    public void onDocumentScrolled(int currentX, int currentY, int maxX, int maxY, int extentX, int extentY) {
        for (DocumentScrollListener listener : documentScrollListeners) {
            listener.onDocumentScrolled(currentX, currentY, maxX, maxY, extentX, extentY);
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull ScrollState scrollState) {
        for (DocumentScrollListener listener : documentScrollListeners) {
            listener.onScrollStateChanged(scrollState);
        }
    }

    // endregion

    // region What the document view takes from the fragment (DocumentView.configureWithFragment)

    @NonNull
    public ListenerCollection<OnAnnotationSelectedListener> getAnnotationSelectedListeners() {
        return annotationSelectedListeners;
    }

    @NonNull
    public FormListenersCollection getFormListeners() {
        return formListeners;
    }

    @Nullable
    public PdfFragmentCopyPasteManager getCopyPasteManager() {
        return copyPasteManager;
    }

    @NonNull
    public List<PdfDrawableProvider> getDrawableProviders() {
        return drawableProviders;
    }

    // endregion

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getViewCoordinator().onViewCreated();
        if (document != null) {
            showDocument(document);
            return;
        }
        PdfFragmentDocumentJobsKt.launchDocumentLoad(this);
    }

    @Nullable
    public Job getDocumentLoadJob() {
        return documentLoadJob;
    }

    public void setDocumentLoadJob(@Nullable Job documentLoadJob) {
        this.documentLoadJob = documentLoadJob;
    }

    void setDocumentLoadingProgressJob(@Nullable Job documentLoadingProgressJob) {
        this.documentLoadingProgressJob = documentLoadingProgressJob;
    }

    /** The document's loading progress is no longer collected, and its bar hides. */
    public void stopDocumentLoadingProgress() {
        if (documentLoadingProgressJob != null) {
            documentLoadingProgressJob.cancel(null);
            documentLoadingProgressJob = null;
        }
        getViewCoordinator().hideProgressBar();
    }

    /** The data provider that the document is read from, if its source has one. */
    @Nullable
    DataProvider getDocumentDataProvider() {
        DocumentSource source = BundleCompat.getParcelable(requireArguments(), ARG_DOCUMENT_SOURCE, DocumentSource.class);
        return source == null ? null : source.getDataProvider();
    }

    /** Opens the document (see {@link #openDocument(Context)}); the document load's steps call it off the main thread. */
    @NonNull
    PdfDocument openDocumentFromArguments(@NonNull Context context) throws IOException {
        return openDocument(context);
    }

    /** Opens the document that the arguments name, off the main thread; a fragment that opens its documents otherwise overrides it. */
    @NonNull
    protected PdfDocument openDocument(@NonNull Context context) throws IOException {
        DocumentSource source = Objects.requireNonNull(
                BundleCompat.getParcelable(requireArguments(), ARG_DOCUMENT_SOURCE, DocumentSource.class));
        return requireArguments().getBoolean(ARG_IMAGE_DOCUMENT)
                ? OpenImageDocumentKt.openImageDocument(context, source).getDocument()
                : PdfDocumentLoader.openDocument(context, source);
    }

    /** The document has opened: the fragment's views show it, and its listeners are told. */
    void onDocumentOpened(@NonNull PdfDocument document) {
        this.document = document;
        undoExecutors.putExecutor(new AnnotationAddRemoveUndoExecutor(document.getAnnotationProvider()));
        undoExecutors.putExecutor(new AnnotationPropertyEditUndoExecutor(document.getAnnotationProvider()));
        document.getAnnotationProvider().addOnAnnotationUpdatedListener(annotationPageRefresher);
        showDocument(document);
        // A note editor that was open before the screen's recreation edits its note again.
        AnnotationEditor.restoreFromState(this, undoManager);
        getAnnotatingHandler().getAudioModeManager().restoreState(savedAudioModeState, document);
        savedAudioModeState = null;
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onDocumentLoaded(document);
        }
        restoreOrClearLastViewedPage(document);
    }

    /** Shows the page last viewed in the document, if the configuration asks for it; else forgets that page. */
    private void restoreOrClearLastViewedPage(@NonNull PdfDocument document) {
        if (lastViewedPageRestored) {
            return;
        }
        boolean restore = getConfiguration().isLastViewedPageRestorationEnabled();
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> restore
                        ? PdfFragmentRestoreLastViewedPageKt.restoreLastViewedPage(this, document, continuation)
                        : PdfFragmentClearLastViewedPageKt.clearLastViewedPage(this, document, continuation));
    }

    @Override
    public void onStop() {
        super.onStop();
        PdfDocument document = this.document;
        if (document instanceof InternalPdfDocument && getConfiguration().isLastViewedPageRestorationEnabled()) {
            int page = getPageIndex();
            // The page is kept even when the fragment goes away right after.
            BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> StoreLastViewedPageInDocumentDataStoreKt.storeLastViewedPageInDocumentDataStore(
                            (InternalPdfDocument) document, page, continuation));
        }
        // The document's changes are kept as the screen goes away (the save ends the form editing: its element is kept for the state).
        selectedFormElementOnStop = documentView == null ? null : documentView.getSelectedFormElement();
        if (document != null && getConfiguration().isAutosaveEnabled()) saveAsync();
        // Pages cached with unsaved annotation changes go.
        if (document != null) BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> PdfFragmentInvalidateOnStopKt.invalidateOnStop(this, document, continuation));
    }

    /** The page shown, or to show once the document is laid out. */
    int getDisplayedPage() {
        return getPageIndex();
    }

    void setDisplayedPage(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    boolean getLastViewedPageRestored() {
        return lastViewedPageRestored;
    }

    void setLastViewedPageRestored(boolean lastViewedPageRestored) {
        this.lastViewedPageRestored = lastViewedPageRestored;
    }

    /** Shows the displayed page of the document, once its view shows it. */
    void restorePagePosition(@NonNull PdfDocument document) {
        if (documentView != null && this.document == document) {
            documentView.setPage(pageIndex, false);
        }
    }

    /**
     * The document could not be opened: an encrypted one asks for its password (again, if the one
     * given was wrong); else the error view shows and the listeners are told.
     */
    void onDocumentOpenFailed(@NonNull Throwable throwable) {
        if (throwable instanceof InvalidPasswordException) {
            boolean wrongPassword = passwordSubmitted;
            getViewCoordinator().enqueueOnViewsCreated(new PdfFragmentCallbacks(this, (byte) 0));
            if (wrongPassword) getViewCoordinator().enqueueOnViewsCreated(new PdfFragmentCallbacks(this, (byte) 4));
            return;
        }
        PdfLog.e(LOG_TAG, throwable, "Document could not be loaded.");
        getViewCoordinator().enqueueOnViewsCreated(new PdfFragmentCallbacks(this, (byte) 2));
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onDocumentLoadFailed(throwable);
        }
    }

    /** Whether the document's source was given a password through the password view. */
    private boolean passwordSubmitted = false;

    // region Steps that run once the fragment's views are there (PdfFragmentCallbacks)

    /** The password view shows, and hands the passwords typed to the fragment. */
    public static void showPasswordView(@NonNull PdfFragment fragment, @NonNull PdfFragmentViewCoordinator.CoordinatedViews views) {
        fragment.getViewCoordinator().getPasswordView().setOnPasswordSubmitListener(new PdfFragmentCallbacks(fragment, (byte) 0));
        fragment.getViewCoordinator().setLoadingViewVisible(false);
        fragment.getViewCoordinator().setPasswordViewVisible(true);
    }

    /** The document shows: the password and error views go, and the document view shows its page. */
    public static void showDocumentView(@NonNull PdfFragment fragment, @NonNull PdfFragmentViewCoordinator.CoordinatedViews views) {
        fragment.getViewCoordinator().setPasswordViewVisible(false);
        fragment.getViewCoordinator().setErrorViewVisible(false);
        fragment.showDocumentPage(views.documentView);
        fragment.getViewCoordinator().enqueueOnDocumentViewReady(new PdfFragmentCallbacks(fragment, (byte) 3));
    }

    /** The document could not be opened: the error view shows. */
    public static void showErrorView(@NonNull PdfFragment fragment, @NonNull PdfFragmentViewCoordinator.CoordinatedViews views) {
        fragment.getViewCoordinator().setLoadingViewVisible(false);
        fragment.getViewCoordinator().setErrorViewVisible(true);
    }

    /** The password given was wrong: the password view says so. */
    public static void showPasswordError(@NonNull PdfFragment fragment, @NonNull PdfFragmentViewCoordinator.CoordinatedViews views) {
        fragment.getViewCoordinator().getPasswordView().showPasswordError();
    }

    /** The document view is laid out for the document: it shows the page to show. */
    public static void showPageAndRestoreSpecialMode(@NonNull PdfFragment fragment, @NonNull DocumentView documentView) {
        if (fragment.document != null && documentView.getDocument() == fragment.document) {
            int page = fragment.pageIndex >= 0 && fragment.pageIndex < fragment.document.getPageCount() ? fragment.pageIndex : 0;
            if (documentView.getPage() != page) documentView.setPage(page, false);
            SpecialModeState specialModeState = fragment.restoredSpecialModeState;
            fragment.restoredSpecialModeState = null;
            if (specialModeState != null) PdfFragmentDocumentJobsKt.launchSpecialModeStateRestore(fragment, specialModeState);
        }
    }

    /** A password was typed: the document opens again with it. */
    public static void reloadWithPassword(@NonNull PdfFragment fragment, @NonNull PdfPasswordView passwordView, @NonNull String password) {
        DocumentSource source = Objects.requireNonNull(
                BundleCompat.getParcelable(fragment.requireArguments(), ARG_DOCUMENT_SOURCE, DocumentSource.class));
        DocumentSource withPassword = source.getDataProvider() != null
                ? new DocumentSource(source.getDataProvider(), source.getTitle(), password)
                : new DocumentSource(Objects.requireNonNull(source.getFileUri()), source.getTitle(), password);
        fragment.requireArguments().putParcelable(ARG_DOCUMENT_SOURCE, withPassword);
        fragment.passwordSubmitted = true;
        PdfFragmentDocumentJobsKt.launchDocumentLoad(fragment);
    }

    // endregion

    /** The fragment's views show the document, once they are there. */
    private void showDocument(@NonNull PdfDocument document) {
        if (viewCoordinator == null || getView() == null) {
            return;
        }
        if (document instanceof InternalPdfDocument) {
            viewCoordinator.setDocument((InternalPdfDocument) document);
        }
        viewCoordinator.enqueueOnViewsCreated(new PdfFragmentCallbacks(this, (byte) 1));
    }

    /** The document view shows the document at the page to show. */
    private void showDocumentPage(@NonNull DocumentView view) {
        PdfDocument document = this.document;
        if (document == null) {
            return;
        }
        int page = pageIndex >= 0 && pageIndex < document.getPageCount() ? pageIndex : 0;
        if (view.getDocument() != document) {
            view.setDocument(document, getConfiguration());
        }
        if (copyPasteManager != null && document instanceof InternalPdfDocument) {
            copyPasteManager.setDocument((InternalPdfDocument) document);
        }
        if (annotatingModeHandler != null) {
            view.enterAnnotationCreationMode(annotatingModeHandler);
        }
        // The document view tells its listener only of changes from the page it starts at; it moves only to another page.
        boolean otherPage = view.getPage() != page;
        view.notifyIfPageChanged(page);
        if (otherPage) view.setPage(page, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (document != null) {
            document.getAnnotationProvider().removeOnAnnotationUpdatedListener(annotationPageRefresher);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE_INDEX, getPageIndex());
        getAnnotatingHandler().getAudioModeManager().onSaveInstanceState(outState);
        List<Annotation> selected = getSelectedAnnotations();
        if (!selected.isEmpty()) {
            int[] annotations = new int[selected.size() * 2];
            for (int i = 0; i < selected.size(); i++) {
                annotations[2 * i] = selected.get(i).getPageIndex();
                annotations[2 * i + 1] = selected.get(i).getObjectNumber();
            }
            outState.putIntArray(STATE_SELECTED_ANNOTATIONS, annotations);
        }
        FormElement formElement = documentView != null && documentView.getSelectedFormElement() != null ? documentView.getSelectedFormElement() : selectedFormElementOnStop;
        if (formElement != null) {
            outState.putIntArray(STATE_SELECTED_FORM_ELEMENT, new int[] {formElement.getAnnotation().getPageIndex(), formElement.getAnnotation().getObjectNumber()});
        }
        if (annotatingModeHandler != null) {
            outState.putString(STATE_ANNOTATION_TOOL, annotatingModeHandler.getActiveAnnotationTool().name());
            outState.putString(STATE_ANNOTATION_TOOL_VARIANT, annotatingModeHandler.getActiveAnnotationToolVariant().getName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (documentLoadJob != null) {
            documentLoadJob.cancel(null);
            documentLoadJob = null;
        }
        if (documentView != null && document != null) {
            pageIndex = documentView.getPage();
        }
        documentView = null;
        if (viewCoordinator != null) {
            viewCoordinator.destroyViews();
        }
    }

    /** The loaded document, or null while it loads. */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    public int getPageIndex() {
        // Until the document view shows the document, the page to show.
        return documentView != null && document != null && documentView.getDocument() == document ? documentView.getPage() : pageIndex;
    }

    /** The indexes of the pages shown on screen, in page order (empty before the document shows). */
    @NonNull
    public java.util.List<Integer> getVisiblePages() {
        java.util.List<Integer> pages = new java.util.ArrayList<>();
        if (documentView != null) {
            for (com.pspdfkit.internal.views.page.PageLayout child : documentView.getChildren()) {
                if (child.getState() != null) pages.add(child.getState().getPageIndex());
            }
        }
        java.util.Collections.sort(pages);
        return pages;
    }

    /** Projects a page's PDF coordinates onto this fragment's view. */
    @NonNull
    public ViewProjection getViewProjection() {
        return new ViewProjection() {
            @Override
            public void toViewRect(@NonNull RectF rect, int pageIndex) {
                getPageToViewTransformation(pageIndex, null).mapRect(rect);
            }

            @NonNull
            @Override
            public Matrix getPageToViewTransformation(int pageIndex, @Nullable Matrix out) {
                DocumentView view = documentView;
                if (view == null) throw new IllegalStateException("The document is not shown yet.");
                return view.getPdfToDocumentViewTransformation(pageIndex, out);
            }
        };
    }

    /** The zoom of the page, 1 when it fits the view. */
    public float getZoomScale(int pageIndex) {
        return documentView == null ? 1f : documentView.getZoomScale(pageIndex);
    }

    /** Shows a page of the document, or the page to show once it has loaded. */
    public void setPageIndex(int pageIndex, boolean animated) {
        DocumentView view = documentView;
        if (view == null || document == null) {
            this.pageIndex = pageIndex;
            return;
        }
        if (pageIndex < 0 || pageIndex >= document.getPageCount()) {
            throw new IllegalArgumentException("Invalid page index " + pageIndex + ": the document has " + document.getPageCount() + " pages.");
        }
        view.setPage(pageIndex, animated);
    }

    /** Shows the provider's drawables over the document's pages, in this view and any made later. */
    public void addDrawableProvider(@NonNull PdfDrawableProvider provider) {
        if (drawableProviders.contains(provider)) return;
        drawableProviders.add(provider);
        if (documentView != null) documentView.addDrawableProvider(provider);
    }

    public void addDocumentListener(@NonNull DocumentListener listener) {
        if (!documentListeners.contains(listener)) {
            documentListeners.add(listener);
        }
    }

    public void removeDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.remove(listener);
    }

    /** Hears the scrolling of the document: where it is scrolled to, and whether it is dragged, settles or is still. */
    public void addDocumentScrollListener(@NonNull DocumentScrollListener listener) {
        documentScrollListeners.add(listener);
    }

    public void removeDocumentScrollListener(@NonNull DocumentScrollListener listener) {
        documentScrollListeners.remove(listener);
    }

    public void addOnFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        formListeners.addOnFormElementClickedListener(listener);
    }

    public void removeOnFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        formListeners.removeOnFormElementClickedListener(listener);
    }

    public void addOnFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        formListeners.addOnFormElementSelectedListener(listener);
    }

    public void removeOnFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        formListeners.removeOnFormElementSelectedListener(listener);
    }

    /** The document view's form listeners take it once the view is laid out. */
    public void addOnFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentReadyListener(listener, (byte) 0));
    }

    public void removeOnFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentReadyListener(listener, (byte) 1));
    }

    /** The document view's form listeners take it once the view is laid out. */
    public void addOnFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentReadyRunnable(listener, (byte) 0));
    }

    public void removeOnFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentReadyRunnable(listener, (byte) 1));
    }

    /** The document view's action listeners take it once the view is laid out: it may run the actions of links and buttons. */
    public void addDocumentActionListener(@NonNull DocumentActionListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewReadyAdapter(listener, (byte) 0));
    }

    public void removeDocumentActionListener(@NonNull DocumentActionListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewReadyAdapter(listener, (byte) 1));
    }

    // region Listener steps that run on the document view once it is laid out (DocumentReadyListener, DocumentReadyRunnable, ContentEditingModeNotifier, DocumentViewReadyAdapter)

    public static void addDocumentActionListenerToView(@NonNull DocumentActionListener listener, @NonNull DocumentView documentView) {
        documentView.addDocumentActionListener(listener);
    }

    public static void removeDocumentActionListenerFromView(@NonNull DocumentActionListener listener, @NonNull DocumentView documentView) {
        documentView.removeDocumentActionListener(listener);
    }

    public static void addFormElementDeselectedListenerToView(@NonNull FormManager.OnFormElementDeselectedListener listener, @NonNull DocumentView documentView) {
        documentView.getFormListeners().addOnFormElementDeselectedListener(listener);
    }

    public static void removeFormElementDeselectedListenerFromView(@NonNull FormManager.OnFormElementDeselectedListener listener, @NonNull DocumentView documentView) {
        documentView.getFormListeners().removeOnFormElementDeselectedListener(listener);
    }

    public static void addFormElementUpdatedListenerToView(@NonNull FormManager.OnFormElementUpdatedListener listener, @NonNull DocumentView documentView) {
        documentView.getFormListeners().addOnFormElementUpdatedListener(listener);
    }

    public static void removeFormElementUpdatedListenerFromView(@NonNull FormManager.OnFormElementUpdatedListener listener, @NonNull DocumentView documentView) {
        documentView.getFormListeners().removeOnFormElementUpdatedListener(listener);
    }

    public static void addContentEditingModeChangeListenerToView(@NonNull ContentEditingManager.OnContentEditingModeChangeListener listener, @NonNull DocumentView documentView) {
        documentView.getContentEditorListeners().addOnContentEditingModeChangeListener(listener);
    }

    public static void removeContentEditingModeChangeListenerFromView(@NonNull ContentEditingManager.OnContentEditingModeChangeListener listener, @NonNull DocumentView documentView) {
        documentView.getContentEditorListeners().removeOnContentEditingModeChangeListener(listener);
    }

    // endregion

    public void addOnFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        formListeners.addOnFormElementEditingModeChangeListener(listener);
    }

    public void removeOnFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        formListeners.removeOnFormElementEditingModeChangeListener(listener);
    }

    public void addOnFormElementViewUpdatedListener(@NonNull FormManager.OnFormElementViewUpdatedListener listener) {
        formListeners.addOnFormElementViewUpdatedListener(listener);
    }

    public void removeOnFormElementViewUpdatedListener(@NonNull FormManager.OnFormElementViewUpdatedListener listener) {
        formListeners.removeOnFormElementViewUpdatedListener(listener);
    }

    /** The history of the edits made on this screen's document. */
    @NonNull
    public UndoManager getUndoManager() {
        return undoManager;
    }

    /** The configurations of the annotation tools on this screen, such as the stamps that the picker offers. */
    @NonNull
    public AnnotationConfigurationRegistry getAnnotationConfiguration() {
        if (annotationConfiguration == null) {
            annotationConfiguration = new AnnotationConfigurationRegistryImpl(requireContext());
        }
        return annotationConfiguration;
    }

    /** The style that each creation tool gives new annotations, as the annotation inspector sets it. */
    @NonNull
    public AnnotationPreferencesManager getAnnotationPreferences() {
        if (annotationPreferences == null) {
            annotationPreferences = new AnnotationPreferencesManagerImpl(requireContext());
        }
        return annotationPreferences;
    }

    /** The scale configurations that the document keeps for its measurements: none are kept here. */
    @Nullable
    public MeasurementValueConfigurationEditor getMeasurementValueConfigurationEditor() {
        return null;
    }

    /** The variant of the active creation tool, or null out of the annotating mode. */
    @Nullable
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return annotatingModeHandler == null ? null : annotatingModeHandler.getActiveAnnotationToolVariant();
    }

    /** The active creation tool, or null out of the annotating mode. */
    @Nullable
    public AnnotationTool getActiveAnnotationTool() {
        return annotatingModeHandler == null ? null : annotatingModeHandler.getActiveAnnotationTool();
    }

    /** The annotations that are selected on the pages. */
    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        return documentView == null || documentView.getAnnotatingHandler() == null ? new ArrayList<>() : documentView.getAnnotatingHandler().getCurrentlySelectedAnnotations();
    }

    /** The loaded document, as the SDK's internals use it. */
    @NonNull
    public InternalPdfDocument getInternalDocument() {
        if (!(document instanceof InternalPdfDocument)) {
            throw new IllegalStateException("The document has not loaded yet.");
        }
        return (InternalPdfDocument) document;
    }

    /** The editor of the annotations on a page, while the page is shown. */
    @Nullable
    public PageEditor getPageEditorForPage(int pageIndex) {
        PageLayout page = documentView == null ? null : documentView.getChildWithPageIndex(pageIndex);
        return page == null ? null : page.getPageEditor();
    }

    public void setSelectedAnnotation(@NonNull Annotation annotation) {
        setSelectedAnnotations(java.util.Collections.singletonList(annotation));
    }

    /** Selects the annotations (of one page) on their page, or once that page is shown, once the fragment's views are there. */
    public void setSelectedAnnotations(@NonNull List<Annotation> annotations) {
        if (annotations.isEmpty()) {
            return;
        }
        getViewCoordinator().enqueueOnViewsCreated(new ViewsCreatedCallback(requireContext(), annotations, annotations.get(0).getPageIndex(), this));
    }

    /** Selects the form element for editing on its page. */
    public void setSelectedFormElement(@NonNull FormElement formElement) {
        if (documentView != null) documentView.enterFormEditingMode(formElement);
    }

    /** The annotation changed: its page renders again. */
    public void notifyAnnotationHasChanged(@NonNull Annotation annotation) {
        refreshPage(annotation.getPageIndex());
    }

    /** The storage that the signature picker keeps its saved signatures in. */
    @NonNull
    public SignatureStorage getSignatureStorage() {
        if (signatureStorage == null) {
            signatureStorage = new DefaultSignatureStorage(requireContext());
        }
        return signatureStorage;
    }

    /** Enters the annotating mode with a creation tool (its default variant), or changes the tool; NONE selects none. */
    public void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool) {
        enterAnnotationCreationMode(annotationTool, AnnotationToolVariant.defaultVariant());
    }

    public void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant toolVariant) {
        getAnnotatingHandler().changeAnnotationCreationMode(annotationTool, toolVariant);
    }

    /** The one annotating handler that the pages' selections and the annotating mode go through. */
    @NonNull
    public AnnotatingSpecialModeHandler getAnnotatingHandler() {
        if (annotatingHandler == null) {
            annotatingHandler = new AnnotatingSpecialModeHandler(this, undoManager);
        }
        return annotatingHandler;
    }

    /** Enters the annotating mode with no creation tool (its toolbar offers them). */
    public void enterAnnotatingMode() {
        enterAnnotationCreationMode(AnnotationTool.NONE);
    }

    /** The annotating mode's tool changed: the pages take the new tool's touches. */
    public void onAnnotatingModeChanged(@NonNull AnnotatingSpecialModeHandler handler) {
        boolean entered = annotatingModeHandler == null;
        annotatingModeHandler = handler;
        if (documentView != null) {
            documentView.enterAnnotationCreationMode(handler);
        }
        for (OnAnnotatingModeChangeListener listener : new ArrayList<>(annotatingModeChangeListeners)) {
            if (entered) {
                listener.onEnterAnnotatingMode(handler);
            } else {
                listener.onChangeAnnotatingMode(handler);
            }
        }
    }

    /** Whether a special mode (the annotating or content editing mode) has the pages' touches. */
    public boolean isInSpecialMode() {
        return annotatingModeHandler != null || contentEditingModeHandler != null;
    }

    /** Enters the content editing mode in place of the mode entered: the pages' text blocks take the taps. */
    public void enterContentEditingMode() {
        if (document == null || documentView == null || contentEditingModeHandler != null) return;
        exitCurrentlyActiveMode();
        contentEditingModeHandler = new ContentEditingSpecialModeHandler(this, contentEditingListeners);
        documentView.enterContentEditingMode(contentEditingModeHandler);
        contentEditingListeners.notifyContentEditingModeEntered(contentEditingModeHandler);
    }

    /** The document view's content editing listeners take it once the view is laid out. */
    public void addOnContentEditingModeChangeListener(@NonNull ContentEditingManager.OnContentEditingModeChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new ContentEditingModeNotifier(listener, (byte) 0));
    }

    public void removeOnContentEditingModeChangeListener(@NonNull ContentEditingManager.OnContentEditingModeChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new ContentEditingModeNotifier(listener, (byte) 1));
    }

    /** The listeners told of the content editing mode's events, which the document view holds too. */
    @NonNull
    public ContentEditorListenersCollection getContentEditingListeners() {
        return contentEditingListeners;
    }

    /** Leaves the annotating or content editing mode, or the text selection: the pages scroll and zoom again; or the annotation editing mode: the selection is cleared. */
    public void exitCurrentlyActiveMode() {
        ContentEditingSpecialModeHandler contentEditing = contentEditingModeHandler;
        if (contentEditing != null) {
            contentEditingModeHandler = null;
            contentEditingListeners.notifyContentEditingModeExited(contentEditing);
        }
        AnnotatingSpecialModeHandler handler = annotatingModeHandler;
        if (handler == null) {
            if (annotationEditingModeHandler != null) annotationEditingModeHandler.clearSelectedAnnotations();
            if (documentView != null) {
                documentView.exitCurrentlyActiveMode();
            }
            return;
        }
        annotatingModeHandler = null;
        if (documentView != null) {
            documentView.exitCurrentlyActiveMode();
        }
        for (OnAnnotatingModeChangeListener listener : new ArrayList<>(annotatingModeChangeListeners)) {
            listener.onExitAnnotatingMode(handler);
        }
    }

    /** The annotating controller tells the listener of its tool's style changes; it takes it once the document view is laid out. */
    public void addOnAnnotatingModeSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new AnnotatingModeSettingsRunnable(listener, (byte) 0));
    }

    public void removeOnAnnotatingModeSettingsChangeListener(@NonNull OnAnnotatingModeSettingsChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new AnnotatingModeSettingsRunnable(listener, (byte) 1));
    }

    /** Hears when text of a page is selected and when the selection ends; the document view takes it once it is laid out. */
    public void addOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new TextSelectionModeRunnable(listener, (byte) 0));
    }

    public void removeOnTextSelectionModeChangeListener(@NonNull TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new TextSelectionModeRunnable(listener, (byte) 1));
    }

    /** Offers the suggestions that the editors of text form elements show; the document view's form listeners take it once it is laid out. */
    public void addOnTextFormElementSuggestionRequestListener(@NonNull FormManager.OnTextFormElementSuggestionRequestListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewReadyAction(listener, (byte) 0));
    }

    public void removeOnTextFormElementSuggestionRequestListener(@NonNull FormManager.OnTextFormElementSuggestionRequestListener listener) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewReadyAction(listener, (byte) 1));
    }

    /** Zooms the page by the factor around the point, in the duration given (ms), once the document view is laid out. */
    public void zoomBy(int x, int y, int pageIndex, float zoomFactor, long duration) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewRunnable(x, y, pageIndex, zoomFactor, duration, (byte) 0));
    }

    /** Zooms the page to the scale around its point (PDF coordinates), in the duration given (ms), once the document view is laid out. */
    public void zoomTo(int x, int y, int pageIndex, float zoomScale, long duration) {
        getViewCoordinator().enqueueOnDocumentViewReady(new DocumentViewRunnable(x, y, pageIndex, zoomScale, duration, (byte) 1));
    }

    /** Whether the document scrolls under the finger, once the document view is laid out. */
    public void setScrollingEnabled(boolean enabled) {
        getViewCoordinator().enqueueOnDocumentViewReady(new ViewCoordinatorCallback((byte) 0, enabled));
    }

    /** Whether the document zooms by pinch and double tap, once the document view is laid out. */
    public void setZoomingEnabled(boolean enabled) {
        getViewCoordinator().enqueueOnDocumentViewReady(new ViewCoordinatorCallback((byte) 1, enabled));
    }

    public void addOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        if (!annotatingModeChangeListeners.contains(listener)) {
            annotatingModeChangeListeners.add(listener);
        }
    }

    public void removeOnAnnotatingModeChangeListener(@NonNull OnAnnotatingModeChangeListener listener) {
        annotatingModeChangeListeners.remove(listener);
    }

    public void addOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        if (!annotationEditingModeChangeListeners.contains(listener)) annotationEditingModeChangeListeners.add(listener);
    }

    public void removeOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        annotationEditingModeChangeListeners.remove(listener);
    }

    /** Hears the annotations that the pages select (by a tap on them) and deselect. */
    public void addOnAnnotationSelectedListener(@NonNull OnAnnotationSelectedListener listener) {
        annotationSelectedListeners.add(listener);
    }

    public void removeOnAnnotationSelectedListener(@NonNull OnAnnotationSelectedListener listener) {
        annotationSelectedListeners.remove(listener);
    }

    /** Hears the changes of the loaded document's annotations. */
    public void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        Objects.requireNonNull(document, "The document has not loaded yet.").getAnnotationProvider().addOnAnnotationUpdatedListener(listener);
    }

    public void removeOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        if (document != null) {
            document.getAnnotationProvider().removeOnAnnotationUpdatedListener(listener);
        }
    }

    /** Adds an annotation to its page of the document, as an edit that can be undone. */
    public void addAnnotationToPage(@NonNull Annotation annotation) {
        PdfDocument document = Objects.requireNonNull(this.document, "The document has not loaded yet.");
        document.getAnnotationProvider().addAnnotationToPage(annotation);
        undoManager.onEditRecorded(new AnnotationAddRemoveEdit(annotation, true));
    }

    /** Adds it as above, selects it once its page is shown when asked to, then runs {@code onAdded}. */
    public void addAnnotationToPage(@NonNull Annotation annotation, boolean select, @Nullable Runnable onAdded) {
        addAnnotationToPage(annotation);
        PageEditor editor = getPageEditorForPage(annotation.getPageIndex());
        if (select && editor != null) editor.setSelectedAnnotations(true, Collections.singletonList(annotation));
        else if (select && documentView != null) documentView.selectAnnotationsWhenPageReady(Collections.singletonList(annotation), true);
        if (onAdded != null) onAdded.run();
    }

    private void refreshPage(int pageIndex) {
        DocumentView view = documentView;
        if (view != null) {
            view.post(() -> view.refreshPage(pageIndex));
        }
    }

    /**
     * Saves the document's changes off the main thread, when its listeners let it (see
     * {@link DocumentListener#onDocumentSave}), and tells them how the save went.
     */
    public void saveAsync() {
        PdfDocument document = this.document;
        if (document == null || (documentSaveJob != null && documentSaveJob.isActive())) return;
        // The text being typed into a form field goes into the document first.
        if (documentView != null) documentView.getFormEditingHandler().finishEditing();
        documentSaveJob = PdfFragmentDocumentJobsKt.launchDocumentSave(this, document);
    }

    /** The document listeners, as they are now. */
    @NonNull
    List<DocumentListener> getDocumentListenersSnapshot() {
        return new ArrayList<>(documentListeners);
    }

    public void removeDrawableProvider(@NonNull PdfDrawableProvider provider) {
        drawableProviders.remove(provider);
        if (documentView != null) documentView.removeDrawableProvider(provider);
    }

    /** Lets the listener change the popup toolbar of a text selection before it shows. */
    public void setOnPreparePopupToolbarListener(@Nullable OnPreparePopupToolbarListener listener) {
        onPreparePopupToolbarListener = listener;
    }

    @Nullable
    public OnPreparePopupToolbarListener getOnPreparePopupToolbarListener() {
        return onPreparePopupToolbarListener;
    }
}
