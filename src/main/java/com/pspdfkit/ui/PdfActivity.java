package com.pspdfkit.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.IntentCompat;
import androidx.fragment.app.Fragment;

import com.pspdfkit.R;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;

import java.util.List;

/**
 * The document screen: shows the document that its intent names (see {@link PdfActivityIntentBuilder})
 * in a {@link PdfFragment}, with the number of the current page over it. Subclasses hear the
 * fragment's document events through the {@link DocumentListener} methods.
 */
public class PdfActivity extends AppCompatActivity implements DocumentListener {
    public static final String PARAM_CONFIGURATION = "Nutrient.PdfActivity.Configuration";
    public static final String PARAM_DOCUMENT_SOURCES = "Nutrient.PdfActivity.DocumentSources";
    private static final String FRAGMENT_TAG = "Nutrient.PdfActivity.Fragment";

    @Nullable private PdfFragment pdfFragment;
    @Nullable private PdfActivityConfiguration configuration;
    @Nullable private TextView pageOverlay;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configuration = IntentCompat.getParcelableExtra(getIntent(), PARAM_CONFIGURATION, PdfActivityConfiguration.class);
        if (configuration == null) {
            configuration = new PdfActivityConfiguration.Builder(this).build();
        }
        setContentView(R.layout.pspdf__pdf_activity);
        pageOverlay = findViewById(R.id.pspdf__activity_page_overlay);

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
        return PdfFragment.newInstance(sources.get(0), configuration.getConfiguration());
    }

    private void setPdfFragment(@NonNull PdfFragment fragment) {
        pdfFragment = fragment;
        fragment.addDocumentListener(this);
        if (fragment.getDocument() != null) {
            onDocumentLoaded(fragment.getDocument());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pdfFragment != null) {
            pdfFragment.removeDocumentListener(this);
        }
    }

    @Nullable
    public PdfFragment getPdfFragment() {
        return pdfFragment;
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

    @Override
    public void onDocumentLoaded(@NonNull PdfDocument document) {
        String title = getConfiguration().getActivityTitle();
        setTitle(title != null ? title : document.getTitle());
        updatePageOverlay(document, pdfFragment == null ? 0 : pdfFragment.getPageIndex());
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
    }

    private void updatePageOverlay(@NonNull PdfDocument document, int pageIndex) {
        if (pageOverlay == null) {
            return;
        }
        pageOverlay.setText(getString(R.string.pspdf__page_overlay, pageIndex + 1, document.getPageCount()));
        pageOverlay.setVisibility(View.VISIBLE);
    }
}
