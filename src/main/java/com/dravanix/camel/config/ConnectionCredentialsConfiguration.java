/*
 * Binds the "connections" properties and, after injection, turns them into UserDTO lists keyed by
 * server URI for credential lookup. Spring Boot calls setUsers once during binding. The
 * PostConstruct step then either builds serverURLToUser or, when no users were configured, removes
 * this bean's own definition. Lookups run from findUserForURI through findUserListForURI to
 * findUserInList, which picks the user matching an identifier.
 */
package com.dravanix.camel.config;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.sdk.base.api.UserFactoryFacade;
import com.dravanix.sdk.base.model.dto.UserDTO;

import jakarta.annotation.PostConstruct;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties("connections")
@Slf4j
public class ConnectionCredentialsConfiguration implements ConnectionConfiguration {

    /**
     * Must match the name under which this bean is registered, because initializeServerURLToUser
     * removes the definition by this name.
     */
    protected static final String THIS_BEAN_NAME = "connectionCredentialsConfiguration";

    private static final String USER_PASSWORD_PROPERTY = "password";
    private static final String USER_SECUPASS_PROPERTY = "secuPass";

    @Getter
    protected final Map<URI, List<UserDTO>> serverURLToUser = new HashMap<>();

    /**
     * Shape is server URI string, then user name, then property name to value, for example
     * "password" and an optional "secuPass".
     */
    protected Map<String, Map<String, Map<String, String>>> users;

    @Autowired
    private ApplicationContext applicationContext;

    protected UserDTO createUser(final String userName, final String password) {
        return UserFactoryFacade.createUser(userName, password);
    }

    protected UserDTO createUser(final String userName, final String password, final String secuPass) {
        return UserFactoryFacade.createUser(userName, password, secuPass);
    }

    /**
     * A missing password stops startup with IllegalStateException. A missing secuPass is only
     * logged at debug level, and the user is created without it.
     */
    private UserDTO createUser(final String userName, final Map<String, String> userProperties) {
        final String password = userProperties.get(USER_PASSWORD_PROPERTY);
        final String secuPass = userProperties.get(USER_SECUPASS_PROPERTY);
        if (password == null) {
            throw new IllegalStateException("No password could be found for the user \"" +
                    userName +
                    "\". Please make sure it is set up under the key \"" +
                    USER_PASSWORD_PROPERTY +
                    "\"");
        } else if (secuPass == null) {
            log.debug("Could not find {} for user {}", USER_SECUPASS_PROPERTY, userName);
            return createUser(userName, password);
        } else {
            return createUser(userName, password, secuPass);
        }
    }

    @Override
    public UserDTO findUserForURI(final URI uri, final String identifier) {
        final List<UserDTO> userList = findUserListForURI(uri);
        return findUserInList(userList, identifier);
    }

    /**
     * Returns null when no user matches. When several match, it logs a warning and returns the
     * first one in list order.
     */
    protected UserDTO findUserInList(final List<UserDTO> userList, final String identifier) {
        final List<UserDTO> matchingUsers = userList.stream()
                .filter(dto -> dto.isUserByIdentifier(identifier))
                .collect(Collectors.toList());
        if (matchingUsers.isEmpty()) {
            return null;
        }
        if (matchingUsers.size() > 1) {
            log.warn("More than one user was found for the identifier {}. This should not happen!", identifier);
        }
        return matchingUsers.get(0);
    }

    /**
     * An unknown URI gets an empty list stored under it, so this never returns null and
     * findUserInList then yields null for that URI.
     */
    protected List<UserDTO> findUserListForURI(final URI uri) {
        return serverURLToUser.computeIfAbsent(uri, key -> new ArrayList<>());
    }

    private synchronized Map<String, Map<String, Map<String, String>>> getUsers() {
        return users;
    }

    /**
     * A second call is rejected, so the bound users cannot be replaced once binding is done.
     */
    public synchronized void setUsers(final Map<String, Map<String, Map<String, String>>> users) {
        if (this.users != null) {
            throw new IllegalStateException("'users' can only be set once (should be done by spring boot)");
        }
        this.users = users;
    }

    @PostConstruct
    public void initializeServerURLToUser() throws URISyntaxException {
        // With no users bound, this bean removes its own definition instead of building an empty
        // map.
        if (getUsers() == null) {
            BeanDefinitionRegistry beanDefinitionRegistry = (BeanDefinitionRegistry) applicationContext.getAutowireCapableBeanFactory();
            beanDefinitionRegistry.removeBeanDefinition(THIS_BEAN_NAME);
        } else {
            for (final Map.Entry<String, Map<String, Map<String, String>>> entry : getUsers().entrySet()) {
                // Every key must parse as a URI; a malformed key throws URISyntaxException and
                // aborts initialization.
                URI endpoint = new URI(entry.getKey());
                final Map<String, Map<String, String>> userListContainerMap = entry.getValue();
                final List<UserDTO> userList = userListContainerMap.entrySet().stream()
                        .map(userEntry -> createUser(userEntry.getKey(), userEntry.getValue()))
                        .collect(Collectors.toList());
                // put replaces any list already stored under an equal URI.
                serverURLToUser.put(endpoint, userList);
            }
        }
    }
}
