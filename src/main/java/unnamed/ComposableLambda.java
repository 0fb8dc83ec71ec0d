/*
 * One Function2 class stands in for eight composable calls. Each constructor records a type code
 * and packs its arguments into the generic slots arg0 to arg3, plus modifier, changed and
 * defaultMask. invoke(composer, changed) switches on the code, casts the slots back and forwards
 * them, with the composer and the unboxed changed value, to one composable function. The slot each
 * constructor writes an argument to must match the cast in its invoke case: type 0 stores its
 * content lambda in arg3 and its onAction callback in arg2, and case 0 reads them from exactly
 * those slots.
 */
package unnamed;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarState;
import com.pspdfkit.internal.documentinfo.DocumentInfoState;
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBarKt;
import com.pspdfkit.ui.thumbnail.ThumbnailBarStateManager;
import com.pspdfkit.viewer.ui.theme.compose.DocumentStatusBarScrimKt;

import io.nutrient.domain.ai.AiAssistant;
import io.nutrient.internal.ui.ai.AiAssistantScreenKt;
import io.nutrient.internal.ui.ai.ui.ChatWarningActionBubbleKt;
import io.nutrient.internal.ui.documentinfo.DocumentInfoComposableKt;
import io.nutrient.internal.ui.settings.SettingsState;
import io.nutrient.internal.ui.settings.SettingsViewKt;
import io.nutrient.ui.settings.NutrientSettingsViewKt;
import io.nutrient.ui.settings.SettingsOptions;

public final class ComposableLambda implements Function2 {
    /**
     * Selects the invoke branch. Codes 0 to 4 and 7 have dedicated constructors, while 5 and 6
     * come only from the generic constructor. Any code outside 0 to 6 falls to the default branch,
     * which expects the type-7 slot layout.
     */
    public final byte type;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg0;
    public final Modifier modifier;
    /**
     * changed and defaultMask are captured at construction and passed to the callee ahead of the
     * composer; the second invoke argument, unboxed, becomes the last int.
     */
    public final int changed;
    public final int defaultMask;

