package com.pspdfkit.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.compose.ui.platform.ViewCompositionStrategy;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.editor.FilePicker;
import com.pspdfkit.internal.ui.DocumentFilePicker;
import com.pspdfkit.internal.ui.PdfUiParam;
import com.pspdfkit.jetpack.compose.toolbar.FragmentToolbarCoordinatorKt;
import com.pspdfkit.jetpack.compose.toolbar.NutrientToolbarsHostKt;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The document screen as a fragment: it shows the visible one of the documents that its arguments
 * describe ({@link PdfUiParam}) in a {@link PdfFragment} of its own, laid out by the arguments'
 * configuration, under the toolbars of its toolbar coordinator (when the configuration enables the
 * default toolbar), and reports the document's events to its document listeners.
 */
public class PdfUiFragment extends Fragment implements PdfUi, PdfActivityViews.Host {
    @NonNull private final List<DocumentListener> documentListeners = new ArrayList<>();
    @NonNull private final List<PdfDrawableProvider> drawableProviders = new ArrayList<>();
    @Nullable private PdfFragment pdfFragment;
    @Nullable private FrameLayout documentContainer;
    private int contentTopPadding;
    /** The views over the document (outline, document info, reader view, thumbnail grid), made with this fragment's view. */
    @Nullable private PdfActivityViews views;
    /** The system's document picker, registered as the fragment is made, as its result contracts must be. */
    @NonNull private final FilePicker filePicker = new DocumentFilePicker(this);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        if (getConfiguration().isDefaultToolbarEnabled()) {
            ComposeView toolbars = NutrientToolbarsHostKt.nutrientToolbarsComposeView(inflater.getContext(), FragmentToolbarCoordinatorKt.nutrientToolbarCoordinator(this));
            toolbars.setViewCompositionStrategy(new ViewCompositionStrategy.DisposeOnLifecycleDestroyed(getViewLifecycleOwner()));
            layout.addView(toolbars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        documentContainer = new FrameLayout(inflater.getContext());
        documentContainer.setId(R.id.pspdf__activity_fragment_container);
        documentContainer.setPadding(0, contentTopPadding, 0, 0);
        // The views over the document open above it, under the toolbars.
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.addView(documentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        views = new PdfActivityViews(inflater.getContext(), content, this);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment restored = getChildFragmentManager().findFragmentByTag(PdfUiParam.PDF_FRAGMENT_TAG);
        if (restored instanceof PdfFragment) {
            setPdfFragment((PdfFragment) restored);
        } else {
            showPdfFragment(getConfiguration().getPage());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        documentContainer = null;
        views = null;
    }

    /** Shows the visible document of the arguments in a new document fragment, from the page. */
    private void showPdfFragment(int pageIndex) {
        DocumentDescriptor descriptor = getDocumentDescriptor();
        if (descriptor == null) {
            throw new IllegalArgumentException("PdfUiFragment was created without a document.");
        }
        PdfFragment fragment = PdfFragment.newInstance(descriptor.getDocumentSource(), getConfiguration().getConfiguration(), descriptor.isImageDocument());
        fragment.setPageIndex(pageIndex, false);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.pspdf__activity_fragment_container, fragment, PdfUiParam.PDF_FRAGMENT_TAG)
                .commitNow();
        setPdfFragment(fragment);
    }

    private void setPdfFragment(@NonNull PdfFragment fragment) {
        pdfFragment = fragment;
        for (DocumentListener listener : documentListeners) {
            fragment.addDocumentListener(listener);
        }
        for (PdfDrawableProvider provider : drawableProviders) {
            fragment.addDrawableProvider(provider);
        }
    }

    /** The fragment that shows the document, once this fragment's view is created. */
    @Nullable
    @Override
    public PdfFragment getPdfFragment() {
        return pdfFragment;
    }

    /** The document shown (the visible one of the arguments' descriptors). */
    @Nullable
    public DocumentDescriptor getDocumentDescriptor() {
        Bundle arguments = requireArguments();
        List<DocumentDescriptor> descriptors = BundleCompat.getParcelableArrayList(arguments, PdfUiParam.DOCUMENT_DESCRIPTORS, DocumentDescriptor.class);
        if (descriptors == null || descriptors.isEmpty()) return null;
        return descriptors.get(arguments.getInt(PdfUiParam.VISIBLE_DOCUMENT_DESCRIPTOR_INDEX, 0));
    }

    /** Shows another document in place of the one shown, from its first page. */
    public void showDocument(@NonNull DocumentDescriptor descriptor) {
        requireArguments().putParcelableArrayList(PdfUiParam.DOCUMENT_DESCRIPTORS, new ArrayList<>(Collections.singletonList(descriptor)));
        requireArguments().putInt(PdfUiParam.VISIBLE_DOCUMENT_DESCRIPTOR_INDEX, 0);
        if (documentContainer != null) showPdfFragment(0);
    }

    /** The configuration that the screen was created with, or the one set since. */
    @NonNull
    public PdfActivityConfiguration getConfiguration() {
        PdfActivityConfiguration configuration = BundleCompat.getParcelable(requireArguments(), PdfUiParam.CONFIGURATION, PdfActivityConfiguration.class);
        if (configuration == null) {
            configuration = new PdfActivityConfiguration.Builder(requireContext()).build();
        }
        return configuration;
    }

    /** Lays the document out by a new configuration (kept in the arguments, so that a recreated screen keeps it). */
    public void setConfiguration(@NonNull PdfActivityConfiguration configuration) {
        requireArguments().putParcelable(PdfUiParam.CONFIGURATION, configuration);
        if (pdfFragment != null) {
            pdfFragment.applyConfiguration(configuration.getConfiguration());
        }
    }

    /** Keeps the document's content that far below the top of the screen. */
    public void setContentTopPadding(int paddingPx) {
        contentTopPadding = paddingPx;
        if (documentContainer != null) documentContainer.setPadding(0, paddingPx, 0, 0);
    }

    /** Reports the document's events to the listener, from the fragment that shows it now and any made later. */
    public void addDocumentListener(@NonNull DocumentListener listener) {
        if (documentListeners.contains(listener)) return;
        documentListeners.add(listener);
        if (pdfFragment != null) pdfFragment.addDocumentListener(listener);
    }

    /** Shows the provider's drawables over the document's pages, in the fragment that shows it now and any made later. */
    public void addDrawableProvider(@NonNull PdfDrawableProvider provider) {
        if (drawableProviders.contains(provider)) return;
        drawableProviders.add(provider);
        if (pdfFragment != null) pdfFragment.addDrawableProvider(provider);
    }

    @NonNull
    public PdfUi getPdfUi() {
        return this;
    }

    @NonNull
    public PdfUi getPdfUI() {
        return getPdfUi();
    }

    /** The views over the document (outline, document info, reader view, thumbnail grid), while this fragment has its view. */
    @Nullable
    public PSPDFKitViews getPdfActivityViews() {
        return getPSPDFKitViews();
    }

    @Nullable
    public PSPDFKitViews getPSPDFKitViews() {
        return views;
    }

    /** The document shown, or null while it loads. */
    @Nullable
    @Override
    public PdfDocument getDocument() {
        return pdfFragment == null ? null : pdfFragment.getDocument();
    }

    /** The page index that is shown now, or -1 while no document is shown. */
    @Override
    public int getPageIndex() {
        return pdfFragment == null || pdfFragment.getDocument() == null ? -1 : pdfFragment.getPageIndex();
    }

    @Override
    public void setPageIndex(int pageIndex) {
        if (pdfFragment != null) pdfFragment.setPageIndex(pageIndex, true);
    }

    @NonNull
    @Override
    public FilePicker getFilePicker() {
        return filePicker;
    }

    /** Shows the document at this file or content Uri in place of the one shown. */
    @Override
    public void setDocumentFromUri(@NonNull Uri uri, @Nullable String password) {
        showDocument(DocumentDescriptor.fromUri(uri, password));
    }
}
