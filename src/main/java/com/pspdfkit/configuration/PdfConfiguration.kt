/*
 * Holds a document viewer's settings as one abstract Parcelable value whose members are filled in
 * by AutoValue_PdfConfiguration, reached here only through the nested Builder. A Builder starts
 * either from its own defaults or from a copy of every value of an existing configuration. A few
 * settings change through chained setters, and build() passes all values by position to the
 * generated class, copying lists and sets on the way, then writes the sepia field separately.
 * copy() takes the same Builder path and changes only the three layout values. Four members are
 * open with defaults in this class rather than abstract: the AI assistant flag, link blocking,
 * sepia and the loading style.
 */
package com.pspdfkit.configuration

import android.graphics.Color
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures
import com.pspdfkit.configuration.annotations.CopyPasteFeatures
import com.pspdfkit.configuration.forms.SignaturePickerOrientation
import com.pspdfkit.configuration.page.PageFitMode
import com.pspdfkit.configuration.page.PageLayoutMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.configuration.sharing.ShareFeatures
import com.pspdfkit.configuration.signatures.SignatureColorOptions
import com.pspdfkit.configuration.signatures.SignatureCreationMode
import com.pspdfkit.configuration.signatures.SignatureSavingStrategy
import com.pspdfkit.configuration.theming.ThemeMode
import com.pspdfkit.document.OutlineElementState
import com.pspdfkit.signatures.SignatureAppearance
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import android.os.Parcelable
import java.util.EnumSet

/**
 * How a document is shown and what may be done with it: layout, scrolling, theme, and the
 * editing, selection and sharing features. Made by [Builder]; its values live in
 * `AutoValue_PdfConfiguration`, which also makes it [Parcelable].
 */
