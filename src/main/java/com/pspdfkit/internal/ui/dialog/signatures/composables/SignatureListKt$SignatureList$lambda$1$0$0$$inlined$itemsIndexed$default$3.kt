/*
 * Renders the list row at one index of items. The four-argument invoke casts its untyped arguments
 * and calls the typed invoke. That method folds change checks into a dirty mask and, when N
 * returns true, reuses or rebuilds a click action and a long-press action bound to the row's
 * signature, then passes them to SignatureListItem with the row's checked state and style.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.signatures.Signature
import unnamed.aj1
import unnamed.co0
import unnamed.do0
import unnamed.e92
import unnamed.ga2
import unnamed.gb5
import unnamed.iw6
import unnamed.je5
import unnamed.k82
import unnamed.ll7
import unnamed.m82
import unnamed.mz2
import unnamed.o76
import unnamed.v86

public class SignatureItemsItem(
    private val items: List<Signature>,
    private val checkedItems: je5,
    private val onSignatureEvent: m82,
    private val style: SignatureLayoutStyle,
) : e92 {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        invoke(p1 as mz2, (p2 as Number).toInt(), p3 as do0, (p4 as Number).toInt())
        return o76.a
    }

    /**
     * In dirty, scope adds 4 or 2 and itemIndex adds 32 or 16, but only when changed lacks those
     * bits. Example: changed 0 with both checks false gives 18; 18 and 0x93 is 18, not 146, so N
     * gets true.
     */
    fun invoke(scope: mz2, itemIndex: Int, composer: do0, changed: Int) {
        val composerImpl = composer as ga2
        var dirty = if ((changed and 6) == 0) {
            (if (composerImpl.f(scope)) 4 else 2) or changed
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composerImpl.d(itemIndex)) 32 else 16)
        }
        if (composerImpl.N(dirty and 1, (dirty and 0x93) != 146)) {
            val signature = items[itemIndex]
            composerImpl.W(-465940769)
            val clickChanged =
                composerImpl.f(checkedItems) or composerImpl.h(signature) or composerImpl.f(onSignatureEvent)
            var clickAction = composerImpl.K()
            val emptyValue: aj1 = co0.a
            // The action is rebuilt when any check on checkedItems, signature or onSignatureEvent
            // is true, or when K() returns co0.a; otherwise the stored instance is reused. The
            // long-press action follows the same rule.
            if (clickChanged || clickAction === emptyValue) {
                clickAction = SignatureItemClickAction(checkedItems, signature, onSignatureEvent)
                composerImpl.f0(clickAction)
            }
            val onClick = clickAction as k82
            val longPressChanged =
                composerImpl.f(checkedItems) or composerImpl.h(signature) or composerImpl.f(onSignatureEvent)
            var longPressAction = composerImpl.K()
            if (longPressChanged || longPressAction === emptyValue) {
                longPressAction = SignatureItemLongPressAction(checkedItems, signature, onSignatureEvent)
                composerImpl.f0(longPressAction)
            }
            // The row counts as checked only when checkedItems contains this signature. Index 3
            // yields the string PSPDF_SIGNATURE_ITEM_3.
            SignatureListItem(
                signature,
                onClick,
                longPressAction as k82,
                checkedItems.contains(signature),
                v86.d(
                    gb5.c(gb5.a, ll7.e(composerImpl, R.dimen.pspdf__signature_list_item_height)),
                    "PSPDF_SIGNATURE_ITEM_" + itemIndex,
                ),
                style,
                composerImpl,
                Signature.`$stable` or (SignatureLayoutStyle.`$stable` shl 15),
            )
            iw6.a(null, 0.0f, 0L, composerImpl, 0, 7)
            composerImpl.p(false)
            return
        }
        // Reached only when N returns false, so the row body does not run.
        composerImpl.Q()
    }
}
