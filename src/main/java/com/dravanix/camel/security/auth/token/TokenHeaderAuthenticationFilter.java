/*
 * Reads the x-auth-token header as the credential for Spring's pre-authentication filter. It
 * reports the fixed api name as principal only when that header exists; a null principal makes the
 * parent filter skip authentication.
 */
package com.dravanix.camel.security.auth.token;

import jakarta.servlet.http.HttpServletRequest;

import javax.annotation.Nullable;

import org.springframework.security.web.authentication.preauth.AbstractPreAuthenticatedProcessingFilter;

public class TokenHeaderAuthenticationFilter extends AbstractPreAuthenticatedProcessingFilter {
    @Override
    @Nullable
    protected Object getPreAuthenticatedPrincipal(final HttpServletRequest request) {

        return getPreAuthenticatedCredentials(request) == null ? null : SingleTokenUserDetailsService.API_USER_NAME;
    }

    @Override
    @Nullable
    protected Object getPreAuthenticatedCredentials(final HttpServletRequest request) {
        return request.getHeader(WebSecurityConfiguration.TOKEN_HEADER);
    }
}
