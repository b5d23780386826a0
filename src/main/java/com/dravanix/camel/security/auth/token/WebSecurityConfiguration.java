/*
 * Builds the web security setup. Some paths bypass the filter chain entirely, and the remaining
 * requests are either all permitted or, when connections.api.token.enable is true, must pass
 * header token authentication. Requests are stateless and CSRF checks are off. With token auth on,
 * the header filter runs before the username/password filter, its provider asks
 * SingleTokenUserDetailsService to verify the token, and failures end at the 401 entry point.
 */
package com.dravanix.camel.security.auth.token;

import com.dravanix.camel.security.auth.UnauthorizedEntryPoint;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import jakarta.servlet.DispatcherType;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.ProviderManager;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.annotation.web.configuration.WebSecurityCustomizer;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.security.web.authentication.preauth.PreAuthenticatedAuthenticationProvider;
import org.springframework.security.web.context.RequestAttributeSecurityContextRepository;

@Configuration
@EnableWebSecurity
public class WebSecurityConfiguration {
    public static final String TOKEN_HEADER = "x-auth-token";

    /**
     * Prefixed to the docs path below, so that matcher covers the docs as served under the Camel
     * servlet path.
     */
    @Value("${camel.component.servlet.context-path-uri:}")
    private String camelApiContextPathUri;

    @Value("${connections.api.token.enable}")
    private boolean enableTokenAuth;

    @Value("${connections.api.swagger-docs:}")
    private String apiDocumentationUri;

    @Value("${connections.api.swagger-ui:}")
    private String swaggerUiPath;

    @Value("${connections.api.swagger-ui-shortcut:}")
    private String swaggerUiShortcutPath;

    @Autowired
    @Lazy
    private SingleTokenUserDetailsService singleTokenUserDetailsService;
    @Autowired
    private UnauthorizedEntryPoint unauthorizedEntryPoint;

    @Bean
    public WebSecurityCustomizer webSecurityCustomizer() {
        // Ignored paths skip the whole Spring Security filter chain, so no token is checked for
        // them even with token auth on. Blank docs or Swagger properties add no matcher.
        return (security) -> {
            security.ignoring().requestMatchers("/hawtio/**", "/jolokia");
            if (StringUtils.isNotBlank(apiDocumentationUri)) {
                security.ignoring().requestMatchers(camelApiContextPathUri + apiDocumentationUri);
            }
            if (StringUtils.isNotBlank(swaggerUiPath)) {
                security.ignoring().requestMatchers(swaggerUiPath);
            }
            if (StringUtils.isNotBlank(swaggerUiShortcutPath)) {
                security.ignoring().requestMatchers(swaggerUiShortcutPath);
            }
        };
    }

    @Bean
    @SuppressFBWarnings(value = "SPRING_CSRF_PROTECTION_DISABLED",
            justification = "We don't want csrf protection for our stateless api")
    public SecurityFilterChain filterChain(final HttpSecurity security) throws Exception {
        security
                // do not expect a CsrfToken header for non-GET requests
                .csrf((csrf) -> csrf.disable());

        security
                .sessionManagement((configurer) -> configurer
                        // never create or use an HTTP session
                        .sessionCreationPolicy(SessionCreationPolicy.STATELESS));

        if (enableTokenAuth) {
            security
                    // answer unauthenticated requests with 401
                    .exceptionHandling((configurer) -> configurer
                            .authenticationEntryPoint(unauthorizedEntryPoint)
                    );

            security
                    .addFilterBefore(tokenHeaderFilter(), UsernamePasswordAuthenticationFilter.class)
                    .authorizeHttpRequests((registry) -> registry
                            .dispatcherTypeMatchers(DispatcherType.ERROR, DispatcherType.FORWARD).permitAll()
                            .anyRequest().authenticated()
                    );
        } else {
            security
                    .authorizeHttpRequests((registry) -> registry
                            .anyRequest().permitAll()
                    );
        }

        return security.build();
    }

    private TokenHeaderAuthenticationFilter tokenHeaderFilter() throws Exception {
        // Neither object is a bean, so Spring never calls afterPropertiesSet on them. It is called
        // here to run their own checks that required collaborators are set.
        final PreAuthenticatedAuthenticationProvider provider = new PreAuthenticatedAuthenticationProvider();
        provider.setPreAuthenticatedUserDetailsService(singleTokenUserDetailsService);
        provider.afterPropertiesSet();

        final TokenHeaderAuthenticationFilter filter = new TokenHeaderAuthenticationFilter();
        filter.setAuthenticationManager(new ProviderManager(provider));
        // Keeps the authenticated context in a request attribute only, matching the stateless
        // policy. Nothing is stored in a session, yet later filters in the same request still see
        // the authentication.
        filter.setSecurityContextRepository(new RequestAttributeSecurityContextRepository());
        filter.afterPropertiesSet();

        return filter;
    }
}
