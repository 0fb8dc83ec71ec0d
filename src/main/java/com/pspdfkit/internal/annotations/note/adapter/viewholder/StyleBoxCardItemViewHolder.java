/*
 * Binds the style card of the note editor list. The header shows the selected note icon on the
 * selected color, plus the style name. A collapsible details section holds the icon and color
 * pickers. Each bind reads all of this from the card. Header clicks only report to the adapter
 * callbacks, and the details view gets the same callbacks object. The new state shows when the
 * card is bound again.
 */
package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard;
import com.pspdfkit.internal.annotations.note.ui.NoteEditorStyleBoxDetailsView;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import androidx.core.graphics.ColorUtils;

final public class StyleBoxCardItemViewHolder extends NoteEditorRecyclerViewHolder<NoteEditorStyleBoxCard> {

    final private LinearLayout styleBoxRootView;
    final private View styleBoxHeaderRootView;
    final private LinearLayout styleBoxDetailRootView;
    final private ImageView stylePreviewImageView;
    final private TextView styleNameTextView;
    final private ImageView chevronImageView;
    final private NoteEditorStyleBoxDetailsView noteEditorStyleBoxDetailsView;

    public StyleBoxCardItemViewHolder(@NonNull View itemView) {
        super(itemView);
        styleBoxRootView = itemView.findViewById(R.id.pspdf__style_box_card);
        styleBoxHeaderRootView = itemView.findViewById(R.id.pspdf__note_item_style_box_header);
        styleBoxDetailRootView = itemView.findViewById(R.id.pspdf__note_item_style_box_detail_view_root);
        stylePreviewImageView = itemView.findViewById(R.id.pspdf__note_item_style_box_preview_image);
        styleNameTextView = itemView.findViewById(R.id.pspdf__note_item_style_box_current_style);
        chevronImageView = itemView.findViewById(R.id.pspdf__note_item_style_box_chevron);
        noteEditorStyleBoxDetailsView = itemView.findViewById(R.id.pspdf__note_item_style_box_details);
    }

    @Override
    public void bind(@NonNull NoteEditorStyleBoxCard styleBoxContentCard, @Nullable NoteEditorContract.AdapterCallbacks callbacks) {

        // The holder does not toggle the expanded state itself. The chevron and the details
        // visibility follow isExpanded() on the next bind. With null callbacks the click does
        // nothing.
        styleBoxHeaderRootView.setOnClickListener(v -> {
            if (callbacks != null) {
                callbacks.onStyleBoxExpandCollapseButtonClicked();
            }
        });

        String selectedIconItem = styleBoxContentCard.getSelectedIconItem();
        if (selectedIconItem != null) {
            Context context = stylePreviewImageView.getContext();
            Drawable iconDrawable = ViewUtils.getDrawable(context,
                    PresentationUtils.getNoteAnnotationIconRes(selectedIconItem));
            Integer selectedColor = styleBoxContentCard.getSelectedColor();
            // The preview changes only when the icon resolves to a drawable and a color is
            // selected. Otherwise the image, description and background are left as they were.
            if (iconDrawable != null && selectedColor != null) {
                ColorDrawable background = new ColorDrawable(selectedColor);
                // compositeColors lays the surface-variant color over the selected color. The icon
                // tint is therefore a shade of the selected color and stands apart from the plain
                // selected-color background.
                int iconBackgroundColor = ColorUtils.compositeColors(
                        context.getColor(R.color.pspdf__onSurfaceVariantLight),
                        selectedColor);
                // mutate gives this drawable its own state, so the tint does not spread to other
                // users of the same icon resource.
                iconDrawable = iconDrawable.mutate();
                iconDrawable.setTint(iconBackgroundColor);
                // SRC_ATOP paints the tint only where the icon has pixels, so its shape and
                // transparency are kept.
                iconDrawable.setTintMode(PorterDuff.Mode.SRC_ATOP);
                stylePreviewImageView.setImageDrawable(iconDrawable);
                stylePreviewImageView.setContentDescription(LocalizationUtils.getString(context,
                        PresentationUtils.getNoteAnnotationIconDisplayNameRes(selectedIconItem)));
                ViewUtils.animateBackgroundChange(stylePreviewImageView, background, 300);
            }
        }

        styleNameTextView.setText(styleBoxContentCard.getStyleText());

        // Clears views left by an earlier bind of this holder before the current card's icons and
        // colors are added.
        noteEditorStyleBoxDetailsView.removeAllViews();
        noteEditorStyleBoxDetailsView.createViewsForItems(
                styleBoxContentCard.getPickerIcons(),
                styleBoxContentCard.getPickerColors());
        noteEditorStyleBoxDetailsView.setAdapterCallbacks(callbacks);
        noteEditorStyleBoxDetailsView.setSelectedIconItem(selectedIconItem);

        chevronImageView.animate().rotation(styleBoxContentCard.isExpanded() ? 180 : 0);
        // Must run before the visibility change so the root animates the details section appearing
        // or disappearing.
        TransitionManager.beginDelayedTransition(styleBoxRootView);
        styleBoxDetailRootView.setVisibility(styleBoxContentCard.isExpanded() ? View.VISIBLE : View.GONE);
    }
}
