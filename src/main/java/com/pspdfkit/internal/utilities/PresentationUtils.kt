/*
 * Collects the rules the annotation UI uses to present annotations and tools: default palettes,
 * sizes and alpha values, icon and title resources, localized descriptions, and type-dispatched
 * getters and setters for thickness, points, line ends, fonts, text size and redaction overlays.
 * Most helpers switch on the annotation's reported type and then cast to the matching subclass, so
 * an annotation's type must agree with its runtime class or the cast throws. Setters return true
 * only when the type carries the property, so callers can skip annotations that lack it. Free-text
 * changes to font, text size or border width re-fit the box through updateFreeTextSize, but only
 * when both a display size and a configuration registry are passed.
 */
package com.pspdfkit.internal.utilities

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BaseLineAnnotation
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.LineEndType
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.PolygonAnnotation
import com.pspdfkit.annotations.PolylineAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.TextMarkupAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.drawing.StampDrawableUtils
import com.pspdfkit.internal.model.DocumentSourceUtils
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.fonts.Font
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.ui.special_mode.controller.ContentEditingStylingBarItem
import com.pspdfkit.utils.Size
import java.util.Collections
import com.pspdfkit.utils.PdfLog
import java.util.Arrays
import androidx.core.util.Pair

/**
 * Holds no mutable state: every field is a constant, a read-only list or a read-only map fixed
 * when the object is first initialised, so callers need no setup or call order.
 */
internal object PresentationUtils {

    /**
     * Fixed size in PDF points for note annotations; being const, Java callers read it as a static
     * field.
     */
    const val NOTE_ANNOTATION_PDF_SIZE: Float = 32f

    /**
     * DEFAULT_TEXT_SIZE_PT is also written directly onto annotations by
     * setDefaultMeasurementTextProperties; the max and min pairs below bound thickness between 0.5
     * and 40 points, or up to 20 for measurements.
     */
    const val DEFAULT_TEXT_SIZE_PT: Float = 18f
    /**
     * Alpha values here are fractions from 0 to 1, unlike the 0 to 255 Int alphas further down;
     * 0.35 for the highlighter leaves the underlying content partly visible.
     */
    const val DEFAULT_MAX_ANNOTATION_ALPHA: Float = 1f
    const val DEFAULT_MIN_ANNOTATION_ALPHA: Float = 0f
    const val DEFAULT_ANNOTATION_ALPHA: Float = 1f
    const val DEFAULT_HIGHLIGHTER_ALPHA: Float = 0.35f
    const val DEFAULT_MAX_THICKNESS_PT: Float = 40f
    const val DEFAULT_MAX_THICKNESS_MEASUREMENTS_PT: Float = 20f
    const val DEFAULT_MIN_THICKNESS_PT: Float = 0.5f
    const val DEFAULT_MIN_THICKNESS_ERASER_PT: Float = 1f
    const val DEFAULT_THICKNESS_PT: Float = 5f
    /**
     * The type is inferred as Float from the 2f literal, matching the explicitly typed constants
     * around it.
     */
    const val DEFAULT_THICKNESS_MEASUREMENTS_CALLOUTS = 2f
    const val DEFAULT_THICKNESS_ERASER_PT: Float = 15f
    const val DEFAULT_HIGHLIGHTER_THICKNESS_PT: Float = 30f

    @JvmField
    val DEFAULT_MEASUREMENT_COLOR: Int = Color.rgb(192, 39, 76)

    /**
     * Eighteen opaque colors, neutral tones first; Collections.unmodifiableList makes any add,
     * remove or set on the shared palette throw UnsupportedOperationException instead of changing
     * it for every caller.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_COLORS: List<Int> = Collections.unmodifiableList(
        Arrays.asList(
            Color.rgb(255, 255, 255),
            Color.rgb(188, 198, 203),
            Color.rgb(130, 141, 147),
            Color.rgb(85, 93, 97),
            Color.rgb(0, 0, 0),
            Color.rgb(109, 80, 52),
            Color.rgb(192, 39, 76),
            Color.rgb(223, 71, 79),
            Color.rgb(245, 164, 42),
            Color.rgb(254, 232, 49),
            Color.rgb(158, 214, 0),
            Color.rgb(63, 179, 60),
            Color.rgb(8, 204, 180),
            Color.rgb(34, 147, 251),
            Color.rgb(75, 100, 227),
            Color.rgb(143, 91, 255),
            Color.rgb(226, 67, 252),
            Color.rgb(253, 99, 145)
        )
    )

    /**
     * Must stay a key of noteAnnotationIconResources for getNoteAnnotationIconRes to resolve it;
     * it is, and it maps to the same drawable as the fallback resource.
     */
    const val DEFAULT_NOTE_ANNOTATION_ICON_NAME: String = "Note"

    /**
     * Six colors offered for note annotations, wrapped read-only like the other palettes.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_NOTE_COLORS: List<Int> = Collections.unmodifiableList(
        Arrays.asList(
            Color.rgb(255, 238, 88),
            Color.rgb(255, 167, 38),
            Color.rgb(239, 83, 80),
            Color.rgb(236, 64, 122),
            Color.rgb(66, 165, 245),
            Color.rgb(102, 187, 106)
        )
    )

    /**
     * Each Int and Float pair describes one opacity on two scales: 128 of 255 is about 0.5, and
     * 255 of 255 is 1.
     */
    const val DISABLED_ITEM_ALPHA: Int = 128
    const val DISABLED_ITEM_ALPHA_FLOAT: Float = 0.5f
    const val ENABLED_ITEM_ALPHA: Int = 255
    const val ENABLED_ITEM_ALPHA_FLOAT: Float = 1f

    /**
     * Ten colors, private and read-only; Kotlin callers reach them through
     * getANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS.
     */
    private val ANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS: List<Int> = Collections.unmodifiableList(
        Arrays.asList(
            Color.rgb(244, 67, 54),
            Color.rgb(139, 195, 74),
            Color.rgb(33, 150, 243),
            Color.rgb(252, 237, 140),
            Color.rgb(233, 30, 99),
            Color.rgb(250, 250, 250),
            Color.rgb(224, 224, 224),
            Color.rgb(158, 158, 158),
            Color.rgb(66, 66, 66),
            Color.rgb(33, 33, 33)
        )
    )

    /**
     * Mixes raw signed Ints with Color.rgb values; both are packed ARGB ints, so the list holds
     * fifteen colors of the same form.
     */
    @JvmField
    val ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS: List<Int> = Collections.unmodifiableList(
        Arrays.asList(
            -8781810,
            -13281254,
            -15459505,
            -13491091,
            -3563453,
            Color.rgb(244, 67, 54),
            Color.rgb(139, 195, 74),
            Color.rgb(33, 150, 243),
            Color.rgb(252, 237, 140),
            Color.rgb(233, 30, 99),
            -11010038,
            Color.rgb(224, 224, 224),
            Color.rgb(158, 158, 158),
            Color.rgb(66, 66, 66),
            Color.rgb(0, 0, 0)
        )
    )

