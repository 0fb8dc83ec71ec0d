/*
 * Builds and remembers a DocumentState inside composition, for either an image Uri or a
 * DataProvider. Each function first settles its configuration. It then hands rememberSaveable a
 * list saver and an init lambda. The saver writes the source, configuration and fragment saved
 * state as three items and reads them back by the same indices, and init starts with no saved
 * state. The source and configuration are also the remember keys, so changing either one replaces
 * the state with a fresh one.
 */
package com.pspdfkit.jetpack.compose.interactors;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.saveable.ListSaverKt;
import androidx.compose.runtime.saveable.RememberSaveableKt;
import androidx.compose.runtime.saveable.Saver;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.fragment.app.Fragment;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.ImageDocumentLoader;
import com.pspdfkit.document.providers.DataProvider;

import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DocumentStateKt {
    /**
     * Remembers the state of the image at the Uri across recomposition and saved-state restore
     * (its Uri, configuration and the saved state of the fragment that shows it). Bit 2 of defaults
     * lays the image out by the image documents' default configuration.
     */
    public static final DocumentState rememberImageDocumentState(Uri imageUri, PdfActivityConfiguration configuration, Composer composer, int changed, int defaults) {
        // Opens a replace group with a key of its own; endReplaceGroup below must run before
        // returning to keep the composer's groups balanced.
        composer.startReplaceGroup(-1529063205);
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        // defaults is a bitmask of the parameters the caller left out. With defaults = 2 the
        // configuration argument is ignored and replaced; with defaults = 0 the caller's
        // configuration is used.
        if ((defaults & 2) != 0) {
            configuration = ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(new PdfActivityConfiguration.Builder(context).build());
        }
        // A final copy is needed because configuration is reassigned above, and the lambdas below
        // may capture only effectively final locals.
        final PdfActivityConfiguration shownConfiguration = configuration;
        // Index 0 holds the Uri, 1 the configuration and 2 the fragment's saved state, which may
        // be null; restore must read the same indices.
        Function2<SaverScope, ImageDocumentStateWithUri, List<Object>> save = (scope, state) ->
                Arrays.asList(state.getDocumentUri(), state.getConfiguration$sdk_nutrient(), state.getState$sdk_nutrient().getValue());
        // Restore wraps the saved state in a new mutable state with structural equality, just as
        // init does with null.
        Function1<List<?>, ImageDocumentStateWithUri> restore = saved -> new ImageDocumentStateWithUri(context, (Uri) saved.get(0),
                (PdfActivityConfiguration) saved.get(1), SnapshotStateKt.mutableStateOf((Fragment.SavedState) saved.get(2), SnapshotStateKt.structuralEqualityPolicy()));
        Saver<ImageDocumentStateWithUri, Object> saver = ListSaverKt.listSaver(save, restore);
        Function0<ImageDocumentStateWithUri> init = () -> new ImageDocumentStateWithUri(context, imageUri, shownConfiguration,
                SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy()));
        // The keys are compared with those of the last composition, so a new Uri or configuration
        // drops the remembered state and runs init again.
        DocumentState state = RememberSaveableKt.rememberSaveable(new Object[]{imageUri, shownConfiguration}, saver, init, composer, 0);
        composer.endReplaceGroup();
        return state;
    }

    /**
     * Remembers the state of the document of the data provider across recomposition and saved-state
     * restore (its provider, which must be Parcelable, configuration and the saved state of the
     * fragment that shows it). Bit 2 of defaults shows it with the default configuration.
     */
    public static final DocumentState rememberDocumentState(DataProvider dataProvider, PdfActivityConfiguration configuration, Composer composer, int changed, int defaults) {
        composer.startReplaceGroup(-1529063206);
        Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
        if ((defaults & 2) != 0) {
            // Unlike the image form, the default here is a plain configuration built from the
            // context.
            configuration = new PdfActivityConfiguration.Builder(context).build();
        }
        final PdfActivityConfiguration shownConfiguration = configuration;
        // This uses the same three-item layout, with the data provider at index 0, so the provider
        // has to be storable in saved state.
        Function2<SaverScope, DocumentStateWithDataProvider, List<Object>> save = (scope, state) ->
                Arrays.asList(state.getDataProvider(), state.getConfiguration$sdk_nutrient(), state.getState$sdk_nutrient().getValue());
        Function1<List<?>, DocumentStateWithDataProvider> restore = saved -> new DocumentStateWithDataProvider(context, (DataProvider) saved.get(0),
                (PdfActivityConfiguration) saved.get(1), SnapshotStateKt.mutableStateOf((Fragment.SavedState) saved.get(2), SnapshotStateKt.structuralEqualityPolicy()));
        Saver<DocumentStateWithDataProvider, Object> saver = ListSaverKt.listSaver(save, restore);
        Function0<DocumentStateWithDataProvider> init = () -> new DocumentStateWithDataProvider(context, dataProvider, shownConfiguration,
                SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy()));
        DocumentState state = RememberSaveableKt.rememberSaveable(new Object[]{dataProvider, shownConfiguration}, saver, init, composer, 0);
        composer.endReplaceGroup();
        return state;
    }
}
