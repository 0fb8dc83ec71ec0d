/*
 * Shows a document inside Compose. The Uri overload remembers a DocumentState and hands it to the
 * state overload. The state overload requires the local context to be a FragmentActivity. It
 * places an Android view container and starts an effect keyed on the document Uri that connects
 * the activity, state and manager. Both overloads use Compose's calling convention: $default bit 2
 * marks an omitted modifier and bit 4 an omitted manager. $changed holds 3-bit change slots per
 * parameter (0x70 for modifier, 0x380 for manager).
 */
package com.pspdfkit.jetpack.compose;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Keep;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.viewinterop.AndroidView_androidKt;
import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class DocumentViewKt {
    @Keep
    public static final void DocumentView(final Uri documentUri, Modifier modifier, DocumentManager manager, Composer $composer, final int $changed, final int $default) {
        int changedFlags;
        Intrinsics.checkNotNullParameter(documentUri, "documentUri");
        Composer composerImpl = $composer.startRestartGroup(-2119446145);
        if ((2 & $default) != 0) {
            modifier = Modifier.Companion;
        }
        if ((4 & $default) != 0) {
            // The manager slot in $changed is cleared because the value now passed is the default
            // one, not the caller's.
            manager = DocumentManagerKt.getDefaultDocumentManager(null, null, composerImpl, 0, 3);
            changedFlags = $changed & ~0x380;
        } else {
            changedFlags = $changed;
        }
        // rememberDocumentState gets $default 6, so its second and third parameters use their
        // defaults. The call forwards the modifier and manager change bits and sets a fixed value
        // in the first slot. It passes $default 0 because every argument is now supplied.
        DocumentView(DocumentStateKt.rememberDocumentState(documentUri, null, 0, composerImpl, 0, 6), modifier, manager, composerImpl, (changedFlags & 0x70) | 8 | (changedFlags & 0x380), 0);
        // Restart this composable with the same arguments on recomposition.
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            // Copied into final locals because the lambda cannot capture modifier and manager,
            // which were reassigned above.
            final Modifier restartModifier = modifier;
            final DocumentManager restartManager = manager;
            scope.updateScope((composer, force) -> {
                // The original arguments are reused, including the original $default, so omitted
                // defaults are recomputed on restart. The lowest bit of $changed is set before
                // updateChangedFlags.
                DocumentView(documentUri, restartModifier, restartManager, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }

    @Keep
    @SuppressLint({"pspdfkit-experimental"})
    public static final void DocumentView(final DocumentState documentState, Modifier modifier, DocumentManager manager, Composer $composer, final int $changed, final int $default) {
        int changedFlags;
        Intrinsics.checkNotNullParameter(documentState, "documentState");
        Composer composerImpl = $composer.startRestartGroup(131149769);
        if ((2 & $default) != 0) {
            modifier = Modifier.Companion;
        }
        if ((4 & $default) != 0) {
            manager = DocumentManagerKt.getDefaultDocumentManager(null, null, composerImpl, 0, 3);
            changedFlags = $changed & ~0x380;
        } else {
            changedFlags = $changed;
        }
        // The context comes from the composition, so it depends on where this composable is
        // hosted.
        Object context = composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        FragmentActivity activity;
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else {
            activity = null;
        }
        if (activity == null) {
            // Only a context that is itself a FragmentActivity passes the check; any other context
            // throws.
            throw new NonFragmentActivityException();
        }
        // documentContainer creates the hosted view. $default 4 leaves the third parameter at its
        // default, which is why null is passed for it.
        AndroidView_androidKt.AndroidView(DocumentViewEffectKt::documentContainer, modifier, null, composerImpl, (changedFlags & 0x70) | 6, 4);
        // The effect restarts only when the document Uri changes. A new manager or activity alone
        // does not restart it.
        EffectsKt.LaunchedEffect(documentState.getDocumentUri(), DocumentViewEffectKt.documentViewEffect(activity, documentState, manager), composerImpl, 0);
        // Restart this composable with the same arguments on recomposition.
        ScopeUpdateScope scope = composerImpl.endRestartGroup();
        if (scope != null) {
            final Modifier restartModifier = modifier;
            final DocumentManager restartManager = manager;
            scope.updateScope((composer, force) -> {
                DocumentView(documentState, restartModifier, restartManager, composer, RecomposeScopeImplKt.updateChangedFlags($changed | 1), $default);
                return Unit.INSTANCE;
            });
        }
    }
}