    // The stylus is supported for the annotation types listed below.
    private val STYLUS_SUPPORTED_ANNOTATION_TYPES: List<AnnotationType> = Collections.unmodifiableList(
        Arrays.asList(
            AnnotationType.HIGHLIGHT,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.SQUIGGLY,
            AnnotationType.REDACT,
            AnnotationType.INK,
            AnnotationType.SQUARE,
            AnnotationType.CIRCLE,
            AnnotationType.LINE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE
        )
    )

    /**
     * Same as ANNOTATION_PICKER_DEFAULT_COLORS except it starts with Color.TRANSPARENT, which is
     * 0, as a no-fill choice and has no brown entry, keeping eighteen entries.
     */
    private val ANNOTATION_PICKER_DEFAULT_FILL_COLORS: List<Int> = Collections.unmodifiableList(
        Arrays.asList(
            Color.TRANSPARENT,
            Color.rgb(255, 255, 255),
            Color.rgb(188, 198, 203),
            Color.rgb(130, 141, 147),
            Color.rgb(85, 93, 97),
            Color.rgb(0, 0, 0),
            Color.rgb(192, 39, 76),
            Color.rgb(223, 71, 79),
            Color.rgb(245, 164, 42),
            Color.rgb(254, 232, 49),
            Color.rgb(158, 214, 0),
            Color.rgb(63, 179, 60),
            Color.rgb(8, 204, 180),
            Color.rgb(34, 147, 251),
            Color.rgb(75, 100, 227),
            Color.rgb(143, 91, 255),
            Color.rgb(226, 67, 252),
            Color.rgb(253, 99, 145)
        )
    )
    /**
     * Plain reference assignment, so both fill-color getters hand out the very same list object.
     */
    private val CONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS: List<Int> = ANNOTATION_PICKER_DEFAULT_FILL_COLORS

    /**
     * Sentinel returned by getAnnotationTextSize and, as -1f, by getAnnotationThicknessFloat for
     * types without that property; callers must test for -1 rather than 0.
     */
    private const val INVALID_THICKNESS: Int = -1

    /**
     * Twelve icon names offered as choices; noteAnnotationIconResources also knows "Key", so a
     * note with that name still gets its own drawable although the name is not offered here.
     */
    private val DEFAULT_NOTE_ANNOTATION_ICON_NAMES: List<String> = Collections.unmodifiableList(
        Arrays.asList(
            "Comment",
            "RightPointer",
            "RightArrow",
            "Check",
            "Circle",
            "Cross",
            "Insert",
            "NewParagraph",
            "Note",
            "Paragraph",
            "Help",
            "Star"
        )
    )
    /**
     * Icon name to drawable lookup; keys are matched exactly and case-sensitively, so "note"
     * misses and getNoteAnnotationIconRes falls back to defaultNoteAnnotationIconResource.
     */
    private val noteAnnotationIconResources: Map<String, Int> = Utilities.unmodifiableMap(
        Utilities.MapEntry.put("Comment", R.drawable.pspdf__note_icon_comment),
        Utilities.MapEntry.put("RightPointer", R.drawable.pspdf__note_icon_right_pointer),
        Utilities.MapEntry.put("RightArrow", R.drawable.pspdf__note_icon_right_arrow),
        Utilities.MapEntry.put("Check", R.drawable.pspdf__note_icon_check),
        Utilities.MapEntry.put("Circle", R.drawable.pspdf__note_icon_circle),
        Utilities.MapEntry.put("Cross", R.drawable.pspdf__note_icon_cross),
        Utilities.MapEntry.put("Insert", R.drawable.pspdf__note_icon_insert),
        Utilities.MapEntry.put("NewParagraph", R.drawable.pspdf__note_icon_new_paragraph),
        Utilities.MapEntry.put("Note", R.drawable.pspdf__note_icon_note),
        Utilities.MapEntry.put("Paragraph", R.drawable.pspdf__note_icon_paragraph),
        Utilities.MapEntry.put("Help", R.drawable.pspdf__note_icon_help),
        Utilities.MapEntry.put("Star", R.drawable.pspdf__note_icon_star),
        Utilities.MapEntry.put("Key", R.drawable.pspdf__note_icon_key)
    )
    /**
     * Fallback for unknown note icon names; the same drawable the "Note" key maps to.
     */
    private val defaultNoteAnnotationIconResource: Int = R.drawable.pspdf__note_icon_note
    /**
     * Used by getAnnotationIconRes for notes that are instant comment thread roots, whatever their
     * icon name.
     */
    private val instantCommentIconResource: Int = R.drawable.pspdf__note_icon_instant_comment

    /**
     * Four file icon names; unknown names fall back to defaultFileAnnotationIconResource, which is
     * the same drawable as the "Paperclip" entry.
     */
    private val fileAnnotationIconResources: Map<String, Int> = Utilities.unmodifiableMap(
        Utilities.MapEntry.put("Graph", R.drawable.pspdf__file_icon_graph),
        Utilities.MapEntry.put("Paperclip", R.drawable.pspdf__file_icon_paperclip),
        Utilities.MapEntry.put("PushPin", R.drawable.pspdf__file_icon_push_pin),
        Utilities.MapEntry.put("Tag", R.drawable.pspdf__file_icon_tag)
    )
    private val defaultFileAnnotationIconResource: Int = R.drawable.pspdf__file_icon_paperclip

    /**
     * Bounds come from the first and last entries of FONT_SIZE_STEPS, which assumes the steps are
     * in ascending order; first() and last() throw if that list is empty.
     */
    private val DEFAULT_MIN_TEXT_SIZE_PT: Float = FONT_SIZE_STEPS.first()
    private val DEFAULT_MAX_TEXT_SIZE_PT: Float = FONT_SIZE_STEPS.last()

    /**
     * Fills in the creator from user preferences only when the annotation has none, so a creator
     * already set, even an empty string, is kept.
     */
    @JvmStatic
    fun applyAnnotationCreator(userPreferences: AnnotationPreferencesManager, annotation: Annotation) {
        if (annotation.creator == null) {
            // If the preferences hold no creator either, the annotation stays without one.
            userPreferences.annotationCreator?.let {
                annotation.creator = it
            }
        }
    }

    /**
     * Stamps take their color from StampDrawableUtils rather than annotation.color; the cast
     * relies on STAMP-typed annotations being StampAnnotation instances.
     */
    @JvmStatic
    fun getAnnotationColor(annotation: Annotation): Int =
        if (annotation.type === AnnotationType.STAMP) {
            StampDrawableUtils.getStampColor(annotation as StampAnnotation)
        } else {
            annotation.color
        }

