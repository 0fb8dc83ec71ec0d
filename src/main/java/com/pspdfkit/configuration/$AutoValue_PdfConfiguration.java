/*
 * Stores each configuration value in a final field that the package-private constructor sets once.
 * The matching getter returns that field unchanged, with no checks, defaults or copies in between.
 * equals and hashCode both walk the same fields in the same declared order. equals compares
 * primitives with ==, floats by their bit patterns and objects with Objects.equals, and hashCode
 * feeds the same values to Objects.hash. As a result, two configurations that compare equal always
 * produce the same hash. The class is abstract and its constructor has no access modifier, so only
 * a subclass in this package can create an instance.
 */
package com.pspdfkit.configuration;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.configuration.annotations.CopyPasteFeatures;
import com.pspdfkit.configuration.forms.SignaturePickerOrientation;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.configuration.signatures.SignatureColorOptions;
import com.pspdfkit.configuration.signatures.SignatureCreationMode;
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy;
import com.pspdfkit.configuration.theming.ThemeMode;
import com.pspdfkit.document.OutlineElementState;
import com.pspdfkit.signatures.SignatureAppearance;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;

/**
 * The values of a {@link PdfConfiguration}, with equality over all of them; its subclass
 * {@link AutoValue_PdfConfiguration} writes them to a Parcel.
 */
