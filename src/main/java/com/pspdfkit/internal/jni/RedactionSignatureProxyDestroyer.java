/*
 * Releases the native side of a held proxy, with a byte code choosing among twenty-one proxy
 * classes. The constructor stores the pair, and run() casts the proxy to the selected class and
 * calls _djinni_private_destroy on it once. As with any Runnable, when that happens is up to the
 * caller.
 */
package com.pspdfkit.internal.jni;

/** Releases the native side of a proxy; {@code kind} selects the proxy type. */
public final class RedactionSignatureProxyDestroyer implements Runnable {

    /**
     * Only 0 to 19 have their own cases here; 20 and every other byte value go to the default
     * class.
     */
    public final byte kind;
    /**
     * The cast in run() is the only type check, so a mismatched object causes ClassCastException
     * at that point.
     */
    public final Object proxy;

    public RedactionSignatureProxyDestroyer(Object proxy,
                                            byte kind) {
        this.kind = kind;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        // A switch picks the cast target; for example, kind 18 casts to NativeX509CRL.CppProxy and
        // kind 19 to NativeX509Certificate.CppProxy before destroy is called.
        switch (kind) {
            case 0:
                ((NativeRedactionCreator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 1:
                ((NativeReflowConfiguration.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 2:
                ((NativeReflowProcessor.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 3:
                ((NativeRenderService.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 4:
                ((NativeResourceManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 5:
                ((NativeRotatableAnnotationHelper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 6:
                ((NativeSignatureAppearance.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 7:
                ((NativeSignatureContents.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 8:
                ((NativeSignatureInfo.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 9:
                ((NativeSignatureValidationInformation.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 10:
                ((NativeSimpleHTTPRequest.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 11:
                ((NativeSpanView.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 12:
                ((NativeStampAnnotationHelper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 13:
                ((NativeTextComparer.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 14:
                ((NativeTextParser.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 15:
                ((NativeThreadFunc.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 16:
                ((NativeTimestampInformation.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 17:
                ((NativeTimestamper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 18:
                ((NativeX509CRL.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 19:
                ((NativeX509Certificate.CppProxy) proxy)._djinni_private_destroy();
                break;
            // Handles kind 20 and anything beyond 0 to 19, such as 25 or -3, by destroying the
            // proxy as NativeXFDFFormatter.
            default:
                ((NativeXFDFFormatter.CppProxy) proxy)._djinni_private_destroy();
        }
    }
}
