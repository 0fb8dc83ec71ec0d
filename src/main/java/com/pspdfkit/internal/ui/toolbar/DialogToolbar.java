/*
 * Dialog toolbar whose colors all come from one DialogTitleViewStyle. The constructor sets the
 * title text color and a solid background color. inflateMenu tints every inflated icon with that
 * same text color, and the status bar helper applies a darker shade of the background to the given
 * window.
 */
package com.pspdfkit.internal.ui.toolbar;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.Window;

import androidx.annotation.IdRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.pspdfkit.internal.ui.dialog.utils.DialogTitleView;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

public class DialogToolbar extends Toolbar {

    @NonNull
    private final DialogTitleView.DialogTitleViewStyle dialogTitleViewStyle;

    public DialogToolbar(@NonNull Context context, @NonNull DialogTitleView.DialogTitleViewStyle dialogTitleViewStyle) {
        super(context);
        this.dialogTitleViewStyle = dialogTitleViewStyle;

        setTitleTextColor(dialogTitleViewStyle.getTitleTextColor());
        setBackground(new ColorDrawable(dialogTitleViewStyle.getTitleColor()));
    }

    @Override
    public void inflateMenu(@MenuRes int resId) {
        // Tinting must come after super.inflateMenu, because the items exist only then; items
        // later added through getMenu() directly are not tinted here.
        super.inflateMenu(resId);
        // Update colors
        for (int i = 0; i < getMenu().size(); i++) {
            MenuItem menuItem = getMenu().getItem(i);
            menuItem.setIcon(ViewUtils.tintDrawable(menuItem.getIcon(), dialogTitleViewStyle.getTitleTextColor()));
        }
    }

    public void setMenuItemDisplayed(@IdRes int menuItemId, boolean shouldDisplay) {
        MenuItem menuItem = getMenu().findItem(menuItemId);
        // An id that is not in the menu is ignored rather than causing a failure.
        if (menuItem != null) {
            menuItem.setVisible(shouldDisplay);
        }
    }

    /**
     * Sets the status bar color, so that it nicely matches the toolbar.
     *
     * @param dialogWindow The dialog window.
     */
    public void setStatusBarColorMatchingTheToolbarBackground(@NonNull Window dialogWindow) {
        // The status bar gets a darkened version of the toolbar background, not the exact same
        // color.
        ColorUtils.setStatusBarColor(dialogWindow, ColorUtils.darkenColor(dialogTitleViewStyle.getTitleColor()));
    }
}
