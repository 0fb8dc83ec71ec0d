/*
 * Forwards each pre-draw callback to a static handler on one of three view types, chosen by kind.
 * It returns that handler's answer, which tells the view tree whether to go on drawing this frame.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.pspdfkit.internal.views.contentediting.textinputivew.ContentEditingTextInputView;
import com.pspdfkit.internal.views.inspector.bottomsheet.BottomSheetLayout;
import com.pspdfkit.ui.forms.FormEditingBar;

public final class PreDrawDispatcher implements ViewTreeObserver.OnPreDrawListener {
    public final byte kind;
    public final View view;

    public PreDrawDispatcher(View view, byte kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final boolean onPreDraw() {
        // Kinds 0 and 1 have explicit cases; any other value treats the view as a FormEditingBar,
        // so the view must match its kind or the cast fails.
        switch (this.kind) {
            case 0:
                return BottomSheetLayout.a((BottomSheetLayout) this.view);
            case 1:
                return ContentEditingTextInputView.i((ContentEditingTextInputView) this.view);
            default:
                return FormEditingBar.c((FormEditingBar) this.view);
        }
    }
}