abstract class PdfConfiguration : Parcelable {
    /**
     * The abstract members down to outlineElementState follow the same order as the Builder fields
     * and the arguments of build(). Each new member needs a Builder field, a line in
     * Builder(configuration) and an argument at the matching position in build().
     */
    abstract val scrollDirection: PageScrollDirection
    abstract val scrollMode: PageScrollMode
    abstract val fitMode: PageFitMode
    abstract val layoutMode: PageLayoutMode
    abstract val themeMode: ThemeMode
    /**
     * Filled from the Builder field firstPageAlwaysSingle, which defaults to true and has its own
     * setter.
     */
    abstract val isFirstPageAlwaysSingle: Boolean
    /**
     * Declared as a function, not a property, so readers such as Builder(configuration) call it
     * with parentheses; the other fun members here work the same way.
     */
    abstract fun showGapBetweenPages(): Boolean
    abstract val isScrollbarsEnabled: Boolean
    abstract val backgroundColor: Int
    /**
     * Through Builder this stays null unless a non-null value was copied from another
     * configuration, since no Builder setter assigns it.
     */
    abstract val loadingProgressDrawable: Int?
    abstract val memoryCacheSize: Int
    abstract val isInvertColors: Boolean
    abstract val isToGrayscale: Boolean
    abstract val startZoomScale: Float
    abstract val maxZoomScale: Float
    /**
     * Filled from the Builder field zoomOutBounce, whose default is true; the names differ, so
     * search for both when tracing it.
     */
    abstract fun shouldZoomOutBounce(): Boolean
    abstract val isTextSelectionEnabled: Boolean
    abstract val isFormEditingEnabled: Boolean
    abstract val isAutoSelectNextFormElementEnabled: Boolean
    abstract val isFormElementDateAndTimePickerEnabled: Boolean
    abstract val isAnnotationEditingEnabled: Boolean
    abstract val isAnnotationRotationEnabled: Boolean
    abstract val isContentEditingEnabled: Boolean
    abstract val isMeasurementsEnabled: Boolean
    abstract val isAnnotationLimitedToPageBounds: Boolean
    abstract fun useRectangleSelectionForMarkupAnnotations(): Boolean
    /**
     * Through Builder this is a copy of the builder's list, empty by default;
     * excludedAnnotationTypes and enabledAnnotationTools are held as separate lists and nothing
     * here relates them.
     */
    abstract val editableAnnotationTypes: List<AnnotationType>
    abstract val enabledAnnotationTools: List<AnnotationTool>
    abstract val selectedAnnotationResizeEnabled: Boolean
    abstract val selectedAnnotationResizeGuidesEnabled: Boolean
    abstract val selectedAnnotationFontScalingOnResizeEnabled: Boolean
    abstract val resizeGuideSnapAllowance: Float
    abstract val guideLineIntervals: List<Float>
    abstract val isAnnotationInspectorEnabled: Boolean
    abstract val excludedAnnotationTypes: List<AnnotationType>
    abstract val isAutosaveEnabled: Boolean
    abstract val pagePadding: Int
    abstract val isVideoPlaybackEnabled: Boolean
    abstract val isPlayingMultipleMediaInstancesEnabled: Boolean
    /**
     * Set through Builder.restoreLastViewedPage(), whose name differs from the value it fills; the
     * default is false.
     */
    abstract val isLastViewedPageRestorationEnabled: Boolean
    /**
     * Set through Builder.automaticallyGenerateLinks(); the default is false.
     */
    abstract val isAutomaticLinkGenerationEnabled: Boolean
    /**
     * Held apart from enabledCopyPasteFeatures; neither is derived from the other, so turning this
     * off leaves that set unchanged.
     */
    abstract val isCopyPasteEnabled: Boolean
    /**
     * The Builder default holds every CopyPasteFeatures constant, and build() passes an
     * EnumSet.copyOf, so the built set is a separate instance from the builder's.
     */
    abstract val enabledCopyPasteFeatures: EnumSet<CopyPasteFeatures>
    /**
     * Undo and redo are independent flags, both true by default; nothing here ties redo to undo.
     */
    abstract val isUndoEnabled: Boolean
    abstract val isRedoEnabled: Boolean
    abstract val annotationReplyFeatures: AnnotationReplyFeatures
    /**
     * Null by default and assigned only through Builder(configuration), since no setter touches
     * it.
     */
    abstract val fixedLowResRenderPixelCount: Int?
    abstract val isMultithreadedRenderingEnabled: Boolean
    abstract val signaturePickerOrientation: SignaturePickerOrientation
    abstract val signatureSavingStrategy: SignatureSavingStrategy
    abstract val signatureColorOptions: SignatureColorOptions
    abstract val signatureCreationModes: List<SignatureCreationMode>
    /**
     * Null by default; like fixedLowResRenderPixelCount, it changes only by copying from another
     * configuration.
     */
    abstract val signatureAppearance: SignatureAppearance?
    abstract val isNoteAnnotationNoZoomHandlingEnabled: Boolean
    abstract val isJavaScriptEnabled: Boolean
    abstract val isTextSelectionPopupToolbarEnabled: Boolean
    abstract val isAnnotationPopupToolbarEnabled: Boolean
    /**
     * The Builder default is a set of every ShareFeatures constant, passed to build() as a copy.
     */
    abstract val enabledShareFeatures: EnumSet<ShareFeatures>
    abstract fun allowMultipleBookmarksPerPage(): Boolean
    /**
     * Edge-tap scrolling uses three independent values; through Builder they default to false
     * here, true for animation and 0 for the margin.
     */
    abstract fun scrollOnEdgeTapEnabled(): Boolean
    abstract fun animateScrollOnEdgeTaps(): Boolean
    abstract fun scrollOnEdgeTapMargin(): Int
    abstract val isMagnifierEnabled: Boolean
    abstract fun showSignHereOverlay(): Boolean
    abstract fun showNoteEditorForNewNoteAnnotations(): Boolean
    abstract fun enableStylusOnDetection(): Boolean
    abstract val outlineElementState: OutlineElementState

    /** Whether the AI assistant is offered. */
    open val isAiAssistantEnabled: Boolean
        get() = false

    /** Whether an annotation over a link takes a tap on both (else the link does); no builder setting changes it. */
    open val annotationsBlockLinks: Boolean
        get() = true

    /** Whether pages are toned sepia (written last in the parcel). */
    @JvmField internal var sepia = false

    /**
     * Returns the field that build() writes after construction; being open, a subclass may answer
     * otherwise, and Builder(configuration) copies whatever this getter returns.
     */
    open val isSepia: Boolean
        get() = sepia

    /** The loading bar's style; the builder sets none, so it is the default. */
    open val loadingIndicatorStyle: LoadingIndicatorStyle
        get() = LoadingIndicatorStyle()