abstract class $AutoValue_PdfConfiguration extends PdfConfiguration {
    /**
     * Object-valued settings such as these are compared with Objects.equals, so two nulls count as
     * equal and a null never equals a set value.
     */
    private final PageScrollDirection scrollDirection;
    private final PageScrollMode scrollMode;
    private final PageFitMode fitMode;
    private final PageLayoutMode layoutMode;
    private final ThemeMode themeMode;
    /**
     * Boolean flags are compared with ==; in hashCode each is boxed, so true contributes 1231 and
     * false 1237.
     */
    private final boolean firstPageAlwaysSingle;
    private final boolean showGapBetweenPages;
    private final boolean scrollbarsEnabled;
    /**
     * A plain int, compared with == and hashed as its own value once boxed.
     */
    private final int backgroundColor;
    /**
     * Boxed so it can hold null. Objects.equals compares two Integer values by value, whereas ==
     * would compare references and could report two equal numbers as different.
     */
    private final Integer loadingProgressDrawable;
    /**
     * Kept exactly as passed to the constructor; nothing here limits its range.
     */
    private final int memoryCacheSize;
    private final boolean invertColors;
    private final boolean toGrayscale;
    /**
     * Compared through Float.floatToIntBits rather than ==. Any two NaN values then count as
     * equal, while 0.0f and -0.0f, whose bits are 0x00000000 and 0x80000000, count as different.
     */
    private final float startZoomScale;
    /**
     * Compared the same bitwise way as startZoomScale; this class does not relate the two scales
     * to each other.
     */
    private final float maxZoomScale;
    private final boolean zoomOutBounce;
    private final boolean textSelectionEnabled;
    private final boolean formEditingEnabled;
    private final boolean autoSelectNextFormElementEnabled;
    private final boolean formElementDateAndTimePickerEnabled;
    /**
     * These flags are held independently: any combination, such as rotation enabled while
     * annotation editing is off, is stored and compared as given.
     */
    private final boolean annotationEditingEnabled;
    private final boolean annotationRotationEnabled;
    private final boolean contentEditingEnabled;
    private final boolean measurementsEnabled;
    private final boolean annotationLimitedToPageBounds;
    private final boolean useRectangleSelectionForMarkupAnnotations;
    /**
     * List equality follows element order: a list holding types A then B does not equal one
     * holding B then A, even though both hold the same types.
     */
    private final List<AnnotationType> editableAnnotationTypes;
    /**
     * Compared and hashed as a list, so the order of the tools counts toward equality.
     */
    private final List<AnnotationTool> enabledAnnotationTools;
    private final boolean selectedAnnotationResizeEnabled;
    private final boolean selectedAnnotationResizeGuidesEnabled;
    private final boolean selectedAnnotationFontScalingOnResizeEnabled;
    /**
     * A float, so equals uses its bit pattern, as for the zoom scales.
     */
    private final float resizeGuideSnapAllowance;
    /**
     * The elements are Float objects, whose equals also compares bit patterns, so NaN and
     * signed-zero entries behave here as they do in the scalar float fields.
     */
    private final List<Float> guideLineIntervals;
    private final boolean annotationInspectorEnabled;
    /**
     * Declared as ArrayList rather than List, and the getter exposes that type; equality still
     * compares the contents in order.
     */
    private final ArrayList<AnnotationType> excludedAnnotationTypes;
    private final boolean autosaveEnabled;
    private final int pagePadding;
    private final boolean videoPlaybackEnabled;
    private final boolean playingMultipleMediaInstancesEnabled;
    private final boolean lastViewedPageRestorationEnabled;
    private final boolean automaticLinkGenerationEnabled;
    private final boolean copyPasteEnabled;
    /**
     * An EnumSet compares as a set, so insertion order does not matter, and its hash is the sum of
     * its elements' hashes. Enum constants hash by identity, so this part of hashCode can differ
     * from one process run to the next.
     */
    private final EnumSet<CopyPasteFeatures> enabledCopyPasteFeatures;
    private final boolean undoEnabled;
    private final boolean redoEnabled;
    private final AnnotationReplyFeatures annotationReplyFeatures;
    /**
     * Boxed like loadingProgressDrawable, so null is a distinct value that equals only another
     * null.
     */
    private final Integer fixedLowResRenderPixelCount;
    private final boolean multithreadedRenderingEnabled;
    /**
     * The signature settings from here to signatureAppearance are object fields. They are compared
     * with Objects.equals and hashed with their own hashCode, and a null in any of them hashes as
     * 0.
     */
    private final SignaturePickerOrientation signaturePickerOrientation;
    private final SignatureSavingStrategy signatureSavingStrategy;
    private final SignatureColorOptions signatureColorOptions;
    /**
     * Another order-sensitive list: the same modes in a different order make two configurations
     * unequal.
     */
    private final List<SignatureCreationMode> signatureCreationModes;
    private final SignatureAppearance signatureAppearance;
    private final boolean noteAnnotationNoZoomHandlingEnabled;
    private final boolean javaScriptEnabled;
    private final boolean textSelectionPopupToolbarEnabled;
    private final boolean annotationPopupToolbarEnabled;
    /**
     * Compared and hashed as a set, like enabledCopyPasteFeatures.
     */
    private final EnumSet<ShareFeatures> enabledShareFeatures;
    private final boolean allowMultipleBookmarksPerPage;
    /**
     * The edge-tap enable flag, animation flag and margin are held separately, so a margin and an
     * animation flag are kept and compared even while edge-tap scrolling is off.
     */
    private final boolean scrollOnEdgeTapEnabled;
    private final boolean animateScrollOnEdgeTaps;
    private final int scrollOnEdgeTapMargin;
    private final boolean magnifierEnabled;
    private final boolean showSignHereOverlay;
    private final boolean showNoteEditorForNewNoteAnnotations;
    private final boolean enableStylusOnDetection;
    /**
     * Compared with Objects.equals, so it uses whatever equals its own type defines.
     */
    private final OutlineElementState outlineElementState;
    /**
     * The last field in both the equals chain and the hashCode arguments. A new field has to be
     * added to the constructor, equals and hashCode alike before it takes part in comparisons.
     */
    private final boolean aiAssistantEnabled;

