package com.pspdfkit.internal.views.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;

/** What the selection layout and the page's editor ask of the selection that they show. */
public interface AnnotationSelectionPresenter {
    /** Hears the rectangle that a multi selection is dragged with. */
    interface MultiSelectionRectangleChangedListener {
        void onMultiSelectionRectangleStarted(@NonNull AnnotationThemeConfiguration themeConfiguration);

        void onMultiSelectionRectangleChanged(@NonNull RectF rectangle);

        void onMultiSelectionRectangleFinished();
    }

    void setPageRotation(int pageRotation);

    int getPageRotation();

    void applyUnsavedChanges();

    void refresh();

    void refreshResizeGuidesFlags();

    void refreshSelectionResizable();

    boolean isWritingModeActive();

    void setIsWritingModeActive(boolean isActive);

    @Nullable
    RectF getDraggedRectangleForMultiSelection();

    boolean isRotationHandleVisible();

    boolean isEditingEnabled();

    void setShowBoundingBox(boolean showBoundingBox);

    boolean getShowBoundingBox();

    boolean isInRectangleSelectionMode();

    boolean canDragSelection();

    boolean canResizeSelection();

    boolean canUseEditHandles();

    void updateSelectionBoundingBox();

    void setMultiSelectionRectangleChangedListener(@Nullable MultiSelectionRectangleChangedListener listener);

    boolean getMaintainAspectRatio();

    boolean isAnnotationCallout();

    void hideTouchedHandle(boolean hidden);

    void setTouchedHandle(@NonNull EditModeHandle editModeHandle);

    boolean showEditHandle(int editHandle);

    boolean showScaleHandle(@NonNull AnnotationSelectionLayout.ScaleHandle scaleHandle);

    /** Writes the view's rectangle into its annotation; true when the annotation's geometry changed. */
    boolean applyBoundingBoxChanges(@NonNull AnnotationView<?> view, @Nullable AnnotationContentScaler scaler);
}
