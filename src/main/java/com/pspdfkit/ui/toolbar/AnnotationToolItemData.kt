package com.pspdfkit.ui.toolbar

import com.pspdfkit.R
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/**
 * Data class representing an annotation tool item in a toolbar.
 */
data class AnnotationToolItemData(
    val id: Int,
    val name: String,
    val annotationTool: AnnotationTool,
    val annotationToolVariant: AnnotationToolVariant,
    val drawableId: Int,
    val stringId: Int,
    val isStyleIndicatorEnabled: Boolean = false,
    val isEraser: Boolean = false,
)

private fun item(id: Int, name: String, tool: AnnotationTool, drawableId: Int, stringId: Int, preset: AnnotationToolVariant.Preset? = null) =
    AnnotationToolItemData(
        id, name, tool, preset?.let { AnnotationToolVariant.fromPreset(it) } ?: AnnotationToolVariant.defaultVariant(), drawableId, stringId,
        isStyleIndicatorEnabled = tool != AnnotationTool.ERASER && tool != AnnotationTool.ANNOTATION_MULTI_SELECTION && tool != AnnotationTool.STAMP &&
            tool != AnnotationTool.SIGNATURE && tool != AnnotationTool.SOUND,
        isEraser = tool == AnnotationTool.ERASER,
    )

