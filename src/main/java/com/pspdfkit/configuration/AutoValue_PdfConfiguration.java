/*
 * Converts a PdfConfiguration value to an Android Parcel and rebuilds it from one. The constructor
 * hands every setting to its superclass. writeToParcel writes the settings in one fixed order, and
 * CREATOR.createFromParcel reads them back in that same order as constructor arguments, then sets
 * the sepia flag on its own. Booleans travel as ints 1/0, enums as their name() strings, nullable
 * Integers as a presence marker followed by the value, lists through writeList/readArrayList, enum
 * sets as Serializable objects and nested objects as Parcelables. Any change to the order or
 * encoding on one side must be made on the other side too, or every later value is read out of
 * place.
 */
package com.pspdfkit.configuration;

import android.os.Parcel;
import android.os.Parcelable;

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

/**
 * This is the Parcelable form of the configuration. The getters it calls come from the superclass,
 * and this class adds only the Parcel encoding and its matching decoder.
 */
final class AutoValue_PdfConfiguration extends $AutoValue_PdfConfiguration {

    /**
     * Takes each setting in the order that the superclass constructor expects and that
     * createFromParcel supplies. loadingProgressDrawable and fixedLowResRenderPixelCount are boxed
     * Integers so that they can be null.
     */
    public AutoValue_PdfConfiguration(
            final PageScrollDirection scrollDirection,
            final PageScrollMode scrollMode,
            final PageFitMode fitMode,
            final PageLayoutMode layoutMode,
            final ThemeMode themeMode,
            final boolean firstPageAlwaysSingle,
            final boolean showGapBetweenPages,
            final boolean scrollbarsEnabled,
            final int backgroundColor,
            final Integer loadingProgressDrawable,
            final int memoryCacheSize,
            final boolean invertColors,
            final boolean toGrayscale,
            final float startZoomScale,
            final float maxZoomScale,
            final boolean zoomOutBounce,
            final boolean textSelectionEnabled,
            final boolean formEditingEnabled,
            final boolean autoSelectNextFormElementEnabled,
            final boolean formElementDateAndTimePickerEnabled,
            final boolean annotationEditingEnabled,
            final boolean annotationRotationEnabled,
            final boolean contentEditingEnabled,
            final boolean measurementsEnabled,
            final boolean annotationLimitedToPageBounds,
            final boolean useRectangleSelectionForMarkupAnnotations,
            final List<AnnotationType> editableAnnotationTypes,
            final List<AnnotationTool> enabledAnnotationTools,
            final boolean selectedAnnotationResizeEnabled,
            final boolean selectedAnnotationResizeGuidesEnabled,
            final boolean selectedAnnotationFontScalingOnResizeEnabled,
            final float resizeGuideSnapAllowance,
            final List<Float> guideLineIntervals,
            final boolean annotationInspectorEnabled,
            final ArrayList<AnnotationType> excludedAnnotationTypes,
            final boolean autosaveEnabled,
            final int pagePadding,
            final boolean videoPlaybackEnabled,
            final boolean playingMultipleMediaInstancesEnabled,
            final boolean lastViewedPageRestorationEnabled,
            final boolean automaticLinkGenerationEnabled,
            final boolean copyPasteEnabled,
            final EnumSet<CopyPasteFeatures> enabledCopyPasteFeatures,
            final boolean undoEnabled,
            final boolean redoEnabled,
            final AnnotationReplyFeatures annotationReplyFeatures,
            final Integer fixedLowResRenderPixelCount,
            final boolean multithreadedRenderingEnabled,
            final SignaturePickerOrientation signaturePickerOrientation,
            final SignatureSavingStrategy signatureSavingStrategy,
            final SignatureColorOptions signatureColorOptions,
            final List<SignatureCreationMode> signatureCreationModes,
            final SignatureAppearance signatureAppearance,
            final boolean noteAnnotationNoZoomHandlingEnabled,
            final boolean javaScriptEnabled,
            final boolean textSelectionPopupToolbarEnabled,
            final boolean annotationPopupToolbarEnabled,
            final EnumSet<ShareFeatures> enabledShareFeatures,
            final boolean allowMultipleBookmarksPerPage,
            final boolean scrollOnEdgeTapEnabled,
            final boolean animateScrollOnEdgeTaps,
            final int scrollOnEdgeTapMargin,
            final boolean magnifierEnabled,
            final boolean showSignHereOverlay,
            final boolean showNoteEditorForNewNoteAnnotations,
            final boolean enableStylusOnDetection,
            final OutlineElementState outlineElementState,
            final boolean aiAssistantEnabled) {
        // Passes the arguments on unchanged and in the same order; this constructor itself does no
        // validation or copying.
        super(scrollDirection, scrollMode, fitMode, layoutMode, themeMode, firstPageAlwaysSingle,
                showGapBetweenPages, scrollbarsEnabled, backgroundColor, loadingProgressDrawable, memoryCacheSize,
                invertColors, toGrayscale, startZoomScale, maxZoomScale, zoomOutBounce,
                textSelectionEnabled, formEditingEnabled, autoSelectNextFormElementEnabled, formElementDateAndTimePickerEnabled,
                annotationEditingEnabled, annotationRotationEnabled, contentEditingEnabled, measurementsEnabled,
                annotationLimitedToPageBounds, useRectangleSelectionForMarkupAnnotations,
                editableAnnotationTypes, enabledAnnotationTools, selectedAnnotationResizeEnabled,
                selectedAnnotationResizeGuidesEnabled, selectedAnnotationFontScalingOnResizeEnabled,
                resizeGuideSnapAllowance, guideLineIntervals, annotationInspectorEnabled,
                excludedAnnotationTypes, autosaveEnabled, pagePadding, videoPlaybackEnabled, playingMultipleMediaInstancesEnabled,
                lastViewedPageRestorationEnabled, automaticLinkGenerationEnabled, copyPasteEnabled, enabledCopyPasteFeatures,
                undoEnabled, redoEnabled, annotationReplyFeatures, fixedLowResRenderPixelCount, multithreadedRenderingEnabled,
                signaturePickerOrientation, signatureSavingStrategy, signatureColorOptions,
                signatureCreationModes, signatureAppearance, noteAnnotationNoZoomHandlingEnabled,
                javaScriptEnabled, textSelectionPopupToolbarEnabled, annotationPopupToolbarEnabled,
                enabledShareFeatures, allowMultipleBookmarksPerPage, scrollOnEdgeTapEnabled,
                animateScrollOnEdgeTaps, scrollOnEdgeTapMargin, magnifierEnabled,
                showSignHereOverlay, showNoteEditorForNewNoteAnnotations, enableStylusOnDetection,
                outlineElementState, aiAssistantEnabled);
    }


