/*
 * Turns an "dravanix-delivery:<operation>" endpoint URI into a DeliveryEndpoint. createEndpoint
 * upper-cases and checks the operation, reads the server URI and user identifier that every
 * operation shares, and builds the one configuration subclass that fits the operation from the
 * option map. That configuration is then bound again through setProperties and handed to the
 * endpoint, which later uses the subclass to pick its producer or consumer.
 */
package com.dravanix.camel.component;

import com.dravanix.camel.component.configuration.CommitDeliveryDownloadConfiguration;
import com.dravanix.camel.component.configuration.DeleteConfiguration;
import com.dravanix.camel.component.configuration.DeliveryDownloadsConfiguration;
import com.dravanix.camel.component.configuration.DeliveryFolder;
import com.dravanix.camel.component.configuration.DeliveryOperation;
import com.dravanix.camel.component.configuration.DeliveryPollConfiguration;
import com.dravanix.camel.component.configuration.DeliveryRouteConfiguration;
import com.dravanix.camel.component.configuration.DownloadAmountsConfiguration;
import com.dravanix.camel.component.configuration.FetchConfiguration;
import com.dravanix.camel.component.configuration.SendConfiguration;
import com.dravanix.camel.component.util.ComponentUtil;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.net.URI;
import java.util.Map;

import javax.naming.OperationNotSupportedException;

import lombok.NoArgsConstructor;

import org.apache.camel.Endpoint;
import org.apache.camel.spi.annotations.Component;
import org.apache.camel.support.DefaultComponent;

/**
 * Represents the component that manages {@link DeliveryEndpoint}.
 */
@Component("dravanix-delivery")
@NoArgsConstructor
public class DeliveryComponent extends DefaultComponent {

    /**
     * Every endpoint setting is fixed here, so an unknown operation or an option that cannot be
     * converted fails while the endpoint is being resolved, before any producer or consumer
     * exists.
     */
    @SuppressFBWarnings(value = "CE_CLASS_ENVY", justification = "ComponentUtil is a util class, that is supposed to be used like this")
    protected DeliveryRouteConfiguration createConfiguration(String remaining, Map<String, Object> parameters) throws OperationNotSupportedException {
        // Upper-casing makes the path part case-insensitive; DeliveryOperation also drops
        // underscores, so "commit_download" reaches COMMIT_DOWNLOAD.
        final String name = remaining.toUpperCase();

        // Checked first so that findByOperation below is only called with a name it knows.
        if (!DeliveryOperation.operationExists(name)) {
            throw new OperationNotSupportedException("Unknown operation for delivery component: " + name);
        }

        final DeliveryOperation operation = DeliveryOperation.findByOperation(name);
        final URI serverUri = ComponentUtil.toNullableURI(parameters.get("serverUri"));
        final String userIdentifier = ComponentUtil.toString(parameters.get("userIdentifier"));

        // No default, so a new DeliveryOperation constant does not compile until it has a case.
        // The recipient lists are taken out of the map, because Camel's property binding can not
        // turn their comma separated text into a List again.
        return switch (operation) {
            case FETCH -> new FetchConfiguration(operation, serverUri, userIdentifier);
            case SEND -> new SendConfiguration(
                    operation,
                    serverUri,
                    userIdentifier,
                    ComponentUtil.toString(parameters.get(SendConfiguration.SUBJECT_PROPERTY)),
                    ComponentUtil.toString(parameters.get(SendConfiguration.BODY_PROPERTY)),
                    ComponentUtil.findOptionalIntegerFromObject(parameters.get(SendConfiguration.SECURITY_LEVEL_PROPERTY)),
                    ComponentUtil.findOptionalLongFromObject(parameters.get(SendConfiguration.EXPIRATION_PERIOD_PROPERTY)),
                    ComponentUtil.findListFromParameter(parameters.remove(SendConfiguration.TO_RECIPIENTS_PROPERTY)),
                    ComponentUtil.findListFromParameter(parameters.remove(SendConfiguration.CC_RECIPIENTS_PROPERTY)),
                    ComponentUtil.findListFromParameter(parameters.remove(SendConfiguration.BCC_RECIPIENTS_PROPERTY)),
                    ComponentUtil.findOptionalBooleanFromObject(parameters.get(SendConfiguration.RESOLVE_SPECIAL_CHARACTERS_PROPERTY)),
                    ComponentUtil.findOptionalBooleanFromObject(parameters.get(SendConfiguration.SUPPRESS_NOTIFICATION)));
            case POLL -> new DeliveryPollConfiguration(
                    serverUri,
                    userIdentifier,
                    ComponentUtil.findOptionalBooleanFromObject(parameters.get(DeliveryPollConfiguration.LOAD_DOWNLOADED_PROPERTY)),
                    ComponentUtil.findOptionalIntegerFromObject(parameters.get(DeliveryPollConfiguration.LIMIT_PROPERTY)),
                    findFolder(parameters.get(DeliveryPollConfiguration.FOLDER_FILTER_PROPERTY)),
                    ComponentUtil.findOptionalLongFromObject(parameters.get(DeliveryPollConfiguration.DELAY_PROPERTY)),
                    ComponentUtil.findOptionalBooleanFromObject(parameters.get(DeliveryPollConfiguration.IDEMPOTENT_PROPERTY)),
                    ComponentUtil.toString(parameters.get(DeliveryPollConfiguration.IDEMPOTENT_SIMPLE_KEY)),
                    ComponentUtil.toString(parameters.get(DeliveryPollConfiguration.IDEMPOTENT_REPOSITORY_BEAN)),
                    ComponentUtil.toString(parameters.get(DeliveryPollConfiguration.POLL_STRATEGY_PROPERTY)));
            case DELETE -> new DeleteConfiguration(operation, serverUri, userIdentifier);
            case DOWNLOADS -> new DeliveryDownloadsConfiguration(
                    operation,
                    serverUri,
                    userIdentifier,
                    ComponentUtil.toString(parameters.get(DeliveryDownloadsConfiguration.DELIVERY_UUID)));
            case DOWNLOAD_AMOUNTS -> new DownloadAmountsConfiguration(operation, serverUri, userIdentifier);
            case COMMIT_DOWNLOAD -> new CommitDeliveryDownloadConfiguration(
                    operation,
                    serverUri,
                    userIdentifier,
                    ComponentUtil.toString(parameters.get(CommitDeliveryDownloadConfiguration.DELIVERY_UUID)));
        };
    }

    /**
     * The folder filter is matched case-insensitively, so "inbox" selects INBOX.
     */
    protected DeliveryFolder findFolder(Object folderFilter) throws OperationNotSupportedException {
        final String folderName = ComponentUtil.toString(folderFilter);
        if (folderName == null || !DeliveryFolder.folderExists(folderName.toUpperCase())) {
            throw new OperationNotSupportedException("Unknown folder for delivery poll operation: " + folderName);
        }
        return DeliveryFolder.valueOf(folderName.toUpperCase());
    }

    @Override
    protected Endpoint createEndpoint(String uri, String remaining, Map<String, Object> parameters) throws Exception {
        final DeliveryRouteConfiguration configuration = this.createConfiguration(remaining, parameters);
        // Runs after the configuration has read its options from the same map, so Camel's
        // property binding applies them onto the configuration a second time and removes the
        // bound ones from the map.
        setProperties(configuration, parameters);

        return new DeliveryEndpoint(uri, this, configuration);
    }
}
