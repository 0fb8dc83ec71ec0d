/*
 * Adapts a two-argument callback to one of two static AiAssistantDialog methods, passing the
 * stored dialogs along. The variant byte set at construction picks the target: 0 routes to j, and
 * any other value routes to s.
 */
package unnamed;

import android.app.Dialog;

import com.pspdfkit.internal.ai.AiAssistantDialog;

public final class DialogCallback implements a92 {
    public final AiAssistantDialog aiDialog;
    public final byte variant;
    public final Dialog ownerDialog;

    public DialogCallback(AiAssistantDialog aiDialog, Dialog ownerDialog, byte b) {
        this.variant = b;
        this.aiDialog = aiDialog;
        this.ownerDialog = ownerDialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        AiAssistantDialog aiDialog = this.aiDialog;
        do0 composer = (do0) obj;
        Dialog dialog = this.ownerDialog;
        // The second argument must be a non-null Integer, or unboxing throws NullPointerException
        // or the cast throws ClassCastException.
        int intValue = ((Integer) obj2).intValue();
        switch (this.variant) {
            case 0:
                return AiAssistantDialog.j(aiDialog, dialog, composer, intValue);
            default:
                return AiAssistantDialog.s(aiDialog, dialog, composer, intValue);
        }
    }
}