    /**
     * Order matters: an instant comment thread root gets the instant comment icon before its icon
     * name is consulted; other notes and files resolve their icon names with fallbacks, and sound
     * annotations get a fixed icon.
     */
    @JvmStatic
    fun getAnnotationIconRes(annotation: Annotation): Int =
        if (annotation is NoteAnnotation) {
            if (annotation.isInstantCommentThreadRoot()) {
                instantCommentIconResource
            } else {
                getNoteAnnotationIconRes(annotation.iconName)
            }
        } else if (annotation is FileAnnotation) {
            getFileAnnotationIconRes(annotation.iconName)
        } else if (annotation is SoundAnnotation) {
            getSoundAnnotationIconRes()
        } else {
            PdfLog.e("PSPDF.PresentationUtils", "Only note and file annotations are supported.")
            // 0 is never assigned to a real Android resource, so callers must check for it before
            // loading a drawable.
            0
        }

    /**
     * Shape types split on isMeasurement into plain or measurement tools, for example a LINE that
     * is a measurement and a calibration yields MEASUREMENT_SCALE_CALIBRATION, while a plain LINE
     * yields LINE; all other types are mapped by scanning the tool enum. The result is paired with
     * the annotation's own variant.
     */
    @JvmStatic
    fun getAnnotationToolForAnnotation(annotation: Annotation): Pair<AnnotationTool, AnnotationToolVariant> {
        // Stays NONE when no branch and no enum constant matches the annotation's type.
        var annotationTool = AnnotationTool.NONE
        when (annotation.type) {
            AnnotationType.FREETEXT -> {
                // A FREETEXT-typed annotation that is not a FreeTextAnnotation leaves the tool at
                // NONE; one with any callout points maps to the callout tool.
                if (annotation is FreeTextAnnotation) {
                    annotationTool =
                        if (annotation.callOutPoints.isNotEmpty()) AnnotationTool.FREETEXT_CALLOUT else AnnotationTool.FREETEXT
                }
            }
            AnnotationType.CIRCLE ->
                annotationTool =
                    if (annotation.isMeasurement()) AnnotationTool.MEASUREMENT_AREA_ELLIPSE else AnnotationTool.CIRCLE
            AnnotationType.LINE -> {
                annotationTool = if (annotation.isMeasurement()) {
                    // Safe cast: if the object is not a LineAnnotation, the null comparison is
                    // false and the tool becomes MEASUREMENT_DISTANCE.
                    val lineAnnotation = annotation as? LineAnnotation
                    if (lineAnnotation?.isCalibration() == true) AnnotationTool.MEASUREMENT_SCALE_CALIBRATION else AnnotationTool.MEASUREMENT_DISTANCE
                } else {
                    AnnotationTool.LINE
                }
            }
            AnnotationType.SQUARE ->
                annotationTool =
                    if (annotation.isMeasurement()) AnnotationTool.MEASUREMENT_AREA_RECT else AnnotationTool.SQUARE
            AnnotationType.POLYGON ->
                annotationTool =
                    if (annotation.isMeasurement()) AnnotationTool.MEASUREMENT_AREA_POLYGON else AnnotationTool.POLYGON
            AnnotationType.POLYLINE ->
                annotationTool =
                    if (annotation.isMeasurement()) AnnotationTool.MEASUREMENT_PERIMETER else AnnotationTool.POLYLINE
            else -> run {
                // Linear scan in declaration order with break, so when several tools share an
                // annotation type the earliest constant wins.
                for (tool in AnnotationTool.values()) {
                    if (annotation.type === tool.toAnnotationType()) {
                        annotationTool = tool
                        break
                    }
                }
            }
        }
        // androidx Pair, so Java callers read .first and .second.
        return Pair(annotationTool, annotation.variant)
    }

    /**
     * Convenience overload that resolves the color for the default tool variant.
     */
    @JvmStatic
    fun getDefaultAnnotationColorSetting(context: Context, annotationTool: AnnotationTool): Int {
        val variant = AnnotationToolVariant.defaultVariant()
        return getDefaultAnnotationColorSetting(context, annotationTool, variant)
    }