    /**
     * Takes one argument per field, in the order the fields are declared, and stores each one;
     * nothing is validated or defaulted, so object parameters may be stored as null. Because the
     * parameters mirror the fields one to one, adding a setting means adding a parameter here and
     * updating each subclass's super call.
     */
    $AutoValue_PdfConfiguration(
            PageScrollDirection scrollDirection,
            PageScrollMode scrollMode,
            PageFitMode fitMode,
            PageLayoutMode layoutMode,
            ThemeMode themeMode,
            boolean firstPageAlwaysSingle,
            boolean showGapBetweenPages,
            boolean scrollbarsEnabled,
            int backgroundColor,
            Integer loadingProgressDrawable,
            int memoryCacheSize,
            boolean invertColors,
            boolean toGrayscale,
            float startZoomScale,
            float maxZoomScale,
            boolean zoomOutBounce,
            boolean textSelectionEnabled,
            boolean formEditingEnabled,
            boolean autoSelectNextFormElementEnabled,
            boolean formElementDateAndTimePickerEnabled,
            boolean annotationEditingEnabled,
            boolean annotationRotationEnabled,
            boolean contentEditingEnabled,
            boolean measurementsEnabled,
            boolean annotationLimitedToPageBounds,
            boolean useRectangleSelectionForMarkupAnnotations,
            List<AnnotationType> editableAnnotationTypes,
            List<AnnotationTool> enabledAnnotationTools,
            boolean selectedAnnotationResizeEnabled,
            boolean selectedAnnotationResizeGuidesEnabled,
            boolean selectedAnnotationFontScalingOnResizeEnabled,
            float resizeGuideSnapAllowance,
            List<Float> guideLineIntervals,
            boolean annotationInspectorEnabled,
            ArrayList<AnnotationType> excludedAnnotationTypes,
            boolean autosaveEnabled,
            int pagePadding,
            boolean videoPlaybackEnabled,
            boolean playingMultipleMediaInstancesEnabled,
            boolean lastViewedPageRestorationEnabled,
            boolean automaticLinkGenerationEnabled,
            boolean copyPasteEnabled,
            EnumSet<CopyPasteFeatures> enabledCopyPasteFeatures,
            boolean undoEnabled,
            boolean redoEnabled,
            AnnotationReplyFeatures annotationReplyFeatures,
            Integer fixedLowResRenderPixelCount,
            boolean multithreadedRenderingEnabled,
            SignaturePickerOrientation signaturePickerOrientation,
            SignatureSavingStrategy signatureSavingStrategy,
            SignatureColorOptions signatureColorOptions,
            List<SignatureCreationMode> signatureCreationModes,
            SignatureAppearance signatureAppearance,
            boolean noteAnnotationNoZoomHandlingEnabled,
            boolean javaScriptEnabled,
            boolean textSelectionPopupToolbarEnabled,
            boolean annotationPopupToolbarEnabled,
            EnumSet<ShareFeatures> enabledShareFeatures,
            boolean allowMultipleBookmarksPerPage,
            boolean scrollOnEdgeTapEnabled,
            boolean animateScrollOnEdgeTaps,
            int scrollOnEdgeTapMargin,
            boolean magnifierEnabled,
            boolean showSignHereOverlay,
            boolean showNoteEditorForNewNoteAnnotations,
            boolean enableStylusOnDetection,
            OutlineElementState outlineElementState,
            boolean aiAssistantEnabled) {
        // Each assignment stores a primitive value or a reference; objects are kept as the same
        // instances the caller passed.
        this.scrollDirection = scrollDirection;
        this.scrollMode = scrollMode;
        this.fitMode = fitMode;
        this.layoutMode = layoutMode;
        this.themeMode = themeMode;
        this.firstPageAlwaysSingle = firstPageAlwaysSingle;
        this.showGapBetweenPages = showGapBetweenPages;
        this.scrollbarsEnabled = scrollbarsEnabled;
        this.backgroundColor = backgroundColor;
        this.loadingProgressDrawable = loadingProgressDrawable;
        this.memoryCacheSize = memoryCacheSize;
        this.invertColors = invertColors;
        this.toGrayscale = toGrayscale;
        this.startZoomScale = startZoomScale;
        this.maxZoomScale = maxZoomScale;
        this.zoomOutBounce = zoomOutBounce;
        this.textSelectionEnabled = textSelectionEnabled;
        this.formEditingEnabled = formEditingEnabled;
        this.autoSelectNextFormElementEnabled = autoSelectNextFormElementEnabled;
        this.formElementDateAndTimePickerEnabled = formElementDateAndTimePickerEnabled;
        this.annotationEditingEnabled = annotationEditingEnabled;
        this.annotationRotationEnabled = annotationRotationEnabled;
        this.contentEditingEnabled = contentEditingEnabled;
        this.measurementsEnabled = measurementsEnabled;
        this.annotationLimitedToPageBounds = annotationLimitedToPageBounds;
        this.useRectangleSelectionForMarkupAnnotations = useRectangleSelectionForMarkupAnnotations;
        // The list is kept as the instance passed in. Any changes the caller later makes to it
        // show up through the getter and alter equals and hashCode.
        this.editableAnnotationTypes = editableAnnotationTypes;
        this.enabledAnnotationTools = enabledAnnotationTools;
        this.selectedAnnotationResizeEnabled = selectedAnnotationResizeEnabled;
        this.selectedAnnotationResizeGuidesEnabled = selectedAnnotationResizeGuidesEnabled;
        this.selectedAnnotationFontScalingOnResizeEnabled = selectedAnnotationFontScalingOnResizeEnabled;
        this.resizeGuideSnapAllowance = resizeGuideSnapAllowance;
        this.guideLineIntervals = guideLineIntervals;
        this.annotationInspectorEnabled = annotationInspectorEnabled;
        this.excludedAnnotationTypes = excludedAnnotationTypes;
        this.autosaveEnabled = autosaveEnabled;
        this.pagePadding = pagePadding;
        this.videoPlaybackEnabled = videoPlaybackEnabled;
        this.playingMultipleMediaInstancesEnabled = playingMultipleMediaInstancesEnabled;
        this.lastViewedPageRestorationEnabled = lastViewedPageRestorationEnabled;
        this.automaticLinkGenerationEnabled = automaticLinkGenerationEnabled;
        this.copyPasteEnabled = copyPasteEnabled;
        // The EnumSet is stored as given too, with the same effect on equality if it is changed
        // afterwards.
        this.enabledCopyPasteFeatures = enabledCopyPasteFeatures;
        this.undoEnabled = undoEnabled;
        this.redoEnabled = redoEnabled;
        this.annotationReplyFeatures = annotationReplyFeatures;
        this.fixedLowResRenderPixelCount = fixedLowResRenderPixelCount;
        this.multithreadedRenderingEnabled = multithreadedRenderingEnabled;
        this.signaturePickerOrientation = signaturePickerOrientation;
        this.signatureSavingStrategy = signatureSavingStrategy;
        this.signatureColorOptions = signatureColorOptions;
        this.signatureCreationModes = signatureCreationModes;
        this.signatureAppearance = signatureAppearance;
        this.noteAnnotationNoZoomHandlingEnabled = noteAnnotationNoZoomHandlingEnabled;
        this.javaScriptEnabled = javaScriptEnabled;
        this.textSelectionPopupToolbarEnabled = textSelectionPopupToolbarEnabled;
        this.annotationPopupToolbarEnabled = annotationPopupToolbarEnabled;
        this.enabledShareFeatures = enabledShareFeatures;
        this.allowMultipleBookmarksPerPage = allowMultipleBookmarksPerPage;
        this.scrollOnEdgeTapEnabled = scrollOnEdgeTapEnabled;
        this.animateScrollOnEdgeTaps = animateScrollOnEdgeTaps;
        this.scrollOnEdgeTapMargin = scrollOnEdgeTapMargin;
        this.magnifierEnabled = magnifierEnabled;
        this.showSignHereOverlay = showSignHereOverlay;
        this.showNoteEditorForNewNoteAnnotations = showNoteEditorForNewNoteAnnotations;
        this.enableStylusOnDetection = enableStylusOnDetection;
        this.outlineElementState = outlineElementState;
        this.aiAssistantEnabled = aiAssistantEnabled;
    }

