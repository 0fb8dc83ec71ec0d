/*
 * Builds a settings top bar by hosting a DialogTitleView inside a composer-driven function that
 * tracks which arguments changed through bitmask flags. SettingsTopbar caches a view factory keyed
 * to dialogStyle and an update callback keyed to onSettingsClose, then adds a second layout node
 * whose size callback writes the low 32 bits of the reported size into a shared holder.
 * configureSettingsTopbar reads that holder back as the top inset when the resources report
 * fullscreen, and it wires the back button to onSettingsClose.
 */
package com.pspdfkit.ui.settings.components

import android.content.Context
import com.pspdfkit.R
import com.pspdfkit.internal.DialogStyle
import com.pspdfkit.internal.DialogTitleView
import com.pspdfkit.internal.DialogUtils
import hj.a_2
import ti.b0_2
import c1.f3_2
import c1.f5_2
import c1.g3_2
import c1.m2_2
import c1.p_2
import c1.v_2
import c1.w2_2
import c1.z1_2
import d0.g_2
import d0.p2_2
import d0.q2_2
import o2.l1_2
import o2.u0_2
import q1.d_2
import q1.f_2
import q1.i_2
import q1.l_2
import r2.y2_2
import y.o_2

/**
 * changed holds per-argument flags in bit pairs (6 for modifier, 48 for dialogStyle, 384 for
 * onSettingsClose), and bit 1 of changed1 marks the modifier as defaulted; any pair left at zero
 * is filled in below from the composer's comparisons.
 */
