/*
 * Exception for failed forwarded-inbox operations; the operation name is prefixed with "Errors
 * with " to form the message, and the error list goes to the GraphQL base exception.
 */
package com.dravanix.sdk.global.api.exception;

import com.dravanix.sdk.base.api.exception.GenericGraphQLException;

import java.util.List;

public class DRAVANIXGlobalServerProcessesException extends GenericGraphQLException {
    public DRAVANIXGlobalServerProcessesException(String operation, List<String> errorMessages) {
        super("Errors with " + operation, errorMessages);
    }

    public DRAVANIXGlobalServerProcessesException(String operation, List<String> errorMessages, Throwable cause) {
        super("Errors with " + operation, errorMessages, cause);
    }
}
