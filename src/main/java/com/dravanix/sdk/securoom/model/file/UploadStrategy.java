/*
 * Names the two upload strategies and maps loosely written text onto them by their compact
 * lower-case keys.
 */
package com.dravanix.sdk.securoom.model.file;

import java.util.Arrays;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public enum UploadStrategy {
    VERSIONING("versioning"),
    KEEP_BOTH("keepboth");

    private final String asString;

    /**
     * Converts the string into an upload strategy, ignoring case, underscores and spaces.
     *
     * @param asString upload strategy as string
     * @return the upload strategy
     * @throws IllegalStateException Thrown if upload strategy not supported
     */
    public static UploadStrategy fromString(String asString) {
        // A null input throws NullPointerException here. For example, "Keep_Both" and "KEEP BOTH"
        // both normalize to "keepboth" and match KEEP_BOTH.
        final var uploadStrategyNormalized = asString
                .toLowerCase()
                .replaceAll("_", "")
                .replaceAll(" ", "");
        // Matching is exact against each constant's key, so other separators such as hyphens are
        // not removed and cause a failure.
        return Arrays.stream(UploadStrategy.values())
                .filter(v -> v.asString.equals(uploadStrategyNormalized))
                .findAny()
                .orElseThrow(() -> new IllegalStateException("No such strategy: " + asString));
    }
}
