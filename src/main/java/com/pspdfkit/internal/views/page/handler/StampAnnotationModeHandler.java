/*
 * Places stamp annotations where the user taps. startStampEditor stores the tap, converts it to
 * PDF coordinates, and then either uses the only configured stamp directly or hands the stamps,
 * point and page to a shared view model and opens the picker dialog. onStampPicked creates the
 * annotation, or, for an image selection, passes a custom stamp to the dialog's creator.
 * onEnterMode reattaches a dialog already open for this page and restores its touch point.
 * createStampAnnotation sizes the box, clamps it to the page, applies defaults and adds it.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.annotations.stamps.StampPickerItem;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.ui.dialog.stamps.StampData;
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog;
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerViewmodel;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.Size;

import java.util.Collections;
import java.util.List;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

public class StampAnnotationModeHandler extends BaseStampAnnotationModeHandler implements StampPickerDialog.StampPickerDialogListener {
    private static final String EMPTY = "";
    private final AnnotationConfigurationRegistry annotationConfiguration;
    private final StampPickerViewmodel stampPickerViewmodel;
    /**
     * The open picker dialog, set when it is shown or restored; it may be null, so every use
     * checks for that first.
     */
    private StampPickerDialog stampPickerDialog;
    /**
     * startStampEditor stores this object and then converts that same object, so it holds the tap
     * in PDF coordinates.
     */
    private PointF touchPoint;

    public StampAnnotationModeHandler(AnnotatingSpecialModeHandler fragmentCoordinator, AnnotationToolVariant toolVariant) {
        super(fragmentCoordinator, toolVariant);
        this.annotationConfiguration = fragmentCoordinator.getFragment().getAnnotationConfiguration();
        // The context must be a ComponentActivity, or this cast throws. The view model is kept in
        // the activity's store, under the key ViewModelProvider uses by default, so a plain lookup
        // of StampPickerViewmodel in the same activity returns this instance.
        this.stampPickerViewmodel = new ViewModelProvider((ComponentActivity) getContext(), StampPickerViewmodel.Companion.getFactory()).get(StampPickerViewmodel.class);
    }

    private List<StampPickerItem> buildSupportedStampsList() {
        // With no stamp configuration the list is empty, and because its size is not 1 the picker
        // dialog still opens with no items.
        StampAnnotationConfiguration stampAnnotationConfiguration = this.annotationConfiguration.get(AnnotationType.STAMP, StampAnnotationConfiguration.class);
        return stampAnnotationConfiguration == null ? Collections.emptyList() : stampAnnotationConfiguration.getAvailableStampPickerItems();
    }

    private void createStampAnnotation(PointF point, StampPickerItem form) {
        StampAnnotation stampAnnotation;
        Size pageSize = getDocument().getPageSize(getPageIndex());
        // Each side is held between 32 and the page size; for example, a default width of 20 on a
        // 612-wide page becomes 32, and 800 becomes 612.
        float width = MathUtils.clamp(form.getDefaultPdfWidth(), 32.0f, pageSize.width);
        float height = MathUtils.clamp(form.getDefaultPdfHeight(), 32.0f, pageSize.height);
        RectF boundingBox = DrawingUtils.createPdfRectAroundPoint(point.x, point.y, width, height);
        // The page bounds have top set to the page height and bottom set to 0, matching PDF
        // coordinates where y grows upward.
        DrawingUtils.clampPdfRectToRect(boundingBox, new RectF(0.0f, pageSize.height, pageSize.width, 0.0f));
        stampAnnotation = form.createStampAnnotation(getPageIndex());
        stampAnnotation.setBoundingBox(boundingBox);
        // Resets rotation to 0 and uses the final box size.
        stampAnnotation.setRotation(0, new Size(boundingBox.width(), boundingBox.height()));
        getHandler().applyAnnotationDefaults(stampAnnotation);
        addStampAnnotationToDocument(stampAnnotation);
    }

    private void showStampPickerDialog() {
        List<StampPickerItem> stampItems = buildSupportedStampsList();
        // A single available stamp skips the dialog and goes straight to the non-image path of
        // onStampPicked.
        if (stampItems.size() == 1) {
            onStampPicked(stampItems.get(0), false);
        } else {
            this.stampPickerViewmodel.updateStampData(new StampData(stampItems, this.touchPoint, getPageIndex(), false));
            this.stampPickerDialog = StampPickerDialog.show(getHandler().getFragment().getParentFragmentManager(), this);
        }
    }

    /**
     * Does nothing when no dialog is open.
     */
    private void updateCustomStamp(StampPickerItem form) {
        StampPickerDialog stampPickerDialog = this.stampPickerDialog;
        if (stampPickerDialog != null) {
            stampPickerDialog.setCustomStamp(form);
            this.stampPickerDialog.showCustomStampCreator();
        }
    }

    @Override
    public void finishStampEditor(boolean canceled) {
        super.finishStampEditor(canceled);
        StampPickerDialog stampPickerDialog = this.stampPickerDialog;
        if (stampPickerDialog != null) {
            stampPickerDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.STAMP;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.STAMP_ANNOTATIONS;
    }

    @Override
    public void onEnterMode(SpecialModeView specialModeView) {
        super.onEnterMode(specialModeView);
        StampPickerDialog existingDialog = StampPickerDialog.findFragment(getHandler().getFragment().getParentFragmentManager());
        // A dialog is reattached only when it belongs to this handler's page, so handlers for
        // other pages leave it alone.
        if (existingDialog != null && existingDialog.getPageIndex() == getPageIndex()) {
            StampPickerDialog restore = StampPickerDialog.restore(getHandler().getFragment().getParentFragmentManager(), this);
            this.stampPickerDialog = restore;
            if (restore != null) {
                this.touchPoint = restore.getTouchPoint();
            }
        }
    }

    @Override
    public void onStampPicked(StampPickerItem form, boolean isImageSelected) {
        if (isImageSelected) {
            // For an image selection, no annotation is created yet: a custom stamp with an empty
            // title, and with the picked item's subtitle and size, goes to the dialog's custom
            // stamp creator.
            updateCustomStamp(StampPickerItem.fromPredefinedType(getContext(), PredefinedStampType.CUSTOM).withTitle("").withSubtitle(form.subtitle).withSize(form.getDefaultPdfWidth(), form.getDefaultPdfHeight()).withTextColor(-15459505).build());
            return;
        }
        PointF pointF = this.touchPoint;
        // Without a stored touch point nothing is created and the dialog stays open.
        if (pointF != null) {
            createStampAnnotation(pointF, form);
            StampPickerDialog stampPickerDialog = this.stampPickerDialog;
            if (stampPickerDialog != null) {
                stampPickerDialog.dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public void startStampEditor(float x, float y) {
        // Ignored unless STAMP is the active tool, and also when the page layout is missing.
        if (getHandler().getActiveAnnotationTool() == AnnotationTool.STAMP) {
            PageLayout pageLayout = getPageLayout();
            if (pageLayout == null) {
                return;
            }
            PointF point = new PointF(x, y);
            this.touchPoint = point;
            TransformationUtils.convertViewPointToPdfPoint(point, pageLayout.getPdfToViewTransformation(null));
            showStampPickerDialog();
        }
    }
}
