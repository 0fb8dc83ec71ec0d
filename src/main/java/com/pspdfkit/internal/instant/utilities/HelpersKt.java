/*
 * Decides whether an Instant error code should block syncing with the server. Every code listed
 * returns true except REQUEST_FAILED, so a failed request is the only listed error that leaves
 * syncing allowed.
 */
package com.pspdfkit.internal.instant.utilities;

import com.pspdfkit.instant.exceptions.InstantErrorCode;

public final class HelpersKt {
    public static final boolean shouldErrorPreventServerSync(InstantErrorCode instantErrorCode) {
        switch (instantErrorCode) {
            case ALREADY_AUTHENTICATING:
            case ALREADY_SYNCING:
            case ATTACHMENT_ALREADY_TRANSFERRED:
            case ATTACHMENT_NOT_LOADED:
            case ATTACHMENT_TRANSFER_IN_PROGRESS:
            case AUTHENTICATION_FAILED:
            case DATABASE_ERROR:
            case INVALID_CUSTOM_DATA:
            case INVALID_JSON_STRUCTURE:
            case INVALID_JWT:
            case INVALID_REQUEST:
            case INVALID_SERVER_DATA:
            case NO_SUCH_ATTACHMENT:
            case NO_SUCH_ATTACHMENT_TRANSFER:
            case OLD_CLIENT:
            case OLD_SERVER:
            case PAYLOAD_SIZE_LIMIT_EXCEEDED:
            case READ_FAILED:
            case SERVER_UUID_PENDING:
            case UNKNOWN:
            case UNMANAGED_ANNOTATION:
            case USER_CANCELLED:
            case USER_MISMATCH:
            case WRITE_FAILED:
                return true;
            case REQUEST_FAILED:
                return false;
            default:
                // Reached only for a code not listed above, so an unhandled value throws rather
                // than getting a default answer. A null argument fails earlier, when the switch
                // reads it.
                throw new kotlin.NoWhenBranchMatchedException();
        }
    }
}
