package com.pspdfkit.ui;

import android.graphics.PointF;
import android.net.Uri;
import android.view.MotionEvent;
import com.pspdfkit.annotations.Annotation;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.core.content.IntentCompat;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.ImageDocumentUtils;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.editor.FilePicker;
import com.pspdfkit.internal.ui.EditingBarImmersiveHelper;
import com.pspdfkit.internal.ui.PdfUiImpl;
import com.pspdfkit.compose.theme.UiColorScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription;
import com.pspdfkit.internal.ui.PdfActivityToolbarKt;
import com.pspdfkit.internal.ai.AiAssistantDialog;
import com.pspdfkit.jetpack.compose.toolbar.ActivityToolbarCoordinatorKt;
import com.pspdfkit.jetpack.compose.toolbar.NutrientToolbarsHostKt;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnToolbarItemClickListener;
import com.pspdfkit.listeners.ToolbarItemsProvider;
import com.pspdfkit.ui.forms.FormEditingBar;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import com.pspdfkit.document.providers.DataProvider;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The document screen: shows the document that its intent names (see {@link PdfActivityIntentBuilder})
 * in a {@link PdfFragment}, with the number of the current page over it. Subclasses hear the
 * fragment's document events through the {@link DocumentListener} methods.
 */
public class PdfActivity extends AppCompatActivity implements DocumentListener, PdfActivityViews.Host {
    public static final String PARAM_CONFIGURATION = "Nutrient.PdfActivity.Configuration";
    public static final String PARAM_DOCUMENT_SOURCES = "Nutrient.PdfActivity.DocumentSources";
    /** Whether the sources are images, opened as image documents. */
    public static final String PARAM_IMAGE_DOCUMENT = "Nutrient.PdfActivity.ImageDocument";
    private static final String FRAGMENT_TAG = "Nutrient.PdfActivity.Fragment";
    public static final int MENU_OPTION_AI_ASSISTANT = R.id.pspdf__menu_option_ai_assistant;
    public static final int MENU_OPTION_EDIT_ANNOTATIONS = R.id.pspdf__menu_option_edit_annotations;
    public static final int MENU_OPTION_EDIT_CONTENT = R.id.pspdf__menu_option_edit_content;
    public static final int MENU_OPTION_SIGNATURE = R.id.pspdf__menu_option_signature;
    public static final int MENU_OPTION_OUTLINE = R.id.pspdf__menu_option_outline;
    public static final int MENU_OPTION_READER_VIEW = R.id.pspdf__menu_option_reader_view;
    public static final int MENU_OPTION_SEARCH = R.id.pspdf__menu_option_search;
    public static final int MENU_OPTION_SETTINGS = R.id.pspdf__menu_option_settings;
    public static final int MENU_OPTION_SHARE = R.id.pspdf__menu_option_share;
    public static final int MENU_OPTION_THUMBNAIL_GRID = R.id.pspdf__menu_option_thumbnail_grid;
    public static final int MENU_OPTION_DOCUMENT_EDITOR = R.id.pspdf__menu_option_document_editor;
    public static final int MENU_OPTION_DOCUMENT_INFO = R.id.pspdf__menu_pdf_outline_view_document_info;

