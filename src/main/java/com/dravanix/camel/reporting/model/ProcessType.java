/*
 * Process kinds a report can describe; Jackson serializes each one as its display string, not as
 * the constant name.
 */
package com.dravanix.camel.reporting.model;

import com.fasterxml.jackson.annotation.JsonValue;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@Getter
@RequiredArgsConstructor
public enum ProcessType {
    THE_ROUTE("TheRoute"),
    SHARE_SYNC("ShareSync"),
    USER_SYNC("UserSync"),
    SECU_PASS_RELEASE("SecuPassRelease");

    @JsonValue
    private final String name;
}
