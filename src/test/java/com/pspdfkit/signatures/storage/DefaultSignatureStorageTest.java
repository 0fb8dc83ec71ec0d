/*
 * Round-trips signatures through the database-backed storage under Robolectric. One ink signature
 * and one stamp signature are saved through one storage object and read back through a second one,
 * so the data must come from the shared database and not from the instance. The test then checks
 * that each stored field survives and that deleting one signature leaves only the other.
 */
package com.pspdfkit.signatures.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.signatures.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DefaultSignatureStorageTest {

    /** Saved signatures come back with their ink and stamp values and a storage id; a deleted one is gone. */
    @Test
    public void savesListsAndDeletesSignatures() {
        // Two strokes, one with two fractional points and one with a single point, so the later
        // list comparison covers both exact float values and a one-point stroke.
        List<List<PointF>> lines = Arrays.asList(
                Arrays.asList(new PointF(1.5f, 2f), new PointF(30f, 40.25f)),
                Collections.singletonList(new PointF(5f, 6f)));
        Signature ink = Signature.create(AnnotationType.INK, Signature.ID_NOT_SET, 0xff0000ff, 3f, lines, null, 0.5f, 0, null);
        // RectF takes left, top, right, bottom, so this rect has top 80 above bottom 0, as in PDF
        // space; the exact equality check later requires storage to keep it unnormalised.
        Signature stamp = Signature.create(AnnotationType.STAMP, Signature.ID_NOT_SET, 0, 1f,
                Collections.<List<PointF>>emptyList(), null, 1f, 42, new RectF(0, 80, 120, 0));

        SignatureStorage storage = new DefaultSignatureStorage(RuntimeEnvironment.getApplication());
        storage.addSignature(ink);
        storage.addSignature(stamp);

        // A second storage object reads the same database, as the picker does after recreation.
        List<Signature> saved = new DefaultSignatureStorage(RuntimeEnvironment.getApplication()).getSignatures();
        // The assertions index by position, so they rely on getSignatures returning signatures in
        // the order they were added.
        assertEquals(2, saved.size());
        Signature savedInk = saved.get(0);
        // The inputs carried ID_NOT_SET, so a different id here shows that saving assigns one.
        assertNotEquals(Signature.ID_NOT_SET, savedInk.getId());
        assertEquals(AnnotationType.INK, savedInk.getAnnotationType());
        assertEquals(0xff0000ff, savedInk.getInkColor());
        assertEquals(3f, savedInk.getLineWidth(), 0f);
        // List equality compares PointF values pairwise, so every coordinate, including 40.25,
        // must come back exactly.
        assertEquals(lines, savedInk.getLines());
        assertEquals(0.5f, savedInk.getSignatureDrawWidthRatio(), 0f);
        assertNull(savedInk.getStampRect());
        Signature savedStamp = saved.get(1);
        assertEquals(AnnotationType.STAMP, savedStamp.getAnnotationType());
        assertEquals(new RectF(0, 80, 120, 0), savedStamp.getStampRect());
        assertEquals(42, savedStamp.getBitmapIdentifier());

        // The saved copy is passed because it carries the stored id.
        storage.removeSignatures(Collections.singletonList(savedInk));
        assertEquals(Collections.singletonList(savedStamp), storage.getSignatures());
    }
}
