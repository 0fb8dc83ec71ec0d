/*
 * Converts OkHttp response data into the native Instant layer's HTTP response, and turns native
 * error codes, native errors and native server document states into the public Instant enums and
 * exception. convertHttpResponseToNativeHTTPResponse builds its header map through
 * convertHttpHeadersToNativeHeaders, and convertNativeInstantErrorToInstantException maps its code
 * through convertNativeErrorCodeToInstantErrorCode. All methods are static and share no state, so
 * they can be called in any order. Content-migration values and unmapped error codes are passed to
 * Preconditions.throwIfDebug and, if that returns, become UNKNOWN.
 */
package com.pspdfkit.internal.instant.core;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.instant.document.InstantDocumentState;
import com.pspdfkit.instant.exceptions.InstantErrorCode;
import com.pspdfkit.instant.exceptions.InstantException;
import com.pspdfkit.instant.internal.jni.NativeHTTPResponse;
import com.pspdfkit.instant.internal.jni.NativeInstantError;
import com.pspdfkit.instant.internal.jni.NativeInstantErrorCode;
import com.pspdfkit.instant.internal.jni.NativeServerDocumentLayerState;
import com.pspdfkit.internal.utilities.Preconditions;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.Headers;
import okhttp3.Response;

public class NativeConverters {

    @NonNull
    public static HashMap<String, String> convertHttpHeadersToNativeHeaders(@NonNull Headers httpHeaders) {
        // The result holds one string per lowercased header name, in the shape the native response
        // takes.
        final HashMap<String, String> nativeHeaders = new HashMap<>();

        for (int index = 0; index < httpHeaders.size(); ++index) {
            // Lowercasing folds differently cased repeats such as "Set-Cookie" and "set-cookie"
            // onto one key, and Locale.US keeps the result independent of the device locale, where
            // for example Turkish rules would change how "I" lowercases.
            final String name = httpHeaders.name(index).toLowerCase(Locale.US);
            final String value = httpHeaders.value(index);
            // For example, "Accept: a" followed by "accept: b" gives the single entry "accept" ->
            // "a, b", with values joined in the order OkHttp lists them.
            if (nativeHeaders.containsKey(name)) {
                // Native headers representation only supports a single string per key, so we have to combine multiple
                // http headers with the same key into a comma-separated string.
                nativeHeaders.put(name, nativeHeaders.get(name) + ", " + value);
            } else {
                nativeHeaders.put(name, value);
            }
        }
        // An empty Headers object yields an empty map.
        return nativeHeaders;
    }

    @NonNull
    public static NativeHTTPResponse convertHttpResponseToNativeHTTPResponse(@NonNull Response response, @Nullable
            final byte[] body) {
        // Only the status code and headers are taken from response, while the body comes from the
        // caller, and a null body is handed on unchanged.
        return new NativeHTTPResponse(response.code(), convertHttpHeadersToNativeHeaders(response.headers()), body);
    }

