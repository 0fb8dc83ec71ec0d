package com.pspdfkit.ui.toolbar.popup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The popup toolbar over a text selection (copy, highlight, redact...). (Only the members that the
 * viewer calls; text selection is not built yet.)
 */
public class PdfTextSelectionPopupToolbar {
    /** Hears clicks on the toolbar's items; returning true consumes the click. */
    public interface OnPopupToolbarItemClickedListener {
        boolean onItemClicked(@NonNull PopupToolbarMenuItem item);
    }

    @Nullable private OnPopupToolbarItemClickedListener onPopupToolbarItemClickedListener;

    public void setOnPopupToolbarItemClickedListener(@Nullable OnPopupToolbarItemClickedListener listener) {
        onPopupToolbarItemClickedListener = listener;
    }
}
