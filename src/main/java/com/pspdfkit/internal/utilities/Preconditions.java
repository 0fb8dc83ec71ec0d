/*
 * Argument and state checks that throw on failure. Argument checks raise IllegalArgumentException
 * through require, state checks raise IllegalStateException through check, and requireNotNull
 * raises NullPointerException. The null checks return their argument, so they can wrap an
 * assignment.
 */
package com.pspdfkit.internal.utilities;

import android.text.TextUtils;

import java.util.Collection;
import java.util.concurrent.Callable;


public final class Preconditions {
    public static final void assertThat(Callable<Boolean> callable) {
        callable.getClass();
    }

    /**
     * A null message falls back to a generic text, so the exception always carries a message.
     */
    private static final void check(boolean condition, String message) {
        if (message != null) {
            if (!condition) {
                throw new IllegalStateException(message);
            }
            return;
        }
        if (!condition) {
            throw new IllegalStateException("Check failed.");
        }
    }

    private static final void require(boolean condition, String message) {
        if (message != null) {
            if (!condition) {
                throw new IllegalArgumentException(message);
            }
        } else if (!condition) {
            throw new IllegalArgumentException("Failed requirement.");
        }
    }

    /**
     * Both arguments are null-checked before the loop, and the first null item throws with the
     * given message.
     */
    public static final void requireArgumentContainsNoNullItems(Collection<?> collection, String message) {
        collection.getClass();
        message.getClass();
        for (Object item : collection) {
            if (item == null) {
                throw new IllegalArgumentException(message);
            }
        }
    }

    public static final void requireArgumentNotEmpty(CharSequence charSequence, String message) {
        // TextUtils.isEmpty treats null and zero-length text alike, so both fail.
        require(!TextUtils.isEmpty(charSequence), message);
    }

    public static final void requireArgumentNotEmpty(Collection<?> collection, String message) {
        require(collection != null && !collection.isEmpty(), message);
    }

    public static final void requireArgumentNotEmpty(Object[] objects, String message) {
        require(objects != null && objects.length != 0, message);
    }

    public static final <T> T requireArgumentNotNull(T argument, String argumentName) {
        argumentName.getClass();
        return requireArgumentNotNull(argument, argumentName, null);
    }

    /**
     * The message reads "Argument 'name' may not be null.", followed by a space and the extra
     * message when one is given.
     */
    public static final <T> T requireArgumentNotNull(T argument, String argumentName, String message) {
        argumentName.getClass();
        if (argument == null) {
            String errorMessage = "Argument '" + argumentName + "' may not be null.";
            if (message != null) {
                errorMessage = errorMessage + " " + message;
            }
            throw new IllegalArgumentException(errorMessage);
        }
        return argument;
    }

    /**
     * Unlike requireArgumentNotNull, this throws NullPointerException with the message unchanged.
     */
    public static final <T> T requireNotNull(T value, String message) {
        message.getClass();
        if (value != null) {
            return value;
        }
        throw new NullPointerException(message);
    }

    public static final void requireState(boolean condition, String message) {
        check(condition, message);
    }

    public static final void throwIfDebug(Throwable throwable) {
        throwable.getClass();
    }
}
