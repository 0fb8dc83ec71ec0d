package com.pspdfkit.internal.views.annotations

import android.graphics.RectF
import android.util.SparseArray
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.utils.Size

/**
 * View state model that represents chosen edit mode.
 */
class EditMode private constructor(
    private val editModeHandle: EditModeHandle,
    val lockTop: Boolean,
    val lockRight: Boolean,
    val lockLeft: Boolean,
    val lockBottom: Boolean,
    val selectionBoundingBox: RectF,
    // Needed to calculate the minimum sizes used for resizing.
    val annotations: List<Annotation>,
) {

    /**
     * Pairs a snapshot of an annotation's box, taken at construction, with the smallest size it
     * may be resized to.
     */
    class OriginalAnnotationBoundingBox(val originalBoundingBox: RectF, val minSizeForResizing: Size)

    private val originalBoundingBoxes = SparseArray<OriginalAnnotationBoundingBox>()

    /**
     * Initialize edit mode with handle.
     *
     * @param scaleHandle The scaled handle value.
     * @param lockTop Set to `true` if processed annotations are locked.
     * @param lockRight Set to `true` if processed annotations are locked.
     * @param lockLeft Set to `true` if processed annotations are locked.
     * @param lockBottom Set to `true` if processed annotations are locked.
     * @param selectionBoundingBox Used for calculations the margins between actual annotation bounds and selection box border lines.
     * @param annotations The processed annotations.
     */
    private constructor(
        scaleHandle: AnnotationSelectionLayout.ScaleHandle?,
        lockTop: Boolean,
        lockRight: Boolean,
        lockLeft: Boolean,
        lockBottom: Boolean,
        selectionBoundingBox: RectF,
        annotations: List<Annotation>,
    ) : this(EditModeHandle(scaleHandle), lockTop, lockRight, lockLeft, lockBottom, selectionBoundingBox, annotations)

    /**
     * Initialize edit mode with edit handle.
     *
     * @param editHandle The edit handle value.
     * @param lockTop Set to `true` if processed annotations are locked.
     * @param lockRight Set to `true` if processed annotations are locked.
     * @param lockLeft Set to `true` if processed annotations are locked.
     * @param lockBottom Set to `true` if processed annotations are locked.
     * @param selectionBoundingBox Used for calculations the margins between actual annotation bounds and selection box border lines.
     */
    constructor(
        editHandle: Int,
        lockTop: Boolean,
        lockRight: Boolean,
        lockLeft: Boolean,
        lockBottom: Boolean,
        selectionBoundingBox: RectF,
    ) : this(EditModeHandle(editHandle = editHandle), lockTop, lockRight, lockLeft, lockBottom, selectionBoundingBox, listOf())

    /**
     * Initialize edit mode with null handle.
     *
     * @param lockTop Set to `true` if processed annotations are locked.
     * @param lockRight Set to `true` if processed annotations are locked.
     * @param lockLeft Set to `true` if processed annotations are locked.
     * @param lockBottom Set to `true` if processed annotations are locked.
     * @param selectionBoundingBox Used for calculations the margins between actual annotation bounds and selection box border lines.
     * @param annotations The processed annotations.
     */
    private constructor(
        lockTop: Boolean,
        lockRight: Boolean,
        lockLeft: Boolean,
        lockBottom: Boolean,
        selectionBoundingBox: RectF,
        annotations: List<Annotation>,
    ) : this(EditModeHandle(), lockTop, lockRight, lockLeft, lockBottom, selectionBoundingBox, annotations)

    init {
        /**
         * Copies are taken once here, so later changes to the annotations' bounds do not alter the
         * stored originals or minimum sizes.
         */
        annotations.forEach { annotation ->
            annotation.boundingBox.also { boundingBox ->
                val originalBoundingBox = RectF(boundingBox)
                val minSize = calculateMinSizeForAnnotationResize(annotation, boundingBox)
                // Entries are keyed by objectNumber. If two annotations share a number, the later
                // one overwrites the earlier one.
                originalBoundingBoxes.put(annotation.objectNumber, OriginalAnnotationBoundingBox(originalBoundingBox, minSize))
            }
        }
    }

    /**
     * Snap adjustment of the movement delta along x and y.
     */
    var snappedDeltaX: Float = 0F
    /**
     * Both start at zero and are written from outside this class.
     */
    var snappedDeltaY: Float = 0F

    /**
     * Return the handle to which our state relates. Its scale handle may be `null`
     * if this handle relates to editing state.
     */
    fun getEditModeHandle(): EditModeHandle = editModeHandle

    /**
     * Returns null for any annotation not passed at construction. drag() and editWithHandle() pass
     * no annotations, so in those modes it is always null.
     */
    fun getMinSize(annotation: Annotation) = originalBoundingBoxes[annotation.objectNumber]?.minSizeForResizing

    fun getOriginalBoundingBox(annotation: Annotation) = originalBoundingBoxes[annotation.objectNumber]?.originalBoundingBox

    /**
     * An edit handle of -1 counts as unset.
     */
    fun isScaleOrEditHandleSet(): Boolean = editModeHandle.scaleHandle != null || editModeHandle.editHandle != -1

    /**
     * Check if two edit modes are equal by their locked edges and edit mode handle.
     */
    override fun equals(other: Any?): Boolean {
        // Equality ignores the selection box, the annotations and the snapped deltas.
        val editMode = other as? EditMode ?: return false
        return editMode.lockBottom == lockBottom &&
            editMode.lockLeft == lockLeft &&
            editMode.lockRight == lockRight &&
            editMode.lockTop == lockTop &&
            editMode.editModeHandle == editModeHandle
    }

    companion object {
        @JvmStatic
        fun drag(): EditMode = EditMode(false, false, false, false, RectF(), listOf())

        fun editWithHandle(editHandle: Int): EditMode = EditMode(editHandle, false, false, false, false, RectF())

        fun scaleWithHandle(handle: AnnotationSelectionLayout.ScaleHandle, selectionBounds: RectF, annotations: List<Annotation>): EditMode {
            val lockTop: Boolean
            val lockRight: Boolean
            val lockLeft: Boolean
            val lockBottom: Boolean

            // Each handle frees the edges it touches and locks the rest: a corner frees two edges,
            // a center handle frees one.
            when (handle) {
                AnnotationSelectionLayout.ScaleHandle.TOP_LEFT -> {
                    lockTop = false
                    lockRight = true
                    lockLeft = false
                    lockBottom = true
                }
                AnnotationSelectionLayout.ScaleHandle.TOP_CENTER -> {
                    lockTop = false
                    lockRight = true
                    lockLeft = true
                    lockBottom = true
                }
                AnnotationSelectionLayout.ScaleHandle.TOP_RIGHT -> {
                    lockTop = false
                    lockRight = false
                    lockLeft = true
                    lockBottom = true
                }
                AnnotationSelectionLayout.ScaleHandle.CENTER_LEFT -> {
                    lockTop = true
                    lockRight = true
                    lockLeft = false
                    lockBottom = true
                }
                AnnotationSelectionLayout.ScaleHandle.CENTER_RIGHT -> {
                    lockTop = true
                    lockRight = false
                    lockLeft = true
                    lockBottom = true
                }
                AnnotationSelectionLayout.ScaleHandle.BOTTOM_LEFT -> {
                    lockTop = true
                    lockRight = true
                    lockLeft = false
                    lockBottom = false
                }
                AnnotationSelectionLayout.ScaleHandle.BOTTOM_CENTER -> {
                    lockTop = true
                    lockRight = true
                    lockLeft = true
                    lockBottom = false
                }
                AnnotationSelectionLayout.ScaleHandle.BOTTOM_RIGHT -> {
                    lockTop = true
                    lockRight = false
                    lockLeft = true
                    lockBottom = false
                }
                // Rotation frees all four edges.
                AnnotationSelectionLayout.ScaleHandle.ROTATION -> {
                    lockTop = false
                    lockRight = false
                    lockLeft = false
                    lockBottom = false
                }
            }

            return EditMode(handle, lockTop, lockRight, lockLeft, lockBottom, selectionBounds, annotations)
        }

        fun calculateMinSizeForAnnotationResize(annotation: Annotation, originalBoundingBox: RectF): Size {
            // sort() reorders the passed rect in place so that width() and height() are
            // non-negative, and the caller's rect is changed. In init the copy is taken first, so
            // the stored original keeps its unsorted coordinates.
            originalBoundingBox.sort()
            val minSize = annotation.minimumSize
            // The minimum is capped by the current box. A 20 x 20 minimum on a 10 x 30 box gives
            // 10 x 20, so resizing never requires a box larger than it was at the start.
            val width = if (minSize.width > originalBoundingBox.width()) originalBoundingBox.width() else minSize.width
            val height = if (minSize.height > originalBoundingBox.height()) originalBoundingBox.height() else minSize.height
            return Size(width, height)
        }
    }
}
