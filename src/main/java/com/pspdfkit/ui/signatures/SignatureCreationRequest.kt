/*
 * Holds a pending signature creation step: dispatch proceeds at once when there is no interceptor,
 * and otherwise hands this request to the interceptor to call proceed or cancel later. Both paths
 * share one RequestResolution, so a callback runs only when resolve() returns true.
 */
package com.pspdfkit.ui.signatures

import com.pspdfkit.forms.SignatureFormElement

@OptIn(ExperimentalElectronicSignaturesApi::class)
class SignatureCreationRequest internal constructor(
    val pageIndex: Int,
    val formElement: SignatureFormElement?,
    val options: ElectronicSignatureOptions,
    private val onProceed: (ElectronicSignatureOptions) -> Unit,
    private val onCancel: () -> Unit,
    onResolution: () -> Boolean = { false }
) {

    private val resolution = RequestResolution("signature creation", onResolution)

    fun proceed() {
        proceed(options)
    }

    // Callers may pass different options, and onProceed receives those options rather than the
    // stored ones.
    fun proceed(options: ElectronicSignatureOptions = this.options) {
        if (resolution.resolve()) {
            onProceed(options)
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
            interceptor.onSignatureCreationRequested(this)
        }
    }

    internal fun invalidate() {
        resolution.invalidate()
    }
}
