/*
 * Tests that SignatureView replaces what it shows when it is handed a new signature. ink builds a
 * one-line ink signature from flat x, y pairs, with a line width of 2 and no id. hasPixel scans
 * every pixel for an exact colour match. The view is measured and laid out at 400 x 200 before any
 * signature is set, and what it shows is read from the bitmap of its BitmapDrawable.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.signatures.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

/** A signature view that a list hands another signature shows that one alone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Signature ink(int color, float... points) {
        // The array length is half the number of values; with an odd count the integer division
        // drops the trailing value.
        PointF[] line = new PointF[points.length / 2];
        for (int i = 0; i < line.length; i++) line[i] = new PointF(points[2 * i], points[2 * i + 1]);
        return Signature.create(AnnotationType.INK, Signature.ID_NOT_SET, color, 2f,
            Collections.singletonList(Arrays.asList(line)), null, 0, 0, null);
    }

    private static boolean hasPixel(Bitmap bitmap, int color) {
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The match must be exact, so anti-aliased edge pixels do not count; only pixels
                // drawn at the full colour do.
                if (bitmap.getPixel(x, y) == color) return true;
            }
        }
        return false;
    }

    @Test
    public void anotherSignatureReplacesTheOneShownBefore() {
        SignatureView view = new SignatureView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);

        // Two ink signatures of the same size: the second is drawn without the first's strokes.
        view.setSignature(ink(Color.RED, 0, 0, 50, 25, 100, 50));
        // Both strokes span x 0 to 100 and y 0 to 50, so the two signatures have the same bounds
        // and differ only in colour and direction.
        view.setSignature(ink(Color.BLUE, 0, 50, 50, 25, 100, 0));
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertTrue(hasPixel(shown, Color.BLUE));
        // No red pixel at all shows that the first signature's strokes were dropped, not just
        // drawn over.
        assertFalse(hasPixel(shown, Color.RED));

        // An image signature then shows its image.
        Bitmap image = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        view.setSignature(Signature.createImageSignature(image, Color.BLACK, 1f));
        // The same bitmap instance is shown, so the image signature is displayed without being
        // copied.
        assertSame(image, ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
