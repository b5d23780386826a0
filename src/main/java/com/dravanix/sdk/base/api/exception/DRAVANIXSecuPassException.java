/*
 * GraphQL error exception with a fixed base message, to which GenericGraphQLException.getMessage
 * appends the supplied error strings.
 */
package com.dravanix.sdk.base.api.exception;

import java.util.List;

public class DRAVANIXSecuPassException extends GenericGraphQLException {

    public DRAVANIXSecuPassException(final List<String> errors) {
        super("Errors with SecuPass", errors);
    }

    public DRAVANIXSecuPassException(final List<String> errors, final Throwable cause) {
        super("Errors with SecuPass", errors, cause);
    }
}
