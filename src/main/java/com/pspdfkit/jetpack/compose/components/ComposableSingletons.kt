/*
 * Keeps four composable lambdas in private fields, each built by h_2 with a key equal to the
 * number in its name, and hands them out through matching getters. Three of them do nothing but
 * call composer.y() when D returns false; the fourth passes the pspdf__ic_more drawable and the
 * toolbar text color to k2_2.a.
 */
package com.pspdfkit.jetpack.compose.components

import c1.p_2
import com.pspdfkit.R
import com.pspdfkit.compose.theme.UiTheme
import d0.u_2
import d0.v1_2
import k1.h_2
import w2.b_2
import x1.a0_2
import z0.k2_2

/**
 * Composable lambdas of the main toolbar that capture nothing and are therefore created only once.
 */
object `ComposableSingletons$MainToolbarKt` {

    // Each body runs only when the composer asks for it, otherwise the group is skipped.
    private var `_lambda$_981522192`: (a0_2, p_2, Int) -> Unit =
        h_2(-981522192, { _: a0_2, composer: p_2, changed: Int ->
            if (!composer.D(changed and 1, (changed and 0x11) != 16)) {
                // For changed 16, D gets 0 and false; for 17 it gets 1 and true.
                composer.y()
            }
        }, false)

    /**
     * Mask 0x81 against 128 here: changed 128 gives 0 and false, 129 gives 1 and true.
     */
    private var `_lambda$_1975440612`: (v1_2, a0_2, p_2, Int) -> Unit =
        h_2(-1975440612, { _: v1_2, _: a0_2, composer: p_2, changed: Int ->
            if (!composer.D(changed and 1, (changed and 0x81) != 128)) {
                composer.y()
            }
        }, false)

    private var `_lambda$_1560984759`: (u_2, a0_2, p_2, Int) -> Unit =
        h_2(-1560984759, { _: u_2, _: a0_2, composer: p_2, changed: Int ->
            if (!composer.D(changed and 1, (changed and 0x81) != 128)) {
                composer.y()
            }
        }, false)

    // Shows the "more" icon tinted with the main toolbar's text color.
    private var `lambda$1304345909`: (p_2, Int) -> Unit =
        h_2(1304345909, { composer: p_2, changed: Int ->
            if (composer.D(changed and 1, (changed and 3) != 2)) {
                // Here the mask is 3 and the value compared is 2, so changed 2 gives 0 and false.
                k2_2.a(
                    b_2.a(R.drawable.pspdf__ic_more, composer, 0), null, null,
                    UiTheme.getColors(composer, 6).mainToolbar.textColor, composer, 56, 4,
                )
            } else {
                composer.y()
            }
        }, false)

    /**
     * Each getter returns the stored field, so callers share one instance per lambda.
     */
    fun `getLambda$_1560984759$sdk_nutrient_fragmentRelease`(): (u_2, a0_2, p_2, Int) -> Unit =
        `_lambda$_1560984759`

    fun `getLambda$_1975440612$sdk_nutrient_fragmentRelease`(): (v1_2, a0_2, p_2, Int) -> Unit =
        `_lambda$_1975440612`

    fun `getLambda$_981522192$sdk_nutrient_fragmentRelease`(): (a0_2, p_2, Int) -> Unit =
        `_lambda$_981522192`

    fun `getLambda$1304345909$sdk_nutrient_fragmentRelease`(): (p_2, Int) -> Unit =
        `lambda$1304345909`
}
