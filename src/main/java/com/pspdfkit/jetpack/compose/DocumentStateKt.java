/*
 * Keeps a DocumentState through rememberSaveable with DocumentState's saver. The configuration and
 * initial page are resolved first, then captured by a local initializer that runs only when there
 * is no value to reuse. The Uri and configuration are passed as the inputs, so a change to either
 * yields a fresh state.
 */
package com.pspdfkit.jetpack.compose;

import android.net.Uri;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;

import kotlin.jvm.internal.Intrinsics;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

import androidx.compose.runtime.saveable.RememberSaveableKt;

public final class DocumentStateKt {
    /**
     * Remembers a DocumentState across recomposition and saved-state restore. The uri must be
     * non-null. Bit 2 of defaults builds a configuration from the Context read from LocalContext; bit 4
     * sets the initial page to 0.
     */
    @ExperimentalPSPDFKitApi
    public static final DocumentState rememberDocumentState(Uri uri, PdfActivityConfiguration pdfActivityConfiguration, int initialPage, Composer composer, int changed, int defaults) {
        // Checked before the group is opened, so a null uri throws without starting a replace
        // group.
        Intrinsics.checkNotNullParameter(uri, "documentUri");
        Composer composerImpl = composer;
        composerImpl.startReplaceGroup(1818716701);
        if ((defaults & 2) != 0) {
            // The Context comes from LocalContext in the current composition, so the default
            // configuration is built from whichever Context is provided there.
            PdfActivityConfiguration build = new PdfActivityConfiguration.Builder(composerImpl.consume(AndroidCompositionLocals_androidKt.getLocalContext())).build();
            Intrinsics.checkNotNullExpressionValue(build, "build(...)");
            pdfActivityConfiguration = build;
        }
        // Copied into final locals because the local initializer class captures them, and Java
        // only allows capturing effectively final variables; both parameters may be reassigned
        // above.
        final PdfActivityConfiguration initialConfiguration = pdfActivityConfiguration;
        if ((defaults & 4) != 0) {
            initialPage = 0;
        }
        final int page = initialPage;
        // Creates the state when nothing has been saved yet.
        final class DocumentStateInitializer extends Lambda<DocumentState> implements Function0<DocumentState> {
            public DocumentStateInitializer() {
                super(0);
            }

            /**
             * Called by rememberSaveable only when it has neither a remembered nor a restored
             * value; otherwise the existing or saver-restored state is returned.
             */
            @Override
            public final DocumentState invoke() {
                return new DocumentState(uri, initialConfiguration, page);
            }
        }
        // The inputs are uri and configuration only, so a different initialPage alone does not
        // recreate the state.
        DocumentState state = RememberSaveableKt.rememberSaveable(new Object[]{uri, pdfActivityConfiguration}, DocumentState.Companion.getSaver(), new DocumentStateInitializer(), composerImpl, 0);
        composerImpl.endReplaceGroup();
        return state;
    }
}
