/*
 * Draws the AI Assistant top bar: an app bar whose colours come from the AI Assistant colour
 * scheme, with a close icon button that calls the caller's callback. Per-parameter change flags
 * decide whether the bar is recomposed, and a restart lambda captures the arguments for
 * recomposition. A preview renders it with the default scheme and a remembered no-op close
 * callback. The public static methods forward to the private bodies.
 */
package io.nutrient.internal.ui.ai.ui;

import com.pspdfkit.compose.theme.AiAssistantColorScheme;

import io.nutrient.ui.theme.ThemeWrapperKt;

import unnamed.ClickHandlerLambda;
import unnamed.ComposableLambdas;
import unnamed.ComposeFunction1;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.EmptyModifierHolder;
import unnamed.IconButtons;
import unnamed.Modifier;
import unnamed.NoOpClickLambda;
import unnamed.PreviewRestartLambda;
import unnamed.RecomposeFlags;
import unnamed.RecomposeScope;
import unnamed.TopBarColorDefaults;
import unnamed.TopBarColors;
import unnamed.TopBarDefaultsHolder;
import unnamed.TopBarRestartLambda;
import unnamed.TopBars;
import unnamed.Unit;

public final class AiAssistantTopBarKt {
    /**
     * Top bar for the AI Assistant with a close button.
     *
     * @param modifier Modifier to apply to the top bar.
     * @param colorScheme The color scheme for the AI Assistant UI.
     * @param onCloseClick Callback invoked when the close button is clicked.
     */
    public static final void AiAssistantTopBar(
            Modifier modifier,
            AiAssistantColorScheme colorScheme,
            ComposeFunction1 onCloseClick,
            Composer composer,
            int changed,
            int defaults
    ) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-2043675837);
        // Bit 0 of defaults marks a defaulted modifier, which is replaced by the empty modifier
        // inside the execute branch.
        int modifierDefault = defaults & 1;
        int dirty;
        Modifier currentModifier;
        // Compose change tracking for each parameter.
        if (modifierDefault != 0) {
            dirty = changed | 6;
            currentModifier = modifier;
        } else if ((changed & 6) == 0) {
            currentModifier = modifier;
            dirty = (composerImpl.changed(modifier) ? 4 : 2) | changed;
        } else {
            currentModifier = modifier;
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            // The colour scheme slot uses 32 for changed and 16 for unchanged, and the close
            // callback uses 256 and 128.
            dirty |= composerImpl.changed(colorScheme) ? 32 : 16;
        }
        if ((changed & 0x180) == 0) {
            dirty |= composerImpl.changedInstance(onCloseClick) ? 256 : 128;
        }
        // With all three slots unchanged (2+16+128 = 146), the masked flags equal 146 and the bar
        // may be skipped.
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 0x93) != 146)) {
            currentModifier = modifierDefault != 0 ? EmptyModifierHolder.INSTANCE : currentModifier;
            TopBarDefaultsHolder defaultsHolder = TopBarColorDefaults.INSTANCE;
            // The container, icon and title colours are taken from the scheme, so the bar follows
            // whatever scheme the caller passes.
            TopBarColors colors = TopBarColorDefaults.topAppBarColors(colorScheme.getContainerColor_0d7_KjU(),
                    colorScheme.getIconColor_0d7_KjU(), colorScheme.getToolbarTextColor_0d7_KjU(), composerImpl);
            // Shifting left by 3 moves the modifier slot (bits 1-2) to 0x30/0x40, the flag
            // position of the app bar's second argument, which is the modifier here. For example,
            // a changed modifier flag of 4 becomes 32.
            TopBars.topAppBar(ComposableSingletons$AiAssistantTopBarKt.INSTANCE.getLambda$_562717945$sdk_nutrient(), currentModifier,
                    ComposableLambdas.rememberComposableLambda(1334261513, new ClickHandlerLambda(onCloseClick, (byte) 0), composerImpl),
                    null, 0.0F, null, colors, composerImpl, dirty << 3 & 0x70 | 0x186, 184);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Recomposition re-invokes the bar with the resolved modifier and the original flags.
            scope.block = new TopBarRestartLambda(currentModifier, colorScheme, onCloseClick, changed, defaults, (byte) 0);
        }
    }

    /**
     * Close button content. The icon itself comes from a shared singleton lambda, and a click
     * invokes the caller's callback.
     */
    private static final Unit AiAssistantTopBar$lambda$0(ComposeFunction1 onCloseClick, Composer composer, int changed) {
        boolean shouldRender = (changed & 3) != 2;
        int skipFlag = changed & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(skipFlag, shouldRender)) {
            IconButtons.iconButton(onCloseClick, null, false, null, null, null,
                    ComposableSingletons$AiAssistantTopBarKt.INSTANCE.getLambda$167734183$sdk_nutrient(), composerImpl, 1572864,
                    62);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantTopBar$lambda$1(Modifier modifier, AiAssistantColorScheme colorScheme,
            ComposeFunction1 onCloseClick, int changed, int defaults, Composer composer, int force) {
        // The low bit is set in changed before the flags are updated and the bar is recomposed.
        AiAssistantTopBar(modifier, colorScheme, onCloseClick, composer, RecomposeFlags.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }

    /**
     * Preview using the default theme's AI Assistant scheme. Flag 384 marks the callback slot as
     * already checked, and defaults 1 substitutes the empty modifier for null.
     */
    public static final void AiAssistantTopBarPreview(Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-940645522);
        if (composerImpl.shouldExecute(changed & 1, changed != 0)) {
            AiAssistantColorScheme aiAssistantColorScheme = ThemeWrapperKt.defaultColorScheme()
                    .getAiAssistantColorScheme();
            // The no-op close callback is remembered, so the same instance is passed on every
            // recomposition.
            Object remembered = composerImpl.rememberedValue();
            if (remembered == ComposerSentinel.EMPTY) {
                remembered = new NoOpClickLambda((byte) 12);
                composerImpl.updateRememberedValue(remembered);
            }
            AiAssistantTopBar(null, aiAssistantColorScheme, (ComposeFunction1) remembered, composerImpl, 384, 1);
        } else {
            composerImpl.skipToGroupEnd();
        }
        RecomposeScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            scope.block = new PreviewRestartLambda(changed, (byte) 4);
        }
    }

    private static final Unit AiAssistantTopBarPreview$lambda$0$0() {
        return Unit.INSTANCE;
    }

    private static final Unit AiAssistantTopBarPreview$lambda$1(int changed, Composer composer, int force) {
        AiAssistantTopBarPreview(composer, RecomposeFlags.updateChangedFlags(changed | 1));
        return Unit.INSTANCE;
    }

    /**
     * Public entry points forwarding unchanged to the private bodies.
     */
    public static Unit topBarPreviewNoOpBody() {
        return AiAssistantTopBarPreview$lambda$0$0();
    }

    public static Unit invokeTopBarBody(Modifier modifier, AiAssistantColorScheme colorScheme, ComposeFunction1 onCloseClick,
            int changed, int defaults, Composer composer, int force) {
        return AiAssistantTopBar$lambda$1(modifier, colorScheme, onCloseClick, changed, defaults, composer, force);
    }

    public static Unit topBarPreviewRestartBody(int changed, Composer composer, int force) {
        return AiAssistantTopBarPreview$lambda$1(changed, composer, force);
    }

    public static Unit closeButtonBody(ComposeFunction1 onCloseClick, Composer composer, int changed) {
        return AiAssistantTopBar$lambda$0(onCloseClick, composer, changed);
    }
}