    /** This configuration with the given layout settings; every other value stays. */
    fun copy(
        scrollDirection: PageScrollDirection = this.scrollDirection,
        scrollMode: PageScrollMode = this.scrollMode,
        layoutMode: PageLayoutMode = this.layoutMode,
    ): PdfConfiguration =
        Builder(this).scrollDirection(scrollDirection).scrollMode(scrollMode).layoutMode(layoutMode).build()

    /** Builds a [PdfConfiguration]; each value starts at its default, or at the given configuration's. */
    class Builder() {
        // Each field starts at the value build() passes when nothing else runs, and
        // Builder(configuration) overwrites every one of them in this same order. Only eleven
        // setters follow, so most fields keep either their default or the copied value.
        private var scrollDirection: PageScrollDirection = PageScrollDirection.HORIZONTAL
        private var scrollMode: PageScrollMode = PageScrollMode.PER_PAGE
        private var fitMode: PageFitMode = PageFitMode.FIT_TO_WIDTH
        private var layoutMode: PageLayoutMode = PageLayoutMode.AUTO
        private var themeMode: ThemeMode = ThemeMode.DEFAULT
        private var firstPageAlwaysSingle: Boolean = true
        private var showGapBetweenPages: Boolean = true
        private var scrollbarsEnabled: Boolean = true
        // Color.rgb packs the three components into an ARGB int with alpha 0xFF.
        private var backgroundColor: Int = Color.rgb(0xEF, 0xEF, 0xEF)
        private var loadingProgressDrawable: Int? = null
        // Taken from the companion's value, which is computed once, so every Builder starts with
        // the same cache size.
        private var memoryCacheSize: Int = DEFAULT_MEMORY_CACHE_SIZE
        private var invertColors: Boolean = false
        private var toGrayscale: Boolean = false
        private var startZoomScale: Float = 1f
        private var maxZoomScale: Float = 15f
        private var zoomOutBounce: Boolean = true
        private var textSelectionEnabled: Boolean = true
        private var formEditingEnabled: Boolean = true
        private var autoSelectNextFormElementEnabled: Boolean = false
        private var formElementDateAndTimePickerEnabled: Boolean = true
        private var annotationEditingEnabled: Boolean = true
        private var annotationRotationEnabled: Boolean = true
        private var contentEditingEnabled: Boolean = true
        private var measurementsEnabled: Boolean = true
        private var annotationLimitedToPageBounds: Boolean = true
        private var useRectangleSelectionForMarkupAnnotations: Boolean = false
        private var editableAnnotationTypes: List<AnnotationType> = emptyList()
        private var enabledAnnotationTools: List<AnnotationTool> = emptyList()
        private var selectedAnnotationResizeEnabled: Boolean = true
        private var selectedAnnotationResizeGuidesEnabled: Boolean = true
        private var selectedAnnotationFontScalingOnResizeEnabled: Boolean = true
        private var resizeGuideSnapAllowance: Float = 5f
        /** The guide lines of a resize are dashed: dashes and gaps of 8 pixels. */
        private var guideLineIntervals: List<Float> = listOf(8f, 8f)
        private var annotationInspectorEnabled: Boolean = true
        private var excludedAnnotationTypes: List<AnnotationType> = emptyList()
        private var autosaveEnabled: Boolean = true
        private var pagePadding: Int = 16
        private var videoPlaybackEnabled: Boolean = true
        private var playingMultipleMediaInstancesEnabled: Boolean = true
        private var lastViewedPageRestorationEnabled: Boolean = false
        private var automaticLinkGenerationEnabled: Boolean = false
        private var copyPasteEnabled: Boolean = true
        // EnumSet.allOf runs for each new Builder, so builders never share this default set
        // instance.
        private var enabledCopyPasteFeatures: EnumSet<CopyPasteFeatures> = EnumSet.allOf(CopyPasteFeatures::class.java)
        private var undoEnabled: Boolean = true
        private var redoEnabled: Boolean = true
        private var annotationReplyFeatures: AnnotationReplyFeatures = AnnotationReplyFeatures.ENABLED
        private var fixedLowResRenderPixelCount: Int? = null
        private var multithreadedRenderingEnabled: Boolean = true
        private var signaturePickerOrientation: SignaturePickerOrientation = SignaturePickerOrientation.AUTOMATIC
        private var signatureSavingStrategy: SignatureSavingStrategy = SignatureSavingStrategy.ALWAYS_SAVE
        private var signatureColorOptions: SignatureColorOptions = SignatureColorOptions.fromDefaults()
        // Three creation modes in the order draw, image, type; build() passes a copy of the list,
        // which keeps that order.
        private var signatureCreationModes: List<SignatureCreationMode> = listOf(SignatureCreationMode.DRAW, SignatureCreationMode.IMAGE, SignatureCreationMode.TYPE)
        private var signatureAppearance: SignatureAppearance? = null
        private var noteAnnotationNoZoomHandlingEnabled: Boolean = false
        private var javaScriptEnabled: Boolean = true
        private var textSelectionPopupToolbarEnabled: Boolean = true
        private var annotationPopupToolbarEnabled: Boolean = true
        private var enabledShareFeatures: EnumSet<ShareFeatures> = EnumSet.allOf(ShareFeatures::class.java)
        private var allowMultipleBookmarksPerPage: Boolean = true
        private var scrollOnEdgeTapEnabled: Boolean = false
        private var animateScrollOnEdgeTaps: Boolean = true
        private var scrollOnEdgeTapMargin: Int = 0
        private var magnifierEnabled: Boolean = true
        private var showSignHereOverlay: Boolean = true
        private var showNoteEditorForNewNoteAnnotations: Boolean = true
        private var enableStylusOnDetection: Boolean = true
        private var outlineElementState: OutlineElementState = OutlineElementState.COLLAPSED
        // Passed to build() as the last constructor argument, unlike sepia below.
        private var aiAssistantEnabled: Boolean = false
        // Not a constructor argument: build() writes it into the built object's sepia field once
        // the object exists.
        private var sepia: Boolean = false

