/*
 * Builds UserSdkFacade instances. It resolves the acting user and the server URI from the route
 * and connection configuration, optionally with the current exchange, and hands both to the facade
 * constructor. getInstance returns one shared instance, and subclasses can replace the
 * construction step by overriding doCreateUserSdkFacade.
 */
package com.dravanix.camel.component.admin.user.util;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.strategy.holder.UserLoadingStrategyHolder;
import com.dravanix.camel.component.util.BaseSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.user.api.UserSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Synchronized;

import org.apache.camel.Exchange;

/**
 * The UserSdk factory.
 */
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class UserSdkFactory {

    /**
     * Holds the shared factory. Because the field is protected static, a subclass can assign its
     * own factory before the first getInstance call, and getInstance then returns that factory
     * instead of creating one.
     */
    @SuppressFBWarnings(
        value = "MS_PKGPROTECT",
        justification = "This variable can't be private, because it has to be accessible by the test case. "
            + "Making it package protected will throw off checkstyle, as it does not allow that. "
            + "We don't want to globally disable that checkstyle rule "
            + "(which would be the only way to avoid the error) so suppressing the spotbugs warning is the 'lesser evil'")
    protected static UserSdkFactory instance;

    /**
     * Method for getting the singleton instance of the UserSdkFactory.
     *
     * @return the instance of the UserSdkFactory
     */
    @Synchronized
    public static UserSdkFactory getInstance() {
        // Lazy creation runs under the lock from Lombok's @Synchronized, so concurrent first calls
        // still create only one instance.
        if (instance == null) {
            instance = new UserSdkFactory();
        }
        return instance;
    }

    /**
     * Creates the user sdk facade.
     *
     * @param exchange the exchange object used to find the user. Can be <code>null</code>
     * @param configuration the component configuration
     * @param connectionConfiguration the connection configuration
     *
     * @return the generated instance of a {@link UserSdkFacade}
     * @throws DRAVANIXConfigurationException thrown, if the configuration is bad
     */
    public UserSdkFacade createUserSdkFacade(Exchange exchange, @NonNull RouteConfiguration configuration,
        @NonNull ConnectionConfiguration connectionConfiguration) throws DRAVANIXConfigurationException {
        // Both lookups receive the exchange, which may be null. Lombok's @NonNull makes a null
        // configuration or connectionConfiguration throw NullPointerException before this point.
        UserDTO user =  UserLoadingStrategyHolder.findUserFromConnectionDefinition(exchange, configuration,
            connectionConfiguration);

        // The user is resolved before the server URI, so an error from the user lookup is raised
        // first.
        URI serverUri = BaseSdkFactory.findServerUri(exchange, configuration);

        return doCreateUserSdkFacade(serverUri, user);
    }

    /**
     * Creates the user sdk facade, without an exchange present.
     *
     * @param configuration the component configuration
     * @param connectionConfiguration the connection configuration
     *
     * @return the generated instance of a {@link UserSdkFacade}
     * @throws DRAVANIXConfigurationException thrown, if the configuration is bad
     */
    public UserSdkFacade createUserSdkFacade(@NonNull RouteConfiguration configuration,
        @NonNull ConnectionConfiguration connectionConfiguration) throws DRAVANIXConfigurationException {
        // Delegates with a null exchange, which the three-argument variant documents as allowed.
        return createUserSdkFacade(null, configuration, connectionConfiguration);
    }

    /**
     * Actually creates the {@link UserSdkFacade} from an {@link UserDTO}.
     *
     * @param serverUri the server URI
     * @param user the current user
     *
     * @return an instance of the {@link UserSdkFacade}
     */
    protected UserSdkFacade doCreateUserSdkFacade(URI serverUri, UserDTO user) {
        // This is the only place a facade is constructed. A subclass can override it to supply a
        // different facade while keeping the user and URI lookup above.
        return new UserSdkFacade(user, serverUri);
    }
}
