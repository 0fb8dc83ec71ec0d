/*
 * Converts between the model's lastOpened type and a Long column, returning null for null in both
 * directions.
 */
package com.pspdfkit.viewer.internal.db;

import com.raizlabs.android.dbflow.converter.TypeConverter;

import d.a.a.f;

public final class InstantDateConverter extends TypeConverter<Long, f> {

    public Long getDBValue(f value) {
        return value != null ? value.d() : null;
    }

    public f getModelValue(Long epochMilli) {
        return epochMilli != null ? f.b(((long) epochMilli)) : null;
    }
}