    /**
     * Each getter returns its field directly, with no computation. Object getters such as this one
     * return null whenever null was passed for that argument, since nothing here substitutes a
     * default.
     */
    @Override
    public PageScrollDirection getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public PageScrollMode getScrollMode() {
        return scrollMode;
    }

    @Override
    public PageFitMode getFitMode() {
        return fitMode;
    }

    @Override
    public PageLayoutMode getLayoutMode() {
        return layoutMode;
    }

    @Override
    public ThemeMode getThemeMode() {
        return themeMode;
    }

    @Override
    public boolean isFirstPageAlwaysSingle() {
        return firstPageAlwaysSingle;
    }

    @Override
    public boolean showGapBetweenPages() {
        return showGapBetweenPages;
    }

    @Override
    public boolean isScrollbarsEnabled() {
        return scrollbarsEnabled;
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * May return null; assigning the result to an int unboxes it and throws NullPointerException
     * in that case.
     */
    @Override
    public Integer getLoadingProgressDrawable() {
        return loadingProgressDrawable;
    }

    @Override
    public int getMemoryCacheSize() {
        return memoryCacheSize;
    }

    @Override
    public boolean isInvertColors() {
        return invertColors;
    }

    @Override
    public boolean isToGrayscale() {
        return toGrayscale;
    }

    /**
     * Returns the stored float as is; no clamping happens here.
     */
    @Override
    public float getStartZoomScale() {
        return startZoomScale;
    }

    @Override
    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    @Override
    public boolean shouldZoomOutBounce() {
        return zoomOutBounce;
    }

    @Override
    public boolean isTextSelectionEnabled() {
        return textSelectionEnabled;
    }

    @Override
    public boolean isFormEditingEnabled() {
        return formEditingEnabled;
    }

    @Override
    public boolean isAutoSelectNextFormElementEnabled() {
        return autoSelectNextFormElementEnabled;
    }

    @Override
    public boolean isFormElementDateAndTimePickerEnabled() {
        return formElementDateAndTimePickerEnabled;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return annotationEditingEnabled;
    }

    @Override
    public boolean isAnnotationRotationEnabled() {
        return annotationRotationEnabled;
    }

    @Override
    public boolean isContentEditingEnabled() {
        return contentEditingEnabled;
    }

    @Override
    public boolean isMeasurementsEnabled() {
        return measurementsEnabled;
    }

    @Override
    public boolean isAnnotationLimitedToPageBounds() {
        return annotationLimitedToPageBounds;
    }

    @Override
    public boolean useRectangleSelectionForMarkupAnnotations() {
        return useRectangleSelectionForMarkupAnnotations;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that modifies it changes this
     * configuration's equality and hash.
     */
    @Override
    public List<AnnotationType> getEditableAnnotationTypes() {
        return editableAnnotationTypes;
    }

    @Override
    public List<AnnotationTool> getEnabledAnnotationTools() {
        return enabledAnnotationTools;
    }

    @Override
    public boolean getSelectedAnnotationResizeEnabled() {
        return selectedAnnotationResizeEnabled;
    }

    @Override
    public boolean getSelectedAnnotationResizeGuidesEnabled() {
        return selectedAnnotationResizeGuidesEnabled;
    }

    @Override
    public boolean getSelectedAnnotationFontScalingOnResizeEnabled() {
        return selectedAnnotationFontScalingOnResizeEnabled;
    }

    @Override
    public float getResizeGuideSnapAllowance() {
        return resizeGuideSnapAllowance;
    }

    @Override
    public List<Float> getGuideLineIntervals() {
        // Returns the list of Float objects as stored; reading an element into a float unboxes it,
        // which throws on a null element.
        return guideLineIntervals;
    }

    @Override
    public boolean isAnnotationInspectorEnabled() {
        return annotationInspectorEnabled;
    }

    /**
     * Returns the ArrayList instance held in the field.
     */
    @Override
    public ArrayList<AnnotationType> getExcludedAnnotationTypes() {
        return excludedAnnotationTypes;
    }

    @Override
    public boolean isAutosaveEnabled() {
        return autosaveEnabled;
    }

    @Override
    public int getPagePadding() {
        return pagePadding;
    }

    @Override
    public boolean isVideoPlaybackEnabled() {
        return videoPlaybackEnabled;
    }

    @Override
    public boolean isPlayingMultipleMediaInstancesEnabled() {
        return playingMultipleMediaInstancesEnabled;
    }

    @Override
    public boolean isLastViewedPageRestorationEnabled() {
        return lastViewedPageRestorationEnabled;
    }

    @Override
    public boolean isAutomaticLinkGenerationEnabled() {
        return automaticLinkGenerationEnabled;
    }

    @Override
    public boolean isCopyPasteEnabled() {
        return copyPasteEnabled;
    }

    /**
     * Returns the stored EnumSet; adding or removing features through it changes what equals and
     * hashCode see.
     */
    @Override
    public EnumSet<CopyPasteFeatures> getEnabledCopyPasteFeatures() {
        return enabledCopyPasteFeatures;
    }

    @Override
    public boolean isUndoEnabled() {
        return undoEnabled;
    }

    @Override
    public boolean isRedoEnabled() {
        return redoEnabled;
    }

    @Override
    public AnnotationReplyFeatures getAnnotationReplyFeatures() {
        return annotationReplyFeatures;
    }

    /**
     * Like getLoadingProgressDrawable, this can return null.
     */
    @Override
    public Integer getFixedLowResRenderPixelCount() {
        return fixedLowResRenderPixelCount;
    }

    @Override
    public boolean isMultithreadedRenderingEnabled() {
        return multithreadedRenderingEnabled;
    }

    @Override
    public SignaturePickerOrientation getSignaturePickerOrientation() {
        return signaturePickerOrientation;
    }

    @Override
    public SignatureSavingStrategy getSignatureSavingStrategy() {
        return signatureSavingStrategy;
    }

    @Override
    public SignatureColorOptions getSignatureColorOptions() {
        return signatureColorOptions;
    }

    /**
     * Returns the stored list; its order is the order that equals compares.
     */
    @Override
    public List<SignatureCreationMode> getSignatureCreationModes() {
        return signatureCreationModes;
    }

    @Override
    public SignatureAppearance getSignatureAppearance() {
        return signatureAppearance;
    }

    @Override
    public boolean isNoteAnnotationNoZoomHandlingEnabled() {
        return noteAnnotationNoZoomHandlingEnabled;
    }

    @Override
    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    @Override
    public boolean isTextSelectionPopupToolbarEnabled() {
        return textSelectionPopupToolbarEnabled;
    }

    @Override
    public boolean isAnnotationPopupToolbarEnabled() {
        return annotationPopupToolbarEnabled;
    }

    /**
     * Returns the stored EnumSet instance, as getEnabledCopyPasteFeatures does.
     */
    @Override
    public EnumSet<ShareFeatures> getEnabledShareFeatures() {
        return enabledShareFeatures;
    }

    @Override
    public boolean allowMultipleBookmarksPerPage() {
        return allowMultipleBookmarksPerPage;
    }

    @Override
    public boolean scrollOnEdgeTapEnabled() {
        return scrollOnEdgeTapEnabled;
    }

    @Override
    public boolean animateScrollOnEdgeTaps() {
        return animateScrollOnEdgeTaps;
    }

    @Override
    public int scrollOnEdgeTapMargin() {
        return scrollOnEdgeTapMargin;
    }

    @Override
    public boolean isMagnifierEnabled() {
        return magnifierEnabled;
    }

    @Override
    public boolean showSignHereOverlay() {
        return showSignHereOverlay;
    }

    @Override
    public boolean showNoteEditorForNewNoteAnnotations() {
        return showNoteEditorForNewNoteAnnotations;
    }

    @Override
    public boolean enableStylusOnDetection() {
        return enableStylusOnDetection;
    }

    @Override
    public OutlineElementState getOutlineElementState() {
        return outlineElementState;
    }

    /**
     * Every field has one getter here, and each getter overrides a PdfConfiguration method. Their
     * prefixes vary (get, is, should, or none), so look one up by its field name rather than by
     * prefix.
     */
    @Override
    public boolean isAiAssistantEnabled() {
        return aiAssistantEnabled;
    }

    /**
     * Value equality over every field, so two separately built configurations with the same
     * settings are equal.
     */
    @Override
    public boolean equals(Object o) {
        // Comparing an instance with itself returns true without checking any field.
        if (o == this) return true;
        // Rejects null and any object outside this class hierarchy; subclass instances pass, so
        // the runtime class itself is not compared.
        if (!(o instanceof $AutoValue_PdfConfiguration)) return false;
        // The cast cannot fail after the instanceof check, and it gives access to the other
        // instance's private fields, which Java allows within the same class.
        $AutoValue_PdfConfiguration that = ($AutoValue_PdfConfiguration) o;
        // The && chain stops at the first mismatch, so later fields, including the collections,
        // are compared only when every earlier one matches. For example, two configurations that
        // differ only in maxZoomScale, 5.0f against 10.0f, return false there after the 14 fields
        // before it have matched.
        return Objects.equals(scrollDirection, that.scrollDirection)
                && Objects.equals(scrollMode, that.scrollMode)
                && Objects.equals(fitMode, that.fitMode)
                && Objects.equals(layoutMode, that.layoutMode)
                && Objects.equals(themeMode, that.themeMode)
                && firstPageAlwaysSingle == that.firstPageAlwaysSingle
                && showGapBetweenPages == that.showGapBetweenPages
                && scrollbarsEnabled == that.scrollbarsEnabled
                && backgroundColor == that.backgroundColor
                && Objects.equals(loadingProgressDrawable, that.loadingProgressDrawable)
                && memoryCacheSize == that.memoryCacheSize
                && invertColors == that.invertColors
                && toGrayscale == that.toGrayscale
                && Float.floatToIntBits(startZoomScale) == Float.floatToIntBits(that.startZoomScale)
                && Float.floatToIntBits(maxZoomScale) == Float.floatToIntBits(that.maxZoomScale)
                && zoomOutBounce == that.zoomOutBounce
                && textSelectionEnabled == that.textSelectionEnabled
                && formEditingEnabled == that.formEditingEnabled
                && autoSelectNextFormElementEnabled == that.autoSelectNextFormElementEnabled
                && formElementDateAndTimePickerEnabled == that.formElementDateAndTimePickerEnabled
                && annotationEditingEnabled == that.annotationEditingEnabled
                && annotationRotationEnabled == that.annotationRotationEnabled
                && contentEditingEnabled == that.contentEditingEnabled
                && measurementsEnabled == that.measurementsEnabled
                && annotationLimitedToPageBounds == that.annotationLimitedToPageBounds
                && useRectangleSelectionForMarkupAnnotations == that.useRectangleSelectionForMarkupAnnotations
                && Objects.equals(editableAnnotationTypes, that.editableAnnotationTypes)
                && Objects.equals(enabledAnnotationTools, that.enabledAnnotationTools)
                && selectedAnnotationResizeEnabled == that.selectedAnnotationResizeEnabled
                && selectedAnnotationResizeGuidesEnabled == that.selectedAnnotationResizeGuidesEnabled
                && selectedAnnotationFontScalingOnResizeEnabled == that.selectedAnnotationFontScalingOnResizeEnabled
                && Float.floatToIntBits(resizeGuideSnapAllowance) == Float.floatToIntBits(that.resizeGuideSnapAllowance)
                && Objects.equals(guideLineIntervals, that.guideLineIntervals)
                && annotationInspectorEnabled == that.annotationInspectorEnabled
                && Objects.equals(excludedAnnotationTypes, that.excludedAnnotationTypes)
                && autosaveEnabled == that.autosaveEnabled
                && pagePadding == that.pagePadding
                && videoPlaybackEnabled == that.videoPlaybackEnabled
                && playingMultipleMediaInstancesEnabled == that.playingMultipleMediaInstancesEnabled
                && lastViewedPageRestorationEnabled == that.lastViewedPageRestorationEnabled
                && automaticLinkGenerationEnabled == that.automaticLinkGenerationEnabled
                && copyPasteEnabled == that.copyPasteEnabled
                && Objects.equals(enabledCopyPasteFeatures, that.enabledCopyPasteFeatures)
                && undoEnabled == that.undoEnabled
                && redoEnabled == that.redoEnabled
                && Objects.equals(annotationReplyFeatures, that.annotationReplyFeatures)
                && Objects.equals(fixedLowResRenderPixelCount, that.fixedLowResRenderPixelCount)
                && multithreadedRenderingEnabled == that.multithreadedRenderingEnabled
                && Objects.equals(signaturePickerOrientation, that.signaturePickerOrientation)
                && Objects.equals(signatureSavingStrategy, that.signatureSavingStrategy)
                && Objects.equals(signatureColorOptions, that.signatureColorOptions)
                && Objects.equals(signatureCreationModes, that.signatureCreationModes)
                && Objects.equals(signatureAppearance, that.signatureAppearance)
                && noteAnnotationNoZoomHandlingEnabled == that.noteAnnotationNoZoomHandlingEnabled
                && javaScriptEnabled == that.javaScriptEnabled
                && textSelectionPopupToolbarEnabled == that.textSelectionPopupToolbarEnabled
                && annotationPopupToolbarEnabled == that.annotationPopupToolbarEnabled
                && Objects.equals(enabledShareFeatures, that.enabledShareFeatures)
                && allowMultipleBookmarksPerPage == that.allowMultipleBookmarksPerPage
                && scrollOnEdgeTapEnabled == that.scrollOnEdgeTapEnabled
                && animateScrollOnEdgeTaps == that.animateScrollOnEdgeTaps
                && scrollOnEdgeTapMargin == that.scrollOnEdgeTapMargin
                && magnifierEnabled == that.magnifierEnabled
                && showSignHereOverlay == that.showSignHereOverlay
                && showNoteEditorForNewNoteAnnotations == that.showNoteEditorForNewNoteAnnotations
                && enableStylusOnDetection == that.enableStylusOnDetection
                && Objects.equals(outlineElementState, that.outlineElementState)
                && aiAssistantEnabled == that.aiAssistantEnabled;
    }

    /**
     * Hashes exactly the fields that equals compares, each by a hash consistent with its
     * comparison, so equal configurations always have equal hash codes.
     */
    @Override
    public int hashCode() {
        // Objects.hash starts from 1, and for each argument in order it multiplies by 31 and adds
        // that argument's hash. For two arguments a and b the result is 31 * (31 + hash(a)) +
        // hash(b); with true and false that gives 31 * (31 + 1231) + 1237 = 40359. Primitives are
        // boxed first, floats hash by their bits as in equals, and null arguments add 0.
        return Objects.hash(scrollDirection, scrollMode, fitMode, layoutMode, themeMode, firstPageAlwaysSingle, showGapBetweenPages, scrollbarsEnabled, backgroundColor, loadingProgressDrawable, memoryCacheSize, invertColors, toGrayscale, startZoomScale, maxZoomScale, zoomOutBounce, textSelectionEnabled, formEditingEnabled, autoSelectNextFormElementEnabled, formElementDateAndTimePickerEnabled, annotationEditingEnabled, annotationRotationEnabled, contentEditingEnabled, measurementsEnabled, annotationLimitedToPageBounds, useRectangleSelectionForMarkupAnnotations, editableAnnotationTypes, enabledAnnotationTools, selectedAnnotationResizeEnabled, selectedAnnotationResizeGuidesEnabled, selectedAnnotationFontScalingOnResizeEnabled, resizeGuideSnapAllowance, guideLineIntervals, annotationInspectorEnabled, excludedAnnotationTypes, autosaveEnabled, pagePadding, videoPlaybackEnabled, playingMultipleMediaInstancesEnabled, lastViewedPageRestorationEnabled, automaticLinkGenerationEnabled, copyPasteEnabled, enabledCopyPasteFeatures, undoEnabled, redoEnabled, annotationReplyFeatures, fixedLowResRenderPixelCount, multithreadedRenderingEnabled, signaturePickerOrientation, signatureSavingStrategy, signatureColorOptions, signatureCreationModes, signatureAppearance, noteAnnotationNoZoomHandlingEnabled, javaScriptEnabled, textSelectionPopupToolbarEnabled, annotationPopupToolbarEnabled, enabledShareFeatures, allowMultipleBookmarksPerPage, scrollOnEdgeTapEnabled, animateScrollOnEdgeTaps, scrollOnEdgeTapMargin, magnifierEnabled, showSignHereOverlay, showNoteEditorForNewNoteAnnotations, enableStylusOnDetection, outlineElementState, aiAssistantEnabled);
    }
}
