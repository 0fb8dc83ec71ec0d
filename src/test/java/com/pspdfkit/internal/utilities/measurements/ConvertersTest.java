/*
 * Converters.convertUnit is checked for lengths, and for areas, where the flag true squares the
 * factor. It is also checked for a unit converted to itself and for a pair of units it refuses.
 */
package com.pspdfkit.internal.utilities.measurements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pspdfkit.annotations.measurements.Scale;

import org.junit.Test;

/** Unit conversion of measurement values, which the secondary unit of a measurement label rests on. */
public class ConvertersTest {

    @Test
    public void convertsLengthsThroughMetersAndAreasSquared() {
        assertEquals(24f, Converters.INSTANCE.convertUnit(Scale.UnitTo.FT, Scale.UnitTo.IN, 2f, false), 0.01f);
        assertEquals(2.54f, Converters.INSTANCE.convertUnit(Scale.UnitTo.IN, Scale.UnitTo.CM, 1f, false), 0.001f);
        // 1 ft is 12 in, so 1 ft² is 12 × 12 = 144 in².
        assertEquals(144f, Converters.INSTANCE.convertUnit(Scale.UnitTo.FT, Scale.UnitTo.IN, 1f, true), 0.05f);
        // 1 m is 100 cm, so 1 m² is 100 × 100 = 10 000 cm².
        assertEquals(10_000f, Converters.INSTANCE.convertUnit(Scale.UnitTo.M, Scale.UnitTo.CM, 1f, true), 0.5f);
    }

    @Test
    public void sameUnitIsUnchangedAndAUnitWithoutFactorIsRefused() {
        assertEquals(3.5f, Converters.INSTANCE.convertUnit(Scale.UnitTo.PT, Scale.UnitTo.PT, 3.5f, false), 0f);
        // Points convert to themselves but not to metres.
        assertThrows(IllegalArgumentException.class,
            () -> Converters.INSTANCE.convertUnit(Scale.UnitTo.PT, Scale.UnitTo.M, 1f, false));
    }
}
