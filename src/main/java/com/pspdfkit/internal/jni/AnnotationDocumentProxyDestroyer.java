/*
 * Releases the native side of one Java proxy object, choosing the proxy's concrete class from a
 * small numeric code. The constructor only stores the object and the code, and nothing is checked
 * until run() casts the object to the class that code names and calls its _djinni_private_destroy
 * method. Because the class is a Runnable, the release can be handed to anything that runs
 * Runnables and can happen well after construction.
 */
package com.pspdfkit.internal.jni;

/** Releases the native side of a proxy; {@code kind} selects the proxy type. */
public final class AnnotationDocumentProxyDestroyer implements Runnable {

    /**
     * Read only by run(): the values 0 to 28 each map to one proxy class, and every other byte
     * value, negative ones included, falls through to the last class in the switch.
     */
    public final byte kind;
    /**
     * Typed as Object so that one destroyer class can serve many proxy types; its runtime class
     * must match the one kind selects, or the cast in run() throws ClassCastException.
     */
    public final Object proxy;

    /**
     * The arguments come in as (proxy, kind) while the fields are assigned in the reverse order; a
     * mismatched pair is not detected here, only when run() executes.
     */
    public AnnotationDocumentProxyDestroyer(Object proxy,
                                            byte kind) {
        this.kind = kind;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        // Each case casts once and calls destroy once; for example, kind 3 casts to
        // NativeAnnotation.CppProxy, so a NativeBookmark proxy paired with kind 3 fails at the
        // cast before any native call is made.
        switch (kind) {
            case 0:
                ((NativeAPStreamDocumentGenerator.CppProxy) proxy)._djinni_private_destroy();
                // Each case ends with break, because otherwise control would fall into the next
                // case and cast the same object to a second, unrelated proxy type.
                break;
            case 1:
                ((NativeAPStreamHelper.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 2:
                ((NativeActionService.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 3:
                ((NativeAnnotation.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 4:
                ((NativeAnnotationListResult.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 5:
                ((NativeAnnotationManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 6:
                ((NativeAnnotationMethods.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 7:
                ((NativeAnnotationPager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 8:
                ((NativeAnnotationRenderer.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 9:
                ((NativeAsyncSignatureCallback.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 10:
                ((NativeBookmark.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 11:
                ((NativeBookmarkManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 12:
                ((NativeBookmarkProvider.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 13:
                ((NativeCacheFactory.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 14:
                ((NativeCertificateRevocationManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 15:
                ((NativeComparisonUtilities.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 16:
                ((NativeContentEditor.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 17:
                ((NativeConversionTest.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 18:
                ((NativeCore.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 19:
                ((NativeCrashService.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 20:
                ((NativeDataProvider.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 21:
                ((NativeDataProviderUIDGenerator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 22:
                ((NativeDateUtilities.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 23:
                ((NativeDefaultPageMargins.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 24:
                ((NativeDigitalSignatureCreator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 25:
                ((NativeDigitalSignatureMetadata.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 26:
                ((NativeDocument.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 27:
                ((NativeDocumentAuthenticationStatusHandler.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 28:
                ((NativeDocumentData.CppProxy) proxy)._djinni_private_destroy();
                break;
            // Reached for kind 29 and for any value outside 0 to 28, such as -1 or 100, so an
            // unexpected code still attempts a NativeDocumentDataStore destroy rather than doing
            // nothing.
            default:
                ((NativeDocumentDataStore.CppProxy) proxy)._djinni_private_destroy();
        }
    }
}
