package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of a {@link ContextualToolbar}: its icon over its title. A group item stands for its
 * children: a click runs the first enabled one, a long click offers them all.
 */
public class ContextualToolbarMenuItem extends AppCompatTextView {
    /** Where the item goes: with the items at the start of the toolbar, or at its end. */
    public enum Position {
        START,
        END
    }

    @NonNull private final Position position;
    @ColorInt private final int iconColor;
    @ColorInt private final int iconColorActivated;
    private final boolean selectable;
    @NonNull private final List<ContextualToolbarMenuItem> subMenuItems = new ArrayList<>();
    @Nullable private Drawable icon;
    private boolean tintingEnabled = true;
    /** The item would rather stand on the toolbar itself than in a group. */
    public boolean displayOutsideOfSubmenuIfPossible = false;

    private ContextualToolbarMenuItem(@NonNull Context context, @IdRes int id, @Nullable Drawable icon, @NonNull String title,
                                      @ColorInt int iconColor, @ColorInt int iconColorActivated, @NonNull Position position, boolean selectable) {
        super(context);
        setId(id);
        this.position = position;
        this.iconColor = iconColor;
        this.iconColorActivated = iconColorActivated;
        this.selectable = selectable;
        setText(title);
        setContentDescription(title);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setTextColor(iconColor);
        int padding = ViewUtils.dpToPx(context, 4);
        setPadding(padding, padding, padding, padding);
        setMinWidth(ViewUtils.dpToPx(context, 48));
        setClickable(true);
        setFocusable(true);
        setIcon(icon);
    }

    @NonNull
    public static ContextualToolbarMenuItem createSingleItem(@NonNull Context context, @IdRes int id, @NonNull Drawable icon, @NonNull String title,
                                                             @ColorInt int iconColor, @ColorInt int iconColorActivated, @NonNull Position position, boolean selectable) {
        return new ContextualToolbarMenuItem(context, id, icon, title, iconColor, iconColorActivated, position, selectable);
    }

    /** A group item of the children: it shows the first child's icon and title. */
    @NonNull
    public static ContextualToolbarMenuItem createGroupItem(@NonNull Context context, @IdRes int id, @NonNull List<ContextualToolbarMenuItem> children,
                                                            @NonNull Position position) {
        ContextualToolbarMenuItem first = children.get(0);
        ContextualToolbarMenuItem group = new ContextualToolbarMenuItem(context, id, null, first.getText().toString(),
                first.iconColor, first.iconColorActivated, position, false);
        group.subMenuItems.addAll(children);
        group.tintingEnabled = first.tintingEnabled;
        group.setIcon(first.icon);
        return group;
    }

    @NonNull
    public Position getPosition() {
        return position;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isGroupItem() {
        return !subMenuItems.isEmpty();
    }

    @NonNull
    public List<ContextualToolbarMenuItem> getSubMenuItems() {
        return subMenuItems;
    }

    /** The child that a click on a group item runs: its first enabled child; null for a single item. */
    @Nullable
    public ContextualToolbarMenuItem getDefaultSelectedMenuItem() {
        for (ContextualToolbarMenuItem child : subMenuItems) {
            if (child.isEnabled()) {
                return child;
            }
        }
        return subMenuItems.isEmpty() ? null : subMenuItems.get(0);
    }

    public void setIcon(@Nullable Drawable icon) {
        this.icon = icon == null ? null : DrawableCompat.wrap(icon.mutate());
        updateIcon();
    }

    /** Whether the icon is tinted in the item's colours (an icon that shows a colour isn't). */
    public void setTintingEnabled(boolean tintingEnabled) {
        this.tintingEnabled = tintingEnabled;
        updateIcon();
    }

    public void setIconColor(@ColorInt int color) {
        setTextColor(color);
        if (icon != null && tintingEnabled) {
            DrawableCompat.setTint(icon, color);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // A disabled item is dimmed.
        setAlpha(enabled ? 1f : 0.4f);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateIcon();
    }

    private void updateIcon() {
        if (icon != null) {
            int size = ViewUtils.dpToPx(getContext(), 24);
            icon.setBounds(0, 0, size, size);
            if (tintingEnabled) {
                DrawableCompat.setTint(icon, isSelected() ? iconColorActivated : iconColor);
            }
        }
        setTextColor(isSelected() ? iconColorActivated : iconColor);
        setCompoundDrawables(null, icon, null, null);
    }
}
