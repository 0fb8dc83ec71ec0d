/*
 * Shows one image button per menu item in a popup window over a point of a page of the given
 * fragment. show() keeps the page and point, builds a fresh row from the current items, maps the
 * point to view coordinates through the fragment's view projection and places the row just above
 * it. showAgain() repeats this with the kept values, and dismiss() closes and forgets the window.
 */
package com.pspdfkit.ui;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.ui.popup.PopupToolbarThemeConfiguration;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons that floats over a page of the document screen, at a point of the page (in its
 * PDF coordinates); a click on a button goes to the default item handler.
 */
public class PopupToolbar {
    /** Handles a click on an item; returns true once it handled it. */
    public interface DefaultItemHandler {
        boolean onItemClicked(@NonNull PopupToolbarMenuItem item);
    }

    @NonNull private final PdfFragment fragment;
    /**
     * Copied on set, so later changes to the caller's list do not reach it; getMenuItems() hands
     * out this copy, and changes to it show only at the next show().
     */
    @NonNull private List<PopupToolbarMenuItem> menuItems = new ArrayList<>();
    @Nullable private DefaultItemHandler defaultItemHandler;
    @Nullable private PopupWindow window;
    private int pageIndex;
    private float x;
    private float y;

    public PopupToolbar(@NonNull PdfFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    public PdfFragment getFragment() {
        return fragment;
    }

    public void setMenuItems(@NonNull List<PopupToolbarMenuItem> menuItems) {
        this.menuItems = new ArrayList<>(menuItems);
    }

    @NonNull
    public List<PopupToolbarMenuItem> getMenuItems() {
        return menuItems;
    }

    public void setDefaultItemHandler(@Nullable DefaultItemHandler handler) {
        defaultItemHandler = handler;
    }

    /** Shows the toolbar centred over the point (x, y) of the page, in the page's PDF coordinates. */
    public void show(int pageIndex, float x, float y) {
        // Kept before the checks below, so showAgain() uses this point even when the toolbar
        // cannot show now.
        this.pageIndex = pageIndex;
        this.x = x;
        this.y = y;
        View anchor = fragment.getView();
        if (anchor == null || menuItems.isEmpty()) {
            return;
        }
        // Closes any earlier popup first, so one toolbar keeps at most one window open.
        dismiss();
        Context context = anchor.getContext();
        PopupToolbarThemeConfiguration theme = new PopupToolbarThemeConfiguration(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int size = ViewUtils.dpToPx(context, 48);
        for (PopupToolbarMenuItem item : menuItems) {
            ImageButton button = new ImageButton(context);
            button.setId(item.getId());
            button.setContentDescription(context.getString(item.getTitle()));
            // A given drawable wins over the resource id, and an id of 0 leaves the button without
            // an icon.
            Drawable icon = item.getIconDrawable() != null ? item.getIconDrawable()
                    : item.getIconRes() != 0 ? context.getDrawable(item.getIconRes()) : null;
            // Only resource icons are tinted, after mutate() so other users of that drawable keep
            // their colour; disabled items take the theme's disabled tint, and a tint colour of 0
            // means the theme tint.
            if (icon != null && item.getIconDrawable() == null) {
                int tint = !item.isEnabled() ? theme.itemTintDisabled : item.getTintColor() != 0 ? item.getTintColor() : theme.itemTint;
                icon = ViewUtils.tintDrawable(icon.mutate(), tint);
            }
            button.setImageDrawable(icon);
            button.setBackground(null);
            button.setEnabled(item.isEnabled());
            // The handler is read at click time, so one set after show() still receives clicks.
            button.setOnClickListener(v -> {
                if (defaultItemHandler != null) {
                    defaultItemHandler.onItemClicked(item);
                }
            });
            row.addView(button, new LinearLayout.LayoutParams(size, size));
        }
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(theme.backgroundColor));
        popup.setOutsideTouchable(false);
        // A zero-size rect at the point; after the in-place projection, its centre is the point in
        // view coordinates.
        RectF point = new RectF(x, y, x, y);
        fragment.getViewProjection().toViewRect(point, pageIndex);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Window coordinates: the anchor's offset plus the projected point, less half the row's
        // width and its full height, so the row sits centred just above the point. For example, an
        // anchor at (0, 100), a point at (300, 400) and a 144 by 48 px row give (228, 452).
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + Math.round(point.centerX()) - row.getMeasuredWidth() / 2,
                location[1] + Math.round(point.centerY()) - row.getMeasuredHeight());
        window = popup;
    }

    /** Shows the toolbar again where it was last shown. */
    public void showAgain() {
        show(pageIndex, x, y);
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
            window = null;
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    /** The toolbar's window, while it shows. */
    @Nullable
    public View getView() {
        return window == null ? null : window.getContentView();
    }
}