    @JvmStatic
    fun getDefaultAnnotationColorSetting(
        context: Context,
        annotationTool: AnnotationTool,
        variant: AnnotationToolVariant
    ): Int {
        // Reordering or inserting AnnotationTool constants changes which branch a tool takes
        // without any compile error; every ordinal not listed falls to the highlight color.
        val color: Int
        // Tools are matched by their position in the AnnotationTool enum.
        when (annotationTool.ordinal) {
            // Ordinal 26 gets no color at all, since Color.TRANSPARENT is 0, rather than a
            // resource lookup.
            26 -> color = Color.TRANSPARENT
            28, 29 -> color = context.getColor(R.color.pspdf__color_default_highlight)
            5 -> color = context.getColor(R.color.pspdf__color_default_freetext)
            3 -> color = context.getColor(R.color.pspdf__color_default_underline)
            4 -> color = context.getColor(R.color.pspdf__color_default_squiggle)
            2 -> color = context.getColor(R.color.pspdf__color_default_strikeout)
            1 -> color = context.getColor(R.color.pspdf__color_default_highlight)
            // The only variant-dependent branch: == calls equals against the HIGHLIGHTER preset
            // variant, taking the highlight color on a match and the ink color otherwise.
            7 -> color =
                if (variant == AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER)) {
                    context.getColor(R.color.pspdf__color_default_highlight)
                } else {
                    context.getColor(R.color.pspdf__color_default_ink)
                }
            8, 11, 12, 13, 14, 15 -> color = context.getColor(R.color.pspdf__color_default_ink)
            27 -> color = context.getColor(R.color.pspdf__color_default_redaction)
            else -> color = context.getColor(R.color.pspdf__color_default_highlight)
        }
        return color
    }

    /**
     * Only the redaction tool defaults to a black fill; every other tool gets Color.TRANSPARENT,
     * meaning no fill.
     */
    @ColorInt
    @JvmStatic
    fun getDefaultAnnotationFillColorSetting(annotationTool: AnnotationTool): Int =
        if (annotationTool === AnnotationTool.REDACTION) {
            Color.BLACK
        } else {
            Color.TRANSPARENT
        }

    /**
     * Returns the annotation's name, or the default description if the name is missing or empty.
     */
    private fun getDefaultDescription(annotation: Annotation, defaultDescription: String): String {
        val annotationName = annotation.getName()
        // The condition is true when the name is null, because null != false, or empty; a name ""
        // yields the default, while "Link 1" is returned as is.
        return if (annotationName?.isEmpty() != false) defaultDescription else annotationName
    }

    /**
     * Returns a default, human-readable string describing the given annotation type.
     */
    private fun getDefaultStringForAnnotation(
        context: Context,
        annotationType: AnnotationType,
        isInstantCommentRoot: Boolean
    ): String =
        if (isInstantCommentRoot) {
            // A thread root always gets the instant comments label, whatever its actual type.
            LocalizationUtils.getString(context, R.string.pspdf__annotation_type_instantComments)
        } else {
            when (annotationType) {
                AnnotationType.NOTE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_note)
                AnnotationType.HIGHLIGHT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_highlight)
                AnnotationType.STRIKEOUT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_strikeout)
                AnnotationType.UNDERLINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_underline)
                AnnotationType.FREETEXT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_freetext)
                AnnotationType.SQUIGGLY -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_squiggly)
                AnnotationType.INK -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_ink)
                AnnotationType.LINK -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_link)
                AnnotationType.CIRCLE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_circle)
                AnnotationType.LINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_line)
                AnnotationType.STAMP -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_stamp)
                // Types without a localized label yield "", which
                // getLocalizedDescriptionForAnnotation never shows for them because their branches
                // use the name or "".
                AnnotationType.TYPE3D -> ""
                AnnotationType.RICHMEDIA -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_rich_media)
                AnnotationType.SCREEN -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_screen)
                AnnotationType.FILE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_file)
                AnnotationType.SQUARE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_square)
                AnnotationType.SOUND -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_sound)
                AnnotationType.POLYGON -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_polygon)
                AnnotationType.POLYLINE -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_polyline)
                AnnotationType.REDACT -> LocalizationUtils.getString(context, R.string.pspdf__annotation_type_redaction)
                AnnotationType.CARET, AnnotationType.POPUP, AnnotationType.WIDGET, AnnotationType.WATERMARK, AnnotationType.TRAPNET -> ""
                else -> ""
            }
        }

    /**
     * Returns a human-readable string describing this document.
     *
     * @param context A `Context` used to access string resources, for example.
     */
    @JvmStatic
    fun getDocumentTitle(context: Context, document: PdfDocument): String {
        // Unchecked cast: every PdfDocument passed here must be an InternalPdfDocument or this
        // throws ClassCastException.
        val pdfDocument = document as InternalPdfDocument
        // Documents not built from an image use their own title, falling back to the
        // unnamed-document string when it is null or empty.
        if (pdfDocument.getImageDocumentSource() == null) {
            val title = pdfDocument.getTitle()
            return if (title == null || title.isEmpty()) {
                LocalizationUtils.getString(context, R.string.pspdf__activity_title_unnamed_document)
            } else {
                title
            }
        }
        // The image source is read again; only a null title from DocumentSourceUtils falls back to
        // the unnamed-image string, so an empty title is returned as is.
        val source = pdfDocument.getImageDocumentSource()
        var title: String? = null
        if (source != null) {
            title = DocumentSourceUtils.getTitle(source)
        }
        return title ?: LocalizationUtils.getString(context, R.string.pspdf__unnamed_image_document)
    }

    /**
     * Returns the drawable resource for the given file annotation icon name.
     * The defaultFileAnnotationIconResource is used when no matching icon can be found.
     *
     * @return drawable resource for this file annotation's icon.
     */
    @DrawableRes
    private fun getFileAnnotationIconRes(iconName: String): Int {
        // A missing key gives null from the map lookup, which the elvis operator turns into the
        // paperclip fallback.
        val iconResource = fileAnnotationIconResources[iconName]
        return iconResource ?: defaultFileAnnotationIconResource
    }

    /**
     * Contents win when present; otherwise the result is the default label, and for ink
     * annotations a comma and a pluralized line count follow it.
     */
    private fun getInkDescription(context: Context, annotation: Annotation, defaultDescription: String): String {
        val stringBuilder = StringBuilder()
        val annotationContents = annotation.contents
        return if (annotationContents == null || annotationContents.length == 0) {
            stringBuilder.append(defaultDescription)
            if (annotation is InkAnnotation) {
                val lineCount = annotation.lines.size
                // lineCount is passed twice: once to pick the plural form and once as the format
                // argument, so three lines select the form for 3 and insert 3.
                stringBuilder.append(", ").append(
                    LocalizationUtils.getQuantityString(
                        context,
                        R.plurals.pspdf__lines_number,
                        null,
                        lineCount,
                        lineCount
                    )
                )
            }
            stringBuilder.toString()
        } else {
            // The builder is empty here, so this returns the contents unchanged.
            stringBuilder.append(annotationContents).toString()
        }
    }

    /**
     * Counterpart of setLineEnds: callout free text reports NONE as its start because only its end
     * is stored, non-callout free text and unrelated types return null, and lines and polylines
     * return their stored pair.
     */
    @JvmStatic
    fun getLineEnds(annotation: Annotation): Pair<LineEndType, LineEndType>? =
        when (annotation.type) {
            AnnotationType.FREETEXT ->
                if ((annotation as FreeTextAnnotation).getIntent() === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    Pair(LineEndType.NONE, annotation.lineEnd)
                } else {
                    null
                }
            AnnotationType.LINE ->
                (annotation as LineAnnotation).lineEnds
            AnnotationType.POLYLINE ->
                (annotation as PolylineAnnotation).lineEnds
            else -> null
        }

    /**
     * Defaults to describing text markup by its highlighted text when it has no contents.
     */
    @JvmStatic
    fun getLocalizedDescriptionForAnnotation(context: Context, annotation: Annotation): String =
        getLocalizedDescriptionForAnnotation(context, annotation, true)

    /**
     * Returns a human-readable string describing the given annotation.
     *
     * @param context   A `Context` used to access string resources, for example.
     * @param annotation The `Annotation` to generate the description for.
     * @param includesHighlightedText Whether text markup annotations without contents are described by their highlighted text.
     */
    @JvmStatic
    fun getLocalizedDescriptionForAnnotation(
        context: Context,
        annotation: Annotation,
        includesHighlightedText: Boolean
    ): String {
        val annotationType = annotation.type
        // Computed up front for every type, though the LINK, CARET, POPUP, WIDGET and other
        // fallback branches below do not use it.
        val defaultString =
            getDefaultStringForAnnotation(context, annotationType, annotation.isInstantCommentThreadRoot())
        return when (annotationType) {
            // For these types contents always win when non-empty, even for instant comment roots,
            // unlike the markup branch.
            AnnotationType.NOTE, AnnotationType.FREETEXT, AnnotationType.CIRCLE, AnnotationType.FILE, AnnotationType.LINE, AnnotationType.SQUARE, AnnotationType.SOUND, AnnotationType.POLYGON, AnnotationType.POLYLINE, AnnotationType.REDACT -> {
                val annotationContents = annotation.contents
                if (annotationContents == null || annotationContents.length == 0) defaultString else annotationContents
            }
            // Markup types may fall back to the highlighted text only when includesHighlightedText
            // is set; otherwise contents or the default label are used.
            AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY -> if (includesHighlightedText) {
                getMarkupTextDescription(annotation, defaultString)
            } else {
                getMarkupTextDescriptionWithoutHighlights(
                    annotation,
                    defaultString
                )
            }
            AnnotationType.INK -> getInkDescription(context, annotation, defaultString)
            // Links are described by their name, or by the type label when the name is null or
            // empty.
            AnnotationType.LINK -> getDefaultDescription(annotation, defaultString)
            AnnotationType.STAMP -> getStampDescription(annotation, defaultString)
            // Rich media and screen annotations ignore contents and name and always show the type
            // label.
            AnnotationType.RICHMEDIA, AnnotationType.SCREEN -> defaultString
            // These types have no label, so they show their name or an empty string.
            AnnotationType.CARET, AnnotationType.POPUP, AnnotationType.WIDGET, AnnotationType.WATERMARK, AnnotationType.TRAPNET, AnnotationType.TYPE3D -> getDefaultDescription(
                annotation,
                ""
            )
            else -> getDefaultDescription(annotation, "")
        }
    }

    /**
     * Returns localized text markup annotation description string.
     *
     * @param annotation the annotation to generate a description for.
     * @param defaultDescription the default description to use if none for the annotation is set.
     */
    private fun getMarkupTextDescription(annotation: Annotation, defaultDescription: String): String {
        // Three-step fallback: contents unless the annotation is an instant comment root, then the
        // non-empty highlighted text, then the default; a highlight with empty contents over the
        // text "foo" yields "foo".
        val annotationContentString = annotation.contents
        if (!annotation.isInstantCommentThreadRoot() &&
            annotationContentString != null &&
            annotationContentString.length != 0
        ) {
            return annotationContentString
        }
        if (annotation is TextMarkupAnnotation) {
            val highlightedText = annotation.highlightedText
            if (highlightedText.length > 0) {
                return highlightedText
            }
        }
        return defaultDescription
    }

    private fun getMarkupTextDescriptionWithoutHighlights(
        annotation: Annotation,
        defaultDescription: String
    ): String {
        val annotationContents = annotation.contents
        // Same contents rule as getMarkupTextDescription but skips the highlighted text, going
        // straight to the default.
        return if (!annotation.isInstantCommentThreadRoot() && annotationContents?.isEmpty() == false) annotationContents else defaultDescription
    }

    @StringRes
    @JvmStatic
    fun getNoteAnnotationIconDisplayNameRes(noteAnnotation: String): Int {
        // Covers the same thirteen names as noteAnnotationIconResources, including "Key"; unknown
        // names return 0, which is not a valid string resource, so callers must check.
        return when (noteAnnotation) {
            "Comment" -> R.string.pspdf__note_icon_comment
            "RightPointer" -> R.string.pspdf__note_icon_right_pointer
            "RightArrow" -> R.string.pspdf__note_icon_right_arrow
            "Check" -> R.string.pspdf__note_icon_checkmark
            "Circle" -> R.string.pspdf__note_icon_circle
            "Cross" -> R.string.pspdf__note_icon_cross
            "Insert" -> R.string.pspdf__note_icon_insert_text
            "NewParagraph" -> R.string.pspdf__note_icon_new_paragraph
            "Note" -> R.string.pspdf__note_icon_text_note
            "Paragraph" -> R.string.pspdf__note_icon_paragraph
            "Help" -> R.string.pspdf__note_icon_help
            "Star" -> R.string.pspdf__note_icon_star
            "Key" -> R.string.pspdf__note_icon_key
            else -> 0
        }
    }

    @JvmStatic
    fun getNoteAnnotationIconRes(iconName: String): Int {
        // Unknown or misspelled names never fail; they get the default note drawable.
        val iconResource = noteAnnotationIconResources[iconName]
        return iconResource ?: defaultNoteAnnotationIconResource
    }

    /**
     * Counterpart of setPoints; a line's two endpoints become a two-element list, and types
     * without points get an empty list.
     */
    @JvmStatic
    fun getPoints(annotation: Annotation): List<PointF> =
        when (annotation.type) {
            AnnotationType.FREETEXT ->
                (annotation as FreeTextAnnotation).callOutPoints
            AnnotationType.LINE -> {
                val points = (annotation as LineAnnotation).points
                // Arrays.asList returns a fixed-size list, so callers cannot add or remove points
                // from this result.
                Arrays.asList(points.first, points.second)
            }
            AnnotationType.POLYGON ->
                (annotation as PolygonAnnotation).points
            AnnotationType.POLYLINE ->
                (annotation as PolylineAnnotation).points
            else -> emptyList()
        }

    /**
     * Sound annotations carry no icon name, so they always use this one drawable.
     */
    @DrawableRes
    private fun getSoundAnnotationIconRes(): Int = R.drawable.pspdf__ic_sound

    /**
     * Returns a description for this stamp annotation, either by using an existing stamp title or contents.
     *
     * @param annotation The annotation to generate a description.
     * @param defaultDescription The default stamp description to use, if no other metadata is set.
     * @return a description for this stamp annotation.
     */
    private fun getStampDescription(annotation: Annotation, defaultDescription: String): String {
        // Joins title and contents with ": " when both are present; title "Approved" and contents
        // "ok" give "Approved: ok", contents alone give "ok", and neither gives
        // defaultDescription.
        val stringBuilder = StringBuilder()
        var hasTitle = false
        if (annotation is StampAnnotation) {
            // A null title counts as absent through the elvis operator; getTitle is read again
            // below to append it.
            hasTitle = annotation.getTitle()?.isNotEmpty() ?: false
            if (hasTitle) {
                stringBuilder.append(annotation.getTitle())
            }
        }
        val annotationContentString = annotation.contents
        if (!annotationContentString.isNullOrEmpty()) {
            // The separator is only added when a title precedes it, so contents alone never start
            // with ": ".
            if (hasTitle) {
                stringBuilder.append(": ")
            }
            stringBuilder.append(annotationContentString)
        }
        val stampDescription = stringBuilder.toString()
        return if (stampDescription.isEmpty()) defaultDescription else stampDescription
    }

    /**
     * Returns the resource ID of the name to display when choosing a new annotation.
     *
     * @param annotationTool The type to return a title resource ID for.
     */
    @JvmStatic
    fun getTitleForAnnotationTool(annotationTool: AnnotationTool): Int =
        when (annotationTool) {
            AnnotationTool.ERASER -> R.string.pspdf__annotation_type_eraser
            AnnotationTool.INSTANT_COMMENT_MARKER, AnnotationTool.INSTANT_HIGHLIGHT_COMMENT -> R.string.pspdf__annotation_type_instantComments
            AnnotationTool.MEASUREMENT_DISTANCE -> R.string.pspdf__annotation_type_measure_distance
            AnnotationTool.MEASUREMENT_PERIMETER -> R.string.pspdf__annotation_type_measure_perimeter
            AnnotationTool.MEASUREMENT_AREA_ELLIPSE -> R.string.pspdf__annotation_type_measure_elliptical_area
            AnnotationTool.MEASUREMENT_AREA_POLYGON -> R.string.pspdf__annotation_type_measure_polygonal_area
            AnnotationTool.MEASUREMENT_AREA_RECT -> R.string.pspdf__annotation_type_measure_rectangular_area
            AnnotationTool.MEASUREMENT_SCALE_CALIBRATION -> R.string.pspdf__calibrate_scale
            else -> {
                getTitleForAnnotationType(annotationTool.toAnnotationType())
            }
        }

    /**
     * Returns the resource ID of the name to display when choosing a new annotation by annotation type.
     *
     * @param annotationType The type to return a title resource ID for.
     */
    @JvmStatic
    fun getTitleForAnnotationType(annotationType: AnnotationType): Int =
        when (annotationType) {
            AnnotationType.HIGHLIGHT -> R.string.pspdf__edit_menu_highlight
            AnnotationType.STRIKEOUT -> R.string.pspdf__edit_menu_strikeout
            AnnotationType.UNDERLINE -> R.string.pspdf__edit_menu_underline
            AnnotationType.FREETEXT -> R.string.pspdf__edit_menu_freetext
            AnnotationType.SQUIGGLY -> R.string.pspdf__edit_menu_squiggly
            AnnotationType.INK -> R.string.pspdf__edit_menu_ink
            AnnotationType.CIRCLE -> R.string.pspdf__annotation_type_circle
            AnnotationType.LINE -> R.string.pspdf__annotation_type_line
            AnnotationType.STAMP -> R.string.pspdf__annotation_type_stamp
            AnnotationType.SQUARE -> R.string.pspdf__annotation_type_square
            AnnotationType.POLYGON -> R.string.pspdf__annotation_type_polygon
            AnnotationType.POLYLINE -> R.string.pspdf__annotation_type_polyline
            AnnotationType.REDACT -> R.string.pspdf__annotation_type_redaction
            else -> R.string.pspdf__annotations
        }

    /**
     * The when has no else branch over the enum, so adding a styling bar item stops compilation
     * until it gets a title; strings come from context.getString, not LocalizationUtils.
     */
    @JvmStatic
    fun getTitleForContentEditingStylingSheet(context: Context, item: ContentEditingStylingBarItem): String =
        when (item) {
            ContentEditingStylingBarItem.FONT_COLOR -> context.getString(R.string.pspdf__edit_menu_text_color)
            ContentEditingStylingBarItem.FONT_NAME -> context.getString(R.string.pspdf__picker_font)
            ContentEditingStylingBarItem.FONT_SIZE -> context.getString(R.string.pspdf__size)
            ContentEditingStylingBarItem.LINE_SPACING -> context.getString(R.string.pspdf__content_editing_line_spacing)
        }

    /**
     * Text-bound markup types and redactions cannot be dragged; every other type, including any
     * new one, can.
     */
    @JvmStatic
    fun isAnnotationDraggable(annotation: Annotation): Boolean =
        when (annotation.type) {
            AnnotationType.HIGHLIGHT, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE, AnnotationType.SQUIGGLY, AnnotationType.REDACT -> false
            else -> true
        }

    @JvmStatic
    fun isAnnotationEditable(annotation: Annotation?): Boolean {
        // An annotation must be present, visible by isAnnotationVisible's rules and not flagged
        // READONLY to be editable.
        return annotation != null && isAnnotationVisible(annotation) && !annotation.hasFlag(AnnotationFlags.READONLY)
    }

    /**
     * Returns whether to allow notes to be added to this annotation.
     *
     * @param annotation The annotation which needs to supports notes.
     */
    @JvmStatic
    fun isAnnotationNoteSupported(annotation: Annotation): Boolean {
        // Checks run in order: free text and notes never take notes, instant comment roots always
        // do even when read-only, non-editable annotations without contents do not, and finally
        // annotations with the fixed creator string checked by isAutoCadShxText are excluded.
        if (annotation.type === AnnotationType.FREETEXT || annotation.type === AnnotationType.NOTE) {
            return false
        }
        if (annotation.isInstantCommentThreadRoot()) {
            return true
        }
        // A read-only annotation that already has contents still passes here, so its existing note
        // can be shown.
        if (!isAnnotationEditable(annotation) && annotation.contents.isNullOrEmpty()) {
            return false
        }
        return !isAutoCadShxText(annotation)
    }

    /**
     * @return `false` if the annotation is null, has the flag `HIDDEN` or `NOVIEW` set, or is a note reply.
     */
    @JvmStatic
    fun isAnnotationVisible(annotation: Annotation?): Boolean {
        if (annotation == null) {
            return false
        }
        val flags = annotation.flags
        // Annotations whose flags are null are treated as invisible rather than as unflagged.
        return if (flags == null) {
            false
        } else when {
            flags.contains(AnnotationFlags.HIDDEN) -> false
            flags.contains(AnnotationFlags.NOVIEW) -> false
            // Note annotations that are replies are hidden, since they are shown through their
            // parent; replies of other types stay visible.
            annotation.isReply && annotation.type === AnnotationType.NOTE -> false
            else -> true
        }
    }

    @JvmStatic
    fun isAutoCadShxText(annotation: Annotation): Boolean =
        "AutoCAD SHX Text".equals(annotation.creator, true)

    @JvmStatic
    fun isFormElementFillable(element: FormElement?): Boolean {
        // An element must exist, not be read-only, and its widget annotation must not have locked
        // contents.
        return element != null && !element.isReadOnly && !element.annotation.hasLockedContents
    }

    @JvmStatic
    fun isStylusSupportedForTool(annotationTool: AnnotationTool): Boolean {
        // The tool's annotation type is checked against the supported list; the eraser is added
        // explicitly.
        return STYLUS_SUPPORTED_ANNOTATION_TYPES.contains(annotationTool.toAnnotationType()) ||
            annotationTool === AnnotationTool.ERASER
    }

    @JvmStatic
    fun setDefaultMeasurementTextProperties(annotationToAdd: Annotation) {
        // Applies the default annotation font's name, then DEFAULT_TEXT_SIZE_PT, then centered
        // justification to the given annotation.
        annotationToAdd.setFontName(Modules.getSystemFontManager().getDefaultAnnotationFontBlocking().name)
        annotationToAdd.textSize = DEFAULT_TEXT_SIZE_PT
        annotationToAdd.setTextJustification(FreeTextAnnotation.FreeTextTextJustification.CENTER)
    }

    /**
     * Callout free text stores only the end, so startLineEnd is ignored for it; lines and
     * polylines store both and return true, and any other type is untouched and returns false.
     */
    @JvmStatic
    fun setLineEnds(annotation: Annotation, startLineEnd: LineEndType, endLineEnd: LineEndType): Boolean =
        when (annotation.type) {
            AnnotationType.FREETEXT -> {
                if ((annotation as FreeTextAnnotation).getIntent() === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    annotation.setLineEnd(endLineEnd)
                    true
                } else {
                    false
                }
            }
            AnnotationType.LINE -> {
                (annotation as LineAnnotation).setLineEnds(startLineEnd, endLineEnd)
                true
            }
            AnnotationType.POLYLINE -> {
                (annotation as PolylineAnnotation).setLineEnds(startLineEnd, endLineEnd)
                true
            }
            else -> false
        }

    /**
     * Re-fits a free-text annotation after a style change using the registry's configuration and
     * the given display size; the third argument is always null here.
     */
    private fun updateFreeTextSize(
        annotation: FreeTextAnnotation,
        configurationRegistry: AnnotationConfigurationRegistry,
        size: Size
    ) {
        annotation.updateFollowingConfiguration(
            configurationRegistry,
            size,
            null
        )
    }

    /**
     * Getter exposing the private fill palette, returning the shared read-only list.
     */
    fun getANNOTATION_PICKER_DEFAULT_FILL_COLORS(): List<Int> = ANNOTATION_PICKER_DEFAULT_FILL_COLORS

    /**
     * Getter exposing the private highlight palette, returning the shared read-only list.
     */
    fun getANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS(): List<Int> = ANNOTATION_PICKER_DEFAULT_HIGHLIGHT_COLORS

    /**
     * Resolves a free-text font through the system font manager; an unknown but non-empty name is
     * wrapped in a new Font so the name is kept, while a null or empty name returns the lookup
     * result, which may be null. Other types return null.
     */
    fun getAnnotationFont(annotation: Annotation): Font? =
        when (annotation.type) {
            AnnotationType.FREETEXT -> {
                val fontName = (annotation as FreeTextAnnotation).fontName
                val fontByName = Modules.getSystemFontManager().getFontByName(fontName)
                if (fontByName != null || fontName.isNullOrEmpty()) {
                    fontByName
                } else {
                    Font(fontName)
                }
            }
            else -> null
        }

    /**
     * Non-redaction types report 0, the same value as Color.TRANSPARENT.
     */
    fun getAnnotationOutlineColor(annotation: Annotation): Int =
        when (annotation.type) {
            AnnotationType.REDACT ->
                (annotation as RedactionAnnotation).outlineColor
            else -> 0
        }

    /**
     * Only redactions carry overlay text; other types return null.
     */
    fun getAnnotationOverlayText(annotation: Annotation): String? =
        when (annotation.type) {
            AnnotationType.REDACT ->
                (annotation as RedactionAnnotation).overlayText
            else -> null
        }

    /**
     * Only redactions can repeat overlay text; other types return false.
     */
    fun getAnnotationRepeatOverlayText(annotation: Annotation): Boolean =
        when (annotation.type) {
            AnnotationType.REDACT ->
                (annotation as RedactionAnnotation).shouldRepeatOverlayText()
            else -> false
        }

    /**
     * The free-text size is truncated toward zero, so 12.7 becomes 12; other types return the -1
     * sentinel.
     */
    fun getAnnotationTextSize(annotation: Annotation): Int =
        if (annotation.type === AnnotationType.FREETEXT) {
            (annotation as FreeTextAnnotation).textSize.toInt()
        } else {
            // The thickness sentinel is reused to mark a missing text size.
            INVALID_THICKNESS
        }

    /**
     * Truncates the float, so 0.5 becomes 0 and the -1f sentinel becomes -1; callers needing
     * fractions must use getAnnotationThicknessFloat.
     */
    fun getAnnotationThickness(annotation: Annotation): Int = getAnnotationThicknessFloat(annotation).toInt()

    /**
     * Free text, circles and squares report their border width, while ink and line-based shapes
     * report their line width; other types give -1f.
     */
    fun getAnnotationThicknessFloat(annotation: Annotation): Float =
        when (annotation.type) {
            AnnotationType.FREETEXT, AnnotationType.CIRCLE, AnnotationType.SQUARE -> annotation.borderWidth
            AnnotationType.INK -> (annotation as InkAnnotation).lineWidth
            AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE -> (annotation as BaseLineAnnotation).lineWidth
            else -> INVALID_THICKNESS.toFloat()
        }

    /**
     * Returns null for types without an icon, so callers must handle a missing resource.
     */
    @DrawableRes
    fun getAnnotationTypeIcon(annotation: Annotation): Int? {
        // Instant comment thread roots get their own icon regardless of their type.
        if (annotation.isInstantCommentThreadRoot()) {
            return R.drawable.pspdf__ic_instant_comment
        }
        return when (annotation.type) {
            AnnotationType.HIGHLIGHT -> R.drawable.pspdf__ic_highlight
            AnnotationType.STRIKEOUT -> R.drawable.pspdf__ic_strikeout
            AnnotationType.UNDERLINE -> R.drawable.pspdf__ic_underline
            // The free-text icon depends on its intent, so callouts show a distinct icon.
            AnnotationType.FREETEXT ->
                if ((annotation as FreeTextAnnotation).getIntent() === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                    R.drawable.pspdf__ic_freetext_callout
                } else {
                    R.drawable.pspdf__ic_freetext
                }
            AnnotationType.SQUIGGLY -> R.drawable.pspdf__ic_squiggly
            AnnotationType.INK -> R.drawable.pspdf__ic_stylus
            AnnotationType.LINK -> R.drawable.pspdf__ic_link
            AnnotationType.CIRCLE -> R.drawable.pspdf__ic_circle
            AnnotationType.LINE -> R.drawable.pspdf__ic_line
            AnnotationType.STAMP -> R.drawable.pspdf__ic_stamp
            // Notes use their own icon name through the same fallback lookup as
            // getNoteAnnotationIconRes.
            AnnotationType.NOTE -> getNoteAnnotationIconRes((annotation as NoteAnnotation).iconName)
            AnnotationType.CARET -> R.drawable.pspdf__ic_caret
            AnnotationType.RICHMEDIA,
            AnnotationType.SCREEN -> R.drawable.pspdf__ic_richmedia
            AnnotationType.WIDGET -> R.drawable.pspdf__ic_widget
            AnnotationType.FILE -> R.drawable.pspdf__ic_file
            AnnotationType.SQUARE -> R.drawable.pspdf__ic_square
            AnnotationType.SOUND -> R.drawable.pspdf__ic_sound
            AnnotationType.POLYGON -> R.drawable.pspdf__ic_polygon
            AnnotationType.POLYLINE -> R.drawable.pspdf__ic_polyline
            AnnotationType.REDACT -> R.drawable.pspdf__ic_redaction
            else -> null
        }
    }

    /**
     * Returns the same list object as getANNOTATION_PICKER_DEFAULT_FILL_COLORS.
     */
    fun getCONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS(): List<Int> = CONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS

    /**
     * Exposes the largest entry of FONT_SIZE_STEPS.
     */
    fun getDEFAULT_MAX_TEXT_SIZE_PT(): Float = DEFAULT_MAX_TEXT_SIZE_PT

    /**
     * Exposes the smallest entry of FONT_SIZE_STEPS.
     */
    fun getDEFAULT_MIN_TEXT_SIZE_PT(): Float = DEFAULT_MIN_TEXT_SIZE_PT

    /**
     * Exposes the twelve offered note icon names, which do not include "Key".
     */
    fun getDEFAULT_NOTE_ANNOTATION_ICON_NAMES(): List<String> = DEFAULT_NOTE_ANNOTATION_ICON_NAMES

    fun hasSelectionBoundingBox(annotation: Annotation): Boolean =
        // Types are matched by their position in the AnnotationType enum.
        when (annotation.type.ordinal) {
            // Ordinals 11 and 19 never get a bounding box; reordering AnnotationType changes which
            // types land here.
            11, 19 -> false
            // Ordinals 20 and 21 get a box only when the annotation is not a measurement; all
            // other ordinals always get one.
            20, 21 -> !annotation.isMeasurement()
            else -> true
        }

    fun isAnnotationStyleCallout(annotation: Annotation): Boolean {
        // The && short-circuits, so the cast only runs once the type is known to be FREETEXT.
        return (annotation.type === AnnotationType.FREETEXT && (annotation as FreeTextAnnotation).getIntent() === FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT)
    }

    /**
     * The annotation note property is not supported by the annotation inspector.
     */
    fun isSupportedByAnnotationInspector(propertyType: AnnotationProperty): Boolean {
        // Identity comparison on enum constants; every other property counts as supported.
        return propertyType !== AnnotationProperty.ANNOTATION_NOTE
    }

    fun setAnnotationFont(
        annotation: Annotation,
        font: Font,
        displaySize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?
    ): Boolean =
        when (annotation.type) {
            // Free text takes the font name; the box is re-fitted only when both the display size
            // and the registry are given, otherwise the annotation keeps its current size.
            AnnotationType.FREETEXT -> {
                (annotation as FreeTextAnnotation).setFontName(font.name)
                if (displaySize != null && annotationConfigurationRegistry != null) {
                    updateFreeTextSize(annotation, annotationConfigurationRegistry, displaySize)
                }
                true
            }
            else -> false
        }

    /**
     * Only redactions take an outline color; other types return false and stay unchanged.
     */
    fun setAnnotationOutlineColor(annotation: Annotation, color: Int): Boolean =
        when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).setOutlineColor(color)
                true
            }
            else -> false
        }

    /**
     * The return type is inferred as Boolean from the branches: true when a redaction took the
     * text, which may be null.
     */
    fun setAnnotationOverlayText(annotation: Annotation, text: String?) =
        when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).setOverlayText(text)
                true
            }
            else -> false
        }

    /**
     * Returns true only when the annotation is a redaction and took the flag.
     */
    fun setAnnotationRepeatOverlayText(annotation: Annotation, repeat: Boolean) =
        when (annotation.type) {
            AnnotationType.REDACT -> {
                (annotation as RedactionAnnotation).setRepeatOverlayText(repeat)
                true
            }
            else -> false
        }

    /**
     * The Int size is converted to a Float before storing; non-free-text types return false and
     * are untouched.
     */
    fun setAnnotationTextSize(
        annotation: Annotation,
        textSize: Int,
        displaySize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?
    ): Boolean =
        if (annotation.type === AnnotationType.FREETEXT) {
            (annotation as FreeTextAnnotation).setTextSize(textSize.toFloat())
            // Without both the display size and the registry the size is stored but the box is not
            // re-fitted.
            if (displaySize != null && annotationConfigurationRegistry != null) {
                updateFreeTextSize(annotation, annotationConfigurationRegistry, displaySize)
            }
            true
        } else {
            false
        }

    fun setAnnotationThickness(
        annotation: Annotation,
        thickness: Float,
        displaySize: Size?,
        annotationConfigurationRegistry: AnnotationConfigurationRegistry?
    ): Boolean =
        when (annotation.type) {
            // Circles and squares share the border width property with free text, but only free
            // text is re-fitted afterwards.
            AnnotationType.FREETEXT, AnnotationType.CIRCLE, AnnotationType.SQUARE -> {
                annotation.borderWidth = thickness
                // Update the FreeTextAnnotation's size automatically when the annotation's thickness
                // is updated.
                if (annotation is FreeTextAnnotation && displaySize != null && annotationConfigurationRegistry != null) {
                    updateFreeTextSize(annotation, annotationConfigurationRegistry, displaySize)
                }
                true
            }
            // Ink stores thickness as its line width instead of a border width.
            AnnotationType.INK -> {
                (annotation as InkAnnotation).lineWidth = thickness
                true
            }
            // Lines, polygons and polylines share BaseLineAnnotation's line width.
            AnnotationType.LINE, AnnotationType.POLYGON, AnnotationType.POLYLINE -> {
                (annotation as BaseLineAnnotation).lineWidth = thickness
                true
            }
            else -> false
        }

    /**
     * Counterpart of getPoints; withoutCoreSync routes line-based types to
     * setPointsWithoutCoreSync instead of their own setters, while free-text callout points ignore
     * the flag.
     */
    fun setPoints(annotation: Annotation, points: List<PointF>, withoutCoreSync: Boolean): Boolean =
        when (annotation.type) {
            AnnotationType.FREETEXT -> {
                (annotation as FreeTextAnnotation).setCallOutPoints(points)
                true
            }
            AnnotationType.LINE -> {
                // A line needs two points; fewer leaves the annotation unchanged and returns
                // false.
                if (points.size < 2) {
                    false
                } else {
                    // The regular path uses only the first two points, but the unsynced path
                    // passes the whole list, so extra points reach it unchanged.
                    if (!withoutCoreSync) {
                        (annotation as LineAnnotation).setPoints(points[0], points[1])
                    } else {
                        (annotation as BaseLineAnnotation).setPointsWithoutCoreSync(points)
                    }

                    true
                }
            }
            AnnotationType.POLYGON -> {
                // Polygons have no minimum point count here; any list, even an empty one, is
                // passed on.
                if (!withoutCoreSync) {
                    (annotation as PolygonAnnotation).setPoints(points)
                } else {
                    (annotation as BaseLineAnnotation).setPointsWithoutCoreSync(points)
                }

                true
            }
            AnnotationType.POLYLINE -> {
                // Same as polygons: no size check, and the flag selects the setter.
                if (!withoutCoreSync) {
                    (annotation as PolylineAnnotation).setPoints(points)
                } else {
                    (annotation as BaseLineAnnotation).setPointsWithoutCoreSync(points)
                }

                true
            }
            else -> false
        }

    fun shouldMaintainAnnotationAspectRatio(annotation: Annotation): Boolean {
        // Only stamps keep their aspect ratio while being resized.
        return annotation.type === AnnotationType.STAMP
    }

    fun shouldSnapToResizeGuides(annotation: Annotation): Boolean {
        // Snapping applies only to resizable annotations that are neither measurements nor lines.
        return annotation.isResizable() && !annotation.isMeasurement() && annotation.type !== AnnotationType.LINE
    }
}
