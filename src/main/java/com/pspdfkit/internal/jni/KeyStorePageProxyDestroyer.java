/*
 * Destroys the native half of a stored proxy, using a byte to decide which proxy class the object
 * is cast to. The object and code are kept unchanged in final fields, and run() performs one cast
 * followed by one _djinni_private_destroy call. A wrong code or object shows up only as an
 * exception at run time, since the constructor accepts any pair.
 */
package com.pspdfkit.internal.jni;

/** Releases the native side of a proxy; {@code kind} selects the proxy type. */
public final class KeyStorePageProxyDestroyer implements Runnable {

    /**
     * Codes 0 to 28 name specific proxy classes, and all remaining byte values, from -128 up and
     * from 29 up, resolve to NativePublicKey.CppProxy.
     */
    public final byte kind;
    /**
     * Its class must be the one paired with kind; otherwise run() throws ClassCastException before
     * any native release happens.
     */
    public final Object proxy;

    /**
     * Stores the two arguments as given without checks, so the pairing is entirely the caller's
     * responsibility.
     */
    public KeyStorePageProxyDestroyer(Object proxy,
                                      byte kind) {
        this.kind = kind;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        // Each branch narrows the Object to one proxy class; for example, kind 14 becomes
        // NativePage.CppProxy, and kind 5 becomes NativeNativeLogging.CppProxy.
        switch (kind) {
            case 0:
                ((NativeKeyStore.CppProxy) proxy)._djinni_private_destroy();
                // Breaking out after each destroy keeps one run() to one cast and one native
                // release; removing it would chain into the following case's cast.
                break;
            case 1:
                ((NativeLabelParser.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 2:
                ((NativeLicense.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 3:
                ((NativeLongTermValidationManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 4:
                ((NativeMeasurementCalculator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 5:
                ((NativeNativeLogging.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 6:
                ((NativeNativeServices.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 7:
                ((NativeNativeShapeDetector.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 8:
                ((NativeNewPageConfiguration.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 9:
                ((NativeNotificationManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 10:
                ((NativeOutlineParser.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 11:
                ((NativePDFObject.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 12:
                ((NativePDFSnapper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 13:
                ((NativePKCS7Creator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 14:
                ((NativePage.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 15:
                ((NativePageCache.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 16:
                ((NativePageInfoGenerator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 17:
                ((NativePageSizeHelper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 18:
                ((NativePdfObjectsHitDetector.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 19:
                ((NativePlatformDocumentDigester.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 20:
                ((NativePlatformPKCS7.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 21:
                ((NativePlatformThreads.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 22:
                ((NativePointsPager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 23:
                ((NativePrintConfiguration.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 24:
                ((NativePrintProcessor.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 25:
                ((NativePrivateKey.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 26:
                ((NativeProcessor.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 27:
                ((NativeProcessorConfiguration.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 28:
                ((NativeProgressiveRenderSession.CppProxy) proxy)._djinni_private_destroy();
                break;
            // Used for kind 29 and for any value not matched above, such as 50 or -1, which makes
            // an out-of-range code attempt a NativePublicKey destroy.
            default:
                ((NativePublicKey.CppProxy) proxy)._djinni_private_destroy();
        }
    }
}
