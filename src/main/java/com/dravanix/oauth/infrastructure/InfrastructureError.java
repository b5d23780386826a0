/*
 * Names each way an outbound OAuth call or the local redirect server can fail, each paired with a
 * dotted code that InfrastructureException uses as its text.
 */
package com.dravanix.oauth.infrastructure;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum InfrastructureError {
    COULD_NOT_CALL_AUTH_SERVICE("could.not.call.auth.service"),
    COULD_NOT_CALL_TOKEN_SERVICE("could.not.call.token.service"),
    COULD_NOT_OPEN_LOCAL_SERVER("could.not.open.local.server"),

    FOR_TESTING("for.testing"),
    ;

    @Getter
    private final String code;
}
