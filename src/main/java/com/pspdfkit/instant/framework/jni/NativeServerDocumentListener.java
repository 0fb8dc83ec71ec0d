/*
 * Declares the callbacks that NativeServerDocument listeners receive. Each callback gets the
 * document it concerns: before server updates are applied, on corruption, when a sync starts,
 * finishes or fails, and when the token is updated, fails to update, or the document becomes
 * invalid.
 */
package com.pspdfkit.instant.framework.jni;

import java.util.HashSet;

public abstract class NativeServerDocumentListener {

    public abstract void willApplyServerUpdates(NativeServerDocument serverDocument);

    public abstract void didDetectCorruption(NativeServerDocument serverDocument);

    public abstract void didBeginSyncing(NativeServerDocument serverDocument, NativeProgressReporter progressReporter);

    public abstract void didFinishSyncing(NativeServerDocument serverDocument, HashSet<Integer> updatedPageSet);

    public abstract void didFailSyncing(NativeServerDocument serverDocument, NativeInstantError error);

    public abstract void didUpdateAuthenticationToken(NativeServerDocument serverDocument, String newToken);

    public abstract void isBecomingInvalid(NativeServerDocument serverDocument);

    public abstract void didFailUpdatingAuthenticationToken(NativeServerDocument serverDocument, NativeInstantError error);
}
