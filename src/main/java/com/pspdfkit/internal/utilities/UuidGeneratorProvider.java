/*
 * Holds one process-wide UuidGenerator behind synchronized static accessors: the first get lazily
 * creates a RandomUuidGenerator unless setUuidGenerator ran earlier, and a later set replaces what
 * every following get returns.
 */
package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;

public final class UuidGeneratorProvider {

    public static final UuidGeneratorProvider INSTANCE = new UuidGeneratorProvider();

    private static UuidGenerator uuidGenerator = null;

    private UuidGeneratorProvider() {
    }

    public static final synchronized UuidGenerator getUuidGenerator() {
        UuidGenerator generator = UuidGeneratorProvider.uuidGenerator;
        if (generator == null) {
            generator = new RandomUuidGenerator();
            UuidGeneratorProvider.uuidGenerator = generator;
        }
        return generator;
    }

    public static final synchronized void setUuidGenerator(@NonNull UuidGenerator uuidGenerator) {
        UuidGeneratorProvider.uuidGenerator = uuidGenerator;
    }
}
