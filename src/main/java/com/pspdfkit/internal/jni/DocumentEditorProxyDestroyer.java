/*
 * Maps a byte code to one of thirty proxy classes and releases the stored proxy's native
 * counterpart through that class. Construction just records the pair, and run() performs the cast
 * and the single _djinni_private_destroy call, so the code and the object's real class have to
 * agree before run() is invoked. As a Runnable, the work can be scheduled or deferred by whoever
 * holds the instance.
 */
package com.pspdfkit.internal.jni;

/** Releases the native side of a proxy; {@code kind} selects the proxy type. */
public final class DocumentEditorProxyDestroyer implements Runnable {

    /**
     * Selects the cast target in run(): codes 0 through 28 are explicit cases, and any other
     * value, including negatives in the byte range, lands on the default class.
     */
    public final byte kind;
    /**
     * Stored untyped; the cast in run() is the only type check, so a proxy of the wrong class
     * raises ClassCastException there instead of in the constructor.
     */
    public final Object proxy;

    /**
     * Takes the proxy first and the code second; neither is validated or null-checked here, so a
     * null proxy with a valid code causes a NullPointerException only when run() calls destroy.
     */
    public DocumentEditorProxyDestroyer(Object proxy,
                                        byte kind) {
        this.kind = kind;
        this.proxy = proxy;
    }

    @Override
    public final void run() {
        // Dispatch is a plain switch on the byte; for instance, kind 17 resolves to
        // NativeFormField.CppProxy, and its destroy method is called exactly once per run().
        switch (kind) {
            case 0:
                ((NativeDocumentEditor.CppProxy) proxy)._djinni_private_destroy();
                // The break stops execution from continuing into case 1, which would recast the
                // same proxy as NativeDocumentJSONFormatter.CppProxy and fail.
                break;
            case 1:
                ((NativeDocumentJSONFormatter.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 2:
                ((NativeDocumentLibrary.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 3:
                ((NativeDocumentMetadata.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 4:
                ((NativeDocumentProvider.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 5:
                ((NativeDocumentSearcher.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 6:
                ((NativeDocumentSignatureValidator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 7:
                ((NativeDocumentSigner.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 8:
                ((NativeDocumentSignerCallback.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 9:
                ((NativeDocumentSignerDataSource.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 10:
                ((NativeDocumentSignerDelegate.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 11:
                ((NativeDocumentValidator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 12:
                ((NativeElectronicSignatures.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 13:
                ((NativeEmbeddedFiles.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 14:
                ((NativeEmptyPageFinder.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 15:
                ((NativeFileCache.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 16:
                ((NativeFormControl.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 17:
                ((NativeFormField.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 18:
                ((NativeFormManager.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 19:
                ((NativeFormNotifications.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 20:
                ((NativeFormObserver.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 21:
                ((NativeFormSubmissionDataGenerator.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 22:
                ((NativeHybridLicense.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 23:
                ((NativeImageDocument.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 24:
                ((NativeJSDocumentScriptExecutor.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 25:
                ((NativeJSEvent.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 26:
                ((NativeJSEventSourceObject.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 27:
                ((NativeJSEventTargetObject.CppProxy) proxy)._djinni_private_destroy();
                break;
            case 28:
                ((NativeJSFormField.CppProxy) proxy)._djinni_private_destroy();
                break;
            // The default covers code 29 and every unlisted value, such as 30 or -5, so any code
            // outside the explicit cases is treated as NativeJavaScriptAPI.
            default:
                ((NativeJavaScriptAPI.CppProxy) proxy)._djinni_private_destroy();
        }
    }
}