/** The tools that the annotation creation toolbar offers, in its order: markup, writing, drawing, measuring. */
fun annotationToolItemData(): List<AnnotationToolItemData> = listOf(
    item(R.id.pspdf__annotation_toolbar_item_highlight, "highlight", AnnotationTool.HIGHLIGHT, R.drawable.pspdf__ic_highlight, R.string.pspdf__edit_menu_highlight),
    item(R.id.pspdf__annotation_toolbar_item_squiggly, "squiggly", AnnotationTool.SQUIGGLY, R.drawable.pspdf__ic_squiggly, R.string.pspdf__edit_menu_squiggly),
    item(R.id.pspdf__annotation_toolbar_item_strikeout, "strikeout", AnnotationTool.STRIKEOUT, R.drawable.pspdf__ic_strikeout, R.string.pspdf__edit_menu_strikeout),
    item(R.id.pspdf__annotation_toolbar_item_underline, "underline", AnnotationTool.UNDERLINE, R.drawable.pspdf__ic_underline, R.string.pspdf__edit_menu_underline),
    item(R.id.pspdf__annotation_toolbar_item_redaction, "redaction", AnnotationTool.REDACTION, R.drawable.pspdf__ic_redaction, R.string.pspdf__annotation_type_redaction),
    item(R.id.pspdf__annotation_toolbar_item_note, "note", AnnotationTool.NOTE, R.drawable.pspdf__ic_note, R.string.pspdf__annotation_type_note),
    item(R.id.pspdf__annotation_toolbar_item_instant_comment_marker, "instant_comment_marker", AnnotationTool.INSTANT_COMMENT_MARKER, R.drawable.pspdf__ic_instant_comment, R.string.pspdf__annotation_type_instantComments),
    item(R.id.pspdf__annotation_toolbar_item_freetext, "freetext", AnnotationTool.FREETEXT, R.drawable.pspdf__ic_freetext, R.string.pspdf__edit_menu_freetext),
    item(R.id.pspdf__annotation_toolbar_item_freetext_callout, "freetext_callout", AnnotationTool.FREETEXT_CALLOUT, R.drawable.pspdf__ic_freetext_callout, R.string.pspdf__annotation_type_callout),
    item(R.id.pspdf__annotation_toolbar_item_signature, "signature", AnnotationTool.SIGNATURE, R.drawable.pspdf__ic_signature, R.string.pspdf__annotation_type_signature),
    item(R.id.pspdf__annotation_toolbar_item_stamp, "stamp", AnnotationTool.STAMP, R.drawable.pspdf__ic_stamp, R.string.pspdf__annotation_type_stamp),
    item(R.id.pspdf__annotation_toolbar_item_sound, "sound", AnnotationTool.SOUND, R.drawable.pspdf__ic_sound, R.string.pspdf__annotation_type_sound),
    item(R.id.pspdf__annotation_toolbar_item_ink_pen, "ink_pen", AnnotationTool.INK, R.drawable.pspdf__ic_stylus, R.string.pspdf__edit_menu_ink),
    item(R.id.pspdf__annotation_toolbar_item_ink_highlighter, "ink_highlighter", AnnotationTool.INK, R.drawable.pspdf__ic_ink_highlighter, R.string.pspdf__annotation_type_highlighter, AnnotationToolVariant.Preset.HIGHLIGHTER),
    item(R.id.pspdf__annotation_toolbar_item_magic_ink, "magic_ink", AnnotationTool.MAGIC_INK, R.drawable.pspdf__ic_magic_ink, R.string.pspdf__annotation_type_magic_ink),
    item(R.id.pspdf__annotation_toolbar_item_line, "line", AnnotationTool.LINE, R.drawable.pspdf__ic_line, R.string.pspdf__annotation_type_line),
    item(R.id.pspdf__annotation_toolbar_item_line_arrow, "line_arrow", AnnotationTool.LINE, R.drawable.pspdf__ic_line_arrow, R.string.pspdf__annotation_type_arrow, AnnotationToolVariant.Preset.ARROW),
    item(R.id.pspdf__annotation_toolbar_item_square, "square", AnnotationTool.SQUARE, R.drawable.pspdf__ic_square, R.string.pspdf__annotation_type_square),
    item(R.id.pspdf__annotation_toolbar_item_circle, "circle", AnnotationTool.CIRCLE, R.drawable.pspdf__ic_circle, R.string.pspdf__annotation_type_circle),
    item(R.id.pspdf__annotation_toolbar_item_polygon, "polygon", AnnotationTool.POLYGON, R.drawable.pspdf__ic_polygon, R.string.pspdf__annotation_type_polygon),
    item(R.id.pspdf__annotation_toolbar_item_cloudy, "cloudy", AnnotationTool.POLYGON, R.drawable.pspdf__ic_cloudy, R.string.pspdf__annotation_type_cloudy, AnnotationToolVariant.Preset.CLOUDY),
    item(R.id.pspdf__annotation_toolbar_item_polyline, "polyline", AnnotationTool.POLYLINE, R.drawable.pspdf__ic_polyline, R.string.pspdf__annotation_type_polyline),
    item(R.id.pspdf__annotation_toolbar_item_eraser, "eraser", AnnotationTool.ERASER, R.drawable.pspdf__ic_eraser, R.string.pspdf__annotation_type_eraser),
    item(R.id.pspdf__annotation_toolbar_item_multi_selection, "multi_selection", AnnotationTool.ANNOTATION_MULTI_SELECTION, R.drawable.pspdf__ic_multi_selection, R.string.pspdf__annotation_type_multi_selection),
    item(R.id.pspdf__annotation_toolbar_item_measurement_distance, "measurement_distance", AnnotationTool.MEASUREMENT_DISTANCE, R.drawable.pspdf__ic_measurement_distance, R.string.pspdf__annotation_type_measure_distance),
    item(R.id.pspdf__annotation_toolbar_item_measurement_perimeter, "measurement_perimeter", AnnotationTool.MEASUREMENT_PERIMETER, R.drawable.pspdf__ic_measurement_perimeter, R.string.pspdf__annotation_type_measure_perimeter),
    item(R.id.pspdf__annotation_toolbar_item_measurement_area_polygon, "measurement_area_polygon", AnnotationTool.MEASUREMENT_AREA_POLYGON, R.drawable.pspdf__ic_measurement_area_polygon, R.string.pspdf__annotation_type_measure_polygonal_area),
    item(R.id.pspdf__annotation_toolbar_item_measurement_area_ellipse, "measurement_area_ellipse", AnnotationTool.MEASUREMENT_AREA_ELLIPSE, R.drawable.pspdf__ic_measurement_area_ellipse, R.string.pspdf__annotation_type_measure_elliptical_area),
    item(R.id.pspdf__annotation_toolbar_item_measurement_area_rect, "measurement_area_rect", AnnotationTool.MEASUREMENT_AREA_RECT, R.drawable.pspdf__ic_measurement_area_rect, R.string.pspdf__annotation_type_measure_rectangular_area),
    item(R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration, "measurement_scale_calibration", AnnotationTool.MEASUREMENT_SCALE_CALIBRATION, R.drawable.pspdf__ic_measurement_scale_calibration, R.string.pspdf__calibrate_scale),
)
