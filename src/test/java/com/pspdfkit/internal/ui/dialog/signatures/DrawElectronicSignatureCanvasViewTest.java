/*
 * Tests DrawElectronicSignatureCanvasView with synthetic MotionEvents on a canvas laid out at 600
 * x 400 pixels. touch dispatches one event and then recycles it. stroke presses at the first x,
 * moves through the middle xs and lifts at the last, each point 10 pixels higher than the one
 * before. The test checks that strokes become signature lines in density-independent units,
 * measured from the strokes' left edge and lowest point. It also checks that a touch near the
 * bottom clears the canvas once something has been drawn.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pspdfkit.signatures.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Drawing on the signature canvas: strokes become the signature's lines; below the line, a touch clears. */
@RunWith(RobolectricTestRunner.class)
public class DrawElectronicSignatureCanvasViewTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same instant, and the meta state is 0 (no
        // modifier keys).
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycling returns the event to the pool once dispatch has finished with it.
        event.recycle();
    }

    private static void stroke(View view, float y, float... xs) {
        touch(view, MotionEvent.ACTION_DOWN, xs[0], y);
        for (int i = 1; i < xs.length; i++) {
            // For example, stroke(canvas, 390, 100, 150, 200) sends a down at (100, 390), a move
            // at (150, 380) and an up at (200, 370).
            touch(view, i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], y - i * 10);
        }
    }

    @Test
    public void strokesMakeTheSignatureAndATouchBelowTheLineClearsIt() {
        DrawElectronicSignatureCanvasView canvas = new DrawElectronicSignatureCanvasView(context);
        canvas.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Layout gives the canvas its 600 x 400 bounds, which the bottom-area touches below depend
        // on.
        canvas.layout(0, 0, 600, 400);
        assertNull(canvas.getCurrentlyDrawnSignature());

        // Below the line, but nothing drawn yet: the touch draws.
        stroke(canvas, 390, 100, 150, 200);
        stroke(canvas, 200, 300, 350);
        Signature signature = canvas.getCurrentlyDrawnSignature();
        assertNotNull(signature);
        List<List<PointF>> lines = signature.getLines();
        assertEquals(2, lines.size());
        assertEquals(3, lines.get(0).size());
        float density = context.getResources().getDisplayMetrics().density;
        // From the strokes' left edge, y up from their lowest point (y 390).
        assertEquals(0f, lines.get(0).get(0).x, 0.01f);
        assertEquals(0f, lines.get(0).get(0).y, 0.01f);
        assertEquals(100f / density, lines.get(0).get(2).x, 0.01f);
        assertEquals(20f / density, lines.get(0).get(2).y, 0.01f);
        assertEquals(190f / density, lines.get(1).get(0).y, 0.01f);

        // Once something is drawn, a touch below the line clears the canvas.
        touch(canvas, MotionEvent.ACTION_DOWN, 300, 395);
        assertNull(canvas.getCurrentlyDrawnSignature());
    }
}
