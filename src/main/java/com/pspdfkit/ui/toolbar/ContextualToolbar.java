package com.pspdfkit.ui.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.configuration.theming.ContextualToolbarStyle;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.ui.toolbar.grouping.MenuItemGroupingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * The toolbar of a mode of the document screen, bound to the mode's controller: a row of its
 * items after a close button. Items that don't fit are grouped by its grouping rule; a click on an
 * item goes to {@link #handleMenuItemClick}.
 *
 * @param <T> The controller of the mode.
 */
public abstract class ContextualToolbar<T> extends LinearLayout {
    @ColorInt protected final int defaultIconsColor;
    @ColorInt protected final int defaultIconsColorActivated;
    @NonNull private final ContextualToolbarMenuItem closeButton;
    @NonNull private List<ContextualToolbarMenuItem> menuItems = new ArrayList<>();
    /** The items as shown: the menu items grouped by the rule. */
    @NonNull private List<ContextualToolbarMenuItem> displayedMenuItems = new ArrayList<>();
    @Nullable private MenuItemGroupingRule menuItemGroupingRule;

    public ContextualToolbar(@NonNull Context context) {
        this(context, null);
    }

    public ContextualToolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContextualToolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ContextualToolbarStyle style = new ContextualToolbarStyle(context);
        defaultIconsColor = style.getIconsColor();
        defaultIconsColorActivated = style.getIconsColorActivated();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(style.getBackgroundColor());
        setMinimumHeight(ViewUtils.dpToPx(context, 48));
        closeButton = ContextualToolbarMenuItem.createSingleItem(context, R.id.pspdf__toolbar_close_button,
                new ColorDrawable(Color.WHITE), LocalizationUtils.getString(context, R.string.pspdf__close),
                defaultIconsColor, defaultIconsColorActivated, ContextualToolbarMenuItem.Position.START, false);
        closeButton.setOnClickListener(v -> handleMenuItemClick(closeButton));
        addView(closeButton);
    }

    @NonNull
    public ContextualToolbarMenuItem getCloseButton() {
        return closeButton;
    }

    /** The toolbar shows no drag button here: it stays at the top of the screen. */
    public void setDragButtonColor(@ColorInt int color) {
    }

    public void setMenuItemGroupingRule(@Nullable MenuItemGroupingRule menuItemGroupingRule) {
        this.menuItemGroupingRule = menuItemGroupingRule;
    }

    @NonNull
    public List<ContextualToolbarMenuItem> getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(@NonNull List<ContextualToolbarMenuItem> menuItems) {
        this.menuItems = new ArrayList<>(menuItems);
        notifyToolbarChanged();
    }

    /** The most items that fit across the screen, beside the close button. */
    protected int getMaxColumns() {
        return Math.max(1, getResources().getDisplayMetrics().widthPixels / ViewUtils.dpToPx(getContext(), 56) - 1);
    }

    /** Shows the items anew: the items at the start first, grouped by the rule when they don't all fit. */
    public void notifyToolbarChanged() {
        List<ContextualToolbarMenuItem> items = new ArrayList<>();
        for (ContextualToolbarMenuItem.Position position : ContextualToolbarMenuItem.Position.values()) {
            for (ContextualToolbarMenuItem item : menuItems) {
                if (item.getPosition() == position) {
                    items.add(item);
                }
            }
        }
        displayedMenuItems = menuItemGroupingRule == null ? items : menuItemGroupingRule.groupMenuItems(items, getMaxColumns());
        removeAllViews();
        addView(closeButton);
        for (ContextualToolbarMenuItem item : displayedMenuItems) {
            if (item.getParent() instanceof LinearLayout) {
                ((LinearLayout) item.getParent()).removeView(item);
            }
            item.setOnClickListener(v -> handleMenuItemClick(item));
            if (item.isGroupItem()) {
                item.setOnLongClickListener(this::showSubmenu);
            }
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Offers a group item's children; the one picked is clicked. */
    private boolean showSubmenu(@NonNull View view) {
        ContextualToolbarMenuItem group = (ContextualToolbarMenuItem) view;
        PopupMenu popup = new PopupMenu(getContext(), view);
        for (ContextualToolbarMenuItem child : group.getSubMenuItems()) {
            popup.getMenu().add(Menu.NONE, child.getId(), Menu.NONE, child.getText()).setEnabled(child.isEnabled());
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            ContextualToolbarMenuItem child = findItemById(menuItem.getItemId());
            if (child != null) {
                handleMenuItemClick(child);
            }
            return true;
        });
        popup.show();
        return true;
    }

    /** The item of the id, shown on the toolbar or in a group. */
    @Nullable
    public ContextualToolbarMenuItem findItemById(@IdRes int id) {
        for (ContextualToolbarMenuItem item : menuItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        for (ContextualToolbarMenuItem item : displayedMenuItems) {
            if (item.getId() == id) {
                return item;
            }
        }
        return null;
    }

    /** Enables or disables the item of the id; a group item is enabled while one of its children is. */
    public boolean setMenuItemEnabled(@IdRes int id, boolean enabled) {
        ContextualToolbarMenuItem item = findItemById(id);
        if (item == null) {
            return false;
        }
        item.setEnabled(enabled);
        for (ContextualToolbarMenuItem group : displayedMenuItems) {
            if (group.getSubMenuItems().contains(item)) {
                group.setEnabled(group.getDefaultSelectedMenuItem() != null && group.getDefaultSelectedMenuItem().isEnabled());
            }
        }
        return true;
    }

    @Nullable
    public abstract PdfConfiguration getConfiguration();

    public abstract void bindController(@NonNull T controller);

    public abstract void unbindController();

    public abstract boolean isControllerBound();

    public abstract void handleMenuItemClick(@NonNull ContextualToolbarMenuItem item);
}
