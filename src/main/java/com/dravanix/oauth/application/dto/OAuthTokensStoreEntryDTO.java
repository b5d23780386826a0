/*
 * Plain record with no checks of its own, holding client credentials, token values, timing
 * numbers, refresh endpoint URL and scope as text.
 */
package com.dravanix.oauth.application.dto;

public record OAuthTokensStoreEntryDTO(
        String clientId,
        String clientSecret,
        String accessToken,
        long issuedAt,
        String refreshToken,
        String refreshAccessTokenUrl,
        String scope,
        long expiration
) implements DTO {
}