        // Runs this() first so every initializer runs, then replaces each field through the
        // source's public getters or functions. annotationsBlockLinks and loadingIndicatorStyle
        // have no builder field and are not read. Lists and sets are taken as the source's own
        // instances, and build() makes the copies.
        constructor(configuration: PdfConfiguration) : this() {
            scrollDirection = configuration.scrollDirection
            scrollMode = configuration.scrollMode
            fitMode = configuration.fitMode
            layoutMode = configuration.layoutMode
            themeMode = configuration.themeMode
            firstPageAlwaysSingle = configuration.isFirstPageAlwaysSingle
            showGapBetweenPages = configuration.showGapBetweenPages()
            scrollbarsEnabled = configuration.isScrollbarsEnabled
            backgroundColor = configuration.backgroundColor
            loadingProgressDrawable = configuration.loadingProgressDrawable
            memoryCacheSize = configuration.memoryCacheSize
            invertColors = configuration.isInvertColors
            toGrayscale = configuration.isToGrayscale
            startZoomScale = configuration.startZoomScale
            maxZoomScale = configuration.maxZoomScale
            zoomOutBounce = configuration.shouldZoomOutBounce()
            textSelectionEnabled = configuration.isTextSelectionEnabled
            formEditingEnabled = configuration.isFormEditingEnabled
            autoSelectNextFormElementEnabled = configuration.isAutoSelectNextFormElementEnabled
            formElementDateAndTimePickerEnabled = configuration.isFormElementDateAndTimePickerEnabled
            annotationEditingEnabled = configuration.isAnnotationEditingEnabled
            annotationRotationEnabled = configuration.isAnnotationRotationEnabled
            contentEditingEnabled = configuration.isContentEditingEnabled
            measurementsEnabled = configuration.isMeasurementsEnabled
            annotationLimitedToPageBounds = configuration.isAnnotationLimitedToPageBounds
            useRectangleSelectionForMarkupAnnotations = configuration.useRectangleSelectionForMarkupAnnotations()
            // The source's list instance is kept as is here; build() hands the new configuration a
            // copy through toList().
            editableAnnotationTypes = configuration.editableAnnotationTypes
            enabledAnnotationTools = configuration.enabledAnnotationTools
            selectedAnnotationResizeEnabled = configuration.selectedAnnotationResizeEnabled
            selectedAnnotationResizeGuidesEnabled = configuration.selectedAnnotationResizeGuidesEnabled
            selectedAnnotationFontScalingOnResizeEnabled = configuration.selectedAnnotationFontScalingOnResizeEnabled
            resizeGuideSnapAllowance = configuration.resizeGuideSnapAllowance
            guideLineIntervals = configuration.guideLineIntervals
            annotationInspectorEnabled = configuration.isAnnotationInspectorEnabled
            excludedAnnotationTypes = configuration.excludedAnnotationTypes
            autosaveEnabled = configuration.isAutosaveEnabled
            pagePadding = configuration.pagePadding
            videoPlaybackEnabled = configuration.isVideoPlaybackEnabled
            playingMultipleMediaInstancesEnabled = configuration.isPlayingMultipleMediaInstancesEnabled
            lastViewedPageRestorationEnabled = configuration.isLastViewedPageRestorationEnabled
            automaticLinkGenerationEnabled = configuration.isAutomaticLinkGenerationEnabled
            copyPasteEnabled = configuration.isCopyPasteEnabled
            // The source's EnumSet is shared with this Builder until build() copies it.
            enabledCopyPasteFeatures = configuration.enabledCopyPasteFeatures
            undoEnabled = configuration.isUndoEnabled
            redoEnabled = configuration.isRedoEnabled
            annotationReplyFeatures = configuration.annotationReplyFeatures
            fixedLowResRenderPixelCount = configuration.fixedLowResRenderPixelCount
            multithreadedRenderingEnabled = configuration.isMultithreadedRenderingEnabled
            signaturePickerOrientation = configuration.signaturePickerOrientation
            signatureSavingStrategy = configuration.signatureSavingStrategy
            signatureColorOptions = configuration.signatureColorOptions
            signatureCreationModes = configuration.signatureCreationModes
            signatureAppearance = configuration.signatureAppearance
            noteAnnotationNoZoomHandlingEnabled = configuration.isNoteAnnotationNoZoomHandlingEnabled
            javaScriptEnabled = configuration.isJavaScriptEnabled
            textSelectionPopupToolbarEnabled = configuration.isTextSelectionPopupToolbarEnabled
            annotationPopupToolbarEnabled = configuration.isAnnotationPopupToolbarEnabled
            enabledShareFeatures = configuration.enabledShareFeatures
            allowMultipleBookmarksPerPage = configuration.allowMultipleBookmarksPerPage()
            scrollOnEdgeTapEnabled = configuration.scrollOnEdgeTapEnabled()
            animateScrollOnEdgeTaps = configuration.animateScrollOnEdgeTaps()
            scrollOnEdgeTapMargin = configuration.scrollOnEdgeTapMargin()
            magnifierEnabled = configuration.isMagnifierEnabled
            showSignHereOverlay = configuration.showSignHereOverlay()
            showNoteEditorForNewNoteAnnotations = configuration.showNoteEditorForNewNoteAnnotations()
            enableStylusOnDetection = configuration.enableStylusOnDetection()
            outlineElementState = configuration.outlineElementState
            // Read from isAiAssistantEnabled, which in this class returns false. So a source whose
            // class keeps that getter copies as false, whatever was passed to its own builder.
            aiAssistantEnabled = configuration.isAiAssistantEnabled
            // Read through the open isSepia getter, so an override decides what is copied; build()
            // later writes this value into the plain field of the new object.
            sepia = configuration.isSepia
        }

