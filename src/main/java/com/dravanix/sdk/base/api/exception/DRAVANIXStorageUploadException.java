/*
 * Describes a failed storage upload request and sorts it into a Kind that tells the caller how to
 * react: retry, treat as final, or re-send missing parts. forResponse builds one from an HTTP
 * status and a server error code, and forConnectionFailure builds one from a lower-level
 * connection exception. Both use the classify overloads to pick the Kind. Missing part numbers are
 * copied into an immutable list, so later changes by the caller do not leak in.
 */
package com.dravanix.sdk.base.api.exception;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lombok.Getter;

@Getter
public class DRAVANIXStorageUploadException extends DRAVANIXException {

    public enum Kind { TRANSIENT, REJECTED, GONE, CLAIM_REJECTED, PARTS_MISSING }

    /**
     * Compared with equals inside classify, so they must match the server's codes exactly,
     * including case.
     */
    public static final String ERROR_PARTS_MISSING = "PARTS_MISSING";
    public static final String ERROR_PARTS_STALE = "PARTS_STALE";
    public static final String ERROR_CONCURRENT_UPDATE = "CONCURRENT_UPDATE";
    public static final String ERROR_UPLOAD_NOT_FOUND = "UPLOAD_NOT_FOUND";

    /**
     * Statuses that classify checks; any other status below 500 falls through to REJECTED.
     */
    private static final int HTTP_NOT_FOUND = 404;
    private static final int HTTP_CONFLICT = 409;
    private static final int HTTP_GONE = 410;
    private static final int HTTP_UNPROCESSABLE_CONTENT = 422;
    private static final int HTTP_SERVER_ERROR = 500;

    private final Kind kind;
    private final int httpStatus;
    private final String errorCode;
    /**
     * Never null: a null argument becomes an empty list.
     */
    private final List<Integer> missingPartNumbers;

    public DRAVANIXStorageUploadException(final Kind kind, final int httpStatus, final String errorCode, final Collection<Integer> missingPartNumbers, final String message) {
        this(kind, httpStatus, errorCode, missingPartNumbers, message, null);
    }

    public DRAVANIXStorageUploadException(final Kind kind, final int httpStatus, final String errorCode, final Collection<Integer> missingPartNumbers, final String message, final Throwable cause) {
        super(message, cause);
        this.kind = kind;
        this.httpStatus = httpStatus;
        this.errorCode = errorCode;
        // List.copyOf makes an immutable snapshot and throws NullPointerException if any part
        // number is null.
        this.missingPartNumbers = missingPartNumbers == null ? List.of() : List.copyOf(missingPartNumbers);
    }

    public DRAVANIXStorageUploadException(final Kind kind, final String message, final Throwable cause) {
        // Used when there is no HTTP reply: the status is 0, errorCode is null and no parts are
        // listed.
        this(kind, 0, null, List.of(), message, cause);
    }

    /**
     * Example: prefix 'Complete upload', status 409, code PARTS_MISSING and parts [2, 5] give Kind
     * PARTS_MISSING and the message 'Complete upload <uuid> failed with http status 409
     * (PARTS_MISSING); the server is missing the parts [2, 5]'.
     */
    public static DRAVANIXStorageUploadException forResponse(final String prefix, final UUID uuid, final int httpStatus, final String errorCode, final Collection<Integer> missingPartNumbers) {
        final var kind = classify(httpStatus, errorCode);
        final var message = new StringBuilder(prefix).append(' ').append(uuid).append(" failed with http status ").append(httpStatus);
        // When the code is null it is left out entirely, so the message never prints 'null' here.
        if (errorCode != null) {
            message.append(" (").append(errorCode).append(')');
        }
        // Only these two kinds get a hint. A null parts collection prints as 'null' even though
        // the stored list becomes empty.
        if (kind == Kind.PARTS_MISSING) {
            message.append("; the server is missing the parts ").append(missingPartNumbers);
        } else if (kind == Kind.TRANSIENT) {
            message.append("; the request can be retried");
        }
        return new DRAVANIXStorageUploadException(kind, httpStatus, errorCode, missingPartNumbers, message.toString());
    }

    public static DRAVANIXStorageUploadException forConnectionFailure(final String prefix, final DRAVANIXConnectionException cause) {
        // The Kind comes from the connection exception's type, and the message joins the prefix
        // with the cause's message.
        return new DRAVANIXStorageUploadException(classify(cause), prefix + ": " + cause.getMessage(), cause);
    }

    /**
     * Certificate, credential, proxy, access and malformed-request failures are REJECTED;
     * everything else, including CONNECTION_TIMEOUT, SERVER_NOT_FOUND and UNKNOWN, is TRANSIENT.
     */
    public static Kind classify(final DRAVANIXConnectionException exception) {
        return switch (exception.getExceptionType()) {
            case INVALID_CERTIFICATE, INVALID_CREDENTIALS, PROXY_AUTHENTICATION, ACCESS_DENIED, INVALID_PATH, INVALID_REQUEST -> Kind.REJECTED;
            default -> Kind.TRANSIENT;
        };
    }

    public static Kind classify(final int httpStatus, final String errorCode) {
        // Checked first, so any status of 500 or above is retryable whatever the error code.
        if (httpStatus >= HTTP_SERVER_ERROR) {
            return Kind.TRANSIENT;
        }
        // A 404 with UPLOAD_NOT_FOUND is REJECTED; any other 404 is retried.
        if (httpStatus == HTTP_NOT_FOUND) {
            return ERROR_UPLOAD_NOT_FOUND.equals(errorCode) ? Kind.REJECTED : Kind.TRANSIENT;
        }
        if (httpStatus == HTTP_GONE) {
            return Kind.GONE;
        }
        if (httpStatus == HTTP_UNPROCESSABLE_CONTENT) {
            return Kind.CLAIM_REJECTED;
        }
        // A 409 splits by code: missing or stale parts both mean re-sending parts, a concurrent
        // update is retried, and any other 409 falls through.
        if (httpStatus == HTTP_CONFLICT) {
            if (ERROR_PARTS_MISSING.equals(errorCode) || ERROR_PARTS_STALE.equals(errorCode)) {
                return Kind.PARTS_MISSING;
            }
            if (ERROR_CONCURRENT_UPDATE.equals(errorCode)) {
                return Kind.TRANSIENT;
            }
        }
        // Catch-all for remaining statuses, including 0 and any 2xx passed in; for example,
        // classify(400, null) returns REJECTED.
        return Kind.REJECTED;
    }
}
