/*
 * Binds a list of OAuth token entries from the "oauth" configuration prefix and turns it into a
 * single OAuthTokenStore bean. Entries are keyed by their name, and the authorization header name
 * and type come from separate dravanix.oauth properties.
 */
package com.dravanix.camel.context;

import com.dravanix.oauth.application.OAuthTokenStore;
import com.dravanix.oauth.application.dto.OAuthTokensStoreEntryDTO;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Setter;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "oauth")
@Setter(onMethod_ = {@SuppressFBWarnings(justification = "generated code")})
public class OAuthDomainConfiguration {

    // Filled through the Lombok setter during configuration binding. It stays null when no
    // oauth.tokens entries are configured.
    private List<OAuthTokenConfigurationEntry> tokens;

    @Bean
    public OAuthTokenStore oAuthTokenStore(@Value("${dravanix.oauth.authorizationHeaderName}") String authorizationHeaderName,
                                           @Value("${dravanix.oauth.authorizationHeaderType}") String authorizationHeaderType) {
        // With no entries the store gets an empty map instead of failing. Collectors.toMap throws
        // IllegalStateException if two entries share a name, which stops bean creation.
        return tokens == null
                ? new OAuthTokenStore(Map.of(), authorizationHeaderName, authorizationHeaderType)
                : new OAuthTokenStore(
                tokens.stream().collect(Collectors.toMap(OAuthTokenConfigurationEntry::name, OAuthTokenConfigurationEntry::toOAuthTokensStoreEntryDTO)),
                authorizationHeaderName, authorizationHeaderType
        );
    }

    public record OAuthTokenConfigurationEntry(String name, String clientId, String clientSecret, String accessToken,
                                               long issuedAt, String refreshToken, String refreshAccessTokenUrl,
                                               String scope, Long expiresIn) {

        /**
         * The name is used only as the map key, so it is not carried into the DTO.
         */
        public OAuthTokensStoreEntryDTO toOAuthTokensStoreEntryDTO() {
            return new OAuthTokensStoreEntryDTO(clientId, clientSecret, accessToken, issuedAt,
                    refreshToken, refreshAccessTokenUrl, scope, expiresIn);
        }

    }
}
