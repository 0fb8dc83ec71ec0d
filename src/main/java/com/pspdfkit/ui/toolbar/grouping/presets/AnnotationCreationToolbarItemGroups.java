/*
 * Defines fixed presets for the annotation creation toolbar. Each preset is a MenuItem built from
 * one group id and an ordered array of the toolbar item ids that group gathers. Several presets
 * share a group id and differ only in their member lists: the three markup variants hold 5, 6 and
 * 14 ids, and the three drawing variants hold 12, 11 (eraser left out) and 18 (measurements
 * added). Item ids also repeat across presets with different group ids. For example, freetext
 * callout appears in the markup callout, markup extra, writing and writing-and-multimedia lists,
 * so two presets can cover the same item. Nothing in this class decides which preset a toolbar
 * uses; the class only builds the values.
 */
package com.pspdfkit.ui.toolbar.grouping.presets;

import com.pspdfkit.R;



/**
 * Utilities that create the default grouping for the annotation creation toolbar.
 */
@Deprecated
public final class AnnotationCreationToolbarItemGroups {

  /**
   * Java runs static initializers in textual order, and this field comes first. So while the
   * constructor runs for this instance, every MenuItem preset declared below is still null, and
   * the constructor must not read them. All presets are static, so the instance holds no state of
   * its own; reading a preset through it or through the class gives the same value. Several lists
   * are built from others. MARKUP_GROUP_EXTRA's 14 ids are the 5 MARKUP_GROUP ids followed by the
   * 9 WRITING_AND_MULTIMEDIA_GROUP ids, in the same order. DRAWING_GROUP_PLUS_MEASUREMENTS takes
   * the 10 shape ids of DRAWING_GROUP, adds the first 5 measurement ids, then eraser and
   * multi-selection, and puts scale calibration last, giving 10 + 5 + 2 + 1 = 18. Changing the
   * order inside one of these arrays changes the order its items are listed in that group.
   */
  public static final AnnotationCreationToolbarItemGroups INSTANCE = new AnnotationCreationToolbarItemGroups();

