/*
 * One-argument callback that dispatches by the kind byte to one of many static helpers, casting
 * the argument to the type that helper expects and returning its result. Kind 7 and any kind
 * outside 0 to 28 return the unit value o76.a without reading the argument. A wrong argument type
 * for the chosen kind fails with ClassCastException at the cast.
 */
package unnamed;

import android.graphics.PointF;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.document.DocumentSaver;
import com.pspdfkit.internal.document.processor.DocumentComparisonDialogImpl;
import com.pspdfkit.internal.jetpack.compose.DocumentConnectionImpl;
import com.pspdfkit.internal.views.document.DocumentPopupToolbarCoordinator;
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners;
import com.pspdfkit.jetpack.compose.interactors.DocumentState;
import com.pspdfkit.jetpack.compose.toolbar.DocumentEditingToolbarBinder;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.viewer.database.DocumentModelDao_Impl;
import com.pspdfkit.viewer.modules.DocumentActionsImpl;
import com.pspdfkit.viewer.ui.fragment.DocumentCreationFragment;
import com.pspdfkit.viewer.ui.theme.compose.DocumentFloatingToolbarKt;

import io.nutrient.internal.ui.bookmarks.DialogWithTextInputKt;

import java.net.InetAddress;

import okhttp3.Dns;

public final class SwitchedInvoker implements m82 {
    public final byte kind;

    public SwitchedInvoker(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        // Read once before the switch so kind 7 and the default branch return the same unit
        // object.
        o76 unit = o76.a;
        // Kinds 0 to 6 go to DefaultListeners helpers taking a FormEditingController, FormElement,
        // PdfDocument or Throwable; 8 goes to DialogWithTextInputKt, 9 to fw6 and 10 to
        // Dns.Record.ServiceMetadata; 11 to 28 go to helpers on the document action, comparison,
        // connection, creation, toolbar, DAO, popup, saver and state classes.
        switch (this.kind) {
            case 0:
                return DefaultListeners.d((FormEditingController) obj);
            case 1:
                return DefaultListeners.z((FormElement) obj);
            case 2:
                return DefaultListeners.r((FormElement) obj);
            case 3:
                return DefaultListeners.v((PdfDocument) obj);
            case 4:
                return DefaultListeners.k((Throwable) obj);
            case 5:
                return DefaultListeners.j((PdfDocument) obj);
            case 6:
                return DefaultListeners.l((PdfDocument) obj);
            case 7:
                return unit;
            case 8:
                return DialogWithTextInputKt.c((String) obj);
            case 9:
                // Kind 9 is the only branch without a cast and passes the raw argument to fw6.c.
                return fw6.c(obj);
            case 10:
                return Dns.Record.ServiceMetadata.a((InetAddress) obj);
            case 11:
                return DocumentActionsImpl.f((PdfDocument) obj);
            case 12:
                return DocumentComparisonDialogImpl.l((PointF) obj);
            case 13:
                return DocumentConnectionImpl.a((Boolean) obj);
            case 14:
                return DocumentCreationFragment.g((String) obj);
            case 15:
                return DocumentCreationFragment.h((String) obj);
            case 16:
                return DocumentCreationFragment.j((String) obj);
            case 17:
                return DocumentEditingToolbarBinder.e((DocumentEditingController) obj);
            // Kinds 18 to 21 all take an Integer but reach four different
            // DocumentFloatingToolbarKt helpers, so renumbering kinds changes which helper runs.
            case 18:
                return DocumentFloatingToolbarKt.I((Integer) obj);
            case 19:
                return DocumentFloatingToolbarKt.f((Integer) obj);
            case 20:
                return DocumentFloatingToolbarKt.K((Integer) obj);
            case 21:
                return DocumentFloatingToolbarKt.u((Integer) obj);
            case 22:
                return DocumentFloatingToolbarKt.e((oh) obj);
            case 23:
                return DocumentFloatingToolbarKt.E((o25) obj);
            case 24:
                return DocumentModelDao_Impl.a((wu4) obj);
            case 25:
                return DocumentPopupToolbarCoordinator.b((PdfFragment) obj);
            case 26:
                return DocumentSaver.c((Throwable) obj);
            // Kinds 26 and 27 both take a Throwable but go to different DocumentSaver helpers, c
            // and a.
            case 27:
                return DocumentSaver.a((Throwable) obj);
            case 28:
                return DocumentState.b((Boolean) obj);
            // Any kind outside 0 to 28, including negative bytes, ends here and returns unit.
            default:
                return unit;
        }
    }
}
