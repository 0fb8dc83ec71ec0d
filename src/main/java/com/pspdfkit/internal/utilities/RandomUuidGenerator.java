/*
 * Each call produces a fresh random (version 4) UUID in its 36-character hyphenated text form.
 */
package com.pspdfkit.internal.utilities;

import java.util.UUID;

public final class RandomUuidGenerator implements UuidGenerator {
    public static final int $stable = 0;

    @Override
    public String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        uuid.getClass();
        return uuid;
    }
}
