/*
 * Routes a click to one of two static PopupToolbarView handlers, each receiving the toolbar and
 * the clicked view. Kind 0 selects c and any other kind selects d.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.internal.ui.popup.PopupToolbarView;

public final class PopupToolbarClickListener implements View.OnClickListener {
    public final byte kind;
    public final PopupToolbarView toolbarView;

    @Override
    public final void onClick(View view) {
        byte b = this.kind;
        PopupToolbarView popupToolbarView = this.toolbarView;
        switch (b) {
            case 0:
                PopupToolbarView.c(popupToolbarView, view);
                return;
            default:
                PopupToolbarView.d(popupToolbarView, view);
                return;
        }
    }

    public PopupToolbarClickListener(PopupToolbarView popupToolbarView, byte b) {
        this.kind = b;
        this.toolbarView = popupToolbarView;
    }
}
