package com.pspdfkit.jetpack.compose.interactors;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.MutableState;
import androidx.fragment.app.Fragment;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.jetpack.compose.CustomPdfActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The state of a document shown by a document view of the fragment form: the arguments of its
 * fragment, its title, the fragment's saved state, and, once the view shows it, the connection to
 * the document and the fragment's actions; the view tells it when the toolbars show or hide and
 * when the document has loaded (nothing is done with either by default).
 */
public abstract class DocumentState {
    public static final int $stable = 8;
    @NonNull private final PdfActivityConfiguration configuration;
    @Nullable private DocumentConnection documentConnection;
    @Nullable private CustomPdfActions customPdfActions;
    @NonNull private final Function1<Boolean, Unit> onMenuVisibleCallback = visible -> Unit.INSTANCE;
    @NonNull private final Function0<Unit> onDocumentLoadedCallback = () -> Unit.INSTANCE;

    public DocumentState(@NonNull Context context, @NonNull PdfActivityConfiguration configuration) {
        this.configuration = configuration;
    }

    /** The title that the document is shown under. */
    @Nullable
    public abstract String getTitle();

    /** The arguments of the fragment that shows the document (its descriptor and configuration). */
    @NonNull
    public abstract Bundle getArguments$sdk_nutrient();

    /** The fragment's saved state, kept across recreation. */
    @NonNull
    public abstract MutableState<Fragment.SavedState> getState$sdk_nutrient();

    public abstract void setState$sdk_nutrient(@NonNull MutableState<Fragment.SavedState> state);

    @NonNull
    public final PdfActivityConfiguration getConfiguration$sdk_nutrient() {
        return configuration;
    }

    /** What the screen may do to the document shown, once the view shows it. */
    @Nullable
    public final DocumentConnection getDocumentConnection() {
        return documentConnection;
    }

    public final void setDocumentConnection(@Nullable DocumentConnection documentConnection) {
        this.documentConnection = documentConnection;
    }

    public final void setCustomPdfActions$sdk_nutrient(@Nullable CustomPdfActions customPdfActions) {
        this.customPdfActions = customPdfActions;
    }

    /** Told when the toolbars show (true) or hide. */
    @NonNull
    public final Function1<Boolean, Unit> getOnMenuVisibleCallback$sdk_nutrient() {
        return onMenuVisibleCallback;
    }

    /** Told when the document has loaded. */
    @NonNull
    public final Function0<Unit> getOnDocumentLoadedCallback$sdk_nutrient() {
        return onDocumentLoadedCallback;
    }
}