    public ComposableLambda(ToolbarCoordinator coordinator, FloatingToolbarState state, ComposeFunction1 onAction, ComposeFunction1 onDismiss, Modifier modifier, int changed, int defaultMask) {
        type = 3;
        this.arg0 = coordinator;
        this.arg1 = state;
        this.arg2 = onAction;
        this.arg3 = onDismiss;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    public ComposableLambda(AiAssistant assistant, Modifier modifier, String text, ComposeFunction3 content, ComposeFunction1 onAction, int changed, int defaultMask) {
        type = 0;
        this.arg0 = assistant;
        this.modifier = modifier;
        this.arg1 = text;
        this.arg3 = content;
        this.arg2 = onAction;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    public ComposableLambda(SettingsState state, Function2 content, Function1 onChange, Modifier modifier, ComposableSlot extra, int changed, int defaultMask) {
        type = 7;
        this.arg0 = state;
        this.arg1 = content;
        this.arg3 = onChange;
        this.modifier = modifier;
        this.arg2 = extra;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * Lets the caller pick the code. For 5 and 6, invoke reads arg1 as Function1, arg0 as the
     * options or state manager, arg2 as the extra slot and arg3 as content or list state, so the
     * objects passed must fit the chosen type byte.
     */
    public ComposableLambda(Object arg0, Function1 arg1, Modifier modifier, Object arg3, Object arg2, int changed, int defaultMask, byte type) {
        this.type = type;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.modifier = modifier;
        this.arg3 = arg3;
        this.arg2 = arg2;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    public ComposableLambda(Modifier modifier, AiAssistantColorScheme scheme, String text, String actionText, ComposeFunction1 onAction, int changed, int defaultMask) {
        type = 1;
        this.modifier = modifier;
        this.arg0 = scheme;
        this.arg1 = text;
        this.arg3 = actionText;
        this.arg2 = onAction;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    public ComposableLambda(Modifier modifier, DocumentInfoState state, ComposeFunction1 onAction, LazyListState listState, ComposeFunction1 onDismiss, int changed, int defaultMask) {
        type = 2;
        this.modifier = modifier;
        this.arg0 = state;
        this.arg2 = onAction;
        this.arg1 = listState;
        this.arg3 = onDismiss;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    /**
     * The slot order differs from the parameter order: arg2 receives the scope lambda and arg3 the
     * cross alignment, matching the casts in case 4.
     */
    public ComposableLambda(Modifier modifier, RowSpacing arg0, LineSpacing arg1, CrossAlignment arg3, int changed, int defaultMask, ComposableLambda3 arg2, int extraFlags) {
        type = 4;
        this.modifier = modifier;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg3 = arg3;
        this.changed = changed;
        this.defaultMask = defaultMask;
        this.arg2 = arg2;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // The fields are copied into locals once; each case casts them, so an object of the wrong
        // type for the stored code fails with ClassCastException.
        byte type = this.type;
        Object arg2 = this.arg2;
        Object arg3 = this.arg3;
        Object arg1 = this.arg1;
        Object arg0 = this.arg0;
        switch (type) {
            case 0: {
                AiAssistant assistant = (AiAssistant) arg0;
                String text = (String) arg1;
                ComposeFunction3 content = (ComposeFunction3) arg3;
                ComposeFunction1 onAction = (ComposeFunction1) arg2;
                Composer composer = (Composer) composerObj;
                // changedObj is unboxed from Integer here and in most cases, so a null value
                // throws NullPointerException.
                int intValue = (Integer) changedObj;
                return AiAssistantScreenKt.x(assistant, modifier, text, content, onAction, this.changed, defaultMask, composer, intValue);
            }
            case 1: {
                AiAssistantColorScheme scheme = (AiAssistantColorScheme) arg0;
                String text = (String) arg1;
                String actionText = (String) arg3;
                ComposeFunction1 onAction = (ComposeFunction1) arg2;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return ChatWarningActionBubbleKt.a(modifier, scheme, text, actionText, onAction, this.changed, defaultMask, composer, intValue);
            }
            case 2: {
                DocumentInfoState state = (DocumentInfoState) arg0;
                ComposeFunction1 onAction = (ComposeFunction1) arg2;
                LazyListState listState = (LazyListState) arg1;
                ComposeFunction1 onDismiss = (ComposeFunction1) arg3;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return DocumentInfoComposableKt.a(modifier, state, onAction, listState, onDismiss, this.changed, defaultMask, composer, intValue);
            }
            case 3: {
                ToolbarCoordinator coordinator = (ToolbarCoordinator) arg0;
                FloatingToolbarState state = (FloatingToolbarState) arg1;
                ComposeFunction1 onAction = (ComposeFunction1) arg2;
                ComposeFunction1 onDismiss = (ComposeFunction1) arg3;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return DocumentStatusBarScrimKt.c(coordinator, state, onAction, onDismiss, modifier, this.changed, defaultMask, composer, intValue);
            }
            case 4: {
                RowSpacing first = (RowSpacing) arg0;
                LineSpacing second = (LineSpacing) arg1;
                CrossAlignment holder = (CrossAlignment) arg3;
                ComposableLambda3 scope = (ComposableLambda3) arg2;
                Composer composer = (Composer) composerObj;
                ((Integer) changedObj).getClass();
                // Unlike the other cases, the incoming changed value is only unboxed to fail on
                // null. The flags handed to LayoutComposables.layout come from
                // IntBoxing.updateChangedFlags on a fixed constant, and Unit.INSTANCE is returned
                // instead of the callee's result.
                int changedBits = IntBoxing.updateChangedFlags(1572865);
                LayoutComposables.layout(modifier, first, second, holder, this.changed, defaultMask, scope, composer, changedBits);
                return Unit.INSTANCE;
            }
            case 5: {
                SettingsOptions options = (SettingsOptions) arg0;
                Function1 onChange = (Function1) arg1;
                Function2 content = (Function2) arg3;
                ComposableSlot extra = (ComposableSlot) arg2;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return NutrientSettingsViewKt.b(options, onChange, modifier, content, extra, this.changed, defaultMask, composer, intValue);
            }
            case 6: {
                ThumbnailBarStateManager manager = (ThumbnailBarStateManager) arg0;
                Function1 onChange = (Function1) arg1;
                LazyListState listState = (LazyListState) arg3;
                ThumbnailSlot extraSlot = (ThumbnailSlot) arg2;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return PdfScrollableThumbnailBarKt.d(manager, onChange, modifier, listState, extraSlot, this.changed, defaultMask, composer, intValue);
            }
            // Reached for type 7 and any code above 6; arg1 is cast to Function2 and arg3 to
            // Function1, the reverse of cases 5 and 6.
            default: {
                SettingsState state = (SettingsState) arg0;
                Function2 content = (Function2) arg1;
                Function1 onChange = (Function1) arg3;
                ComposableSlot extra = (ComposableSlot) arg2;
                Composer composer = (Composer) composerObj;
                int intValue = (Integer) changedObj;
                return SettingsViewKt.d(state, content, onChange, modifier, extra, this.changed, defaultMask, composer, intValue);
            }
        }
    }
}
