/*
 * Abstract base for exceptions that carry a list of error strings, which getMessage appends to the
 * base message.
 */
package com.dravanix.sdk.base.api.exception;

import java.util.Collections;
import java.util.List;

import lombok.Getter;

@Getter
public abstract class GenericGraphQLException extends DRAVANIXException {

    private final List<String> errors;

    public GenericGraphQLException(final String message, final List<String> errors)  {
        super(message);
        // Wraps the caller's list in a read-only view without copying, so later changes to that
        // list still show; a null list throws NullPointerException.
        this.errors = Collections.unmodifiableList(errors);
    }

    public GenericGraphQLException(final String message, final List<String> errors, final Throwable cause)  {
        super(message, cause);
        this.errors = Collections.unmodifiableList(errors);
    }

    @Override
    public String getMessage() {
        return super.getMessage() + ": " + String.join(", ", errors);
    }
}
