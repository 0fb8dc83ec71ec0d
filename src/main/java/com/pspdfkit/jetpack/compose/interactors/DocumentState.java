package com.pspdfkit.jetpack.compose.interactors;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.runtime.MutableState;
import androidx.fragment.app.Fragment;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.MenuConfiguration;
import com.pspdfkit.internal.jetpack.compose.CustomPdfActions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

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
    @NonNull private Function1<Boolean, Unit> onMenuVisibleCallback = visible -> Unit.INSTANCE;
    @NonNull private Function0<Unit> onDocumentLoadedCallback = () -> Unit.INSTANCE;
    @NonNull private final Context context;
    @NonNull private final MutableStateFlow<MenuConfiguration> menuConfigurationState;
    @NonNull private final MutableStateFlow<ToolbarCoordinator> toolbarCoordinator = StateFlowKt.MutableStateFlow(null);
    @NonNull private final MutableStateFlow<Integer> contentTopInWindowPx = StateFlowKt.MutableStateFlow(null);

    public DocumentState(@NonNull Context context, @NonNull PdfActivityConfiguration configuration) {
        this.configuration = configuration;
        this.context = context;
        this.menuConfigurationState = StateFlowKt.MutableStateFlow(new MenuConfiguration(context, configuration));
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

    /** The configuration under the name that Kotlin callers read. */
    @NonNull
    public final PdfActivityConfiguration getConfiguration() {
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

    @Nullable
    public final CustomPdfActions getCustomPdfActions() {
        return customPdfActions;
    }

    public final void setCustomPdfActions$sdk_nutrient(@Nullable CustomPdfActions customPdfActions) {
        this.customPdfActions = customPdfActions;
    }

    /** Told when the toolbars show (true) or hide. */
    @NonNull
    public final Function1<Boolean, Unit> getOnMenuVisibleCallback$sdk_nutrient() {
        return onMenuVisibleCallback;
    }

    public final void setOnMenuVisibleCallback$sdk_nutrient(@NonNull Function1<Boolean, Unit> callback) {
        this.onMenuVisibleCallback = callback;
    }

    @NonNull
    public final Function1<Boolean, Unit> getOnMenuVisibleCallback() {
        return onMenuVisibleCallback;
    }

    public final void setOnMenuVisibleCallback(@NonNull Function1<Boolean, Unit> callback) {
        this.onMenuVisibleCallback = callback;
    }

    /** Told when the document has loaded. */
    @NonNull
    public final Function0<Unit> getOnDocumentLoadedCallback$sdk_nutrient() {
        return onDocumentLoadedCallback;
    }

    public final void setOnDocumentLoadedCallback$sdk_nutrient(@NonNull Function0<Unit> callback) {
        this.onDocumentLoadedCallback = callback;
    }

    @NonNull
    public final Function0<Unit> getOnDocumentLoadedCallback() {
        return onDocumentLoadedCallback;
    }

    public final void setOnDocumentLoadedCallback(@NonNull Function0<Unit> callback) {
        this.onDocumentLoadedCallback = callback;
    }

    /** The main toolbar's menu, as the configuration of the document's fragment enables it. */
    @NonNull
    public final StateFlow<MenuConfiguration> getMenuConfigurationState() {
        return menuConfigurationState;
    }

    /** Builds the menu again from the configuration that the document's fragment holds now. */
    public final void updateConfiguration() {
        PdfActivityConfiguration current = customPdfActions != null ? customPdfActions.getCurrentConfiguration() : configuration;
        menuConfigurationState.setValue(new MenuConfiguration(context, current));
    }

    /** Opens or closes the view that the menu item stands for, or hands the item to the fragment's item listener. */
    public final void toggleView(int menuItemId) {
        if (customPdfActions != null) customPdfActions.toggleView(menuItemId);
    }

    /** The coordinator of the toolbars of the document's fragment, once the view has loaded the document. */
    @NonNull
    public final StateFlow<ToolbarCoordinator> getToolbarCoordinator() {
        return toolbarCoordinator;
    }

    public final void setToolbarCoordinator$sdk_nutrient(@Nullable ToolbarCoordinator coordinator) {
        toolbarCoordinator.setValue(coordinator);
    }

    /** The top of the first page shown, in the window's pixels, as the document scrolls; null while no page shows. */
    @NonNull
    public final StateFlow<Integer> getContentTopInWindowPx() {
        return contentTopInWindowPx;
    }

    public final void setContentTopInWindowPx$sdk_nutrient(@Nullable Integer top) {
        contentTopInWindowPx.setValue(top);
    }

    /** The configuration that the document's fragment holds now, or null before the view shows it. */
    @Nullable
    public final PdfActivityConfiguration getCurrentConfiguration() {
        return customPdfActions != null ? customPdfActions.getCurrentConfiguration() : null;
    }
}
