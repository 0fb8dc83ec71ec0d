/*
 * Draws short text as a toolbar icon inside a composable box. The box uses a modifier from gb5.h
 * and of7.k, and its node is filled in through fi7.e calls keyed by c77 entries. The text uses the
 * given color and an automatic size range. After composing, a replay lambda is registered on the
 * recompose scope, so the function can run again later with the same text, color and flags.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.au3;
import unnamed.c77;
import unnamed.cc2;
import unnamed.do0;
import unnamed.fi7;
import unnamed.ga2;
import unnamed.gb5;
import unnamed.hx2;
import unnamed.ii3;
import unnamed.li3;
import unnamed.m94;
import unnamed.o76;
import unnamed.of7;
import unnamed.om7;
import unnamed.p42;
import unnamed.pu;
import unnamed.r60;
import unnamed.rd7;
import unnamed.sf0;
import unnamed.te3;
import unnamed.tl4;
import unnamed.vf7;
import unnamed.wu5;
import unnamed.xn0;

public final class ToolbarTextIconKt {
    public static final void ToolbarTextIcon_RPmYEkk(String text, long color, do0 composer, int $changed) {
        text.getClass();
        ga2 composerImpl = (ga2) composer;
        // Fixed key for this composable's group; keep it stable so the composer can match the
        // group across recompositions.
        composerImpl.X(2049346389);
        int $dirty = $changed;
        // $dirty records change bits per parameter: 4 or 2 for text, and 32 or 16 for color,
        // depending on what the composer reports, unless the caller already supplied them in
        // $changed.
        if (($changed & 6) == 0) {
            $dirty |= composerImpl.f(text) ? 4 : 2;
        }
        if (($changed & 48) == 0) {
            $dirty |= composerImpl.e(color) ? 32 : 16;
        }
        // When N reports that nothing needs redoing, the body is skipped and Q runs instead.
        if (composerImpl.N($dirty & 1, ($dirty & 19) != 18)) {
            li3 modifier = of7.k(gb5.h(ii3.a, 48.0f), 2.0f, 0.0f, 2);
            te3 measurePolicy = r60.c(sf0.t, false);
            int compositeKeyHash$iv = Long.hashCode(composerImpl.T);
            m94 currentCompositionLocalMap$iv = composerImpl.l();
            li3 outerWrappedNodeChain$iv = rd7.d(composerImpl, modifier);
            xn0.d.getClass();
            composerImpl.Z();
            // S chooses between creating the layout node through hx2.g0 and reusing the existing
            // one through i0; both paths continue with the same node setup.
            if (composerImpl.S) {
                composerImpl.k(hx2.g0);
            } else {
                composerImpl.i0();
            }
            // The measure policy, composition locals and key hash must be set on the node before
            // the modifier chain is attached.
            fi7.e(composerImpl, c77.t, measurePolicy);
            fi7.e(composerImpl, c77.s, currentCompositionLocalMap$iv);
            Integer i1 = compositeKeyHash$iv;
            fi7.e(composerImpl, c77.u, i1);
            fi7.c(composerImpl);
            fi7.e(composerImpl, c77.r, outerWrappedNodeChain$iv);
            wu5 textStyle = new wu5(color, 0L, p42.v, null, 0L, 3, 0L, 16744442);
            // Text size shrinks from 14 down to 8 in steps of 0.25 to fit the icon.
            pu autoSize = new pu(vf7.f(8), vf7.f(14), vf7.e(0.25d));
            // Only the text bits of $dirty (mask 14) are forwarded and merged with 1572864 into
            // the flags argument of cc2.a.
            cc2.a(text, null, textStyle, null, 0, false, 1, 0, autoSize, composerImpl, ($dirty & 14) | 1572864, 442);
            composerImpl.p(true);
        } else {
            composerImpl.Q();
        }
        tl4 recomposeScope = composerImpl.r();
        if (recomposeScope != null) {
            // The replay lambda captures the original $changed value, not $dirty, and
            // replayToolbarTextIcon passes it through om7.i(i | 1).
            recomposeScope.d = new au3(text, color, $changed, (byte) 1);
        }
    }

    private static final o76 ToolbarTextIcon_RPmYEkk$lambda$1(String s, long j, int i, do0 composer, int i1) {
        ToolbarTextIcon_RPmYEkk(s, j, composer, om7.i(i | 1));
        return o76.a;
    }

    public static o76 replayToolbarTextIcon(String s, long j, int i, do0 composer, int i1) {
        return ToolbarTextIcon_RPmYEkk$lambda$1(s, j, i, composer, i1);
    }
}
