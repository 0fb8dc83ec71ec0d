package com.pspdfkit.ui;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.ui.documentinfo.OnDocumentInfoViewModeChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The outline view of the document screen (outline, bookmarks, annotations and document info).
 * (Only the members that the outline list and the viewer call.)
 */
public class PdfOutlineView extends FrameLayout implements PSPDFKitViews.PSPDFView {
    /** Gives the outline of the document shown. */
    public interface DocumentOutlineProvider {
        @NonNull List<OutlineElement> getOutlineElements();
    }

    @NonNull private final PSPDFKitViews.Type type;
    private final List<OnDocumentInfoViewModeChangeListener> documentInfoViewModeChangeListeners = new ArrayList<>();

    public PdfOutlineView(@NonNull Context context) {
        this(context, PSPDFKitViews.Type.VIEW_OUTLINE);
    }

    PdfOutlineView(@NonNull Context context, @NonNull PSPDFKitViews.Type type) {
        super(context);
        this.type = type;
    }

    @NonNull
    @Override
    public PSPDFKitViews.Type getPSPDFViewType() {
        return type;
    }

    public void addOnDocumentInfoViewModeChangeListener(@NonNull OnDocumentInfoViewModeChangeListener listener) {
        if (!documentInfoViewModeChangeListeners.contains(listener)) {
            documentInfoViewModeChangeListeners.add(listener);
        }
    }
}
