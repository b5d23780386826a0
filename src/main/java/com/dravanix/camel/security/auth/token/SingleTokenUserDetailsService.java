/*
 * Checks the credential of a pre-authenticated token against one configured secret and, on a
 * match, returns one fixed identity with no authorities. The bean exists only when
 * connections.api.token.enable is present and not false. The provider built in
 * WebSecurityConfiguration calls it for each request that carries the token header.
 */
package com.dravanix.camel.security.auth.token;

import java.util.Collection;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.AuthenticationUserDetailsService;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationToken;
import org.springframework.stereotype.Component;

@Component
@Slf4j
@ConditionalOnProperty(name = "connections.api.token.enable")
public class SingleTokenUserDetailsService implements AuthenticationUserDetailsService<PreAuthenticatedAuthenticationToken> {
    /**
     * The header filter reports this name as the principal, so the parent filter has a non-null
     * principal to pass on.
     */
    static final String API_USER_NAME = "api";

    private static final UserDetails API_USER = new UserDetails() {
        @Override
        public Collection<? extends GrantedAuthority> getAuthorities() {
            return List.of();
        }

        @Override
        public String getPassword() {
            return null;
        }

        @Override
        public String getUsername() {
            return API_USER_NAME;
        }
    };

    /**
     * When the property is missing, this falls back to the literal string "null", which is why the
     * check below treats that string as unset.
     */
    @Value("${connections.api.token.token:null}")
    private String expectedToken;

    public SingleTokenUserDetailsService() {
        log.info("Added token authentication to context. " +
                "Expecting token from properties in this header: {}", WebSecurityConfiguration.TOKEN_HEADER);
    }

    @Override
    public UserDetails loadUserDetails(PreAuthenticatedAuthenticationToken token) {
        if (expectedToken == null || "null".equals(expectedToken)) {
            log.error("Rejecting API request: token authentication is enabled, but no token is set. Set connections.api.token.token or set connections.api.token.enable to false");
            throw new UsernameNotFoundException("No token was set in the properties. Please do so or deactivate token authentication");
        }

        // Credentials are the raw header value, and any difference fails. The filter then leaves
        // the request unauthenticated, so authorization rejects it through the 401 entry point.
        if (!expectedToken.equals(token.getCredentials())) {
            throw new UsernameNotFoundException("Invalid token");
        }

        return API_USER;
    }
}
