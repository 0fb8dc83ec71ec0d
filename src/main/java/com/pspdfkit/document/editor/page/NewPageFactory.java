package com.pspdfkit.document.editor.page;

import androidx.annotation.NonNull;

import com.pspdfkit.document.processor.NewPage;

/** Makes the page that the page editor adds, e.g. by asking the user in a {@link NewPageDialog}. */
public interface NewPageFactory {
    void onCreateNewPage(@NonNull OnNewPageReadyListener listener);

    /** Hears whether a new page was made or the making was cancelled. */
    interface OnNewPageReadyListener {
        void onNewPageReady(@NonNull NewPage page);

        void onCancelled();
    }
}
