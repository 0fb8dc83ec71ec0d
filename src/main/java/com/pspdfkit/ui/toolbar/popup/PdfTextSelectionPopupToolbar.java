package com.pspdfkit.ui.toolbar.popup;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.PopupToolbar;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

/**
 * The popup toolbar over a text selection: copy, the markups that can be made of the text
 * (highlight, underline, strikeout, squiggly, redaction) and share, as far as the configuration,
 * the licence and the document allow them. A click goes first to the listener that the screen
 * sets, then to the selection.
 */
public class PdfTextSelectionPopupToolbar extends PopupToolbar {
    /** Hears clicks on the toolbar's items; returning true consumes the click. */
    public interface OnPopupToolbarItemClickedListener {
        boolean onItemClicked(@NonNull PopupToolbarMenuItem item);
    }

    /** The markup items: each item's id, title, icon and tool. */
    private static final Object[][] MARKUP_ITEMS = {
            {R.id.pspdf__text_selection_toolbar_item_highlight, R.string.pspdf__annotation_type_highlight, R.drawable.pspdf__ic_highlight, AnnotationTool.HIGHLIGHT},
            {R.id.pspdf__text_selection_toolbar_item_underline, R.string.pspdf__annotation_type_underline, R.drawable.pspdf__ic_underline, AnnotationTool.UNDERLINE},
            {R.id.pspdf__text_selection_toolbar_item_strikeout, R.string.pspdf__annotation_type_strikeout, R.drawable.pspdf__ic_strikeout, AnnotationTool.STRIKEOUT},
            {R.id.pspdf__text_selection_toolbar_item_squiggly, R.string.pspdf__annotation_type_squiggly, R.drawable.pspdf__ic_squiggly, AnnotationTool.SQUIGGLY},
            {R.id.pspdf__text_selection_toolbar_item_redact, R.string.pspdf__annotation_type_redaction, R.drawable.pspdf__ic_redaction, AnnotationTool.REDACTION},
    };

    @Nullable private OnPopupToolbarItemClickedListener onPopupToolbarItemClickedListener;
    @Nullable private TextSelectionSpecialModeHandler controller;

    public PdfTextSelectionPopupToolbar(@NonNull PdfFragment fragment) {
        super(fragment);
    }

    public void setOnPopupToolbarItemClickedListener(@Nullable OnPopupToolbarItemClickedListener listener) {
        onPopupToolbarItemClickedListener = listener;
    }

    /** The selection whose text the items work on. */
    public void bindController(@NonNull TextSelectionSpecialModeHandler controller) {
        this.controller = controller;
    }

    /** Shows the items that the selection allows, centred above its text. */
    public void showForSelectedText() {
        TextSelectionSpecialModeHandler controller = this.controller;
        if (controller == null) {
            return;
        }
        TextSelection selection = controller.getTextSelection();
        if (selection.getTextBlocks().isEmpty()) {
            return;
        }
        List<PopupToolbarMenuItem> items = new ArrayList<>();
        if (controller.isTextCopyEnabled()) {
            items.add(new PopupToolbarMenuItem(R.id.pspdf__text_selection_toolbar_item_copy, R.string.pspdf__copy, R.drawable.pspdf__ic_content_copy));
        }
        for (Object[] item : MARKUP_ITEMS) {
            if (controller.canCreateMarkup((AnnotationTool) item[3])) {
                items.add(new PopupToolbarMenuItem((int) item[0], (int) item[1], (int) item[2]));
            }
        }
        if (controller.isTextSharingEnabled()) {
            items.add(new PopupToolbarMenuItem(R.id.pspdf__text_selection_toolbar_item_share, R.string.pspdf__share, R.drawable.pspdf__ic_share));
        }
        setMenuItems(items);
        setDefaultItemHandler(this::onItemClicked);
        RectF bounds = new RectF(selection.getTextBlocks().get(0));
        bounds.sort();
        for (RectF block : selection.getTextBlocks()) {
            RectF sorted = new RectF(block);
            sorted.sort();
            bounds.union(sorted);
        }
        // PDF coordinates grow upwards: the top of the text is its larger y.
        show(selection.getPageIndex(), bounds.centerX(), bounds.bottom);
    }

    private boolean onItemClicked(@NonNull PopupToolbarMenuItem item) {
        if (onPopupToolbarItemClickedListener != null && onPopupToolbarItemClickedListener.onItemClicked(item)) {
            return true;
        }
        TextSelectionSpecialModeHandler controller = this.controller;
        if (controller == null) {
            return false;
        }
        int id = item.getId();
        if (id == R.id.pspdf__text_selection_toolbar_item_copy) {
            controller.copySelectedText();
            return true;
        }
        if (id == R.id.pspdf__text_selection_toolbar_item_share) {
            controller.shareSelectedText();
            return true;
        }
        for (Object[] markup : MARKUP_ITEMS) {
            if (id == (int) markup[0]) {
                return controller.createMarkup((AnnotationTool) markup[3]) != null;
            }
        }
        return false;
    }
}