    @Nullable private PdfFragment pdfFragment;
    @Nullable private PdfActivityConfiguration configuration;
    @Nullable private TextView pageOverlay;
    @Nullable private PdfUiImpl pdfUi;
    @NonNull private final PdfActivityDocumentCoordinator documentCoordinator = new PdfActivityDocumentCoordinator();
    @Nullable private PdfActivityViews pspdfKitViews;
    @Nullable private PdfThumbnailBar thumbnailBar;
    /** The form editing bar, shown over the thumbnail bar while the fragment's form editing mode is on. */
    @Nullable private FormEditingBar formEditingBar;
    /** Keeps the form editing bar above the keyboard, and the system bars shown while it edits in the immersive mode. */
    private final EditingBarImmersiveHelper editingBarImmersiveHelper = new EditingBarImmersiveHelper();
    private final FormManager.OnFormElementEditingModeChangeListener formEditingBarBinder = new FormManager.OnFormElementEditingModeChangeListener() {
        @Override
        public void onEnterFormElementEditingMode(@NonNull FormEditingController controller) {
            // In the immersive mode the system bars stay while a field is edited; the bar shows with the keyboard.
            editingBarImmersiveHelper.lockSystemUiVisibleIfNeeded(PdfActivity.this);
            if (formEditingBar != null) editingBarImmersiveHelper.startKeyboardSynchronizedShow(formEditingBar, () -> formEditingBar.bindController(controller));
        }

        @Override
        public void onChangeFormElementEditingMode(@NonNull FormEditingController controller) {
            if (formEditingBar != null) formEditingBar.bindController(controller);
        }

        @Override
        public void onExitFormElementEditingMode(@NonNull FormEditingController controller) {
            if (formEditingBar != null) {
                editingBarImmersiveHelper.clearKeyboardSynchronization(formEditingBar);
                formEditingBar.unbindController();
            }
            editingBarImmersiveHelper.restoreImmersiveModeIfNeeded(PdfActivity.this, editingBarImmersiveHelper.wasInImmersiveModeBeforeShowing());
        }
    };
    /** The descriptor whose document the fragment shows. */
    @Nullable private DocumentDescriptor shownDescriptor;
    private final DocumentListener descriptorUpdater = new DocumentListener() {
        @Override
        public void onDocumentLoaded(@NonNull PdfDocument document) {
            if (shownDescriptor != null) {
                shownDescriptor.setDocument(document);
                documentCoordinator.notifyDocumentUpdated(shownDescriptor);
            }
            // The items provider may offer items for a loaded document only.
            invalidateToolbarItems();
            // The screen's own views take the document here, since a subclass's onDocumentLoaded may not call this class's.
            showLoadedDocument(document);
        }

        @Override
        public boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event, @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
            if (pdfUi != null) pdfUi.onPageClick();
            return false;
        }

