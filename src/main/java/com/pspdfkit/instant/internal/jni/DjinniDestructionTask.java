/*
 * Releases the native object behind a proxy when that proxy is finalized. A proxy's finalizer
 * wraps itself and a one-byte type code in this task and enqueues it. When the task runs, `run`
 * casts the target to the proxy class that the code names and calls its `_djinni_private_destroy`.
 * In the two proxies shown, that method is guarded by an atomic flag, so the native object is
 * released at most once even if destroy is called again.
 */
package com.pspdfkit.instant.internal.jni;

/** Destroys the native side of a proxy; the type byte selects the proxy class. */
public final class DjinniDestructionTask implements Runnable {
    /**
     * Selects the proxy class to cast to in `run`; it must match the real class of `target`, or
     * the cast throws `ClassCastException`.
     */
    public final byte type;

    /**
     * The task holds a strong reference to the finalized proxy, so the proxy stays reachable while
     * the queue holds this task.
     */
    public final Object target;

    /**
     * The arguments come in the order target, then type, which is the reverse of the field order;
     * callers pass `(this, (byte) code)`.
     */
    public DjinniDestructionTask(Object target, byte type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        // Each case casts to one proxy class and calls its destroy method. For example, code 24,
        // sent by `NativeServerDocumentLayerResult.CppProxy`, reaches case 24.
        switch (type) {
                case 0: {
                ((NativeAssetManager.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 1: {
                ((NativeAssetResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 2: {
                ((NativeCommentInsertionResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 3: {
                ((NativeCommentThreadResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 4: {
                ((NativeCommentUpdateResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 5: {
                ((NativeDatabaseRecord.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 6: {
                ((NativeDocumentResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 7: {
                ((NativeHTTPClient.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 8: {
                ((NativeHTTPDownloadEventHandler.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 9: {
                ((NativeHTTPRequest.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 10: {
                ((NativeHTTPUploadEventHandler.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 11: {
                ((NativeInstantJWT.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 12: {
                ((NativeInstantJWTResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 13: {
                ((NativeMaybeStringResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 14: {
                ((NativeProgressObserver.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 15: {
                ((NativeProgressReporter.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 16: {
                ((NativeProgressReporterResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 17: {
                ((NativeRecordContentMigrationTransaction.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 18: {
                ((NativeRecordContentMigrationTransactionResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 19: {
                ((NativeRecordResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 20: {
                ((NativeServerChangeApplicator.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 21: {
                ((NativeServerClient.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 22: {
                ((NativeServerClientResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 23: {
                ((NativeServerDocumentLayer.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 24: {
                ((NativeServerDocumentLayerResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                case 25: {
                ((NativeServerDocumentListResult.CppProxy) target)._djinni_private_destroy();
                break;
            }

                // Every code outside 0 to 25 lands here, including 26, which
                // `NativeStringResult.CppProxy` sends. Any other stray or negative code also lands
                // here and fails the cast unless the target is a string-result proxy.
                default: {
                ((NativeStringResult.CppProxy) target)._djinni_private_destroy();
                break;
            }
        }
    }
}