        // Each setter stores its argument and returns this Builder through apply, so calls chain
        // as copy() does; no setter checks its value.
        fun scrollDirection(scrollDirection: PageScrollDirection) = apply { this.scrollDirection = scrollDirection }

        fun scrollMode(scrollMode: PageScrollMode) = apply { this.scrollMode = scrollMode }

        fun fitMode(fitMode: PageFitMode) = apply { this.fitMode = fitMode }

        fun layoutMode(layoutMode: PageLayoutMode) = apply { this.layoutMode = layoutMode }

        fun themeMode(themeMode: ThemeMode) = apply { this.themeMode = themeMode }

        // Fills isFirstPageAlwaysSingle; the default is true.
        fun firstPageAlwaysSingle(firstPageAlwaysSingle: Boolean) = apply { this.firstPageAlwaysSingle = firstPageAlwaysSingle }

        // Fills isLastViewedPageRestorationEnabled.
        fun restoreLastViewedPage(enabled: Boolean) = apply { this.lastViewedPageRestorationEnabled = enabled }

        // Fills isAutomaticLinkGenerationEnabled.
        fun automaticallyGenerateLinks(enabled: Boolean) = apply { this.automaticLinkGenerationEnabled = enabled }

        // Fills isMultithreadedRenderingEnabled, which defaults to true.
        fun setMultithreadedRenderingEnabled(enabled: Boolean) = apply { this.multithreadedRenderingEnabled = enabled }

