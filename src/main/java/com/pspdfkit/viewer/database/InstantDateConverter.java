/*
 * Converts fd2 values into a Long for an INTEGER column and back through fd2.e0, passing null
 * through unchanged both ways. DocumentModel_Table uses it for lastOpened.
 */
package com.pspdfkit.viewer.database;

import com.pspdfkit.internal.fd2;
import com.pspdfkit.internal.tr0;
import com.raizlabs.android.dbflow.annotation.TypeConverter;

@TypeConverter
public final class InstantDateConverter
extends com.raizlabs.android.dbflow.converter.TypeConverter<Long, fd2> {
    @Override
    public Long getDBValue(fd2 instant) {
        Long millis;
        // A null value yields a null Long.
        if (instant == null) {
            millis = null;
        } else {
            // The sign of this field picks which of the two arithmetic forms below applies.
            long seconds = instant.s;
            // Negative epoch seconds are shifted by one so the millisecond part is taken from the next second
            millis = seconds >= 0L ? tr0.H0(tr0.J0(seconds, 1000L), instant.t / 1000000)
                    : tr0.K0(tr0.J0(seconds + 1L, 1000L), 1000L - instant.t / 1000000);
        }
        return millis;
    }

    @Override
    public fd2 getModelValue(Long millis) {
        // loadFromCursor passes null here for a missing or NULL column, which gives a null model
        // value.
        return millis == null ? null : fd2.e0(millis.longValue());
    }
}
