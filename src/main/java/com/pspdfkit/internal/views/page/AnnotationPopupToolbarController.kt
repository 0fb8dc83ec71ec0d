/*
 * Builds, places and handles a popup toolbar of actions for the annotations selected on one page.
 * The selection is read from the Delegate each time it is needed. buildMenuItems turns it into
 * menu entries, gated by the annotating handler, feature checks and configuration. showToolbar
 * places the toolbar beside the union of the selection's bounding boxes, and taps go through
 * handleDefaultItemClick back to the delegate or the handler. isSelectionToolbarShown and
 * restoreAfterDrag are the shared state: a drag hides the toolbar and records that
 * restoreAfterDragIfNeeded should bring it back. The document view must have an annotating handler
 * before a toolbar is built, or an AssertionError is thrown.
 */
package com.pspdfkit.internal.views.page

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FileAnnotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.configuration.AnnotationProperty
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.sharing.ShareFeatures
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.document.sharing.DocumentSharingProviderProcessor
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.ui.AnnotationSharingMenuFragment
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.AnnotationSelectionGroupingKt.canGroupAnnotations
import com.pspdfkit.internal.views.page.AnnotationSelectionGroupingKt.canUngroupAnnotations
import com.pspdfkit.internal.views.drawables.ColorCircleDrawable
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.toolbar.popup.AnnotationPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import unnamed.AnnotationErrorLogger

/**
 * Shows and dismisses the popup toolbar for the selected annotations of a page.
 */
