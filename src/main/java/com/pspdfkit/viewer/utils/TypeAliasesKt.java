/*
 * Declares an empty final class with no members or behavior.
 */
package com.pspdfkit.viewer.utils;

public final class TypeAliasesKt {
}
