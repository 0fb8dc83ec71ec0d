package com.pspdfkit.internal.utilities.colorcorrection;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Inverted rendering turns hues back by half a turn: greys stay, colours keep their hue, channels clamp. */
@RunWith(RobolectricTestRunner.class)
public class InversionColorCorrectionTest {

    @Test
    public void hueCorrectionKeepsGreysAndAlphaAndClampsChannels() {
        InversionColorCorrection correction = InversionColorCorrection.INSTANCE;
        assertEquals(Color.argb(255, 128, 128, 128), correction.correctHueForInvertedColor(Color.argb(255, 128, 128, 128)));
        // Red comes out at 1.574 before clamping.
        assertEquals(Color.argb(255, 255, 146, 146), correction.correctHueForInvertedColor(Color.argb(255, 0, 255, 255)));
        assertEquals(80, Color.alpha(correction.correctHueForInvertedColor(Color.argb(80, 0, 0, 255))));
        // Half a turn twice is the identity.
        int twice = correction.transformColor(correction.correctHueForInvertedColor(Color.rgb(200, 120, 40)),
            correction.getInversionHueCorrectionMatrix());
        assertEquals(200, Color.red(twice), 2);
        assertEquals(120, Color.green(twice), 2);
        assertEquals(40, Color.blue(twice), 2);
    }
}
