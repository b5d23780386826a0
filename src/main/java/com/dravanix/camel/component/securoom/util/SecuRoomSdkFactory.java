package com.dravanix.camel.component.securoom.util;

import com.dravanix.camel.component.configuration.ConnectionConfiguration;
import com.dravanix.camel.component.configuration.RouteConfiguration;
import com.dravanix.camel.component.strategy.holder.UserLoadingStrategyHolder;
import com.dravanix.camel.component.util.BaseSdkFactory;
import com.dravanix.sdk.base.api.exception.DRAVANIXException;
import com.dravanix.sdk.base.model.dto.UserDTO;
import com.dravanix.sdk.securoom.api.SecuRoomSdkFacade;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;

import lombok.AccessLevel;
import lombok.Generated;
import lombok.NoArgsConstructor;
import lombok.NonNull;

import org.apache.camel.Exchange;

/**
 * This class wraps the sdk {@link SecuRoomSdkFacade} creation process, so that
 * it can be augmented with additional functionality.
 *
 * Extending this class allows to override the createSecuRoomSdkFacade method with
 * your own implementation.
 */
@NoArgsConstructor(access = AccessLevel.PROTECTED)
public class SecuRoomSdkFactory {
    @SuppressFBWarnings(justification = "generated code")
    @Generated
    private static final Object LOCK = new Object[0];

    /**
     * This variable can't be private, because it has to be accessible by the test case.
     * Making it package protected will throw off checkstyle, as it does not
     * allow that.
     *
     * We don't want to globally disable that checkstyle rule (which would be the
     * only way to avoid the error) so suppressing the spotbugs warning is
     * the 'lesser evil'
     */
    @SuppressFBWarnings(value = "MS_PKGPROTECT", justification = "This variable can't be private, " +
            "because it has to be accessible by the test case. Making it package protected will throw off checkstyle, as it does not " +
            "allow that. We don't want to globally disable that checkstyle rule (which would be the only way to avoid the error) so " +
            "suppressing the spotbugs warning is the 'lesser evil'")
    protected static SecuRoomSdkFactory instance;

    public static SecuRoomSdkFactory getInstance() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new SecuRoomSdkFactory();
            }
            return instance;
        }
    }

    /**
     * Finds the user from the given configurations and creates the sdk object for it
     * via doCreateSecuRoomSdkFacade.
     *
     * @param exchange Camel exchange
     * @param configuration Configuration of the operation, its values facilitate the user to be found
     * @param connectionConfiguration Configuration for the connection
     * @return a SecuRoomSdkFacade object with the user found via the given configuration attached
     */
    public SecuRoomSdkFacade createSecuRoomSdkFacade(Exchange exchange,
                                                               @NonNull RouteConfiguration configuration,
                                                               @NonNull ConnectionConfiguration connectionConfiguration
    ) throws DRAVANIXException {
        UserDTO user = UserLoadingStrategyHolder.findUserFromConnectionDefinition(exchange, configuration, connectionConfiguration);
        return doCreateSecuRoomSdkFacade(BaseSdkFactory.findServerUri(exchange, configuration), user);
    }

    public SecuRoomSdkFacade createSecuRoomSdkFacade(
            @NonNull RouteConfiguration configuration,
            @NonNull ConnectionConfiguration connectionConfiguration
    ) throws DRAVANIXException {
        return createSecuRoomSdkFacade(null, configuration, connectionConfiguration);
    }

    protected SecuRoomSdkFacade doCreateSecuRoomSdkFacade(URI serverUri, UserDTO user) throws DRAVANIXException {
        return new SecuRoomSdkFacade(user, serverUri);
    }
}
