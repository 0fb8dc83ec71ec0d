/*
 * Shows the signatures in a box: rows when signatures is non-empty, plus content passed to wb2.d,
 * whose first argument is signatures.isEmpty(). The checked selection lives in one remembered
 * list, shared by every row's click and long-press actions and by ClearCheckedItemsEffect, which
 * empties it when shouldClearCheckedItems is true. signatureItems turns the signatures into rows
 * keyed by id. After each run a restart lambda is registered that calls SignatureList again with
 * the same arguments.
 */
@file:JvmName("SignatureListKt")

package com.pspdfkit.internal.ui.dialog.signatures.composables

import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.internal.ui.dialog.signatures.composables.util.SignatureEvent
import com.pspdfkit.internal.ui.dialog.signatures.composables.util.rememberMutableStateListOf
import com.pspdfkit.signatures.Signature
import unnamed.a92
import unnamed.aj1
import unnamed.av0
import unnamed.c77
import unnamed.co0
import unnamed.do0
import unnamed.fi7
import unnamed.fw6
import unnamed.ga2
import unnamed.gb5
import unnamed.h13
import unnamed.hx2
import unnamed.ii3
import unnamed.je5
import unnamed.jt1
import unnamed.l2
import unnamed.li3
import unnamed.m20
import unnamed.m82
import unnamed.m94
import unnamed.nn7
import unnamed.o76
import unnamed.om7
import unnamed.pw6
import unnamed.q13
import unnamed.r60
import unnamed.rd7
import unnamed.sf0
import unnamed.te3
import unnamed.tl4
import unnamed.w60
import unnamed.wb2
import unnamed.xm0
import unnamed.yw0
import unnamed.zl5

/**
 * Each parameter takes two bits of dirty when changed lacks them: signatures 4/2, onSignatureEvent
 * 32/16, shouldClearCheckedItems 256/128, modifier 2048/1024, style 16384/8192. The larger value
 * means its check returned true.
 */
fun SignatureList(
    signatures: List<Signature>,
    onSignatureEvent: m82,
    shouldClearCheckedItems: Boolean,
    modifier: li3,
    style: SignatureLayoutStyle,
    composer: do0,
    changed: Int,
) {
    val composerImpl = composer as ga2
    composerImpl.X(671828891)
    var dirty = changed
    if ((changed and 6) == 0) {
        val signaturesChanged =
            if ((changed and 8) == 0) composerImpl.f(signatures) else composerImpl.h(signatures)
        dirty = (if (signaturesChanged) 4 else 2) or changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composerImpl.h(onSignatureEvent)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composerImpl.g(shouldClearCheckedItems)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composerImpl.f(modifier)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        val styleChanged = if ((changed and 0x8000) == 0) composerImpl.f(style) else composerImpl.h(style)
        dirty = dirty or (if (styleChanged) 16384 else 8192)
    }
    // 0x2493 is 9363 and 9362 is one less, so the test fails only when bit 0 is clear and 2, 16,
    // 128, 1024 and 8192 are all set, as when every check above returned false.
    if (composerImpl.N(dirty and 1, (dirty and 0x2493) != 9362)) {
        // Maintains the checked items state across recompositions, allowing users to pick multiple signatures or a single one.
        val checkedItems = rememberMutableStateListOf(arrayOf<Signature>(), composerImpl, 0)

        // Clears the checked items when requested and notifies the listener, so no stale checked items remain.
        val eventDirty = dirty and 0x70
        // The effect is rebuilt when g returned true for the flag (bits equal 256),
        // f(checkedItems) is true, onSignatureEvent's bits equal 32, or nothing was stored.
        // Example: switching the flag to true gives 256 and a fresh effect capturing true.
        val effectChanged =
            (((dirty and 0x380) == 256) or composerImpl.f(checkedItems)) or (eventDirty == 32)
        var effect = composerImpl.K()
        val emptyValue: aj1 = co0.a
        if (effectChanged || effect === emptyValue) {
            effect = ClearCheckedItemsEffect(shouldClearCheckedItems, checkedItems, onSignatureEvent, null)
            composerImpl.f0(effect)
        }
        pw6.d(composerImpl, effect as a92, shouldClearCheckedItems)

        // Box layout node holding the list and the empty state.
        val measurePolicy: te3 = r60.c(sf0.p, false)
        val compositeKeyHash = composerImpl.T.hashCode()
        val localMap: m94 = composerImpl.l()
        val materializedModifier: li3 = rd7.d(composerImpl, modifier)
        composerImpl.Z()
        if (composerImpl.S) {
            composerImpl.k(hx2.g0)
        } else {
            composerImpl.i0()
        }
        fi7.e(composerImpl, c77.t, measurePolicy)
        fi7.e(composerImpl, c77.s, localMap)
        fi7.e(composerImpl, c77.u, compositeKeyHash)
        fi7.c(composerImpl)
        fi7.e(composerImpl, c77.r, materializedModifier)

        // Both branches call W with their own key and then p(false), so the pairing matches
        // whether or not rows are emitted.
        if (signatures.isNotEmpty()) {
            composerImpl.W(-941643955)
            val listModifier: jt1 = gb5.c
            // contentChanged repeats the signatures test for style, so a new style alone also
            // rebuilds content.
            val itemsChanged =
                ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && composerImpl.h(signatures))) or
                    composerImpl.f(checkedItems) or
                    (eventDirty == 32)
            val contentChanged =
                ((dirty and 0xe000) == 16384 || ((dirty and 0x8000) != 0 && composerImpl.h(style))) or itemsChanged
            var content = composerImpl.K()
            if (contentChanged || content === emptyValue) {
                // The content captures signatures, checkedItems, onSignatureEvent and style, which
                // is why a change to any of them forces the rebuild above.
                content = object : m82 {
                    override fun invoke(p1: Any?): Any? =
                        signatureItems(signatures, checkedItems, onSignatureEvent, style, p1 as q13)
                }
                composerImpl.f0(content)
            }
            fw6.a(listModifier, null, null, null, null, null, false, null, content as m82, composerImpl, 6, 510)
            composerImpl.p(false)
        } else {
            composerImpl.W(-939952595)
            composerImpl.p(false)
        }

        val center: m20 = sf0.t
        wb2.d(
            signatures.isEmpty(),
            w60.a.a(ii3.a, center),
            null,
            null,
            null,
            `ComposableSingletons$SignatureListKt`.INSTANCE.`getLambda$_1439095043$sdk_nutrient`(),
            composerImpl,
            196608,
            28,
        )
        composerImpl.p(true)
    } else {
        composerImpl.Q()
    }
    // r() can return null, and then no restart lambda is set. Otherwise the lambda reruns
    // SignatureList with the captured arguments and with changed or 1 passed through om7.i.
    val restartScope: tl4? = composerImpl.r()
    if (restartScope != null) {
        restartScope.d = object : a92 {
            override fun invoke(p1: Any?, p2: Any?): Any? {
                SignatureList(
                    signatures,
                    onSignatureEvent,
                    shouldClearCheckedItems,
                    modifier,
                    style,
                    p1 as do0,
                    om7.i(changed or 1),
                )
                return o76.a
            }
        }
    }
}

