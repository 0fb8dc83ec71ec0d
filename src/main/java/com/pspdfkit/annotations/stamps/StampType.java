package com.pspdfkit.annotations.stamps;

import androidx.annotation.NonNull;

/**
 * The type of a stamp annotation: its name in the PDF (e.g. {@code Approved}), a predefined name
 * or any custom one.
 */
public final class StampType {
    @NonNull private final String name;

    private StampType(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public static StampType fromName(@NonNull String name) {
        return new StampType(name);
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof StampType && name.equals(((StampType) o).name));
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