        @Override
        public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
            if (pdfUi != null) pdfUi.onPageChanged(pageIndex, document.getPageCount());
        }
    };
    @Nullable private ToolbarItemsProvider toolbarItemsProvider;
    @Nullable private OnToolbarItemClickListener onToolbarItemClickListener;
    private long screenTimeout = 0;
    @Nullable private UiColorScheme lightColorScheme;
    @Nullable private UiColorScheme darkColorScheme;
    private final Handler screenTimeoutHandler = new Handler(Looper.getMainLooper());
    @Nullable private ToolbarSubscription toolbarItemClicks;
    /** The annotation creation toolbar, shown while the fragment is in its annotating mode. */
    @Nullable private ToolbarSubscription annotationCreationToolbar;
    /** The annotation editing toolbar, shown while the fragment's annotations are selected. */
    @Nullable private ToolbarSubscription annotationEditingToolbar;
    private final Runnable screenTimeoutExpired = () -> getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = IntentCompat.getParcelableExtra(getIntent(), PARAM_CONFIGURATION, PdfActivityConfiguration.class);
        // A recreated screen keeps the configuration that it last applied.
        if (savedInstanceState != null && savedInstanceState.containsKey(PARAM_CONFIGURATION)) {
            configuration = BundleCompat.getParcelable(savedInstanceState, PARAM_CONFIGURATION, PdfActivityConfiguration.class);
        }
        if (configuration == null) {
            configuration = new PdfActivityConfiguration.Builder(this).build();
        }
        setContentView(R.layout.pspdf__pdf_activity);
        ComposeView toolbarsView = null;
        View actionBarView = findViewById(R.id.pspdf__toolbar_main);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) actionBarView);
        // With the default toolbar enabled, the screen's main and contextual toolbars are the Compose ones of
        // its toolbar coordinator, and the action bar only holds the options menu.
        if (configuration.isDefaultToolbarEnabled()) {
            actionBarView.setVisibility(View.GONE);
            ViewGroup root = (ViewGroup) actionBarView.getParent();
            ComposeView toolbars = NutrientToolbarsHostKt.nutrientToolbarsComposeView(this, ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(this));
            // The toolbars stop observing the coordinator when the screen is destroyed, before a finishing
            // screen's coordinator is closed.
            toolbars.setViewCompositionStrategy(new ViewCompositionStrategy.DisposeOnLifecycleDestroyed(this));
            // Keyboards reach the items through the options menu: the toolbars take no key focus (a focused
            // item would show its tooltip, and the focus would start there rather than on the document).
            toolbars.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            root.addView(toolbars, root.indexOfChild(actionBarView) + 1,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            toolbarsView = toolbars;
        }
        pdfUi = new PdfUiImpl(this);
        if (toolbarsView != null) pdfUi.startObservingContextualToolbar(toolbarsView);
        pageOverlay = findViewById(R.id.pspdf__activity_page_overlay);
        View fragmentContainer = findViewById(R.id.pspdf__activity_fragment_container);
        thumbnailBar = new PdfThumbnailBar(this);
        thumbnailBar.setThumbnailBarMode(configuration.getThumbnailBarMode());
        ((ViewGroup) fragmentContainer.getParent()).addView(thumbnailBar, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        formEditingBar = new FormEditingBar(this);
        editingBarImmersiveHelper.attachKeyboardInsetAvoidance(formEditingBar);
        ((ViewGroup) fragmentContainer.getParent()).addView(formEditingBar, new android.widget.FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        // The views that open over the document lie above its bars, which would otherwise cover them and take their taps.
        pspdfKitViews = new PdfActivityViews(this, (ViewGroup) fragmentContainer.getParent());
        initDocumentCoordinator();
        toolbarItemClicks = PdfActivityToolbarKt.onToolbarItemClick(this, itemId -> {
            // The screen runs its own items' actions unless the listener consumes the click.
            if ((onToolbarItemClickListener == null || !onToolbarItemClickListener.onToolbarItemClick(itemId)) && pdfUi != null) {
                pdfUi.onToolbarItemClick(itemId);
            }
        });
        invalidateToolbarItems();
        pdfUi.applyUserInterfaceViewMode();

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof PdfFragment) {
            setPdfFragment((PdfFragment) fragment);
            return;
        }
        PdfFragment newFragment = createPdfFragment(configuration);
        newFragment.setPageIndex(configuration.getPage(), false);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.pspdf__activity_fragment_container, newFragment, FRAGMENT_TAG)
                .commitNow();
        setPdfFragment(newFragment);
    }

    /** The fragment that shows the intent's document; a screen that opens its documents otherwise makes its own. */
    @NonNull
    protected PdfFragment createPdfFragment(@NonNull PdfActivityConfiguration configuration) {
        List<DocumentSource> sources = IntentCompat.getParcelableArrayListExtra(getIntent(), PARAM_DOCUMENT_SOURCES, DocumentSource.class);
        if (sources == null || sources.isEmpty()) {
            throw new IllegalArgumentException("PdfActivity was started without a document: use PdfActivityIntentBuilder.");
        }
        return newPdfFragment(Objects.requireNonNull(documentCoordinator.getVisibleDocument()));
    }

    private void setPdfFragment(@NonNull PdfFragment fragment) {
        pdfFragment = fragment;
        if (annotationCreationToolbar != null) {
            annotationCreationToolbar.close();
        }
        annotationCreationToolbar = PdfActivityToolbarKt.bindAnnotationCreationToolbar(this, fragment);
        if (annotationEditingToolbar != null) annotationEditingToolbar.close();
        annotationEditingToolbar = PdfActivityToolbarKt.bindAnnotationEditingToolbar(this, fragment, (ViewGroup) findViewById(R.id.pspdf__activity_fragment_container).getParent());
        if (formEditingBar != null) formEditingBar.unbindController();
        fragment.addOnFormElementEditingModeChangeListener(formEditingBarBinder);
        fragment.addDocumentListener(descriptorUpdater);
        fragment.addDocumentListener(this);
        if (pdfUi != null) fragment.addDocumentActionListener(pdfUi.getActionResolver());
        if (fragment.getDocument() != null) {
            descriptorUpdater.onDocumentLoaded(fragment.getDocument());
            onDocumentLoaded(fragment.getDocument());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        if (getConfiguration().getConfiguration().isAiAssistantEnabled()) {
            menu.add(Menu.NONE, MENU_OPTION_AI_ASSISTANT, Menu.NONE, R.string.pspdf__ai_assistant_title);
        }
        super.onCreateOptionsMenu(menu);
        if (pdfUi != null) {
            pdfUi.onCreateOptionsMenu(menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == MENU_OPTION_AI_ASSISTANT && getDocument() != null) {
            AiAssistantDialog.show(getSupportFragmentManager());
            return true;
        }
        return (pdfUi != null && pdfUi.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfFragment != null) {
            pdfFragment.removeDocumentListener(this);
        }
        screenTimeoutHandler.removeCallbacks(screenTimeoutExpired);
        if (toolbarItemClicks != null) {
            toolbarItemClicks.close();
            toolbarItemClicks = null;
        }
        if (annotationCreationToolbar != null) {
            annotationCreationToolbar.close();
            annotationCreationToolbar = null;
        }
        if (annotationEditingToolbar != null) annotationEditingToolbar.close();
        if (pdfUi != null) {
            pdfUi.onDestroy();
        }
    }

    /** Shows or hides the toolbars (the main toolbar and the thumbnail bar) as the user interface view mode lets. */
    public void onUserInterfaceVisibilityChanged(boolean visible) {
        ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(this).setMainToolbarVisible(visible);
        if (!getConfiguration().isDefaultToolbarEnabled() && getSupportActionBar() != null) {
            if (visible) getSupportActionBar().show(); else getSupportActionBar().hide();
        }
        if (thumbnailBar != null) {
            if (visible) thumbnailBar.show(); else thumbnailBar.hide();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pdfUi != null) pdfUi.getImmersiveModeManager().onWindowFocusChanged(hasFocus);
    }

    /** The title is shown in the main toolbar. */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        ActivityToolbarCoordinatorKt.nutrientToolbarCoordinator(this).setMainToolbarTitle(title == null ? null : title.toString());
    }

    /** The system's document picker, registered as the screen was created. */
    @NonNull
    @Override
    public FilePicker getFilePicker() {
        return Objects.requireNonNull(pdfUi).getFilePicker();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PARAM_CONFIGURATION, configuration);
    }

    /** Applies a new configuration to the screen: the document is laid out anew by its settings. */
    public void performApplyConfiguration(@NonNull PdfActivityConfiguration newConfiguration) {
        configuration = newConfiguration;
        if (pdfUi != null) pdfUi.performApplyConfiguration(newConfiguration);
    }

    @Nullable
    @Override
    public PdfFragment getPdfFragment() {
        return pdfFragment;
    }

    /** The thumbnail bar at the bottom of the screen, once the screen is created. */
    @Nullable
    public PdfThumbnailBar getThumbnailBar() {
        return thumbnailBar;
    }

    /** The document shown, or null while it loads. */
    @Nullable
    public PdfDocument getDocument() {
        return pdfFragment == null ? null : pdfFragment.getDocument();
    }

    @NonNull
    public PdfActivityConfiguration getConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("The configuration is read once the activity is created.");
        }
        return configuration;
    }

    /** The page index that is shown now, or -1 while no document is shown. */
    public int getPageIndex() {
        return pdfFragment == null || pdfFragment.getDocument() == null ? -1 : pdfFragment.getPageIndex();
    }

    public void setPageIndex(int pageIndex) {
        if (pdfFragment != null) {
            pdfFragment.setPageIndex(pageIndex, true);
        }
    }

    private void showLoadedDocument(@NonNull PdfDocument document) {
        String title = getConfiguration().getActivityTitle();
        setTitle(title != null ? title : document.getTitle());
        if (thumbnailBar != null) {
            thumbnailBar.setDocument(document, getConfiguration().getConfiguration());
            thumbnailBar.getDocumentListener().onPageChanged(document, pdfFragment == null ? 0 : pdfFragment.getPageIndex());
        }
        updatePageOverlay(document, pdfFragment == null ? 0 : pdfFragment.getPageIndex());
        if (pdfUi != null) pdfUi.onDocumentLoaded(document);
    }

    @Override
    public void onDocumentLoadFailed(@NonNull Throwable exception) {
        if (pageOverlay != null) {
            pageOverlay.setText(R.string.pspdf__error_loading_document);
            pageOverlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
        updatePageOverlay(document, pageIndex);
        if (thumbnailBar != null) thumbnailBar.getDocumentListener().onPageChanged(document, pageIndex);
    }

    private void updatePageOverlay(@NonNull PdfDocument document, int pageIndex) {
        if (pageOverlay == null) {
            return;
        }
        if (pdfUi != null) {
            pdfUi.updatePageNumberOverlay(pageOverlay, document, pageIndex);
        }
    }

    /** One descriptor a source of the intent, the first one visible; later, shows each document made visible. */
    private void initDocumentCoordinator() {
        List<DocumentSource> sources = IntentCompat.getParcelableArrayListExtra(getIntent(), PARAM_DOCUMENT_SOURCES, DocumentSource.class);
        boolean images = getIntent().getBooleanExtra(PARAM_IMAGE_DOCUMENT, false);
        for (DocumentSource source : sources == null ? new ArrayList<DocumentSource>() : sources) {
            List<DocumentSource> one = new ArrayList<>();
            one.add(source);
            // A Uri that names a picture opens as an image document, as one that the intent asks for.
            boolean image = images || (source.getFileUri() != null && ImageDocumentUtils.isImageUri(this, source.getFileUri()));
            documentCoordinator.addDocument(image
                    ? (source.getDataProvider() != null
                        ? DocumentDescriptor.imageDocumentFromDataProvider(source.getDataProvider())
                        : DocumentDescriptor.imageDocumentFromUri(source.getFileUri()))
                    : DocumentDescriptor.fromDocumentSources(one));
        }
        shownDescriptor = documentCoordinator.getVisibleDocument();
        documentCoordinator.addOnDocumentVisibleListener(this::showVisibleDocument);
    }

    @NonNull
    private PdfFragment newPdfFragment(@NonNull DocumentDescriptor descriptor) {
        PdfFragment fragment = PdfFragment.newInstance(descriptor.getDocumentSource(), getConfiguration().getConfiguration(), descriptor.isImageDocument());
        fragment.setPageIndex(getConfiguration().getPage(), false);
        return fragment;
    }

    /** Shows the document of the descriptor in a new fragment in place of the one shown. */
    private void showVisibleDocument(@NonNull DocumentDescriptor descriptor) {
        if (descriptor == shownDescriptor) return;
        shownDescriptor = descriptor;
        if (pdfFragment != null) {
            pdfFragment.removeDocumentListener(descriptorUpdater);
            pdfFragment.removeDocumentListener(this);
        }
        PdfFragment fragment = newPdfFragment(descriptor);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.pspdf__activity_fragment_container, fragment, FRAGMENT_TAG)
                .commitNow();
        setPdfFragment(fragment);
        invalidateToolbarItems();
    }

    /** The open documents and the visible one. */
    @NonNull
    public DocumentCoordinator getDocumentCoordinator() {
        return documentCoordinator;
    }

    /** The views that open over the document (outline, document info, reader view...). */
    @NonNull
    public PSPDFKitViews getPSPDFKitViews() {
        return Objects.requireNonNull(pspdfKitViews, "The views are made when the activity is created.");
    }

    /** Shows the document at this file or content Uri in place of the visible one. */
    public void setDocumentFromUri(@NonNull Uri uri, @Nullable String password) {
        documentCoordinator.setDocument(DocumentDescriptor.fromUri(uri, password));
    }

    /** How long (ms) the screen stays on without a touch; 0 leaves it to the system. */
    public long getScreenTimeout() {
        return screenTimeout;
    }

    public void setScreenTimeout(long screenTimeout) {
        this.screenTimeout = screenTimeout;
        onUserInteraction();
    }

    /** With the configuration's volume button navigation, the volume keys turn the pages. */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        PdfDocument document = getDocument();
        if (document != null && configuration != null && configuration.isVolumeButtonsNavigationEnabled()
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            int page = getPageIndex() + (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ? 1 : -1);
            if (page >= 0 && page < document.getPageCount()) setPageIndex(page);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        screenTimeoutHandler.removeCallbacks(screenTimeoutExpired);
        if (screenTimeout > 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            screenTimeoutHandler.postDelayed(screenTimeoutExpired, screenTimeout);
        } else {
            screenTimeoutExpired.run();
        }
    }

    /** Lets the provider change the main toolbar's items (the document screen's own items are handed to it). */
    public void setToolbarItemsProvider(@Nullable ToolbarItemsProvider provider) {
        toolbarItemsProvider = provider;
        invalidateToolbarItems();
    }

    /** Hears clicks on the main toolbar's items; a listener that returns true consumes the click. */
    public void setOnToolbarItemClickListener(@Nullable OnToolbarItemClickListener listener) {
        onToolbarItemClickListener = listener;
    }

    /** Asks the items provider for the main toolbar's items again. */
    public void invalidateToolbarItems() {
        List<com.pspdfkit.compose.toolbar.state.ToolbarItem> items = pdfUi != null ? new ArrayList<>(pdfUi.createToolbarItems()) : new ArrayList<>();
        if (toolbarItemsProvider != null) {
            items = toolbarItemsProvider.provideToolbarItems(items);
        }
        PdfActivityToolbarKt.setMainToolbarItems(this, items);
    }

    /** Sets the colours of the screen's Compose parts, for light and dark mode. */
    public void setColorScheme(@NonNull UiColorScheme lightColorScheme, @NonNull UiColorScheme darkColorScheme) {
        this.lightColorScheme = lightColorScheme;
        this.darkColorScheme = darkColorScheme;
    }

    /** The colours set for light mode, or null for the theme's. */
    @Nullable
    public UiColorScheme getLightColorScheme() {
        return lightColorScheme;
    }

    /** The colours set for dark mode, or null for the theme's. */
    @Nullable
    public UiColorScheme getDarkColorScheme() {
        return darkColorScheme;
    }

    /** Asks where to save a copy of the document, changes included, and writes the copy there. */
    public void showSaveAsDialog() {
        if (pdfUi != null) {
            pdfUi.showSaveAsDialog();
        }
    }
}
