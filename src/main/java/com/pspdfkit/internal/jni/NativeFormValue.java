package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Holds the values of a form field.
 */
public final class NativeFormValue {

    /** @see {@link #getIsName} */
    final boolean mIsName;

    /** @see {@link #getValues} */
    final ArrayList<String> mValues;

    /**
     * Holds the values of a form field.
     *
     * @param isName @see{@link #getIsName}
     * @param values @see{@link #getValues}
     */
    public NativeFormValue(boolean isName, ArrayList<String> values) {
        this.mIsName = isName;
        // The list is kept by reference, not copied, so later changes by the caller show through
        // getValues.
        this.mValues = values;
    }

    public boolean getIsName() {
        return mIsName;
    }

    /**
     * Returns the same mutable list held by this object.
     */
    public ArrayList<String> getValues() {
        return mValues;
    }

    @Override
    public String toString() {
        StringBuilder tempStringBuilder = new StringBuilder();
        tempStringBuilder.append("NativeFormValue").append("{");
        tempStringBuilder.append("mIsName").append("=").append(mIsName).append(",");
        tempStringBuilder.append("mValues").append("=");
        // Uses the list's own formatting, so values "a" and "b" print as "mValues=[a, b]".
        tempStringBuilder.append(mValues);
        tempStringBuilder.append("}");
        return tempStringBuilder.toString();
    }
}