    /**
     * Android's Parcelable mechanism finds this factory by the name CREATOR when it rebuilds the
     * object, so the field must stay public, static and named exactly this.
     */
    public static final Parcelable.Creator<AutoValue_PdfConfiguration> CREATOR = new Parcelable.Creator<AutoValue_PdfConfiguration>() {
        @Override
        public AutoValue_PdfConfiguration createFromParcel(Parcel in) {
            // Arguments are read in exactly the order writeToParcel writes them, and each read
            // takes the next value, so one read out of place shifts every value after it. Booleans
            // come back as readInt() == 1, so any int other than 1 becomes false. Enum.valueOf
            // throws IllegalArgumentException for an unknown name. For nullable Integers, a marker
            // of 0 means a value follows (marker 0 then 5 gives Integer 5), and any other marker
            // gives null with no further read.
            AutoValue_PdfConfiguration configuration = new AutoValue_PdfConfiguration(
                    Enum.valueOf(PageScrollDirection.class, in.readString()),
                    Enum.valueOf(PageScrollMode.class, in.readString()),
                    Enum.valueOf(PageFitMode.class, in.readString()),
                    Enum.valueOf(PageLayoutMode.class, in.readString()),
                    Enum.valueOf(ThemeMode.class, in.readString()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt(),
                    in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null,
                    in.readInt(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readFloat(),
                    in.readFloat(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readArrayList(PdfConfiguration.class.getClassLoader()),
                    in.readArrayList(PdfConfiguration.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readFloat(),
                    in.readArrayList(PdfConfiguration.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readArrayList(PdfConfiguration.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    (EnumSet<CopyPasteFeatures>) in.readSerializable(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    Enum.valueOf(AnnotationReplyFeatures.class, in.readString()),
                    in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null,
                    in.readInt() == 1,
                    Enum.valueOf(SignaturePickerOrientation.class, in.readString()),
                    Enum.valueOf(SignatureSavingStrategy.class, in.readString()),
                    (SignatureColorOptions) in.readParcelable(PdfConfiguration.class.getClassLoader()),
                    in.readArrayList(PdfConfiguration.class.getClassLoader()),
                    (SignatureAppearance) in.readParcelable(PdfConfiguration.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    (EnumSet<ShareFeatures>) in.readSerializable(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt(),
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    in.readInt() == 1,
                    Enum.valueOf(OutlineElementState.class, in.readString()),
                    in.readInt() == 1
            );
            // Sepia is not a constructor parameter, so it is set on the new instance after
            // construction and read last, matching the final write in writeToParcel.
            configuration.sepia = in.readInt() == 1;
            return configuration;
        }

        @Override
        public AutoValue_PdfConfiguration[] newArray(int size) {
            // Parcel uses this to allocate arrays of this type, and the elements start out null.
            return new AutoValue_PdfConfiguration[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, which declares no special contents such as file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Enums are written by name(), so renaming or removing a constant makes valueOf fail on
        // parcels that hold the old name. A null enum getter here throws NullPointerException.
        dest.writeString(getScrollDirection().name());
        dest.writeString(getScrollMode().name());
        dest.writeString(getFitMode().name());
        dest.writeString(getLayoutMode().name());
        dest.writeString(getThemeMode().name());
        // Booleans are written as 1 for true and 0 for false, which matches the readInt() == 1
        // checks on the read side.
        dest.writeInt(isFirstPageAlwaysSingle() ? 1 : 0);
        dest.writeInt(showGapBetweenPages() ? 1 : 0);
        dest.writeInt(isScrollbarsEnabled() ? 1 : 0);
        dest.writeInt(getBackgroundColor());
        // A nullable Integer uses an inverted marker: 1 on its own means null, and 0 is followed
        // by the value. For example, a drawable id of 42 is written as 0, 42, while null is
        // written as just 1.
        if (getLoadingProgressDrawable() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getLoadingProgressDrawable());
        }
        // The memory cache size is a plain int, read back with readInt() and no comparison.
        dest.writeInt(getMemoryCacheSize());
        dest.writeInt(isInvertColors() ? 1 : 0);
        dest.writeInt(isToGrayscale() ? 1 : 0);
        // Floats are written with writeFloat and must be read back with readFloat at the same
        // position; a readInt there would misread the value and everything after it.
        dest.writeFloat(getStartZoomScale());
        dest.writeFloat(getMaxZoomScale());
        dest.writeInt(shouldZoomOutBounce() ? 1 : 0);
        dest.writeInt(isTextSelectionEnabled() ? 1 : 0);
        dest.writeInt(isFormEditingEnabled() ? 1 : 0);
        dest.writeInt(isAutoSelectNextFormElementEnabled() ? 1 : 0);
        dest.writeInt(isFormElementDateAndTimePickerEnabled() ? 1 : 0);
        dest.writeInt(isAnnotationEditingEnabled() ? 1 : 0);
        dest.writeInt(isAnnotationRotationEnabled() ? 1 : 0);
        dest.writeInt(isContentEditingEnabled() ? 1 : 0);
        dest.writeInt(isMeasurementsEnabled() ? 1 : 0);
        dest.writeInt(isAnnotationLimitedToPageBounds() ? 1 : 0);
        dest.writeInt(useRectangleSelectionForMarkupAnnotations() ? 1 : 0);
        // Lists are written with writeList, which records each element's type. They are read back
        // with readArrayList using PdfConfiguration's class loader, so that elements of the
        // library's own types can be resolved.
        dest.writeList(getEditableAnnotationTypes());
        dest.writeList(getEnabledAnnotationTools());
        dest.writeInt(getSelectedAnnotationResizeEnabled() ? 1 : 0);
        dest.writeInt(getSelectedAnnotationResizeGuidesEnabled() ? 1 : 0);
        dest.writeInt(getSelectedAnnotationFontScalingOnResizeEnabled() ? 1 : 0);
        dest.writeFloat(getResizeGuideSnapAllowance());
        // The guide line intervals are boxed Floats written as a list, not with writeFloat, so the
        // reader uses readArrayList at this position as well.
        dest.writeList(getGuideLineIntervals());
        dest.writeInt(isAnnotationInspectorEnabled() ? 1 : 0);
        // The reader uses readArrayList, which yields the ArrayList type this constructor
        // parameter needs.
        dest.writeList(getExcludedAnnotationTypes());
        dest.writeInt(isAutosaveEnabled() ? 1 : 0);
        dest.writeInt(getPagePadding());
        dest.writeInt(isVideoPlaybackEnabled() ? 1 : 0);
        dest.writeInt(isPlayingMultipleMediaInstancesEnabled() ? 1 : 0);
        dest.writeInt(isLastViewedPageRestorationEnabled() ? 1 : 0);
        dest.writeInt(isAutomaticLinkGenerationEnabled() ? 1 : 0);
        dest.writeInt(isCopyPasteEnabled() ? 1 : 0);
        // The EnumSet is written as a Serializable and cast back to EnumSet<CopyPasteFeatures> on
        // read; that cast is unchecked.
        dest.writeSerializable(getEnabledCopyPasteFeatures());
        dest.writeInt(isUndoEnabled() ? 1 : 0);
        dest.writeInt(isRedoEnabled() ? 1 : 0);
        dest.writeString(getAnnotationReplyFeatures().name());
        // Uses the same inverted null marker as the loading drawable: 1 means null, and 0 comes
        // before the pixel count.
        if (getFixedLowResRenderPixelCount() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeInt(getFixedLowResRenderPixelCount());
        }
        dest.writeInt(isMultithreadedRenderingEnabled() ? 1 : 0);
        dest.writeString(getSignaturePickerOrientation().name());
        dest.writeString(getSignatureSavingStrategy().name());
        // Nested objects are written as Parcelables with the same flags and read with
        // readParcelable plus a cast. A null written here is read back as null.
        dest.writeParcelable(getSignatureColorOptions(), flags);
        // Signature creation modes are stored as a list, unlike the enum-set features, so they
        // come back through readArrayList.
        dest.writeList(getSignatureCreationModes());
        dest.writeParcelable(getSignatureAppearance(), flags);
        dest.writeInt(isNoteAnnotationNoZoomHandlingEnabled() ? 1 : 0);
        dest.writeInt(isJavaScriptEnabled() ? 1 : 0);
        dest.writeInt(isTextSelectionPopupToolbarEnabled() ? 1 : 0);
        dest.writeInt(isAnnotationPopupToolbarEnabled() ? 1 : 0);
        // Share features are an EnumSet written as a Serializable, like the copy-paste features,
        // and cast back on read.
        dest.writeSerializable(getEnabledShareFeatures());
        dest.writeInt(allowMultipleBookmarksPerPage() ? 1 : 0);
        dest.writeInt(scrollOnEdgeTapEnabled() ? 1 : 0);
        dest.writeInt(animateScrollOnEdgeTaps() ? 1 : 0);
        // The edge-tap margin is an int, not a boolean, so the read side takes it with readInt()
        // and no == 1 test.
        dest.writeInt(scrollOnEdgeTapMargin());
        dest.writeInt(isMagnifierEnabled() ? 1 : 0);
        dest.writeInt(showSignHereOverlay() ? 1 : 0);
        dest.writeInt(showNoteEditorForNewNoteAnnotations() ? 1 : 0);
        dest.writeInt(enableStylusOnDetection() ? 1 : 0);
        // The outline element state is written by name and restored with Enum.valueOf just before
        // the AI assistant flag.
        dest.writeString(getOutlineElementState().name());
        dest.writeInt(isAiAssistantEnabled() ? 1 : 0);
        // Sepia is written last and sits outside the constructor argument list. A new field added
        // before this line must also be read before the sepia read in createFromParcel.
        dest.writeInt(isSepia() ? 1 : 0);
    }
}
