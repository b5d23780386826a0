/*
 * Builds GlobalServerProcessesSdkFacade objects for a route through one lazily created, shared
 * factory instance. The public create methods look up the user with UserLoadingStrategyHolder and
 * the server URI with BaseSdkFactory. They then hand both to a protected hook that constructs the
 * facade. The two-argument variant passes a null exchange. Subclasses can override the hook, and
 * because the instance field is protected they can also replace the shared factory.
 */
package com.dravanix.camel.component.global.util;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.strategy.holder.UserLoadingStrategyHolder;
import com.dravanix.camel.component.util.BaseSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXConfigurationException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.global.api.GlobalServerProcessesSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.AccessLevel;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.apache.camel.Exchange;

@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class GlobalServerProcessesSdkFactory {

    /**
     * Monitor that guards the lazy creation in getInstance; it serves only as a lock object.
     */
    @SuppressFBWarnings(justification = "generated code")
    @SuppressWarnings({"MethodName", "VariableName", "PMD.SingletonClassReturningNewInstance"})
    private static final Object $LOCK = new Object[0];

    /**
     * Shared factory, null until the first getInstance call; subclasses and same-package code can
     * reassign it.
     */
    @SuppressFBWarnings(value = "MS_PKGPROTECT",
        justification = "This variable can't be private, because it has to be accessible by the test case. "
            + "Making it package protected will throw off checkstyle, as it does not allow that. We don't want to "
            + "globally disable that checkstyle rule (which would be the only way to avoid the error) so suppressing "
            + "the spotbugs warning is the 'lesser evil'")
    protected static GlobalServerProcessesSdkFactory instance;

    public static GlobalServerProcessesSdkFactory getInstance() {
        // The null check and the assignment happen under one lock, so concurrent first calls
        // create only one factory.
        synchronized ($LOCK) {
            if (instance == null) {
                instance = new GlobalServerProcessesSdkFactory();
            }
            return instance;
        }
    }

    public GlobalServerProcessesSdkFacade createGlobalServerProcessesSdkFacade(final Exchange exchange,
                                                                         @NonNull final RouteConfiguration configuration,
                                                                         @NonNull final ConnectionConfiguration connectionConfiguration)
        throws DRAVANIXConfigurationException {

        // The user is resolved before the server URI, and the exchange may be null; a
        // DRAVANIXConfigurationException propagates and no facade is built.
        final var userDTO = UserLoadingStrategyHolder.findUserFromConnectionDefinition(exchange, configuration,
            connectionConfiguration);
        final var serverUri = BaseSdkFactory.findServerUri(exchange, configuration);
        return doCreateGlobalServerProcessesSdkFacade(serverUri, userDTO);
    }

    public GlobalServerProcessesSdkFacade createGlobalServerProcessesSdkFacade(@NonNull final RouteConfiguration configuration,
                                                                               @NonNull final ConnectionConfiguration connectionConfiguration)
        throws DRAVANIXConfigurationException {

        // Passes a null exchange to both lookups.
        return createGlobalServerProcessesSdkFacade(null, configuration, connectionConfiguration);
    }

    /**
     * Overridable construction hook; the facade constructor takes the user first and the URI
     * second, the reverse of this method's parameters.
     */
    protected GlobalServerProcessesSdkFacade doCreateGlobalServerProcessesSdkFacade(final URI serverUri, final UserDTO userDTO) {
        return new GlobalServerProcessesSdkFacade(userDTO, serverUri);
    }

}
