/*
 * Provides one IMAP mail session per OAuth token from the oauth.tokens settings. The session of a
 * token is created on first request and registered as a bean whose name is derived from the token
 * name alone, so the IMAP consumer (which knows the login address) and its cleanup component (which
 * only knows the token name) end up with the same session. The session authenticates with XOAUTH2,
 * taking the access token from the OAuthTokenStore on every login through an OAuth2Authenticator.
 */
package com.dravanix.camel.context;

import com.dravanix.camel.service.ftp.oauth2.OAuth2Authenticator;
import com.dravanix.oauth.application.OAuthTokenStore;

import jakarta.mail.Session;

import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.GenericApplicationContext;

@Slf4j
@Configuration
@RequiredArgsConstructor
public class OAuth2AuthenticatorsConfiguration {

    private static final String SESSION_BEAN_NAME_PREFIX = "OAuth2ImapSession-";
    private static final String AUTHENTICATOR_BEAN_NAME_SUFFIX = "-Authenticator";
    private static final String OAUTH2_MECHANISM = "XOAUTH2";

    private final GenericApplicationContext genericApplicationContext;
    private final OAuthTokenStore oAuthTokenStore;

    /**
     * The authenticator of each token whose session was registered, keyed by token name
     */
    private final Map<String, OAuth2Authenticator> authenticators = new ConcurrentHashMap<>();

    /**
     * Static, so it can be called through the bean language without an instance.
     *
     * @param tokenName The name of the OAuth token
     * @return The name of the session bean for this token
     */
    public static String getSessionBeanName(String tokenName) {
        return SESSION_BEAN_NAME_PREFIX + tokenName;
    }

    /**
     * Registers the IMAP session for the token on first use. The login address is fixed by that
     * first call; a later call with another address for the same token gets the same session.
     *
     * @param tokenName The name of the OAuth token to log in with
     * @param loginAddress The address of the mailbox
     * @return The name of the session bean
     */
    public synchronized String findImapSessionBean(String tokenName, String loginAddress) {
        String beanName = getSessionBeanName(tokenName);
        OAuth2Authenticator authenticator = authenticators.get(tokenName);

        if (authenticator == null) {
            OAuth2Authenticator newAuthenticator = new OAuth2Authenticator(tokenName, loginAddress, oAuthTokenStore);
            Session session = Session.getInstance(createOAuth2ImapProperties(), newAuthenticator);
            genericApplicationContext.registerBean(beanName, Session.class, () -> session);
            genericApplicationContext.registerBean(beanName + AUTHENTICATOR_BEAN_NAME_SUFFIX, OAuth2Authenticator.class, () -> newAuthenticator);
            authenticator = newAuthenticator;
            authenticators.put(tokenName, authenticator);
        } else if (!Objects.equals(authenticator.getUserAddress(), loginAddress)) {
            log.warn("OAuth token \"{}\" is used with login address \"{}\", but its IMAP session logs in as \"{}\"",
                    tokenName, loginAddress, authenticator.getUserAddress());
        }

        return beanName;
    }

    /**
     * Adds the login with the token to the query options of an IMAP consumer URI. Camel's mail
     * consumer builds a session of its own and does not use the one given as "session", so it also
     * gets the token's authenticator and XOAUTH2 as its only mechanism.
     *
     * @param queryOptions The query options of the consumer URI
     * @param tokenName The name of the OAuth token to log in with
     * @param loginAddress The address of the mailbox
     */
    public void addImapLoginQueryOptions(Map<String, String> queryOptions, String tokenName, String loginAddress) {
        String sessionBeanName = findImapSessionBean(tokenName, loginAddress);
        queryOptions.put("session", "#" + sessionBeanName);
        queryOptions.put("authenticator", "#" + sessionBeanName + AUTHENTICATOR_BEAN_NAME_SUFFIX);
        createOAuth2ImapProperties().forEach((key, value) -> queryOptions.put((String) key, (String) value));
    }

    /**
     * XOAUTH2 is the only mechanism allowed, since the access token is passed as the password.
     */
    private static Properties createOAuth2ImapProperties() {
        Properties properties = new Properties();
        properties.setProperty("mail.imap.auth.mechanisms", OAUTH2_MECHANISM);
        properties.setProperty("mail.imaps.auth.mechanisms", OAUTH2_MECHANISM);
        return properties;
    }
}