fun SettingsTopbar(modifier: l_2?, dialogStyle: DialogStyle, onSettingsClose: a_2<b0_2>, composer: p_2, changed: Int, changed1: Int) {
    var modifier = modifier
    val composer2: v_2 = composer.r(-143740734)
    var changed2: Int = changed
    val defaultMask: Int = changed1 and 1
    // When the default bit is set, the modifier pair is marked 6 and the caller's value is
    // replaced by defaultModifier inside the body.
    if (defaultMask != 0) {
        changed2 = changed2 or 6
    } else if (changed and 6 == 0) {
        changed2 = changed2 or if (composer2.N(modifier)) 4 else 2
    }
    if (changed and 48 == 0) {
        changed2 = changed2 or if (composer2.m(dialogStyle)) 32 else 16
    }
    if (changed and 384 == 0) {
        // Example: with changed = 0 and m(onSettingsClose) true, changed2 gains 256; if it is
        // false, changed2 gains 128, which later keeps the stored close callback.
        changed2 = changed2 or if (composer2.m(onSettingsClose)) 256 else 128
    }
    // 147 keeps bit 1 plus the lower bit of each pair, so the second argument is false only when
    // changed2 and 147 equals 146 (2 + 16 + 128 with bit 1 clear); the branch taken depends on
    // what D returns for these flags.
    if (composer2.D(changed2 and 1, changed2 and 147 != 146)) {
        val defaultModifier: l_2 = l_2.a_2.a
        if (defaultMask != 0) {
            modifier = defaultModifier
        }
        var remembered = composer2.g()
        // This holder is created once and then shared: the size callback writes it and
        // configureSettingsTopbar reads it through h().
        if (remembered === p_2.a_2.a) {
            remembered = m2_2(0)
            composer2.G(remembered)
        }
        val topInset = remembered as z1_2
        val fillMode: f_2 = d_2.a_2.a
        val measurePolicy: u0_2 = g_2.d(fillMode, false)
        val compositeKeyHash = java.lang.Long.hashCode(composer2.T)
        val compositeLocal: w2_2 = composer2.S()
        // This first node is built from defaultModifier, while the caller's modifier goes to the
        // hosted view in the s3.d_2.a call.
        val materializedModifier: l_2 = i_2.c(composer2, defaultModifier)
        val constructor = q2.g_2.a_2.b_4
        composer2.u()
        if (composer2.S) {
            composer2.t(constructor)
        } else {
            composer2.C()
        }
        val setMeasurePolicy = q2.g_2.a_2.g_4
        f5_2.c(composer2, setMeasurePolicy, measurePolicy)
        val setCompositionLocals = q2.g_2.a_2.f_4
        f5_2.c(composer2, setCompositionLocals, compositeLocal)
        val compositeKey: Int = compositeKeyHash
        val setCompositeKeyHash = q2.g_2.a_2.i
        f5_2.a(composer2, compositeKey, setCompositeKeyHash)
        val emitNode = q2.g_2.a_2.j
        f5_2.b(composer2, emitNode)
        val setModifier = q2.g_2.a_2.d_4
        f5_2.c(composer2, setModifier, materializedModifier)
        val dialogStyleChanged: Boolean = composer2.m(dialogStyle)
        var rememberedFactory = composer2.g()
        // The factory is rebuilt when m(dialogStyle) reports a change or when the slot is empty,
        // so a new style yields a DialogTitleView created with that style.
        if (dialogStyleChanged || rememberedFactory === p_2.a_2.a) {
            rememberedFactory = object : hj.l_2<Context, DialogTitleView> {
                override fun invoke(context: Context): DialogTitleView {
                    return createSettingsTopbarView(dialogStyle, context)
                }
            }
            composer2.G(rememberedFactory)
        }
        val factory = rememberedFactory as hj.l_2<Context, DialogTitleView>
        // 0x380 isolates the onSettingsClose pair; only 256 counts as changed, so 128 or a
        // caller-supplied 384 keeps the stored callback unless the slot is empty.
        val closeCallbackChanged: Boolean = changed2 and 0x380 == 256
        var rememberedUpdate = composer2.g()
        if (closeCallbackChanged || rememberedUpdate === p_2.a_2.a) {
            rememberedUpdate = object : hj.l_2<DialogTitleView, b0_2> {
                override fun invoke(topbar: DialogTitleView): b0_2 {
                    return configureSettingsTopbar(onSettingsClose, topInset, topbar)
                }
            }
            composer2.G(rememberedUpdate)
        }
        // shl 3 moves the modifier pair into the next pair's position (bit 4 becomes 32), and and
        // 112 drops every other bit.
        s3.d_2.a(factory, modifier, rememberedUpdate as hj.l_2<DialogTitleView, b0_2>, composer2, changed2 shl 3 and 112 or 0, 0)
        // This callback is not keyed to any argument, because it only writes into topInset, which
        // is itself created once.
        var rememberedSizeCallback = composer2.g()
        if (rememberedSizeCallback === p_2.a_2.a) {
            rememberedSizeCallback = object : hj.l_2<p3.l_2, b0_2> {
                override fun invoke(size: p3.l_2): b0_2 {
                    // stores the low 32 bits of the reported size as the top inset
                    topInset.f((size.a and 0xffffffffL).toInt())
                    return b0_2.a
                }
            }
            composer2.G(rememberedSizeCallback)
        }
        // The second node wraps defaultModifier with the size callback, so the size reported for
        // this node is what feeds topInset.
        val ons: l_2 = l1_2.a(defaultModifier, rememberedSizeCallback as hj.l_2<p3.l_2, b0_2>)
        val measurePolicy1: u0_2 = g_2.d(fillMode, false)
        val compositeKeyHash1 = java.lang.Long.hashCode(composer2.T)
        val compositeLocal1: w2_2 = composer2.S()
        val materializedModifier1: l_2 = i_2.c(composer2, ons)
        composer2.u()
        if (composer2.S) {
            composer2.t(constructor)
        } else {
            composer2.C()
        }
        f5_2.c(composer2, setMeasurePolicy, measurePolicy1)
        f5_2.c(composer2, setCompositionLocals, compositeLocal1)
        o_2.a(compositeKeyHash1, composer2, setCompositeKeyHash, composer2, emitNode)
        f5_2.c(composer2, setModifier, materializedModifier1)
        cm.a_2.a(composer2, q2_2.a(defaultModifier, y2_2.a_6, p2_2(0)))
        composer2.X(true)
        composer2.X(true)
    } else {
        composer2.y()
    }
    val composerScope: f3_2? = composer2.Z()
    if (composerScope != null) {
        // On restart, the stored lambda calls SettingsTopbar again with changed or 1, passing the
        // modifier as it stood after any default substitution.
        composerScope.d = { restartComposer: p_2, _: Int ->
            SettingsTopbar(modifier, dialogStyle, onSettingsClose, restartComposer, g3_2.f(changed or 1), changed1)
            b0_2.a
        }
    }
}

private fun createSettingsTopbarView(dialogStyle: DialogStyle, context: Context): DialogTitleView {
    return DialogTitleView(context, dialogStyle)
}

/**
 * Runs from the cached update callback; it sets a fixed id and title, shows the back button and
 * routes its clicks to onSettingsClose.
 */
private fun configureSettingsTopbar(onSettingsClose: a_2<b0_2>, top: z1_2, topbar: DialogTitleView): b0_2 {
    topbar.setId(R.id.pspdf__electronic_signatures_layout_title_view)
    topbar.setTitle(R.string.pspdf__activity_menu_settings)
    topbar.setBackButtonOnClickListener {
        onSettingsClose.invoke()
    }
    topbar.setBackButtonVisible(true, false)
    // Only fullscreen layouts take the inset; otherwise setTopInset is not called here and the
    // view keeps whatever inset it already had.
    if (DialogUtils.isFullscreen(topbar.getResources())) {
        topbar.setTopInset(top.h())
    }
    return b0_2.a
}