internal class AnnotationPopupToolbarController(
    private val pageLayout: PageLayout,
    private val documentView: DocumentView,
    private val configuration: PdfConfiguration,
    private val pdfToViewMatrix: Matrix,
    private val delegate: Delegate
) {

    /**
     * Callbacks through which the controller reads the current selection and applies actions to
     * it. The controller keeps no copy of the selection, so every getSelectedAnnotations call
     * reflects the selection at that moment.
     */
    internal interface Delegate {
        fun getSelectedAnnotations(): List<Annotation>
        fun copySelectedAnnotations()
        fun cutSelectedAnnotations()
        fun deleteSelectedAnnotations()
        fun groupSelectedAnnotations()
        fun ungroupSelectedAnnotations()
    }

    /**
     * True only after showToolbar has placed a toolbar, and set back to false by dismiss. The
     * early returns in showForSelection leave it unchanged.
     */
    var isSelectionToolbarShown = false
        private set
    /**
     * Set by onDragStarted when a toolbar was visible. It is consumed by restoreAfterDragIfNeeded
     * or dropped by clearPendingRestoreAfterDrag, so one drag restores the toolbar at most once.
     */
    private var restoreAfterDrag = false

    /**
     * Shows the popup toolbar for the current page selection.
     */
    fun showForSelection() {
        if (!configuration.isAnnotationPopupToolbarEnabled) return

        val annotations = delegate.getSelectedAnnotations()
        if (annotations.isEmpty()) return

        val toolbar = createSelectionToolbar(annotations)
        // Called after the menu items and click handler are set and before positioning, so any
        // change the document view makes to the toolbar is what the user sees.
        documentView.onPrepareAnnotationPopupToolbar(toolbar)
        // showToolbar first dismisses any active toolbar, so the flag ends up false when no
        // position or page state is available.
        isSelectionToolbarShown = showToolbar(toolbar, annotations)
    }

    fun toggleForSelection() {
        if (isSelectionToolbarShown) {
            dismiss()
        } else {
            showForSelection()
        }
    }

    /**
     * Clears the flag even when no toolbar was showing, so calling it repeatedly is harmless for
     * this controller's state.
     */
    fun dismiss() {
        documentView.dismissActivePopupToolbar()
        isSelectionToolbarShown = false
    }

    fun onDragStarted() {
        // The flag must be read before dismiss below resets it; otherwise a visible toolbar would
        // never be remembered for restoring.
        if (isSelectionToolbarShown) {
            restoreAfterDrag = true
        }
        dismiss()
    }

    fun clearPendingRestoreAfterDrag() {
        restoreAfterDrag = false
    }

    fun restoreAfterDragIfNeeded() {
        // The pending flag is copied and cleared before showing, so the toolbar is brought back at
        // most once per drag.
        val shouldRestore = restoreAfterDrag
        restoreAfterDrag = false
        if (shouldRestore) {
            showForSelection()
        }
    }

    /**
     * Returns true only while the toolbar is shown and the finger has stayed within the threshold
     * on both axes. Example at a density where 5dp is 10px: a move of (8, 3) returns true, while
     * (12, 0) returns false.
     */
    fun shouldSuppressLongPressDrag(startX: Float, startY: Float, currentX: Float, currentY: Float): Boolean {
        if (!isSelectionToolbarShown) return false

        val thresholdPx = ViewUtils.dpToPx(pageLayout.context, LONG_PRESS_SCROLL_CANCEL_DISTANCE_DP.toFloat())
        return abs(currentX - startX) <= thresholdPx &&
            abs(currentY - startY) <= thresholdPx
    }

    /**
     * The toolbar is tied to the annotating handler's fragment, and every item without its own
     * handler goes to onSelectionToolbarItemClicked.
     */
    private fun createSelectionToolbar(annotations: List<Annotation>): AnnotationPopupToolbar {
        return AnnotationPopupToolbar(getAnnotatingHandler().fragment, annotations)
            .apply {
                setMenuItems(buildMenuItems(annotations))
                setDefaultItemHandler { item -> onSelectionToolbarItemClicked(item) }
            }
    }

    /**
     * Logs the error and then throws, so every menu or click path that needs the handler fails
     * loudly instead of building a partial toolbar.
     */
    private fun getAnnotatingHandler(): AnnotatingSpecialModeHandler {
        return documentView.annotatingHandler
            ?: run {
                AnnotationErrorLogger.logError("DocumentView.annotatingHandler accessed before setup")
                throw AssertionError("AnnotationPopupToolbarController requires an annotating handler")
            }
    }

    /**
     * Items are appended in a fixed order: copy, cut, delete, picker, note, edit, audio, share,
     * ungroup, group, select more. Most per-type decisions look only at the first annotation,
     * while the picker and grouping checks look at the whole list.
     */
    private fun buildMenuItems(annotations: List<Annotation>): List<PopupToolbarMenuItem> {
        val menuItems = mutableListOf<PopupToolbarMenuItem>()
        val firstAnnotation = annotations.firstOrNull()
        // True if any selected annotation is an instant comment thread root. This hides delete,
        // the picker and share, and relabels the note and edit items as comment.
        val noteInstantCommentThread = annotations.isNotEmpty() &&
            annotations.any { it.isInstantCommentThreadRoot }
        // True only when the feature set has electronic signatures without annotations and the
        // selection contains a signature; then delete is the only item returned.
        val canOnlyDelete = Modules.getFeatures().hasElectronicSignaturesButNotAnnotations() &&
            annotations.any { it.isSignature() }

        if (canOnlyDelete) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_delete,
                    R.string.pspdf__delete,
                    R.drawable.pspdf__ic_delete,
                    getAnnotatingHandler().isDeleteEnabled(annotations),
                    tintColor = pageLayout.context.getColor(R.color.pspdf__inspector_error_color)
                )
            )
            // Selections containing signatures only offer deletion.
            return menuItems
        } else {
            if (getAnnotatingHandler().isCopyEnabled(annotations)) {
                menuItems.add(
                    PopupToolbarMenuItem(
                        R.id.pspdf__annotation_popup_toolbar_item_copy,
                        R.string.pspdf__copy,
                        R.drawable.pspdf__ic_content_copy,
                        true
                    )
                )
                // Cut is nested under copy, so it is never offered when copying is disabled.
                if (getAnnotatingHandler().isCutEnabled(annotations)) {
                    menuItems.add(
                        PopupToolbarMenuItem(
                            R.id.pspdf__annotation_popup_toolbar_item_cut,
                            R.string.pspdf__cut,
                            R.drawable.pspdf__ic_content_cut,
                            true
                        )
                    )
                }
            }
            if (!noteInstantCommentThread) {
                // Delete is added even when isDeleteEnabled is false; the item then appears in a
                // disabled state.
                menuItems.add(
                    PopupToolbarMenuItem(
                        R.id.pspdf__annotation_popup_toolbar_item_delete,
                        R.string.pspdf__delete,
                        R.drawable.pspdf__ic_delete,
                        getAnnotatingHandler().isDeleteEnabled(annotations),
                        tintColor = pageLayout.context.getColor(R.color.pspdf__inspector_error_color)
                    )
                )
            }
        }

        // The colour picker is left out for comment threads and for any selection that contains a
        // note or a sound annotation.
        if (!noteInstantCommentThread &&
            annotations.none { it.type == AnnotationType.NOTE || it.type == AnnotationType.SOUND } &&
            getAnnotatingHandler().shouldDisplayPicker()
        ) {
            // The colour of the last annotation is forced to full opacity by setting its alpha
            // byte. For example, a colour of 0x00FF0000 becomes 0xFFFF0000.
            val lastColor = (annotations.lastOrNull()?.color ?: Color.BLACK) or 0xff000000.toInt()
            // A single annotation with locked contents disables the picker for the whole
            // selection.
            val isEnabled = annotations.none { it.hasLockedContents }
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_picker,
                    R.string.pspdf__inspector,
                    isEnabled = isEnabled,
                    iconDrawable = ColorCircleDrawable.filledCircle(pageLayout.context, Color.BLACK, lastColor)
                )
            )
        }

        // Only the first annotation decides whether the note item appears; see
        // isNoteButtonVisible.
        if (firstAnnotation?.let(::isNoteButtonVisible) == true) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_annotation_note,
                    if (noteInstantCommentThread) R.string.pspdf__note_icon_comment else R.string.pspdf__edit_menu_note,
                    R.drawable.pspdf__ic_note,
                    true
                )
            )
        }
        if (firstAnnotation?.type == AnnotationType.NOTE) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_edit,
                    if (noteInstantCommentThread) R.string.pspdf__note_icon_comment else R.string.pspdf__edit,
                    R.drawable.pspdf__ic_edit,
                    true
                )
            )
        }
        // The play and record items are gated separately by the handler, so a sound selection can
        // show either one, both or neither.
        if (firstAnnotation?.type == AnnotationType.SOUND) {
            if (getAnnotatingHandler().shouldDisplayPlayAudioButton()) {
                menuItems.add(
                    PopupToolbarMenuItem(
                        R.id.pspdf__annotation_popup_toolbar_item_play,
                        R.string.pspdf__audio_play,
                        R.drawable.pspdf__ic_play,
                        true
                    )
                )
            }
            if (getAnnotatingHandler().shouldDisplayRecordAudioButton()) {
                menuItems.add(
                    PopupToolbarMenuItem(
                        R.id.pspdf__annotation_popup_toolbar_item_record,
                        R.string.pspdf__audio_record,
                        R.drawable.pspdf__ic_record,
                        true
                    )
                )
            }
        }

        // Visibility and the enabled state are checked separately: the item can be shown for the
        // annotation type but disabled when its content or the document's permissions do not allow
        // sharing.
        if (firstAnnotation?.let { !noteInstantCommentThread && isSharingVisible(it) } == true) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_share,
                    R.string.pspdf__share,
                    R.drawable.pspdf__ic_share,
                    isSharingEnabled(firstAnnotation)
                )
            )
        }

        if (canUngroupAnnotations(annotations)) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_ungroup,
                    R.string.pspdf__ungroup,
                    R.drawable.pspdf__ic_ungroup,
                    true
                )
            )
        }
        if (canGroupAnnotations(annotations)) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_group,
                    R.string.pspdf__group,
                    R.drawable.pspdf__ic_group,
                    true
                )
            )
        }
        // Offered only when multi-selection is not already active and the multi-selection tool is
        // allowed for this configuration.
        if (!documentView.isAnnotationMultiSelectionActive() &&
            Modules.getFeatures().canUseAnnotationTool(configuration, AnnotationTool.ANNOTATION_MULTI_SELECTION)
        ) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__annotation_popup_toolbar_item_select_objects,
                    R.string.pspdf__select_more,
                    R.drawable.pspdf__ic_annotation_selection,
                    true
                )
            )
        }
        return menuItems
    }

    /**
     * Note annotations are excluded here because they get the edit item instead. Other types
     * qualify if the note property is supported for their type and either PresentationUtils
     * supports a note for them, or they are free text and annotation replies are licensed and
     * enabled.
     */
    private fun isNoteButtonVisible(annotation: Annotation): Boolean {
        if (annotation.type == AnnotationType.NOTE) return false

        val fragment = getAnnotatingHandler().fragment
        val isNoteEditingAllowed = fragment.annotationConfiguration.isAnnotationPropertySupported(
            annotation.type,
            AnnotationProperty.ANNOTATION_NOTE
        )
        val canDisplayNoteEditor = PresentationUtils.isAnnotationNoteSupported(annotation) && isNoteEditingAllowed
        if (canDisplayNoteEditor) return true
        val canDisplayTextAnnotationNoteEditor = annotation.type == AnnotationType.FREETEXT &&
            isNoteEditingAllowed &&
            Modules.getFeatures().hasAnnotationRepliesLicenseAndIsEnabled(fragment.configuration)
        return canDisplayTextAnnotationNoteEditor
    }

    /**
     * Requires the share item to be visible, a loaded document whose permissions include EXTRACT,
     * and content to share. For example, free text and notes need non-empty contents, and file
     * annotations need a file name.
     */
    private fun isSharingEnabled(annotation: Annotation): Boolean {
        if (!isSharingVisible(annotation)) return false

        val document = getAnnotatingHandler().fragment.document ?: return false
        val permissions = document.permissions
        if (permissions == null || !permissions.contains(DocumentPermissions.EXTRACT)) return false

        return when (annotation.type) {
            AnnotationType.FREETEXT -> !TextUtils.isEmpty(annotation.contents)
            AnnotationType.FILE -> (annotation as? FileAnnotation)?.fileName != null
            AnnotationType.STAMP -> true
            AnnotationType.SOUND -> DocumentSharingProviderProcessor.soundAnnotationSupportsSharing(
                annotation as SoundAnnotation
            )
            AnnotationType.NOTE -> !TextUtils.isEmpty(annotation.contents)
            else -> false
        }
    }

    /**
     * Each supported type is checked against its own share feature in the fragment configuration;
     * a stamp also needs a bitmap. Any other type is never shareable.
     */
    private fun isSharingVisible(annotation: Annotation): Boolean {
        val fragment = getAnnotatingHandler().fragment
        val enabledShareFeatures = fragment.configuration.enabledShareFeatures

        return when (annotation.type) {
            AnnotationType.FREETEXT -> enabledShareFeatures.contains(ShareFeatures.FREE_TEXT_ANNOTATION_SHARING)
            AnnotationType.NOTE -> enabledShareFeatures.contains(ShareFeatures.NOTE_ANNOTATION_SHARING)
            AnnotationType.FILE -> enabledShareFeatures.contains(ShareFeatures.EMBEDDED_FILE_SHARING)
            AnnotationType.STAMP -> enabledShareFeatures.contains(ShareFeatures.IMAGE_SHARING) &&
                (annotation as? StampAnnotation)?.hasBitmap() == true
            AnnotationType.SOUND -> enabledShareFeatures.contains(ShareFeatures.SOUND_SHARING)
            else -> false
        }
    }

    private fun shareAnnotation(annotation: Annotation) {
        // The check is repeated because the annotation comes from the selection at click time,
        // which may differ from the one the menu was built for.
        if (!isSharingEnabled(annotation)) return

        val fragment = getAnnotatingHandler().fragment
        AnnotationSharingMenuFragment.create(fragment, annotation).showDefaultShareMenu()
    }

    private fun getMinTouchTargetSize(): Float {
        // Theme attribute holding the minimum touch target size; falls back to 48dp.
        val attrs = pageLayout.context.obtainStyledAttributes(intArrayOf(R.attr.minTouchTargetSize))
        // The typed array is recycled in finally, so it is released even if reading the dimension
        // throws.
        return try {
            val minimumTouchTargetSize = attrs.getDimensionPixelSize(0, 0)
            if (minimumTouchTargetSize > 0) {
                minimumTouchTargetSize.toFloat()
            } else {
                ViewUtils.dpToPx(pageLayout.context, 48f)
            }
        } finally {
            attrs.recycle()
        }
    }

    /**
     * Returns a point in PDF coordinates, where top is greater than bottom. The loop builds the
     * union of all bounding boxes. Example: boxes (left 10, top 100, right 50, bottom 80) and (30,
     * 200, 90, 150) give left 10, top 200, right 90, bottom 80, so x is 50.
     */
    private fun getPopupToolbarPosition(annotations: List<Annotation>): PointF? {
        if (annotations.isEmpty()) return null

        val annotationRect = RectF()
        annotationRect.set(annotations.first().boundingBox)
        for (annotation in annotations) {
            val currentRect = annotation.boundingBox
            annotationRect.left = min(annotationRect.left, currentRect.left)
            annotationRect.right = max(annotationRect.right, currentRect.right)
            annotationRect.top = max(annotationRect.top, currentRect.top)
            annotationRect.bottom = min(annotationRect.bottom, currentRect.bottom)
        }

        val pageRect = pageLayout.pdfRect
        val distanceToBottom = annotationRect.bottom - pageRect.bottom
        val distanceToTop = pageRect.top - annotationRect.top
        // Padding and height are fixed in view pixels, so they are converted into PDF units
        // through the current matrix; the offset therefore shrinks in PDF terms as the zoom
        // increases.
        val padding = TransformationUtils.convertViewSizeToPdfSize(popupToolbarPaddingPx, pdfToViewMatrix)
        val menuHeight = TransformationUtils.convertViewSizeToPdfSize(popupToolbarHeightPx, pdfToViewMatrix)
        val x = annotationRect.centerX()
        // The toolbar goes on the side with more room. Example: with page top 800 and bottom 0 and
        // a union from 80 to 200, distanceToBottom is 80 and distanceToTop is 600, so y is 200
        // plus the padding, above the selection.
        val y = if (distanceToBottom > distanceToTop) {
            annotationRect.bottom - menuHeight - padding
        } else {
            annotationRect.top + padding
        }
        return PointF(x, y)
    }

    /**
     * The toolbar is dismissed before the action runs, so actions that open editors or change
     * modes start with no toolbar on screen. Always returns true.
     */
    private fun onSelectionToolbarItemClicked(item: PopupToolbarMenuItem): Boolean {
        dismiss()
        handleDefaultItemClick(item.id)
        return true
    }

    /**
     * Actions on a single annotation re-read the selection and use its first entry; ids that match
     * no branch are ignored.
     */
    private fun handleDefaultItemClick(menuItemId: Int) {
        when (menuItemId) {
            R.id.pspdf__annotation_popup_toolbar_item_delete -> delegate.deleteSelectedAnnotations()
            R.id.pspdf__annotation_popup_toolbar_item_copy -> delegate.copySelectedAnnotations()
            R.id.pspdf__annotation_popup_toolbar_item_cut -> delegate.cutSelectedAnnotations()
            R.id.pspdf__annotation_popup_toolbar_item_picker -> getAnnotatingHandler().toggleAnnotationInspector()
            R.id.pspdf__annotation_popup_toolbar_item_annotation_note -> {
                delegate.getSelectedAnnotations().firstOrNull()?.let { annotation ->
                    getAnnotatingHandler().showAnnotationEditor(annotation)
                }
            }
            R.id.pspdf__annotation_popup_toolbar_item_edit -> {
                // Edit acts only if the first selected annotation is still a note when the item is
                // tapped.
                delegate.getSelectedAnnotations().firstOrNull()?.let { annotation ->
                    if (annotation.type == AnnotationType.NOTE) {
                        getAnnotatingHandler().showAnnotationEditor(annotation)
                    }
                }
            }
            R.id.pspdf__annotation_popup_toolbar_item_play -> getAnnotatingHandler().enterAudioPlaybackMode()
            R.id.pspdf__annotation_popup_toolbar_item_record -> getAnnotatingHandler().enterAudioRecordingMode()
            R.id.pspdf__annotation_popup_toolbar_item_share -> {
                delegate.getSelectedAnnotations().firstOrNull()?.let(::shareAnnotation)
            }
            R.id.pspdf__annotation_popup_toolbar_item_group -> delegate.groupSelectedAnnotations()
            R.id.pspdf__annotation_popup_toolbar_item_ungroup -> delegate.ungroupSelectedAnnotations()
            R.id.pspdf__annotation_popup_toolbar_item_select_objects ->
                documentView.enterAnnotatingMode(AnnotationTool.ANNOTATION_MULTI_SELECTION)
        }
    }

    /**
     * Dismissing first means a failed placement leaves no stale toolbar and lets the caller record
     * false.
     */
    private fun showToolbar(toolbar: PopupToolbar, annotations: List<Annotation>): Boolean {
        dismiss()

        val position = getPopupToolbarPosition(annotations) ?: return false
        // Without page state there is no page index to anchor the toolbar to, so nothing is shown.
        val pageState = pageLayout.state ?: return false
        documentView.showPopupToolbar(toolbar, pageState.pageIndex, position.x, position.y)
        return true
    }

    /**
     * Resolved once, on first positioning. The height equals the theme's minimum touch target size
     * or the 48dp fallback.
     */
    private val popupToolbarHeightPx: Float by lazy {
        getMinTouchTargetSize()
    }

    private val popupToolbarPaddingPx: Float by lazy {
        ViewUtils.dpToPx(pageLayout.context, POPUP_TOOLBAR_PADDING_DP.toFloat())
    }

    private companion object {
        // Maximum finger movement, in dp, within which a long press does not start a drag while the toolbar is shown.
        const val LONG_PRESS_SCROLL_CANCEL_DISTANCE_DP = 5

        /**
         * Gap in dp between the selection edge and the toolbar; it is converted to pixels once and
         * then to PDF units on every placement.
         */
        const val POPUP_TOOLBAR_PADDING_DP = 20
    }
}