        // Stores the flag passed to the generated constructor; the base getter in this class
        // returns false regardless.
        fun aiAssistantEnabled(enabled: Boolean) = apply { this.aiAssistantEnabled = enabled }

        // Changes only the builder's field; the value reaches the configuration in build() after
        // construction, not as an argument.
        fun sepia(enabled: Boolean) = apply { this.sepia = enabled }

        // Makes a new object on every call, so one Builder can produce several configurations.
        // Arguments are positional and must follow the generated constructor's order. Many
        // neighbours share a type, such as runs of Booleans or the Int and Float values, so a swap
        // still compiles and quietly exchanges settings. Lists go in as copies (toList(), or an
        // ArrayList for excludedAnnotationTypes), and sets go in through EnumSet.copyOf, whose
        // EnumSet overload accepts an empty set. Then also writes sepia, which the constructor
        // does not take, through the internal field declared in PdfConfiguration.
        fun build(): PdfConfiguration =
            AutoValue_PdfConfiguration(
                scrollDirection,
                scrollMode,
                fitMode,
                layoutMode,
                themeMode,
                firstPageAlwaysSingle,
                showGapBetweenPages,
                scrollbarsEnabled,
                backgroundColor,
                loadingProgressDrawable,
                memoryCacheSize,
                invertColors,
                toGrayscale,
                startZoomScale,
                maxZoomScale,
                zoomOutBounce,
                textSelectionEnabled,
                formEditingEnabled,
                autoSelectNextFormElementEnabled,
                formElementDateAndTimePickerEnabled,
                annotationEditingEnabled,
                annotationRotationEnabled,
                contentEditingEnabled,
                measurementsEnabled,
                annotationLimitedToPageBounds,
                useRectangleSelectionForMarkupAnnotations,
                editableAnnotationTypes.toList(),
                enabledAnnotationTools.toList(),
                selectedAnnotationResizeEnabled,
                selectedAnnotationResizeGuidesEnabled,
                selectedAnnotationFontScalingOnResizeEnabled,
                resizeGuideSnapAllowance,
                guideLineIntervals.toList(),
                annotationInspectorEnabled,
                ArrayList(excludedAnnotationTypes),
                autosaveEnabled,
                pagePadding,
                videoPlaybackEnabled,
                playingMultipleMediaInstancesEnabled,
                lastViewedPageRestorationEnabled,
                automaticLinkGenerationEnabled,
                copyPasteEnabled,
                EnumSet.copyOf(enabledCopyPasteFeatures),
                undoEnabled,
                redoEnabled,
                annotationReplyFeatures,
                fixedLowResRenderPixelCount,
                multithreadedRenderingEnabled,
                signaturePickerOrientation,
                signatureSavingStrategy,
                signatureColorOptions,
                signatureCreationModes.toList(),
                signatureAppearance,
                noteAnnotationNoZoomHandlingEnabled,
                javaScriptEnabled,
                textSelectionPopupToolbarEnabled,
                annotationPopupToolbarEnabled,
                EnumSet.copyOf(enabledShareFeatures),
                allowMultipleBookmarksPerPage,
                scrollOnEdgeTapEnabled,
                animateScrollOnEdgeTaps,
                scrollOnEdgeTapMargin,
                magnifierEnabled,
                showSignHereOverlay,
                showNoteEditorForNewNoteAnnotations,
                enableStylusOnDetection,
                outlineElementState,
                aiAssistantEnabled,
            ).also { (it as PdfConfiguration).sepia = sepia }
    }

    /**
     * Private, so only PdfConfiguration and its Builder read this default. It is capped at
     * Int.MAX_VALUE before the Int conversion. Example: maxMemory() of 536,870,912 gives
     * 67,108,864. When the runtime reports no limit, maxMemory() is Long.MAX_VALUE, and its
     * eighth, 1,152,921,504,606,846,975, is capped to 2,147,483,647.
     */
    private companion object {
        /** Bytes of rendered pages kept in memory: an eighth of the heap. */
        val DEFAULT_MEMORY_CACHE_SIZE = (Runtime.getRuntime().maxMemory() / 8).coerceAtMost(Int.MAX_VALUE.toLong()).toInt()
    }
}
