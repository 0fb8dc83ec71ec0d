package com.pspdfkit.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.Fragment;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.utils.PdfLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Loads a document off the main thread and shows its pages in the document view; tells its
 * document listeners when the document has loaded or failed to, and when the page changes.
 */
public class PdfFragment extends Fragment {
    static final String LOG_TAG = "Nutrient.PdfFragment";
    private static final String ARG_DOCUMENT_SOURCE = "Nutrient.PdfFragment.DocumentSource";
    protected static final String ARG_CONFIGURATION = "Nutrient.PdfFragment.Configuration";
    private static final String STATE_PAGE_INDEX = "Nutrient.PdfFragment.PageIndex";

    private final List<DocumentListener> documentListeners = new ArrayList<>();
    @Nullable private DocumentView documentView;
    @Nullable private PdfDocument document;
    @Nullable private Disposable documentLoading;
    /** The page to show once the document has loaded. */
    private int pageIndex = 0;

    @NonNull
    public static PdfFragment newInstance(@NonNull DocumentSource documentSource, @NonNull PdfConfiguration configuration) {
        Bundle arguments = new Bundle();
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

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt(STATE_PAGE_INDEX, pageIndex);
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DocumentView view = new DocumentView(requireContext());
        view.setDocumentListener(new DocumentListener() {
            @Override
            public void onPageChanged(@NonNull PdfDocument document, int pageIndex) {
                PdfFragment.this.pageIndex = pageIndex;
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
        });
        documentView = view;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (document != null) {
            showDocument(document);
            return;
        }
        Context context = requireContext().getApplicationContext();
        documentLoading = Single.fromCallable(() -> openDocument(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDocumentLoaded, this::onDocumentLoadFailed);
    }

    /** Opens the document that the arguments name, off the main thread; a fragment that opens its documents otherwise overrides it. */
    @NonNull
    protected PdfDocument openDocument(@NonNull Context context) throws IOException {
        DocumentSource source = Objects.requireNonNull(
                BundleCompat.getParcelable(requireArguments(), ARG_DOCUMENT_SOURCE, DocumentSource.class));
        return PdfDocumentLoader.openDocument(context, source);
    }

    private void onDocumentLoaded(@NonNull PdfDocument document) {
        documentLoading = null;
        this.document = document;
        showDocument(document);
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onDocumentLoaded(document);
        }
    }

    private void onDocumentLoadFailed(@NonNull Throwable throwable) {
        documentLoading = null;
        PdfLog.e(LOG_TAG, throwable, "Document could not be loaded.");
        for (DocumentListener listener : new ArrayList<>(documentListeners)) {
            listener.onDocumentLoadFailed(throwable);
        }
    }

    private void showDocument(@NonNull PdfDocument document) {
        DocumentView view = documentView;
        if (view == null) {
            return;
        }
        int page = pageIndex >= 0 && pageIndex < document.getPageCount() ? pageIndex : 0;
        view.setDocument(document, getConfiguration());
        // The document view tells its listener only of changes from the page it starts at.
        view.notifyIfPageChanged(page);
        view.setPage(page, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_PAGE_INDEX, getPageIndex());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (documentLoading != null) {
            documentLoading.dispose();
            documentLoading = null;
        }
        if (documentView != null) {
            pageIndex = documentView.getPage();
            documentView.setDocumentListener(null);
            documentView = null;
        }
    }

    /** The loaded document, or null while it loads. */
    @Nullable
    public PdfDocument getDocument() {
        return document;
    }

    public int getPageIndex() {
        return documentView != null && document != null ? documentView.getPage() : pageIndex;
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

    public void addDocumentListener(@NonNull DocumentListener listener) {
        if (!documentListeners.contains(listener)) {
            documentListeners.add(listener);
        }
    }

    public void removeDocumentListener(@NonNull DocumentListener listener) {
        documentListeners.remove(listener);
    }
}