  /** Groups together markup items. */
  public static final MenuItem MARKUP_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_markup,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_highlight,
      R.id.pspdf__annotation_toolbar_item_squiggly,
      R.id.pspdf__annotation_toolbar_item_strikeout,
      R.id.pspdf__annotation_toolbar_item_underline,
      R.id.pspdf__annotation_toolbar_item_redaction});

  /** Groups together markup items and freetext callout. */
  public static final MenuItem MARKUP_GROUP_CALLOUT = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_markup,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_highlight,
      R.id.pspdf__annotation_toolbar_item_squiggly,
      R.id.pspdf__annotation_toolbar_item_strikeout,
      R.id.pspdf__annotation_toolbar_item_underline,
      R.id.pspdf__annotation_toolbar_item_redaction,
      R.id.pspdf__annotation_toolbar_item_freetext_callout});

  /** Groups together markup items, in addition to the writing and multimedia items. */
  public static final MenuItem MARKUP_GROUP_EXTRA = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_markup,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_highlight,
      R.id.pspdf__annotation_toolbar_item_squiggly,
      R.id.pspdf__annotation_toolbar_item_strikeout,
      R.id.pspdf__annotation_toolbar_item_underline,
      R.id.pspdf__annotation_toolbar_item_redaction,
      R.id.pspdf__annotation_toolbar_item_note,
      R.id.pspdf__annotation_toolbar_item_instant_comment_marker,
      R.id.pspdf__annotation_toolbar_item_freetext,
      R.id.pspdf__annotation_toolbar_item_freetext_callout,
      R.id.pspdf__annotation_toolbar_item_signature,
      R.id.pspdf__annotation_toolbar_item_image,
      R.id.pspdf__annotation_toolbar_item_stamp,
      R.id.pspdf__annotation_toolbar_item_camera,
      R.id.pspdf__annotation_toolbar_item_sound});

  /** Groups together note, freetext and signature items. */
  public static final MenuItem WRITING_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_writing,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_note,
      R.id.pspdf__annotation_toolbar_item_instant_comment_marker,
      R.id.pspdf__annotation_toolbar_item_freetext,
      R.id.pspdf__annotation_toolbar_item_freetext_callout,
      R.id.pspdf__annotation_toolbar_item_signature});

  /** Groups together note, freetext and signature items, in addition to the image, stamp, camera and sound buttons. */
  public static final MenuItem WRITING_AND_MULTIMEDIA_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_writing,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_note,
      R.id.pspdf__annotation_toolbar_item_instant_comment_marker,
      R.id.pspdf__annotation_toolbar_item_freetext,
      R.id.pspdf__annotation_toolbar_item_freetext_callout,
      R.id.pspdf__annotation_toolbar_item_signature,
      R.id.pspdf__annotation_toolbar_item_image,
      R.id.pspdf__annotation_toolbar_item_stamp,
      R.id.pspdf__annotation_toolbar_item_camera,
      R.id.pspdf__annotation_toolbar_item_sound});

  /** Groups together all drawing items. */
  public static final MenuItem DRAWING_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_drawing,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_ink_pen,
      R.id.pspdf__annotation_toolbar_item_ink_highlighter,
      R.id.pspdf__annotation_toolbar_item_magic_ink,
      R.id.pspdf__annotation_toolbar_item_line,
      R.id.pspdf__annotation_toolbar_item_line_arrow,
      R.id.pspdf__annotation_toolbar_item_square,
      R.id.pspdf__annotation_toolbar_item_circle,
      R.id.pspdf__annotation_toolbar_item_polygon,
      R.id.pspdf__annotation_toolbar_item_cloudy,
      R.id.pspdf__annotation_toolbar_item_polyline,
      R.id.pspdf__annotation_toolbar_item_eraser,
      R.id.pspdf__annotation_toolbar_item_multi_selection});

  /** Groups together all drawing items, without {@link R.id#pspdf__annotation_toolbar_item_eraser}. */
  public static final MenuItem DRAWING_GROUP_NO_ERASER = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_drawing,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_ink_pen,
      R.id.pspdf__annotation_toolbar_item_ink_highlighter,
      R.id.pspdf__annotation_toolbar_item_magic_ink,
      R.id.pspdf__annotation_toolbar_item_line,
      R.id.pspdf__annotation_toolbar_item_line_arrow,
      R.id.pspdf__annotation_toolbar_item_square,
      R.id.pspdf__annotation_toolbar_item_circle,
      R.id.pspdf__annotation_toolbar_item_polygon,
      R.id.pspdf__annotation_toolbar_item_cloudy,
      R.id.pspdf__annotation_toolbar_item_polyline,
      R.id.pspdf__annotation_toolbar_item_multi_selection});

  /**
   * Groups together all drawing items and all measurement items.
   */
  public static final MenuItem DRAWING_GROUP_PLUS_MEASUREMENTS = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_drawing,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_ink_pen,
      R.id.pspdf__annotation_toolbar_item_ink_highlighter,
      R.id.pspdf__annotation_toolbar_item_magic_ink,
      R.id.pspdf__annotation_toolbar_item_line,
      R.id.pspdf__annotation_toolbar_item_line_arrow,
      R.id.pspdf__annotation_toolbar_item_square,
      R.id.pspdf__annotation_toolbar_item_circle,
      R.id.pspdf__annotation_toolbar_item_polygon,
      R.id.pspdf__annotation_toolbar_item_cloudy,
      R.id.pspdf__annotation_toolbar_item_polyline,
      R.id.pspdf__annotation_toolbar_item_measurement_distance,
      R.id.pspdf__annotation_toolbar_item_measurement_perimeter,
      R.id.pspdf__annotation_toolbar_item_measurement_area_polygon,
      R.id.pspdf__annotation_toolbar_item_measurement_area_ellipse,
      R.id.pspdf__annotation_toolbar_item_measurement_area_rect,
      R.id.pspdf__annotation_toolbar_item_eraser,
      R.id.pspdf__annotation_toolbar_item_multi_selection,
      R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration});

  /** Groups together image, stamp, camera, and sound items. */
  public static final MenuItem MULTIMEDIA_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_multimedia,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_image,
      R.id.pspdf__annotation_toolbar_item_stamp,
      R.id.pspdf__annotation_toolbar_item_camera,
      R.id.pspdf__annotation_toolbar_item_sound}
  );

  /** Groups undo and redo items. */
  public static final MenuItem UNDO_REDO_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_undo_redo,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_undo,
      R.id.pspdf__annotation_toolbar_item_redo});

  /** Groups all measurement items. */
  public static final MenuItem MEASUREMENTS_GROUP = new MenuItem(
      R.id.pspdf__annotation_toolbar_group_measurement,
      new int[] {
      R.id.pspdf__annotation_toolbar_item_measurement_distance,
      R.id.pspdf__annotation_toolbar_item_measurement_perimeter,
      R.id.pspdf__annotation_toolbar_item_measurement_area_polygon,
      R.id.pspdf__annotation_toolbar_item_measurement_area_ellipse,
      R.id.pspdf__annotation_toolbar_item_measurement_area_rect,
      R.id.pspdf__annotation_toolbar_item_measurement_scale_calibration});

  /**
   * Private and empty, so code outside this class cannot create further instances, and INSTANCE is
   * the only one made here. Any work added to this constructor would run during class
   * initialization, before the preset fields are assigned, and would see them as null.
   */
  private AnnotationCreationToolbarItemGroups() {
  }
}
