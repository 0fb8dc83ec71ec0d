/*
 * Abstracts resource lookups by id so callers need not hold an Android Context.
 */
package com.pspdfkit.viewer.utils.resources;

public interface ResourcesProvider {
    boolean getBoolean(int i);

    String getString(int i);

    String getString(int i, Object... objArr);

    String[] getStringArray(int i);
}
