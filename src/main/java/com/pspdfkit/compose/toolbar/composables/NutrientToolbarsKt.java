/*
 * Builds a toolbar layout for a ToolbarCoordinator by composing optional main and contextual
 * toolbar slot contents and passing them to NutrientToolbarScaffold. The scaffold also gets the
 * four inset additions, the drag listener, the click handler and the caller's content. The private
 * helpers each do one step: one themes the main toolbar with the coordinator's colours, one draws
 * it, one themes the contextual toolbar, and one places it by the slot scope's effective position.
 * After composing, the entry point hands restartNutrientToolbars to the restart scope so later
 * runs re-enter with the same arguments and masks. The public static methods at the end forward
 * directly to those private helpers.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.theme.NutrientThemeKt;
import com.pspdfkit.compose.theme.UiColorScheme;
import com.pspdfkit.compose.theme.UiIconScheme;
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider;
import com.pspdfkit.compose.toolbar.state.ToolbarPosition;

import unnamed.a92;
import unnamed.ao5;
import unnamed.co0;
import unnamed.do0;
import unnamed.fu3;
import unnamed.fw6;
import unnamed.ga2;
import unnamed.gb5;
import unnamed.gd7;
import unnamed.ii3;
import unnamed.k82;
import unnamed.li3;
import unnamed.m82;
import unnamed.mh5;
import unnamed.o76;
import unnamed.om7;
import unnamed.qm3;
import unnamed.s6;
import unnamed.tl4;
import unnamed.va3;
import unnamed.xm0;
import unnamed.xr1;

public final class NutrientToolbarsKt {
    /**
     * Bit i of defaults marks parameter i as omitted, from bit 1 for modifier to bit 10 (0x400)
     * for endAdditional. Omitted values become ii3.a, true, true, null, null, null and 0f for each
     * of the four insets, and they are substituted only inside the composing branch.
     */
    public static final void NutrientToolbars_mRbid8c(ToolbarCoordinator coordinator, li3 modifier,
            boolean showMainToolbar, boolean showContextualToolbars,
            ContextualToolbarGroupingProvider contextualToolbarGroupingProvider,
            NutrientContextualToolbarDragListener nutrientContextualToolbarDragListener, m82 onToolbarClick,
            float topAdditional, float bottomAdditional, float startAdditional, float endAdditional, a92 content,
            do0 composer, int changed, int changed1, int defaults) {
        // Each parameter owns a three-bit slot in dirty, starting at bit 1 for coordinator and
        // moving 3 bits per parameter. Bit 0 is carried over from changed unchanged.
        int dirty = changed;
        ga2 composerImpl = (ga2) composer;
        composerImpl.X(1422777134);
        // Change tracking for each parameter, honouring the default-argument mask
        if ((changed & 6) == 0) {
            // coordinator has no defaults bit, so its slot is always either supplied by the caller
            // or filled here with 4 or 2 from the f or h result. Bit 3 (value 8) of changed
            // chooses h over f.
            dirty = (((changed & 8) == 0 ? composerImpl.f(coordinator) : composerImpl.h(coordinator)) ? 4 : 2) | changed;
        }
        int modifierDefault = defaults & 2;
        li3 effectiveModifier;
        if (modifierDefault != 0) {
            dirty |= 0x30;
            effectiveModifier = modifier;
        } else if ((changed & 0x30) == 0) {
            effectiveModifier = modifier;
            dirty |= composerImpl.f(modifier) ? 32 : 16;
        } else {
            effectiveModifier = modifier;
        }
        int showMainDefault = defaults & 4;
        if (showMainDefault != 0) {
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composerImpl.g(showMainToolbar) ? 256 : 128;
        }
        int showContextualDefault = defaults & 8;
        if (showContextualDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composerImpl.g(showContextualToolbars) ? 2048 : 1024;
        }
        int providerDefault = defaults & 0x10;
        if (providerDefault != 0) {
            dirty |= 0x6000;
        } else if ((changed & 0x6000) == 0) {
            dirty |= ((0x8000 & changed) == 0 ? composerImpl.f(contextualToolbarGroupingProvider)
                    : composerImpl.h(contextualToolbarGroupingProvider)) ? 16384 : 8192;
        }
        int listenerDefault = defaults & 0x20;
        // listenerDirty starts at 0x30000, the omitted pattern for slot 5, so the else branch can
        // OR it in unchanged.
        int listenerDirty = 196608;
        if (listenerDefault == 0) {
            if ((changed & 0x30000) == 0) {
                listenerDirty = ((changed & 0x40000) == 0 ? composerImpl.f(nutrientContextualToolbarDragListener)
                        : composerImpl.h(nutrientContextualToolbarDragListener)) ? 131072 : 65536;
                dirty |= listenerDirty;
            }
        } else {
            dirty |= listenerDirty;
        }
        int onClickDefault = defaults & 0x40;
        m82 effectiveOnToolbarClick;
        if (onClickDefault != 0) {
            dirty |= 0x180000;
            effectiveOnToolbarClick = onToolbarClick;
        } else {
            effectiveOnToolbarClick = onToolbarClick;
            if ((changed & 0x180000) == 0) {
                // Unlike the other object parameters, onToolbarClick is tested only with h,
                // whatever bit 0x200000 holds.
                dirty |= composerImpl.h(onToolbarClick) ? 1048576 : 524288;
            }
        }
        int topDefault = defaults & 0x80;
        if (topDefault != 0) {
            dirty |= 0xc00000;
        } else if ((changed & 0xc00000) == 0) {
            dirty |= composerImpl.c(topAdditional) ? 8388608 : 4194304;
        }
        int bottomDefault = defaults & 0x100;
        if (bottomDefault != 0) {
            dirty |= 0x6000000;
        } else if ((changed & 0x6000000) == 0) {
            dirty |= composerImpl.c(bottomAdditional) ? 67108864 : 33554432;
        }
        int startDefault = defaults & 0x200;
        if (startDefault != 0) {
            dirty |= 0x30000000;
        } else if ((changed & 0x30000000) == 0) {
            dirty |= composerImpl.c(startAdditional) ? 536870912 : 268435456;
        }
        int endDefault = defaults & 0x400;
        int dirty1;
        if (endDefault != 0) {
            // endAdditional and content overflow into the second mask, dirty1. End uses bits 1–2
            // (6) and content uses bits 4–5 (0x30).
            dirty1 = changed1 | 6;
        } else if ((changed1 & 6) == 0) {
            dirty1 = changed1 | (composerImpl.c(endAdditional) ? 4 : 2);
        } else {
            dirty1 = changed1;
        }
        if ((changed1 & 0x30) == 0) {
            dirty1 |= composerImpl.h(content) ? 32 : 16;
        }
        NutrientContextualToolbarDragListener effectiveListener;
        ContextualToolbarGroupingProvider effectiveProvider;
        // The second argument is false only when every slot holds just its low bit and bit 0 is
        // clear. For example, coordinator slot 2, modifier slot 16 and so on up to start slot
        // 0x10000000 give exactly 306783378, and dirty1 holding 2|16 gives 18. A single slot of 4,
        // or bit 0 set, makes it true.
        if (composerImpl.N(dirty & 1, (dirty & 0x12492493) != 306783378 || (dirty1 & 0x13) != 18)) {
            if (modifierDefault != 0) {
                effectiveModifier = ii3.a;
            }
            if (showMainDefault != 0) {
                showMainToolbar = true;
            }
            if (showContextualDefault != 0) {
                showContextualToolbars = true;
            }
            // Stays null unless showContextualToolbars is true, and the scaffold receives that
            // null as its contextual slot.
            xm0 contextualToolbarsContent = null;
            if (providerDefault != 0) {
                effectiveProvider = null;
            } else {
                effectiveProvider = contextualToolbarGroupingProvider;
            }
            if (listenerDefault != 0) {
                effectiveListener = null;
            } else {
                effectiveListener = nutrientContextualToolbarDragListener;
            }
            if (onClickDefault != 0) {
                effectiveOnToolbarClick = null;
            }
            if (topDefault != 0) {
                topAdditional = 0.0F;
            }
            if (bottomDefault != 0) {
                bottomAdditional = 0.0F;
            }
            startAdditional = startDefault != 0 ? 0.0F : startAdditional;
            if (endDefault != 0) {
                endAdditional = 0.0F;
            }
            // The colour value is built on every composing pass, even when the main toolbar is
            // hidden.
            qm3 mainToolbarColors = fw6.d(coordinator.getMainToolbarColors(), composerImpl, 0);
            xm0 mainToolbarContent;
            if (showMainToolbar) {
                // Each branch pairs W with p(false) under its own key, so toggling showMainToolbar
                // switches the key used at this point.
                composerImpl.W(-1077608371);
                mainToolbarContent = gd7.l(-221138545, new fu3(mainToolbarColors, coordinator, (byte) 0), composerImpl);
                composerImpl.p(false);
            } else {
                composerImpl.W(-1077318056);
                composerImpl.p(false);
                mainToolbarContent = null;
            }
            if (showContextualToolbars) {
                composerImpl.W(-1077210176);
                contextualToolbarsContent = gd7.l(2041341480, new s6(coordinator, effectiveProvider, (byte) 8),
                        composerImpl);
                composerImpl.p(false);
            } else {
                composerImpl.W(-1076446088);
                composerImpl.p(false);
            }
            // This remaps slots to the scaffold's parameter order. Coordinator and modifier keep
            // bits 1–6. top, bottom and start move from indices 7–9 to 5–7 by shifting 6 bits. end
            // moves from dirty1 bits 1–3 to bits 25–27 by shifting left 24. listener and onClick
            // go to bits 1–6 of the second mask via dirty >> 15, and content goes to bits 13–15
            // via dirty1 << 9.
            int scaffoldChanged = ToolbarCoordinator.$stable | dirty & 0xe | dirty & 0x70;
            int shiftedDirty = dirty >> 6;
            // The defaults mask 540 is 4+8+16+512, so it flags scaffold parameters 2, 3, 4 and 9,
            // which are exactly the three literal 0f values and the 0L passed here.
            NutrientToolbarScaffoldKt.NutrientToolbarScaffold_M9ohkcg(coordinator, effectiveModifier, 0.0F, 0.0F, 0.0F,
                    topAdditional, bottomAdditional, startAdditional, endAdditional, 0L, effectiveListener,
                    effectiveOnToolbarClick, mainToolbarContent, contextualToolbarsContent, content, composerImpl,
                    scaffoldChanged | shiftedDirty & 0x70000 | shiftedDirty & 0x380000 | shiftedDirty & 0x1c00000
                            | dirty1 << 24 & 0xe000000,
                    dirty >> 15 & 0x7e | dirty1 << 9 & 0xe000, 540);
        } else {
            composerImpl.Q();
            effectiveProvider = contextualToolbarGroupingProvider;
            effectiveListener = nutrientContextualToolbarDragListener;
        }
        // r() may return null; in that case nothing is registered for a later run.
        tl4 restartScope = composerImpl.r();
        if (restartScope != null) {
            li3 capturedModifier = effectiveModifier;
            boolean capturedShowMain = showMainToolbar;
            boolean capturedShowContextual = showContextualToolbars;
            ContextualToolbarGroupingProvider capturedProvider = effectiveProvider;
            NutrientContextualToolbarDragListener capturedListener = effectiveListener;
            m82 capturedOnToolbarClick = effectiveOnToolbarClick;
            float capturedTop = topAdditional;
            float capturedBottom = bottomAdditional;
            float capturedStart = startAdditional;
            float capturedEnd = endAdditional;
            // The lambda captures the post-default values together with the original changed,
            // changed1 and defaults. On a restart the defaults bits are still set, so the
            // defaulted values are substituted again anyway.
            restartScope.d = (restartComposer, restartChanged) -> restartNutrientToolbars(coordinator,
                    capturedModifier, capturedShowMain, capturedShowContextual, capturedProvider, capturedListener,
                    capturedOnToolbarClick, capturedTop, capturedBottom, capturedStart, capturedEnd, content, changed,
                    changed1, defaults, (do0) restartComposer, (Integer) restartChanged);
        }
    }

    private static final UiColorScheme NutrientToolbars_mRbid8c$lambda$0(mh5 colorsState) {
        return (UiColorScheme) colorsState.getValue();
    }

    private static final o76 NutrientToolbars_mRbid8c$lambda$1(mh5 colorsState, ToolbarCoordinator coordinator,
            do0 composer, int changed) {
        // The theming is skipped only when the low two bits of changed equal exactly 2.
        boolean shouldExecute = (changed & 3) != 2;
        int forceBit = changed & 1;
        ga2 composerImpl = (ga2) composer;
        if (composerImpl.N(forceBit, shouldExecute)) {
            // 384 sets both bits of slot 2, the content lambda. The defaults value 2 leaves the
            // second argument, the icon scheme, to its default.
            NutrientThemeKt.NutrientTheme(NutrientToolbars_mRbid8c$lambda$0(colorsState), null,
                    gd7.l(787021060, new va3(coordinator, (byte) 6), composerImpl), composerImpl, 384, 2);
        } else {
            composerImpl.Q();
        }
        return o76.a;
    }

    private static final o76 NutrientToolbars_mRbid8c$lambda$1$0(ToolbarCoordinator coordinator, do0 composer,
            int changed) {
        boolean shouldExecute = (changed & 3) != 2;
        int forceBit = changed & 1;
        ga2 composerImpl = (ga2) composer;
        if (composerImpl.N(forceBit, shouldExecute)) {
            // Mask 8188 (0x1FFC) flags parameters 2 through 12 as omitted, so only coordinator and
            // gb5.a are real arguments. The 0x30 marks the gb5.a slot with the omitted-style
            // pattern.
            NutrientMainToolbarKt.NutrientMainToolbar_xKBSf_U(coordinator, gb5.a, null, null, null, null, null, 0.0F,
                    null, null, null, null, null, composerImpl, ToolbarCoordinator.$stable | 0x30, 0, 8188);
        } else {
            composerImpl.Q();
        }
        return o76.a;
    }

    private static final o76 NutrientToolbars_mRbid8c$lambda$2(ToolbarCoordinator coordinator,
            ContextualToolbarGroupingProvider provider, ContextualToolbarSlotScope scope, do0 composer, int changed) {
        // The scope slot gets 4 or 2 from f or h, with bit 8 choosing h, unless the caller already
        // filled bits 1–2.
        if ((changed & 6) == 0) {
            changed |= ((changed & 8) == 0 ? ((ga2) composer).f(scope) : ((ga2) composer).h(scope)) ? 4 : 2;
        }
        // Mask 0x13 covers bit 0 plus the low bits of slots 0 and 1. The body is skipped only when
        // exactly bits 1 and 4 (18) are set.
        boolean shouldExecute = (changed & 0x13) != 18;
        int forceBit = changed & 1;
        ga2 composerImpl = (ga2) composer;
        if (composerImpl.N(forceBit, shouldExecute)) {
            NutrientThemeKt.NutrientTheme((UiColorScheme) null, (UiIconScheme) null,
                    (a92) gd7.l(-1276733037, new ao5(coordinator, scope, provider, (byte) 14), composerImpl),
                    (do0) composerImpl, 384, 3);
        } else {
            composerImpl.Q();
        }
        return o76.a;
    }

    private static final o76 NutrientToolbars_mRbid8c$lambda$2$0(ToolbarCoordinator coordinator,
            ContextualToolbarSlotScope scope, ContextualToolbarGroupingProvider provider, do0 composer, int changed) {
        boolean shouldExecute = (changed & 3) != 2;
        int forceBit = changed & 1;
        ga2 composerImpl = (ga2) composer;
        if (composerImpl.N(forceBit, shouldExecute)) {
            // A Top effective position uses gb5.a, the same value given to the main toolbar. Every
            // other position uses ii3.a, the value a defaulted modifier gets.
            li3 alignment = scope.getEffectivePosition() == ToolbarPosition.Top ? gb5.a : ii3.a;
            NutrientContextualToolbarDragListener dragListener = scope.getDragListener();
            boolean scopeChanged = composerImpl.h(scope);
            // A new xr1 is built and stored with f0 only when h(scope) is true or K returned
            // co0.a; otherwise the object K returned is reused across passes.
            Object sideDockAvailable = composerImpl.K();
            if (scopeChanged || sideDockAvailable == co0.a) {
                sideDockAvailable = new xr1(scope, (byte) 27);
                composerImpl.f0(sideDockAvailable);
            }
            // Mask 262080 (0x3FFC0) flags parameters 6 through 17, the trailing nulls, 0f and 0L,
            // as omitted. That leaves coordinator, alignment, provider, listener, the xr1 object
            // and the position as real arguments.
            NutrientContextualToolbarKt.NutrientContextualToolbar_BC54jIk(coordinator, alignment, provider,
                    dragListener, (k82) sideDockAvailable, scope.getEffectivePosition(), null, null, null, null, null,
                    0.0F, null, null, null, null, null, 0L, composerImpl, ToolbarCoordinator.$stable, 0, 262080);
        } else {
            composerImpl.Q();
        }
        return o76.a;
    }

    private static final boolean NutrientToolbars_mRbid8c$lambda$2$0$0$0(ContextualToolbarSlotScope scope) {
        return scope.getSideDockAvailable();
    }

    private static final o76 NutrientToolbars_mRbid8c$lambda$3(ToolbarCoordinator coordinator, li3 modifier,
            boolean showMainToolbar, boolean showContextualToolbars, ContextualToolbarGroupingProvider provider,
            NutrientContextualToolbarDragListener listener, m82 onToolbarClick, float topAdditional,
            float bottomAdditional, float startAdditional, float endAdditional, a92 content, int changed, int changed1,
            int defaults, do0 composer, int restartChanged) {
        NutrientToolbars_mRbid8c(coordinator, modifier, showMainToolbar, showContextualToolbars, provider, listener,
                onToolbarClick, topAdditional, bottomAdditional, startAdditional, endAdditional, content, composer,
                om7.i(changed | 1), om7.i(changed1), defaults);
        return o76.a;
    }

    /**
     * These public methods add no logic; each forwards its arguments to the matching private
     * helper above in the same order.
     */
    public static o76 themedMainToolbarContent(mh5 colorsState, ToolbarCoordinator coordinator, do0 composer,
            int changed) {
        return NutrientToolbars_mRbid8c$lambda$1(colorsState, coordinator, composer, changed);
    }

    public static o76 mainToolbarContent(ToolbarCoordinator coordinator, do0 composer, int changed) {
        return NutrientToolbars_mRbid8c$lambda$1$0(coordinator, composer, changed);
    }

    public static o76 contextualToolbarContent(ToolbarCoordinator coordinator, ContextualToolbarSlotScope scope,
            ContextualToolbarGroupingProvider provider, do0 composer, int changed) {
        return NutrientToolbars_mRbid8c$lambda$2$0(coordinator, scope, provider, composer, changed);
    }

    public static o76 restartNutrientToolbars(ToolbarCoordinator coordinator, li3 modifier, boolean showMainToolbar,
            boolean showContextualToolbars, ContextualToolbarGroupingProvider provider,
            NutrientContextualToolbarDragListener listener, m82 onToolbarClick, float topAdditional,
            float bottomAdditional, float startAdditional, float endAdditional, a92 content, int changed, int changed1,
            int defaults, do0 composer, int restartChanged) {
        return NutrientToolbars_mRbid8c$lambda$3(coordinator, modifier, showMainToolbar, showContextualToolbars,
                provider, listener, onToolbarClick, topAdditional, bottomAdditional, startAdditional, endAdditional,
                content, changed, changed1, defaults, composer, restartChanged);
    }

    public static boolean isSideDockAvailable(ContextualToolbarSlotScope scope) {
        return NutrientToolbars_mRbid8c$lambda$2$0$0$0(scope);
    }

    public static o76 themedContextualToolbarContent(ToolbarCoordinator coordinator, ContextualToolbarSlotScope scope,
            ContextualToolbarGroupingProvider provider, do0 composer, int changed) {
        // The forwarder takes scope before provider, and the helper takes them in the opposite
        // order; the swap here keeps each argument in its matching place.
        return NutrientToolbars_mRbid8c$lambda$2(coordinator, provider, scope, composer, changed);
    }
}
