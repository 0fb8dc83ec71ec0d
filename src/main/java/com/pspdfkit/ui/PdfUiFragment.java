package com.pspdfkit.ui;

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
import com.pspdfkit.internal.ui.PdfUiParam;
import com.pspdfkit.jetpack.compose.toolbar.FragmentToolbarCoordinatorKt;
import com.pspdfkit.jetpack.compose.toolbar.NutrientToolbarsHostKt;
import com.pspdfkit.listeners.DocumentListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The document screen as a fragment: it shows the visible one of the documents that its arguments
 * describe ({@link PdfUiParam}) in a {@link PdfFragment} of its own, laid out by the arguments'
 * configuration, under the toolbars of its toolbar coordinator (when the configuration enables the
 * default toolbar), and reports the document's events to its document listeners.
 */
public class PdfUiFragment extends Fragment implements PdfUi {
    @NonNull private final List<DocumentListener> documentListeners = new ArrayList<>();
    @Nullable private PdfFragment pdfFragment;
    @Nullable private FrameLayout documentContainer;
    private int contentTopPadding;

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
        layout.addView(documentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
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
    }

    /** The fragment that shows the document, once this fragment's view is created. */
    @Nullable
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

    @NonNull
    public PdfUi getPdfUi() {
        return this;
    }

    @NonNull
    public PdfUi getPdfUI() {
        return getPdfUi();
    }

    /** The views over the document (outline, thumbnail grid): the fragment form shows none yet. */
    @Nullable
    public PSPDFKitViews getPdfActivityViews() {
        return null;
    }
}
