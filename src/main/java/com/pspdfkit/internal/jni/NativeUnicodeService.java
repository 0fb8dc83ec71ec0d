/*
 * Declares text services: a regex search over text that returns ranges, and a string folding
 * operation.
 */
package com.pspdfkit.internal.jni;

import com.pspdfkit.datastructures.Range;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class NativeUnicodeService {
    public abstract ArrayList<Range> regexSearch(String text, String regex, EnumSet<NativeCompareOptionsFlags> options);

    public abstract String foldString(String text);
}
