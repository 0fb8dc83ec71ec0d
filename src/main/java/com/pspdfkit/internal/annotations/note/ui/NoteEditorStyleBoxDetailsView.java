/*
 * Builds the style box's two picker rows: one square image per note icon and one square swatch per
 * colour, each tagged with its icon name or colour. A click goes to the callbacks from
 * setAdapterCallbacks, if any are set. setSelectedIconItem later matches the icon row's tags to
 * mark the chosen icon. Both rows are made once in the constructor and filled by
 * createViewsForItems.
 */
package com.pspdfkit.internal.annotations.note.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.List;

/**
 * The style box's pickers: a row of the note icons and a row of the colours offered; a pick is
 * reported to the adapter callbacks.
 */
public final class NoteEditorStyleBoxDetailsView extends LinearLayout {

    /**
     * Read when a click happens, not when the picker views are made. Callbacks set after
     * createViewsForItems still get clicks, and clicks while this is null are dropped.
     */
    @Nullable private NoteEditorContract.AdapterCallbacks adapterCallbacks;
    @NonNull private final LinearLayout iconRow;
    @NonNull private final LinearLayout colorRow;

    public NoteEditorStyleBoxDetailsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The rows are not attached yet; createViewsForItems adds each one to this layout only
        // when its list has items.
        iconRow = new LinearLayout(context);
        colorRow = new LinearLayout(context);
    }

    public void setAdapterCallbacks(@Nullable NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    /** Makes a picker view for each icon and each colour; an empty list makes no row. */
    public void createViewsForItems(@NonNull List<String> icons, @NonNull List<Integer> colors) {
        // Earlier picker views are removed first, so a new set of items replaces the old one
        // instead of adding to it.
        iconRow.removeAllViews();
        colorRow.removeAllViews();
        // One dimension serves as both width and height of every icon and swatch, so all picker
        // items are the same square size.
        int size = getResources().getDimensionPixelSize(R.dimen.pspdf__note_editor_picker_item_size);
        for (String iconName : icons) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(ViewUtils.getDrawable(getContext(), PresentationUtils.getNoteAnnotationIconRes(iconName)));
            icon.setContentDescription(LocalizationUtils.getString(getContext(), PresentationUtils.getNoteAnnotationIconDisplayNameRes(iconName)));
            icon.setBackgroundResource(R.drawable.pspdf__note_editor_picker_item_background);
            // setSelectedIconItem finds an icon's view by this tag, so it must be the same name
            // string that the callback reports.
            icon.setTag(iconName);
            icon.setOnClickListener(v -> {
                if (adapterCallbacks != null) {
                    adapterCallbacks.onStyleBoxIconSelected(iconName);
                }
            });
            iconRow.addView(icon, new LayoutParams(size, size));
        }
        for (Integer color : colors) {
            View swatch = new View(getContext());
            swatch.setBackground(new ColorDrawable(color));
            // The tag holds the boxed colour; only the icon row is searched by tag in this class.
            swatch.setTag(color);
            swatch.setOnClickListener(v -> {
                if (adapterCallbacks != null) {
                    adapterCallbacks.onStyleBoxColorSelected(color);
                }
            });
            colorRow.addView(swatch, new LayoutParams(size, size));
        }
        if (!icons.isEmpty()) {
            addView(iconRow);
        }
        if (!colors.isEmpty()) {
            addView(colorRow);
        }
    }

    /** Marks the chosen icon's view as selected. */
    public void setSelectedIconItem(@Nullable String iconName) {
        for (int i = 0; i < iconRow.getChildCount(); i++) {
            View icon = iconRow.getChildAt(i);
            // Tags are the icon-name strings set in createViewsForItems. equals on a null name is
            // false, so passing null deselects every icon.
            icon.setSelected(icon.getTag().equals(iconName));
        }
    }
}
