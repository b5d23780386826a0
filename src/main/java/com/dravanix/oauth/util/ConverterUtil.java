/*
 * Builds a token store entry by converting OAuth tokens into a generic map with the shared JSON
 * mapper. It then adds the refresh URL and maps the combined result onto the DTO.
 */
package com.dravanix.oauth.util;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.dravanix.camel.mapper.JsonMappers;
import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;
import com.dravanix.oauth.model.value.OAuthTokens;

import java.util.Map;

import lombok.experimental.UtilityClass;

@UtilityClass
public final class ConverterUtil {
  private static final ObjectMapper objectMapper = JsonMappers.STANDARD;

  public static OAuthTokensStoreEntryDTO oAuthTokensToOAuthTokensStoreEntryDTO(final OAuthTokens oAuthTokens, final String refreshAccessTokenUrl) {
    final Map<String, Object> tokensToRefresh = objectMapper.convertValue(oAuthTokens, Map.class);
    // The URL is inserted into the intermediate map so that the second conversion can set it as a
    // DTO property.
    tokensToRefresh.put("refreshAccessTokenUrl", refreshAccessTokenUrl);
    return objectMapper.convertValue(tokensToRefresh, OAuthTokensStoreEntryDTO.class);
  }

}
