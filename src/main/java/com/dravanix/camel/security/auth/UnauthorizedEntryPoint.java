/*
 * Answers a request that reaches the security layer without valid authentication by setting a bare
 * 401 status and writing no body. The token-enabled filter chain registers it as its entry point.
 */
package com.dravanix.camel.security.auth;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;
import org.springframework.stereotype.Component;

@Component
public class UnauthorizedEntryPoint implements AuthenticationEntryPoint {
    @Override
    public void commence(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
                         AuthenticationException e) {
        httpServletResponse.setStatus(401);
    }
}
