package com.pspdfkit.internal.utilities;

/**
 * Makes the identifiers that new objects are given.
 */
public interface UuidGenerator {
    String generateUuid();
}
