/*
 * Packs the arguments of one of three composable calls into a two-argument function object, so the
 * call can run later with a Composer and an int. The kind byte picks the target: 0 and 1 route to
 * ActionMenuBottomSheetKt.b and h, and any other value routes to ChatBubbleViewKt.j. The fields
 * are untyped and are cast back in invoke, so the stored objects must match the kind.
 */
package unnamed;

import com.pspdfkit.compose.theme.ActionMenuColors;
import com.pspdfkit.compose.theme.AiAssistantColorScheme;
import com.pspdfkit.internal.ui.dialog.ActionMenuBottomSheetKt;
import com.pspdfkit.ui.actionmenu.ActionMenuItem;

import io.nutrient.data.models.CompletionResponse;
import io.nutrient.internal.ui.ai.ui.ChatBubbleViewKt;

import java.util.List;

public final class BottomSheetContent implements Function2 {
    /**
     * Kind 0 expects a List subject and kind 1 an ActionMenuItem subject; both expect
     * ActionMenuColors as style.
     */
    public final byte kind;
    public final Object subject;
    public final Object style;
    public final boolean flag;
    public final Function1 firstCallback;
    public final Function1 secondCallback;
    public final Modifier modifier;
    public final int changed;
    public final int defaults;

    public BottomSheetContent(Object subject, ActionMenuColors actionMenuColors, boolean z, Function1 function1, Function1 function12, Modifier modifier, int i, int i2, byte b) {
        this.kind = b;
        this.subject = subject;
        this.style = actionMenuColors;
        this.flag = z;
        this.firstCallback = function1;
        this.secondCallback = function12;
        this.modifier = modifier;
        this.changed = i;
        this.defaults = i2;
    }

    /**
     * Always sets kind 2 and stores the color scheme as subject and the response as style, which
     * is the order the default branch of invoke casts them back in.
     */
    public BottomSheetContent(Modifier modifier, AiAssistantColorScheme colorScheme, CompletionResponse response, Function1 function1, Function1 function12, boolean z, int i, int i2) {
        this.kind = 2;
        this.modifier = modifier;
        this.subject = colorScheme;
        this.style = response;
        this.firstCallback = function1;
        this.secondCallback = function12;
        this.flag = z;
        this.changed = i;
        this.defaults = i2;
    }

    /**
     * The first argument must be a Composer and the second an Integer; changed and defaults are
     * passed through unchanged ahead of them.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return ActionMenuBottomSheetKt.b((List) this.subject, (ActionMenuColors) this.style, this.flag, this.firstCallback, this.secondCallback, this.modifier, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return ActionMenuBottomSheetKt.h((ActionMenuItem) this.subject, (ActionMenuColors) this.style, this.flag, this.firstCallback, this.secondCallback, this.modifier, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
            default:
                return ChatBubbleViewKt.j(this.modifier, (AiAssistantColorScheme) this.subject, (CompletionResponse) this.style, this.firstCallback, this.secondCallback, this.flag, this.changed, this.defaults, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
