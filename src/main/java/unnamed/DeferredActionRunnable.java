/*
 * Runs one of two deferred actions on five untyped arguments captured at construction, and the
 * kind byte decides how they are cast. Kind 0 passes them to a static handler on
 * DocumentEditorSavingToolbarHandler. Any other kind reads them as a system-bar applier, a status
 * bar style, a navigation bar style, a ViewerActivity and a View, and then applies both styles to
 * the activity's window. Callers must pass objects of the types the chosen kind expects, in
 * constructor order, or the casts throw ClassCastException.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.Window;

import com.pspdfkit.document.editor.FilePicker;
import com.pspdfkit.internal.document.editor.DocumentEditorImpl;
import com.pspdfkit.internal.document.editor.DocumentEditorSavingToolbarHandler;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;

import java.util.HashSet;

public final class DeferredActionRunnable implements Runnable {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    public DeferredActionRunnable(Object first, Object second, Object third, Object fourth, Object fifth, byte b) {
        this.kind = b;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }

    @Override
    public final void run() {
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                DocumentEditorSavingToolbarHandler.i((DocumentEditorSavingToolbarHandler) first, (Context) second, (DocumentEditorImpl) third, (HashSet) fourth, (FilePicker) fifth);
                break;
            // Every kind other than 0 ends up here.
            default:
                SystemBarsApplier applier = (SystemBarsApplier) first;
                BarStyle statusBarStyle = (BarStyle) second;
                BarStyle navigationBarStyle = (BarStyle) third;
                ViewerActivity viewerActivity = (ViewerActivity) fourth;
                View view = (View) fifth;
                // The window is fetched when run() executes, not when the runnable is built.
                Window window = viewerActivity.getWindow();
                // Each style decides from the view's resources whether its bar is dark.
                applier.apply(statusBarStyle, navigationBarStyle, window, view, ((Boolean) statusBarStyle.isDarkCheck.invoke(view.getResources())).booleanValue(), ((Boolean) navigationBarStyle.isDarkCheck.invoke(view.getResources())).booleanValue());
                break;
        }
    }
}