    @NonNull
    @SuppressLint("Assert")
    public static InstantErrorCode convertNativeErrorCodeToInstantErrorCode(@Nullable NativeInstantErrorCode
            nativeErrorCode) {
        // A null code is reported as UNKNOWN rather than rejected.
        if (nativeErrorCode == null) {
            return InstantErrorCode.UNKNOWN;
        }
        switch (nativeErrorCode) {
            case UNKNOWN:
                return InstantErrorCode.UNKNOWN;
            case USER_CANCELLED:
                return InstantErrorCode.USER_CANCELLED;
            case AUTHENTICATION_FAILED:
                return InstantErrorCode.AUTHENTICATION_FAILED;
            // ALREADY_AUTHENTICATING is reported to callers as UNKNOWN, not as its own code.
            case ALREADY_AUTHENTICATING:
                return InstantErrorCode.UNKNOWN;
            case ALREADY_SYNCING:
                return InstantErrorCode.ALREADY_SYNCING;
            case REQUEST_FAILED:
                return InstantErrorCode.REQUEST_FAILED;
            case OLD_CLIENT:
                return InstantErrorCode.OLD_CLIENT;
            case OLD_SERVER:
                return InstantErrorCode.OLD_SERVER;
            case INVALID_REQUEST:
                return InstantErrorCode.INVALID_REQUEST;
            case PAYLOAD_SIZE_LIMIT_EXCEEDED:
                return InstantErrorCode.PAYLOAD_SIZE_LIMIT_EXCEEDED;
            case INVALID_SERVER_DATA:
                return InstantErrorCode.INVALID_SERVER_DATA;
            case WRITE_FAILED:
                return InstantErrorCode.WRITE_FAILED;
            case READ_FAILED:
                return InstantErrorCode.READ_FAILED;
            case DATABASE_ERROR:
                return InstantErrorCode.DATABASE_ERROR;
            // Both content-migration codes share the path below through the fall-through.
            case DATABASE_NEEDS_CONTENT_MIGRATION:
            // fall through
            case DATABASE_IS_PERFORMING_CONTENT_MIGRATION:
                // Android neither needs nor supports content migrations
                Preconditions.throwIfDebug(new IllegalArgumentException("Android neither needs nor supports content " +
                        "migrations - yet."));
                return InstantErrorCode.UNKNOWN;
            case SERVER_UUID_PENDING:
                return InstantErrorCode.SERVER_UUID_PENDING;
            case INVALID_JWT:
                return InstantErrorCode.INVALID_JWT;
            case USER_MISMATCH:
                return InstantErrorCode.USER_MISMATCH;
            case ATTACHMENT_NOT_LOADED:
                return InstantErrorCode.ATTACHMENT_NOT_LOADED;
            case NO_SUCH_ATTACHMENT:
                return InstantErrorCode.NO_SUCH_ATTACHMENT;
            case ATTACHMENT_TRANSFER_IN_PROGRESS:
                return InstantErrorCode.ATTACHMENT_TRANSFER_IN_PROGRESS;
            case ATTACHMENT_ALREADY_TRANSFERRED:
                return InstantErrorCode.ATTACHMENT_ALREADY_TRANSFERRED;
            case NO_SUCH_ATTACHMENT_TRANSFER:
                return InstantErrorCode.NO_SUCH_ATTACHMENT_TRANSFER;
            case UNMANAGED_ANNOTATION:
                return InstantErrorCode.UNMANAGED_ANNOTATION;
            case INVALID_CUSTOM_DATA:
                return InstantErrorCode.INVALID_CUSTOM_DATA;
            case INVALID_JSON_STRUCTURE:
                return InstantErrorCode.INVALID_JSON_STRUCTURE;
            // Native codes that have no case here land in this branch, so a code added to
            // NativeInstantErrorCode needs its own case to avoid being reported as UNKNOWN.
            default:
                Preconditions.throwIfDebug(
                        new IllegalArgumentException("Not implemented conversion for NativeInstantErrorCode: " +
                                nativeErrorCode));
                return InstantErrorCode.UNKNOWN;
        }
    }

    @NonNull
    public static InstantException convertNativeInstantErrorToInstantException(@NonNull NativeInstantError
            nativeError) {
        // Message and underlying error are carried over as they are, and the code goes through the
        // converter above, so a null code becomes UNKNOWN.
        return new InstantException(
                convertNativeErrorCodeToInstantErrorCode(nativeError.getCode()),
                nativeError.getMessage(),
                nativeError.getUnderlyingError());
    }

    @NonNull
    public static InstantDocumentState convertNativeServerDocumentStateToInstantDocumentState(
            @NonNull NativeServerDocumentLayerState nativeState) {
        // nativeState must not be null, because switching on a null enum throws
        // NullPointerException.
        switch (nativeState) {
            // Both content-migration states fall through to the same debug check and UNKNOWN
            // result.
            case NEEDS_RECORD_CONTENT_MIGRATION:
                // fall through
            case MIGRATING_RECORD_CONTENT:
                // Android neither needs nor supports content migrations
                Preconditions.throwIfDebug(new IllegalArgumentException("Android neither needs nor supports content " +
                        "migrations - yet."));
                return InstantDocumentState.UNKNOWN;
            case NEEDS_RESET_FOR_DATABASE_MIGRATION:
                return InstantDocumentState.NEEDS_RESET_FOR_DATABASE_MIGRATION;
            case RESETTING_FOR_DATABASE_MIGRATION:
                return InstantDocumentState.RESETTING_FOR_DATABASE_MIGRATION;
            case CLEAN:
                return InstantDocumentState.CLEAN;
            // Some native names differ from the public ones: PENDING_CHANGES becomes DIRTY,
            // PUSHING_CHANGES becomes SENDING_CHANGES and FETCHING_CHANGES becomes
            // RECEIVING_CHANGES.
            case PENDING_CHANGES:
                return InstantDocumentState.DIRTY;
            case PUSHING_CHANGES:
                return InstantDocumentState.SENDING_CHANGES;
            case FETCHING_CHANGES:
                return InstantDocumentState.RECEIVING_CHANGES;
            case INVALID:
                return InstantDocumentState.INVALID;
        }
        // Every listed case returns, so this line is reached only for a state with no case above,
        // which maps to UNKNOWN without the debug check used for unmapped error codes.
        return InstantDocumentState.UNKNOWN;
    }
}
