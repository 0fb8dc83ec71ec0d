/*
 * Chooses the ordered annotation toolbar entries for a given number of slots. Each entry pairs a
 * view id and a string key with optional child ids, so a group entry folds several tools into one
 * slot. Variants of the markup, writing and drawing groups let small capacities pack the tools of
 * dropped groups into the remaining ones, and presetFor picks among them by capacity and by
 * whether measurement tools are wanted. measurementItemIds exposes the ids of the measurement
 * tools.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.R;
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry;

import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class AnnotationToolbarPresets {
    public static final int $stable = 0;
    public static final AnnotationToolbarPresets INSTANCE = new AnnotationToolbarPresets();
    /**
     * Single-tool entries carry null instead of a child list.
     */
    private static final ToolbarPresetEntry picker = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_item_picker, "pspdf.annotation.picker", null);
    /**
     * The eraser appears both as this standalone entry and as a child of drawingGroup and
     * drawingGroupPlusMeasurements.
     */
    private static final ToolbarPresetEntry eraser = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_item_eraser, "pspdf.annotation.eraser", null);
    private static final ToolbarPresetEntry undo = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_item_undo, "pspdf.undo", null);
    private static final ToolbarPresetEntry redo = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_item_redo, "pspdf.redo", null);
    /**
     * Five markup tools; the variant below reuses this view id and key with a longer child list.
     */
    private static final ToolbarPresetEntry markupGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_markup, "pspdf.annotation.group.markup", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_highlight), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_squiggly), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_strikeout), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_underline), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_redaction)));
    /**
     * Markup, writing and multimedia tools, 14 ids, used only at capacity 4 and at capacity 5 with
     * measurements, where no writing or multimedia entry has a slot.
     */
    private static final ToolbarPresetEntry markupGroupExtra = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_markup, "pspdf.annotation.group.markup", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_highlight), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_squiggly), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_strikeout), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_underline), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_redaction), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_note), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_instant_comment_marker), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext_callout), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_signature), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_image), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_stamp), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_camera), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_sound)));
    private static final ToolbarPresetEntry writingGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_writing, "pspdf.annotation.group.writing", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_note), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_instant_comment_marker), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext_callout), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_signature)));
    /**
     * Writing plus multimedia tools, 9 ids, used where a capacity has room for one of the two but
     * not both.
     */
    private static final ToolbarPresetEntry writingAndMultimediaGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_writing, "pspdf.annotation.group.writing", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_note), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_instant_comment_marker), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_freetext_callout), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_signature), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_image), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_stamp), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_camera), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_sound)));
    /**
     * Includes the eraser as a child; presets that use this group have no standalone eraser entry.
     */
    private static final ToolbarPresetEntry drawingGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_drawing, "pspdf.annotation.group.drawing", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_pen), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_highlighter), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_magic_ink), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line_arrow), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_square), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_circle), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polygon), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_cloudy), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polyline), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_eraser), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_multi_selection)));
    /**
     * Same as drawingGroup minus the eraser, used wherever the standalone eraser entry takes its
     * own slot, so the eraser appears once.
     */
    private static final ToolbarPresetEntry drawingGroupNoEraser = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_drawing, "pspdf.annotation.group.drawing", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_pen), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_highlighter), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_magic_ink), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line_arrow), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_square), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_circle), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polygon), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_cloudy), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polyline), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_multi_selection)));
    /**
     * Drawing tools plus all six measurement ids, 18 in total, for capacity 4 with measurements,
     * where no separate measurement group fits.
     */
    private static final ToolbarPresetEntry drawingGroupPlusMeasurements = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_drawing, "pspdf.annotation.group.drawing", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_pen), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_ink_highlighter), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_magic_ink), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_line_arrow), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_square), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_circle), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polygon), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_cloudy), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_polyline), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_distance), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_perimeter), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_polygon), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_ellipse), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_rect), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_eraser), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_multi_selection), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration)));
    private static final ToolbarPresetEntry multimediaGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_multimedia, "pspdf.annotation.group.multimedia", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_image), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_stamp), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_camera), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_sound)));
    /**
     * Undo and redo share one slot here; only the largest presets list them as the separate undo
     * and redo entries.
     */
    private static final ToolbarPresetEntry undoRedoGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_undo_redo, "pspdf.annotation.group.undo_redo", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_undo), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_redo)));
    /**
     * Six measurement tools, listed only when includeMeasurements is true, except at capacity 4,
     * where they sit inside the drawing group instead.
     */
    private static final ToolbarPresetEntry measurementsGroup = new ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_group_measurement, "pspdf.annotation.group.measurement", CollectionsKt.listOf(Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_distance), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_perimeter), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_polygon), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_ellipse), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_area_rect), Integer.valueOf(R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration)));
    /**
     * Filled in the static block below from measurementsGroup, so it holds the same six ids.
     */
    private static final Set<Integer> measurementItemIds;

    static {
        List<Integer> childIds = measurementsGroup.getChildIds();
        // A group without child ids contributes an empty set.
        measurementItemIds = CollectionsKt.toSet(childIds == null ? CollectionsKt.<Integer>emptyList() : childIds);
    }

    private AnnotationToolbarPresets() {
    }

    public final Set<Integer> getMeasurementItemIds() {
        return measurementItemIds;
    }

    /**
     * Returns one of eleven fixed lists with one entry per slot: the list has exactly capacity
     * entries up to 9 with measurements and up to 8 without, and larger capacities get those same
     * 9 or 8. In every branch each tool id appears once, alone or inside one group, with the
     * picker, eraser, undo and redo always present.
     */
    public final List<ToolbarPresetEntry> presetFor(int capacity, boolean includeMeasurements) {
        List<ToolbarPresetEntry> presetWithMeasurements;
        List<ToolbarPresetEntry> preset;
        List<ToolbarPresetEntry> basicPreset;
        // Below 4 no preset is defined, so capacity 3 throws instead of returning a shorter list.
        if (capacity < 4) {
            throw new IllegalArgumentException("capacity must be >= 4, was " + capacity);
        }
        if (includeMeasurements) {
            // With measurements and 4 slots, the measurement tools ride inside the drawing group:
            // markup-extra, drawing-plus-measurements, picker, undo/redo.
            if (capacity == 4) {
                presetWithMeasurements = CollectionsKt.listOf(markupGroupExtra, drawingGroupPlusMeasurements, picker, undoRedoGroup);
            } else if (capacity != 5) {
                if (capacity == 6) {
                    presetWithMeasurements = CollectionsKt.listOf(markupGroup, writingAndMultimediaGroup, drawingGroup, measurementsGroup, picker, undoRedoGroup);
                } else if (capacity != 7) {
                    // Any capacity of 9 or more lands here; for example, 12 yields the same 9
                    // entries, with undo and redo split.
                    if (capacity != 8) {
                        presetWithMeasurements = CollectionsKt.listOf(markupGroup, writingGroup, drawingGroupNoEraser, measurementsGroup, multimediaGroup, eraser, picker, undo, redo);
                    } else {
                        // At 8 the undo/redo group replaces the separate undo and redo entries,
                        // saving one slot.
                        presetWithMeasurements = CollectionsKt.listOf(markupGroup, writingGroup, drawingGroupNoEraser, measurementsGroup, multimediaGroup, eraser, picker, undoRedoGroup);
                    }
                } else {
                    // At 7 writing and multimedia share a group so that the eraser gets its own
                    // slot.
                    presetWithMeasurements = CollectionsKt.listOf(markupGroup, writingAndMultimediaGroup, drawingGroupNoEraser, measurementsGroup, eraser, picker, undoRedoGroup);
                }
            } else {
                // At 5 the measurement group gets its own slot and markup-extra carries writing
                // and multimedia.
                presetWithMeasurements = CollectionsKt.listOf(markupGroupExtra, drawingGroup, measurementsGroup, picker, undoRedoGroup);
            }
            preset = presetWithMeasurements;
        } else if (capacity != 4) {
            if (capacity != 5) {
                if (capacity != 6) {
                    // Capacity 7 uses the undo/redo group; every other value reaching here, 8 and
                    // above, splits undo and redo into an 8-entry list.
                    basicPreset = capacity != 7 ? CollectionsKt.listOf(markupGroup, writingGroup, drawingGroupNoEraser, multimediaGroup, eraser, picker, undo, redo) : CollectionsKt.listOf(markupGroup, writingGroup, drawingGroupNoEraser, multimediaGroup, eraser, picker, undoRedoGroup);
                } else {
                    // At 6 the drawing group keeps the eraser, since no slot is left for it.
                    basicPreset = CollectionsKt.listOf(markupGroup, writingGroup, drawingGroup, multimediaGroup, picker, undoRedoGroup);
                }
            } else {
                // At 5 writing and multimedia share one group.
                basicPreset = CollectionsKt.listOf(markupGroup, writingAndMultimediaGroup, drawingGroup, picker, undoRedoGroup);
            }
            preset = basicPreset;
        } else {
            // Capacity 4 without measurements: markup-extra folds in writing and multimedia,
            // leaving drawing, picker and undo/redo.
            preset = CollectionsKt.listOf(markupGroupExtra, drawingGroup, picker, undoRedoGroup);
        }
        return preset;
    }
}
