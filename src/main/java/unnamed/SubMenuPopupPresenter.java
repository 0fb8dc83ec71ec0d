/*
 * Presents a menu as a list backed by a w53 adapter and shows sub-menus in a dialog driven by a
 * nested presenter. j binds a menu builder and refreshes the adapter, and h refreshes it again
 * after changes. b builds an rf3 helper and a p7 dialog builder, binds a new presenter on the
 * dialog's context to the sub-menu, and shows the dialog. The callback is told about the opened
 * sub-menu, and close events from c are forwarded to it. Item clicks hand the adapter item to the
 * menu builder's q.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import androidx.appcompat.view.menu.ExpandedMenuView;

public final class SubMenuPopupPresenter implements qg3, AdapterView.OnItemClickListener {
    public ExpandedMenuView expandedMenuView;
    public w53 adapter;
    public pf3 menuBuilder;
    public pg3 callback;
    public LayoutInflater inflater;
    public Context context;

    public SubMenuPopupPresenter(ContextWrapper context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void h() {
        w53 adapter = this.adapter;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void j(Context context, pf3 menuBuilder) {
        // The context is replaced only when one was already set, and the inflater is created only
        // if it is still missing.
        if(this.context != null) {
            this.context = context;
            if(this.inflater == null) {
                this.inflater = LayoutInflater.from(context);
            }
        }

        this.menuBuilder = menuBuilder;
        w53 adapter = this.adapter;
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean d() {
        return false;
    }

    @Override
    public void f(pg3 callback) {
        throw null;
    }

    @Override
    public boolean b(ak5 subMenu) {
        boolean handled;
        // A sub-menu with no visible items gets no dialog, and b returns false.
        if(subMenu.hasVisibleItems()) {
            rf3 dialogHelper = new rf3();
            dialogHelper.o = subMenu;
            Context context = subMenu.o;
            p7 dialogBuilder = new p7(context);
            l7 alert = (l7) dialogBuilder.c;
            SubMenuPopupPresenter subMenuPresenter = new SubMenuPopupPresenter(alert.a);
            dialogHelper.q = subMenuPresenter;
            // The nested presenter reports back to the helper, which also serves as the alert's s
            // and p fields and as the dismiss listener.
            subMenuPresenter.callback = dialogHelper;
            subMenu.b(dialogHelper.q, context);

            // If binding the sub-menu left the nested presenter without an adapter, one is created
            // here and stored on that presenter.
            w53 adapter = dialogHelper.q.adapter;
            if(adapter == null) {
                adapter = new w53(dialogHelper.q);
                dialogHelper.q.adapter = adapter;
            }
            alert.r = adapter;
            alert.s = dialogHelper;
            View header = subMenu.C;
            // A header view takes precedence; otherwise the sub-menu's B and A fill the alert's c
            // and d.
            if(header != null) {
                alert.e = header;
            } else {
                alert.c = subMenu.B;
                alert.d = subMenu.A;
            }
            alert.p = dialogHelper;

            (dialogHelper.p = dialogBuilder.c()).setOnDismissListener(dialogHelper);

            // Show the sub menu dialog as a sub panel window
            WindowManager.LayoutParams attributes = dialogHelper.p.getWindow().getAttributes();
            attributes.type = 1003;
            attributes.flags |= 131072;
            dialogHelper.p.show();

            // The callback hears about the sub-menu only after the dialog is shown.
            pg3 callback = this.callback;
            if(callback != null) {
                callback.s(subMenu);
            }

            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void c(pf3 menu, boolean allMenusAreClosing) {
        pg3 callback = this.callback;
        if(callback != null) {
            callback.c(menu, allMenusAreClosing);
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The position goes straight to adapter.getItem, so menuBuilder and adapter must both be
        // set before any click arrives.
        menuBuilder.q(adapter.getItem(position), this, 0);
    }

    @Override
    public boolean e(xf3 item) {
        return false;
    }

    @Override
    public boolean g(xf3 item) {
        return false;
    }
}