// Adds one list item per signature, keyed by the signature id.
private fun signatureItems(
    signatures: List<Signature>,
    checkedItems: je5,
    onSignatureEvent: m82,
    style: SignatureLayoutStyle,
    scope: q13,
): o76 {
    // The key ignores the index and returns the signature's id. k receives the count, this key,
    // the content type and a wrapper around SignatureItemsItem.
    val key = object : a92 {
        override fun invoke(p1: Any?, p2: Any?): Any? = (p2 as Signature).id
    }
    (scope as h13).k(
        signatures.size,
        SignatureItemsKey(key, signatures),
        SignatureItemsContentType(signatures),
        xm0(2039820996, true, SignatureItemsItem(signatures, checkedItems, onSignatureEvent, style)),
    )
    return o76.a
}

/**
 * invoke builds a fresh copy through create with the given completion, then runs its invokeSuspend
 * once with o76.a. That work happens only while label is 0.
 */
private class ClearCheckedItemsEffect(
    private val shouldClearCheckedItems: Boolean,
    private val checkedItems: je5,
    private val onSignatureEvent: m82,
    completion: av0?,
) : zl5(2, completion), a92 {
    private var label = 0

    override fun create(value: Any?, completion: av0?): av0 =
        ClearCheckedItemsEffect(shouldClearCheckedItems, checkedItems, onSignatureEvent, completion)

    override fun invoke(p1: Any?, p2: Any?): Any? = invoke(p1 as yw0, p2 as av0)

    fun invoke(scope: yw0, completion: av0): Any? =
        (create(scope, completion) as ClearCheckedItemsEffect).invokeSuspend(o76.a)

    override fun invokeSuspend(result: Any?): Any? {
        if (label == 0) {
            nn7.g(result)
            // With the flag false nothing happens. With it true, OnCheckedItemsCleared is sent
            // after clearing, even if the list was already empty.
            if (shouldClearCheckedItems) {
                checkedItems.clear()
                onSignatureEvent.invoke(SignatureEvent.OnCheckedItemsCleared)
            }
            return o76.a
        }
        l2.g("call to 'resume' before 'invoke' with coroutine")
        return null
    }
}
