/*
 * Holds a pending signature placement: dispatch places it at the stored page and box when there is
 * no interceptor, and otherwise passes this request to the interceptor. Every proceed overload
 * funnels into the two-argument one, and one RequestResolution lets onPlace or onCancel run only
 * when resolve() returns true.
 */
package com.pspdfkit.ui.signatures

import android.graphics.RectF
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.signatures.Signature

@OptIn(ExperimentalElectronicSignaturesApi::class)
class SignaturePlacementRequest internal constructor(
    val signature: Signature,
    val pageIndex: Int,
    val boundingBox: RectF,
    val formElement: SignatureFormElement?,
    private val onPlace: (Int, RectF) -> Unit,
    private val onCancel: () -> Unit,
    onResolution: () -> Boolean = { false }
) {

    private val resolution = RequestResolution("signature placement", onResolution)

    fun proceed() {
        proceed(pageIndex, boundingBox)
    }

    fun proceed(pageIndex: Int) {
        proceed(pageIndex, boundingBox)
    }

    fun proceed(pageIndex: Int = this.pageIndex, boundingBox: RectF = this.boundingBox) {
        if (resolution.resolve()) {
            // Passes a new RectF copy, so later edits to the caller's or the stored box do not
            // reach onPlace.
            onPlace(pageIndex, RectF(boundingBox))
        }
    }

    fun cancel() {
        if (resolution.resolve()) {
            onCancel()
        }
    }

    internal fun dispatch(interceptor: SignatureCreationInterceptor?) {
        if (interceptor == null) {
            proceed()
        } else {
            interceptor.onSignaturePlacementRequested(this)
        }
    }
}
