/*
 * Holds the single shared composable content for a button that switches between a close icon and
 * an add icon. The content is built once in the static initializer as a ComposableLambda3 with key
 * 32150005. On each pass, a remembered derived state decides the icon and its content description.
 * The FabMenuScope's progressProvider feeds a graphics-layer modifier and a background drawn
 * behind the icon in the theme's primary and secondary colors.
 */
package com.pspdfkit.viewer.ui.activity;

import com.pspdfkit.R;

import unnamed.EmptyComposerValue;
import unnamed.ScopeLambda;
import unnamed.ComposeFunction3;
import unnamed.ComposerSentinel;
import unnamed.IconComposable;
import unnamed.Composer;
import unnamed.DrawBehindLambda;
import unnamed.DerivedStates;
import unnamed.ColorDrawLambda;
import unnamed.ComposerImpl;
import unnamed.FabMenuScope;
import unnamed.BrushHolder;
import unnamed.StringResources;
import unnamed.CompositionLocalKey;
import unnamed.EmptyModifierHolder;
import unnamed.FabMenuScopeImpl;
import unnamed.ComposeFunction1;
import unnamed.PainterResources;
import unnamed.Modifier;
import unnamed.Function1;
import unnamed.MutableState;
import unnamed.DrawModifiers;
import unnamed.NutrientColorTheme;
import unnamed.Unit;
import unnamed.DocumentViewStateKt;
import unnamed.DispatchLambda2;
import unnamed.ComposeLambdaDispatcher;
import unnamed.ConfigFlag;
import unnamed.ComposableLambda3;
import unnamed.ComposeLambdaSelector;

public final class ComposableSingletons$CreateDocumentFabKt {
    public static final ComposableSingletons$CreateDocumentFabKt INSTANCE = new ComposableSingletons$CreateDocumentFabKt();
    /**
     * Set once by the static block and handed out unchanged by getLambda$32150005$viewer, so every
     * caller shares one instance.
     */
    private static ComposeFunction3 lambda32150005;

    static {
        ComposeLambdaSelector lambdaSelector = new ComposeLambdaSelector((byte) 13);
        lambda32150005 = new ComposableLambda3(32150005, false, lambdaSelector);
    }

    /**
     * Public wrappers that let callers outside this class run the private bodies below.
     */
    public static boolean isExpanded(FabMenuScope scope) {
        return lambda_32150005$lambda$0$0$0(scope);
    }

    public static Unit content(FabMenuScope scope, Composer composer, int i) {
        return lambda_32150005$lambda$0(scope, composer, i);
    }

    public static float progress(FabMenuScope scope) {
        return lambda_32150005$lambda$0$2$0$0(scope);
    }

