package com.pspdfkit.ui.thumbnail;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.PdfThumbnailBar;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;

import java.util.List;

/** What the document screen sets and reads on a thumbnail bar, whichever form it takes. */
public interface PdfThumbnailBarController {
    void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration);

    void clearDocument();

    /** Hears the screen's page changes, so the bar marks the current page. */
    @NonNull
    DocumentListener getDocumentListener();

    /** Told when a thumbnail is tapped, with its page. */
    void setOnPageChangedListener(@Nullable PdfThumbnailBar.OnPageChangedListener listener);

    void setDrawableProviders(@NonNull List<PdfDrawableProvider> drawableProviders);

    void show();

    void hide();

    boolean isDisplayed();

    void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener);

    void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener);

    void setBackgroundColor(int color);

    int getBackgroundColor();

    boolean isBackgroundTransparent();

    void setThumbnailBorderColor(int color);

    int getThumbnailBorderColor();

    void setSelectedThumbnailBorderColor(int color);

    int getSelectedThumbnailBorderColor();

    void setThumbnailWidth(int width);

    int getThumbnailWidth();

    void setThumbnailHeight(int height);

    int getThumbnailHeight();

    void setUsePageAspectRatio(boolean usePageAspectRatio);

    boolean isUsingPageAspectRatio();

    void setRedactionAnnotationPreviewEnabled(boolean enabled);

    boolean isRedactionAnnotationPreviewEnabled();
}
