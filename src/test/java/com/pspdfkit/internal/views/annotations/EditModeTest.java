/*
 * Tests EditMode as built through its companion: which of a box's four edge locks each scale
 * handle leaves free, how modes compare, and what minimum size a resize keeps for each annotation.
 * The first test checks the locks from scaleWithHandle for a corner, a side and the rotation
 * handle, and shows that two modes with the same handle compare equal though their boxes differ.
 * The second checks calculateMinSizeForAnnotationResize against the annotation's own minimum size,
 * and that a mode keeps each annotation's bounding box from the moment it was made.
 */
package com.pspdfkit.internal.views.annotations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle;
import com.pspdfkit.utils.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Which edges a handle of the selection moves, and how small a resize may make an annotation. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    @Test
    public void eachHandleFreesTheEdgesItTouchesAndADragNone() {
        // Top 100 over bottom 0, since PDF page coordinates grow upward and the top is the larger
        // value.
        RectF box = new RectF(0, 100, 100, 0);
        // The top-left corner moves the top and left edges, so those two are unlocked while the
        // opposite right and bottom edges stay fixed.
        EditMode corner = EditMode.Companion.scaleWithHandle(ScaleHandle.TOP_LEFT, box, List.of());
        assertFalse(corner.getLockTop() || corner.getLockLeft());
        assertTrue(corner.getLockRight() && corner.getLockBottom());
        // A side handle frees only its own edge and locks the other three.
        EditMode side = EditMode.Companion.scaleWithHandle(ScaleHandle.CENTER_RIGHT, box, List.of());
        assertFalse(side.getLockRight());
        assertTrue(side.getLockTop() && side.getLockLeft() && side.getLockBottom());
        // The rotation handle locks no edge at all.
        EditMode rotation = EditMode.Companion.scaleWithHandle(ScaleHandle.ROTATION, box, List.of());
        assertFalse(rotation.getLockTop() || rotation.getLockRight() || rotation.getLockLeft() || rotation.getLockBottom());
        assertTrue(corner.isScaleOrEditHandleSet());
        // A handle given to editWithHandle by index counts as set, just as a scale handle does.
        assertTrue(EditMode.Companion.editWithHandle(2).isScaleOrEditHandleSet());

        // A drag holds no handle; modes are equal by their handle and edges, whatever their box.
        EditMode drag = EditMode.drag();
        assertFalse(drag.isScaleOrEditHandleSet());
        assertNull(drag.getEditModeHandle().getScaleHandle());
        // The same handle with an empty box still equals corner, while a different corner does
        // not.
        assertEquals(corner, EditMode.Companion.scaleWithHandle(ScaleHandle.TOP_LEFT, new RectF(), List.of()));
        assertNotEquals(corner, EditMode.Companion.scaleWithHandle(ScaleHandle.TOP_RIGHT, box, List.of()));
    }

    @Test
    public void aResizeKeepsTheMinimumSizeButNeverMoreThanTheAnnotationHad() {
        // Boxes are (left, top, right, bottom): large is 100 by 100, thin is 5 wide and 10 high.
        SquareAnnotation large = new SquareAnnotation(0, new RectF(0, 200, 100, 100));
        SquareAnnotation thin = new SquareAnnotation(0, new RectF(0, 110, 5, 100));
        // large's 100 by 100 box exceeds its minimum size, so the limit comes back as that minimum
        // in both dimensions.
        Size largeMin = EditMode.Companion.calculateMinSizeForAnnotationResize(large, large.getBoundingBox());
        assertEquals(large.getMinimumSize().width, largeMin.width, 0.001);
        assertEquals(large.getMinimumSize().height, largeMin.height, 0.001);
        // The 5 by 10 box is smaller than the minimum: it keeps its own size as the limit.
        Size thinMin = EditMode.Companion.calculateMinSizeForAnnotationResize(thin, thin.getBoundingBox());
        assertEquals(5, thinMin.width, 0.001);
        assertEquals(10, thinMin.height, 0.001);

        // The mode keeps each annotation's box as it was when the resize began.
        EditMode mode = EditMode.Companion.scaleWithHandle(ScaleHandle.BOTTOM_RIGHT, new RectF(0, 200, 100, 100), List.of(large));
        large.setBoundingBox(new RectF(0, 300, 300, 100));
        assertEquals(new RectF(0, 200, 100, 100), mode.getOriginalBoundingBox(large));
        // The per-annotation minimum stored when the mode was made matches the value computed
        // directly above.
        assertEquals(largeMin.width, mode.getMinSize(large).width, 0.001);
    }
}