    /**
     * The int i carries change bits for scope. The body fills them in if the caller left them
     * unset, then either emits the icon or lets the composer skip.
     */
    private static final Unit lambda_32150005$lambda$0(FabMenuScope scope, Composer composer, int i) {
        // When the values 2 and 4 (mask 6) are both clear, scope's change state is unknown, so it
        // is compared here. The comparison uses equality when value 8 is clear and instance
        // identity when it is set. A change stores 4 and no change stores 2; for example, i = 0
        // with a changed scope becomes 4.
        if ((i & 6) == 0) {
            i |= ((i & 8) == 0 ? ((ComposerImpl) composer).changed(scope) : ((ComposerImpl) composer).changedInstance(scope)) ? 4 : 2;
        }
        // Mask 0x13 covers the values 1, 2 and 16, and only the pattern 18 lets shouldExecute
        // skip. For example, i = 4 gives 4, so the body runs, while i = 18 gives 18, so it may
        // skip.
        boolean shouldRun = (i & 0x13) != 18;
        int skipFlag = i & 1;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(skipFlag, shouldRun)) {
            // The expanded state is created only on the first pass, while the slot still holds
            // ComposerSentinel.EMPTY, and is reused after that. It is not rebuilt when scope
            // changes.
            Object expandedState = composerImpl.rememberedValue();
            EmptyComposerValue empty = ComposerSentinel.EMPTY;
            if (expandedState == empty) {
                expandedState = DerivedStates.derivedStateOf(new ScopeLambda(scope, (byte) 0));
                composerImpl.updateRememberedValue(expandedState);
            }
            MutableState expanded = (MutableState) expandedState;
            // Both the icon and the description read the same state, so they always switch
            // together.
            BrushHolder icon = PainterResources.painterResource(
                    lambda_32150005$lambda$0$1(expanded) ? R.drawable.pspdf__ic_close : R.drawable.pspdf__ic_add,
                    composerImpl, 0);
            String contentDescription = StringResources.stringResource(composerImpl,
                    lambda_32150005$lambda$0$1(expanded) ? R.string.pspdf__close
                    : com.pspdfkit.viewer.shared.R.string.cd_open_document_creation_menu);
            // The group opened here is closed by end(false) just before the icon call, so the
            // remembered values in between belong to it.
            composerImpl.startReplaceGroup(831407723);
            // The progress lambda is rebuilt when scope is known to have changed (4 under mask
            // 0xe), or when value 8 is set and the instance differs. For example, i = 4 gives 4 &
            // 0xe = 4, so a new ScopeLambda replaces the remembered one.
            int scopeChanged = (i & 0xe) != 4 && ((i & 8) == 0 || !composerImpl.changedInstance(scope)) ? 0 : 1;
            Object progressValue = composerImpl.rememberedValue();
            if (scopeChanged != 0 || progressValue == empty) {
                progressValue = new ScopeLambda(scope, (byte) 1);
                composerImpl.updateRememberedValue(progressValue);
            }
            ComposeFunction1 progressProvider = (ComposeFunction1) progressValue;
            CompositionLocalKey localTheme = DocumentViewStateKt.localTheme;
            // Both colors are read from localTheme on every pass, so a theme change reaches the
            // drawing.
            long primaryColor = ((NutrientColorTheme) composerImpl.consume(localTheme)).colors.primaryColor;
            long secondaryColor = ((NutrientColorTheme) composerImpl.consume(localTheme)).colors.secondaryColor;
            // The non-short-circuit | makes both changedValue calls run on every pass. A change in
            // either color rebuilds the draw lambda.
            boolean colorsChanged = composerImpl.changedValue(primaryColor) | composerImpl.changedValue(secondaryColor);
            Object drawValue = composerImpl.rememberedValue();
            if (colorsChanged || drawValue == empty) {
                ColorDrawLambda colorDrawLambda = new ColorDrawLambda((byte) 1, primaryColor, secondaryColor);
                composerImpl.updateRememberedValue(colorDrawLambda);
                drawValue = colorDrawLambda;
            }
            Function1 drawBackground = (Function1) drawValue;
            DispatchLambda2 layerBlock = new DispatchLambda2((byte) 23);
            // layerBlock and progressProvider together key the remembered graphics-layer lambda,
            // and a change to either rebuilds it.
            boolean layerChanged = composerImpl.changed(layerBlock) | composerImpl.changed(progressProvider);
            Object layerValue = composerImpl.rememberedValue();
            if (layerChanged || layerValue == empty) {
                layerValue = new ComposeLambdaDispatcher(layerBlock, progressProvider, (byte) 16);
                composerImpl.updateRememberedValue(layerValue);
            }
            ComposeFunction3 layerModifier = (ComposeFunction3) layerValue;
            // The layer modifier starts from EmptyModifierHolder.EMPTY. The drawBehind that
            // follows wraps it, so the background sits in the same modifier chain.
            Modifier modifier = ConfigFlag.withGraphicsLayer(EmptyModifierHolder.EMPTY, layerModifier);
            boolean drawChanged = composerImpl.changed(drawBackground) | composerImpl.changed(progressProvider);
            Object drawBehindValue = composerImpl.rememberedValue();
            // The draw-behind lambda is rebuilt when the color lambda or progressProvider changes,
            // so the background follows both.
            if (drawChanged || drawBehindValue == empty) {
                drawBehindValue = new DrawBehindLambda(drawBackground, progressProvider, (byte) 0);
                composerImpl.updateRememberedValue(drawBehindValue);
            }
            Modifier iconModifier = DrawModifiers.drawBehind(modifier, (Function1) drawBehindValue);
            composerImpl.end(false);
            IconComposable.icon(icon, contentDescription, iconModifier, 0L, composerImpl, BrushHolder.$stable, 8);
        } else {
            // Skipping keeps whatever the previous pass emitted.
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    // The menu counts as expanded once the animation is past its midpoint.
    private static final boolean lambda_32150005$lambda$0$0$0(FabMenuScope scope) {
        return ((Number) ((FabMenuScopeImpl) scope).progressProvider.invoke()).floatValue() > 0.5F;
    }

    private static final boolean lambda_32150005$lambda$0$1(MutableState state) {
        // The state must hold a non-null Boolean, or the unboxing throws.
        return (Boolean) state.getValue();
    }

    private static final float lambda_32150005$lambda$0$2$0$0(FabMenuScope scope) {
        // Returns the raw progress, without the 0.5 threshold applied by the expanded test.
        return ((Number) ((FabMenuScopeImpl) scope).progressProvider.invoke()).floatValue();
    }

    public final ComposeFunction3 getLambda$32150005$viewer() {
        return lambda32150005;
    }
}
