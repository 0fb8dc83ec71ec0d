/*
 * Draws a surface through a chain of composable helpers and manages composition state attached to
 * Android views. renderLoadingIndicator resolves theme defaults and a sizeIn constraint, then
 * calls renderAnnotationRow. That helper resolves its own defaults and a text style and calls
 * renderAnnotationContent, which remembers an interaction source and an elevation animator,
 * launches two effects and hands everything to Surfaces.surface. Each helper packs per-parameter
 * change flags into ints and passes a re-mapped copy down. Each also registers a restart block
 * with its arguments so it can be recomposed alone. disposeCompositions and getComposeHolder share
 * a per-view holder kept in a view tag.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public abstract class ComposeViewUtils {

    public static volatile ComposeStateHolder sharedStateHolder;
    public static volatile ComposeStateHolder sharedComposer;
    public static final Object lock = new Object();

    /**
     * Fills the change slots the caller left unknown by asking the composer, applies defaults for
     * parameters whose $default bit is set, and delegates to renderAnnotationContent. The $default
     * bits are 2 for modifier, 4 for scale, 0x10 for contentPadding, 0x20 for contentColor and
     * 0x40 for the null slot.
     */
    public static final void renderAnnotationRow(ComposeFunction1 icon, Modifier modifier, ContentScale scale, long innerPadding, long contentPadding, Padding contentColor, Function2 text, Composer composer, int $changed, int $default) {
        ComposerImpl composer2 = (ComposerImpl) composer;
        composer2.startRestartGroup(748201188);
        int dirty;
        // Each parameter owns a three-bit slot in $changed above bit 0. A zero slot means the
        // caller did not know, so the composer compares the value. Within a slot the higher bit
        // records changed and the lower bit unchanged, so for icon (mask 6) changed gives 4 and
        // unchanged gives 2.
        if (($changed & 6) == 0) {
            dirty = (composer2.changedInstance(icon) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        int modifierDefault = $default & 2;
        Modifier modifier2;
        if (modifierDefault != 0) {
            // A defaulted modifier gets both bits of its slot without any comparison, since the
            // value is replaced below.
            dirty |= 0x30;
            modifier2 = modifier;
        } else if (($changed & 0x30) == 0) {
            modifier2 = modifier;
            dirty |= composer2.changed(modifier) ? 32 : 16;
        } else {
            modifier2 = modifier;
        }
        ContentScale scale2;
        if (($changed & 0x180) == 0) {
            if (($default & 4) == 0 && composer2.changed(scale)) {
                dirty |= 256;
            } else {
                dirty |= 128;
            }
            scale2 = scale;
        } else {
            scale2 = scale;
        }
        if (($changed & 0xc00) == 0) {
            dirty |= composer2.changed(innerPadding) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            dirty |= (($default & 0x10) == 0 && composer2.changed(contentPadding)) ? 16384 : 8192;
        }
        Padding contentColor2;
        if ((0x30000 & $changed) == 0) {
            if (($default & 0x20) == 0 && composer2.changed(contentColor)) {
                dirty |= 131072;
            } else {
                dirty |= 65536;
            }
            contentColor2 = contentColor;
        } else {
            contentColor2 = contentColor;
        }
        // The seventh slot has no argument in this signature and is compared as null, or set to
        // both bits when $default has 0x40.
        if (($default & 0x40) != 0) {
            dirty |= 0x180000;
        } else if (($changed & 0x180000) == 0) {
            dirty |= composer2.changed(null) ? 1048576 : 524288;
        }
        if ((0xc00000 & $changed) == 0) {
            dirty |= composer2.changedInstance(text) ? 8388608 : 4194304;
        }
        // The second argument is false only when bit 0 is clear and every slot's lower bit is set,
        // meaning nothing was reported changed. For example, $changed 0 with all comparisons
        // unchanged yields 0x492492. shouldExecute then decides whether to run the body or skip
        // the group.
        if (composer2.shouldExecute(dirty & 1, (0x492493 & dirty) != 4793490)) {
            composer2.startDefaults();
            // With bit 0 set and valid defaults, the defaults group is skipped and only the
            // defaulted slots are cleared to unknown, so the callee compares those values itself.
            if (($changed & 1) != 0 && !composer2.getDefaultsInvalid()) {
                composer2.skipToGroupEnd();
                if (($default & 4) != 0) {
                    dirty &= ~0x380;
                }
                if (($default & 0x10) != 0) {
                    dirty &= ~0xe000;
                }
                if (($default & 0x20) != 0) {
                    dirty &= ~0x70000;
                }
            } else {
                // Otherwise the defaults are computed. The modifier becomes
                // ComposeScopeImpl.INSTANCE, scale comes from ValueResolver, contentPadding is
                // derived from innerPadding through contentColorFor, and contentColor becomes
                // Padding(6, 6, 6, 8). Each resolved slot is then cleared to unknown.
                if (modifierDefault != 0) {
                    modifier2 = ComposeScopeImpl.INSTANCE;
                }
                if (($default & 4) != 0) {
                    scale2 = ValueResolver.resolveFromContext(composer2, 7);
                    dirty &= ~0x380;
                }
                if (($default & 0x10) != 0) {
                    contentPadding = ColorSchemeBuilder.contentColorFor(innerPadding, composer2);
                    dirty &= ~0xe000;
                }
                if (($default & 0x20) != 0) {
                    contentColor2 = new Padding(6.0F, 6.0F, 6.0F, 8.0F);
                    dirty &= ~0x70000;
                }
            }
            composer2.endDefaults();
            Shape2 textStyle = TypographyStyles.resolveTextStyle(composer2, 9);
            // Shifting by 9 moves the modifier through null slots three places up. This skips past
            // the shape slot and the two constant 56 slots that renderAnnotationContent inserts,
            // so the modifier's 0x30 becomes 0x6000, while icon keeps mask 0xe. The text slot at
            // bits 22-24 is moved down by 21 to bits 1-3 and passed as the callee's $default,
            // which reads it as content's slot.
            int shifted = dirty << 9;
            renderAnnotationContent(icon, textStyle, modifier2, scale2, innerPadding, contentPadding, contentColor2, text, composer2,
                    dirty & 0xe | 0xe000 & shifted | 0x70000 & shifted | 0x380000 & shifted | 0x1c00000 & shifted | 0xe000000 & shifted
                    | shifted & 0x70000000, dirty >> 21 & 0xe);
        } else {
            composer2.skipToGroupEnd();
        }
        // A non-null scope means this call can restart. The stored block re-runs only this
        // function with the original flags and the values resolved here.
        RecomposeScope scope = composer2.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RenderAnnotationRowRestart(icon, modifier2, scale2, innerPadding, contentPadding, contentColor2, text, $changed, $default);
        }
    }

    /**
     * Compares ten slotted parameters, two of which are the constant 56 and one null. Here
     * $default does not carry default flags: its bits 1-2 hold the content parameter's change
     * slot, filled in by the composer when zero.
     */
    public static final void renderAnnotationContent(ComposeFunction1 icon, Shape2 shape, Modifier modifier, ContentScale scale, long innerPadding, long contentPadding, Padding contentColor, Function2 content, Composer composer, int $changed, int $default) {
        ComposerImpl composer2 = (ComposerImpl) composer;
        composer2.startRestartGroup(121669932);
        int changedBit = 4;
        int dirty;
        if (($changed & 6) == 0) {
            dirty = (composer2.changedInstance(icon) ? 4 : 2) | $changed;
        } else {
            dirty = $changed;
        }
        if (($changed & 0x30) == 0) {
            dirty |= composer2.changed(shape) ? 32 : 16;
        }
        if (($changed & 0x180) == 0) {
            dirty |= composer2.changed(56.0F) ? 256 : 128;
        }
        if (($changed & 0xc00) == 0) {
            dirty |= composer2.changed(56.0F) ? 2048 : 1024;
        }
        if (($changed & 0x6000) == 0) {
            dirty |= composer2.changed(modifier) ? 16384 : 8192;
        }
        if ((0x30000 & $changed) == 0) {
            dirty |= composer2.changed(scale) ? 131072 : 65536;
        }
        if ((0x180000 & $changed) == 0) {
            dirty |= composer2.changed(innerPadding) ? 1048576 : 524288;
        }
        if ((0xc00000 & $changed) == 0) {
            dirty |= composer2.changed(contentPadding) ? 8388608 : 4194304;
        }
        if ((0x6000000 & $changed) == 0) {
            dirty |= composer2.changed(contentColor) ? 67108864 : 33554432;
        }
        if ((0x30000000 & $changed) == 0) {
            dirty |= composer2.changed(null) ? 536870912 : 268435456;
        }
        int dirty1 = ($default & 6) == 0 ? $default | (!composer2.changedInstance(content) ? 2 : changedBit) : $default;
        boolean alwaysTrue = true;
        // Runs the body unless bit 0 is clear, every one of the ten slots has its lower bit set,
        // and content's bits in dirty1 read exactly 2.
        if (composer2.shouldExecute(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty1 & 3) != 2)) {
            composer2.startDefaults();
            if (($changed & 1) != 0 && !composer2.getDefaultsInvalid()) {
                composer2.skipToGroupEnd();
            }
            composer2.endDefaults();
            // The composer hands out remembered values by position, in the order interaction
            // source, semantics block, animator, color effect, interaction effect. Adding,
            // removing or reordering a rememberedValue call shifts every later one.
            composer2.startReplaceableGroup(-282853233);
            Object rememberedValue = composer2.rememberedValue();
            SentinelValue empty = ComposerSentinel.EMPTY;
            InteractionSource interactionSource = (InteractionSource) (rememberedValue == empty ? InteractionSourceFactory.create(composer2) : rememberedValue);
            composer2.endReplaceableGroup(false);
            Object semanticsBlock = composer2.rememberedValue();
            if (semanticsBlock == empty) {
                semanticsBlock = new SemanticsBlock((byte) 16);
                composer2.updateRememberedValue(semanticsBlock);
            }
            // The semantics block is built once, so the same Function1 instance is passed on every
            // recomposition.
            Modifier semanticsModifier = SemanticsProps.semantics(modifier, false, (Function1) semanticsBlock);
            float startElevation = contentColor.start;
            int highBits = dirty >> 21;
            int colorBits = highBits & 0x70;
            boolean sourceChanged = composer2.changed(interactionSource);
            Object animatorValue = composer2.rememberedValue();
            // The animator is seeded with contentColor's start, top, bottom and end values, in
            // that order. It is rebuilt on first composition or when the interaction source
            // changes; otherwise the existing instance, with its running state, is kept.
            if (sourceChanged || animatorValue == empty) {
                animatorValue = new ElevationAnimator(contentColor.start, contentColor.top, contentColor.bottom, contentColor.end);
                composer2.updateRememberedValue(animatorValue);
            }
            ElevationAnimator animator = (ElevationAnimator) animatorValue;
            // True when the animator instance changed, or when contentColor's slot (bits 25-27,
            // seen as highBits & 0x70) says changed. It is also true when that slot is unknown and
            // composer.changed(contentColor) reports a change; the composer is consulted only in
            // that unknown case.
            boolean animatorChanged = composer2.changedInstance(animator) | (((colorBits ^ 0x30) <= 32 || !composer2.changed(contentColor)) && (highBits & 0x30) != 32 ? false : alwaysTrue);
            Object colorEffect = composer2.rememberedValue();
            if (animatorChanged || colorEffect == empty) {
                colorEffect = new EffectBlock(animator, contentColor, null, (byte) 21);
                composer2.updateRememberedValue(colorEffect);
            }
            // contentColor is passed as this effect's key, and its block is rebuilt above whenever
            // the animator or contentColor changes.
            Effects.launchedEffect(composer2, (Function2) colorEffect, contentColor);
            boolean interactionChanged = composer2.changed(interactionSource) | composer2.changedInstance(animator);
            Object interactionEffect = composer2.rememberedValue();
            if (interactionChanged || interactionEffect == empty) {
                interactionEffect = new InteractionEffectBlock(interactionSource, animator, null);
                composer2.updateRememberedValue(interactionEffect);
            }
            Effects.launchedEffect(composer2, (Function2) interactionEffect, interactionSource);
            // The surface gets two elevations: startElevation, fixed at contentColor.start, and
            // the animator's current Dp value read on each composition.
            float elevation = ((Dp) animator.animatable.internalState.valueState.getValue()).value;
            ComposableLambda contentLambda = ComposableLambdas.rememberComposableLambda(-1779603465, new ContentLambda(contentPadding, shape, content, (byte) 0), composer2);
            // Shifting by 6 moves scale, innerPadding and contentPadding from slots 6-8 to slots
            // 4-6, matching their positions in the surface call. Icon keeps slot 1, and every
            // other surface slot is passed as unknown.
            int shifted = dirty >> 6;
            Surfaces.surface(icon, semanticsModifier, false, scale, innerPadding, contentPadding, startElevation, elevation, interactionSource, contentLambda, composer2,
                    dirty & 0xe | shifted & 0x1c00 | 0xe000 & shifted | shifted & 0x70000, 260);
        } else {
            composer2.skipToGroupEnd();
        }
        RecomposeScope scope = composer2.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RenderAnnotationContentRestart(icon, shape, modifier, scale, innerPadding, contentPadding, contentColor, content, $changed, $default);
        }
    }

    /**
     * Unless a restart skips defaults, this replaces the modifier, scale, innerPadding and
     * contentPadding with resolved values, so those four arguments are used only in the skipping
     * case. The modifier is then wrapped in sizeIn with 40 for its first two sizes.
     */
    public static final void renderLoadingIndicator(ComposeFunction1 icon, Modifier modifier, ContentScale scale, long innerPadding, long contentPadding, Padding contentColor, Function2 content, Composer composer, int $changed) {
        ComposerImpl composer2 = (ComposerImpl) composer;
        composer2.startRestartGroup(26608441);
        int i;
        if (($changed & 6) == 0) {
            i = (composer2.changedInstance(icon) ? 4 : 2) | $changed;
        } else {
            i = $changed;
        }
        // The modifier, scale, innerPadding and contentPadding slots are marked without
        // comparison, and the null slot is fixed to both bits (0x180000).
        int dirty = i | 0x30;
        if (($changed & 0x180) == 0) {
            dirty = i | 0xb0;
        }
        if (($changed & 0xc00) == 0) {
            dirty |= 0x400;
        }
        if (($changed & 0x6000) == 0) {
            dirty |= 0x2000;
        }
        int dirty2 = 0x180000 | ((0x30000 & $changed) == 0 ? dirty | (composer2.changed(contentColor) ? 131072 : 65536) : dirty);
        if ((0xc00000 & $changed) == 0) {
            dirty2 |= composer2.changedInstance(content) ? 8388608 : 4194304;
        }
        Modifier modifier2;
        ContentScale scale2;
        if (composer2.shouldExecute(dirty2 & 1, (0x492493 & dirty2) != 4793490)) {
            composer2.startDefaults();
            int passed;
            if (($changed & 1) != 0 && !composer2.getDefaultsInvalid()) {
                composer2.skipToGroupEnd();
                // Bits 7-15 are cleared in both branches, so renderAnnotationRow compares scale
                // and both paddings itself.
                passed = dirty2 & ~0xff80;
                modifier2 = modifier;
                scale2 = scale;
            } else {
                scale2 = ValueResolver.resolveFromContext(composer2, 12);
                innerPadding = ColorSchemeBuilder.fromToken(composer2, 26);
                contentPadding = ColorSchemeBuilder.contentColorFor(innerPadding, composer2);
                passed = dirty2 & ~0xff80;
                modifier2 = ComposeScopeImpl.INSTANCE;
            }
            composer2.endDefaults();
            // The mask 0x1ffff8e drops bit 0 and the modifier slot (bits 4-6), because the
            // modifier passed on is a new sizeIn wrapper. The remaining slots line up with
            // renderAnnotationRow's parameters, and $default 0 applies no defaults there.
            renderAnnotationRow(icon, SizeModifiers.sizeIn(modifier2, 40.0F, 40.0F, 0.0F, 12), scale2, innerPadding, contentPadding, contentColor, content, composer2, passed & 0x1ffff8e, 0);
        } else {
            composer2.skipToGroupEnd();
            modifier2 = modifier;
            scale2 = scale;
        }
        RecomposeScope scope = composer2.endRestartGroup();
        if (scope != null) {
            scope.updateBlock = new RenderLoadingIndicatorRestart(icon, modifier2, scale2, innerPadding, contentPadding, contentColor, content, $changed);
        }
    }

    /**
     * Visits each view yielded by the sequence built from the given view and disposes every
     * composition its holder lists, from the highest index down. getClass makes a null view throw
     * NullPointerException. A view without a holder gets an empty one attached.
     */
    public static final void disposeCompositions(final View compositionDisposer) {
        compositionDisposer.getClass();
        final SequenceIterator it = SequenceBuilders.iterator(new ViewSequenceBlock(compositionDisposer, null, (byte) 2));
        while (it.hasNext()) {
            final ArrayList compositions = getComposeHolder((View) it.next()).compositions;
            for (int i = compositions.size() - 1; -1 < i; i--) {
                ((CompositionEntry) compositions.get(i)).composeView.disposeComposition();
            }
        }
    }

    /**
     * The holder lives in the view's compose_listener_id tag. It is created and stored on first
     * use, so later calls on the same view return the same object.
     */
    public static final ComposeHolder getComposeHolder(final View objectHolder) {
        ComposeHolder subscriptionListener = (ComposeHolder) objectHolder.getTag(R.id.compose_listener_id);
        if (subscriptionListener == null) {
            subscriptionListener = new ComposeHolder();
            objectHolder.setTag(R.id.compose_listener_id, subscriptionListener);
        }
        return subscriptionListener;
    }

    /**
     * True for the Character.getType categories DASH, START, END, CONNECTOR and OTHER punctuation
     * (20-24) and INITIAL_QUOTE and FINAL_QUOTE punctuation (29, 30). For example, '(' is
     * START_PUNCTUATION and gives true, while 'a' and '$' give false.
     */
    public static boolean isPunctuationCharType(int $changed) {
        switch (Character.getType($changed)) {
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 29:
            case 30:
                return true;
            default:
                return false;
        }
    }
}
