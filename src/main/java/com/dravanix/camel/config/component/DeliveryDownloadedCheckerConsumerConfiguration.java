/*
 * Declares a scheduled consumer that gets mail-type route data, configured by a cron expression, a
 * named database connection, a lookup table (id, delivery UUID and recipient address columns), and
 * a server URL and user. The route component type registers it under the name
 * "DeliveryDownloadedChecker". Validation only checks that the required strings are present. The
 * route builder comes from DeliveryDownloadedCheckerConsumerComponent, which reads these values
 * through the Lombok getters.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.consumer.DeliveryDownloadedCheckerConsumerComponent;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@RouteConfigurationType(name = "DeliveryDownloadedChecker")
public class DeliveryDownloadedCheckerConsumerConfiguration implements RouteComponentConfiguration {

    private String executeCronJob;
    private String databaseConnectionName;
    /**
     * The schema name is the one lookup setting that doValidate does not check, so it may be left
     * empty.
     */
    private String lookupSchemeName;
    private String lookupTableName;
    private String lookupIdColumn;
    private String lookupDeliveryUuidColumn;
    private String lookupRecipientAddressColumn;
    private String dravanixServerUrl;
    private String dravanixUser;
    /**
     * Starts at 50 and is overwritten only by a setter or the all-args constructor; doValidate
     * applies no range check to it.
     */
    private int batchSize = 50;

    @Override
    public void doValidate(final ConfigurationUtil util, final RouteDataType type, final AssertComponentConfiguration helper) {
        // Each notBlank call is given the message the helper reports for that field.
        // lookupSchemeName and batchSize are not checked here.
        helper.notBlank(executeCronJob, "The \"executeCronJob\" should not be empty");
        helper.notBlank(databaseConnectionName, "The \"databaseConnectionName\" should not be empty");
        helper.notBlank(lookupTableName, "The \"lookupTableName\" should not be empty");
        helper.notBlank(lookupIdColumn, "The \"lookupIdColumn\" should not be empty");
        helper.notBlank(lookupDeliveryUuidColumn, "The \"lookupDeliveryUuidColumn\" should not be empty");
        helper.notBlank(lookupRecipientAddressColumn, "The \"lookupRecipientAddressColumn\" should not be empty");
        helper.notBlank(dravanixServerUrl, "The \"dravanixServerUrl\" should not be empty");
        helper.notBlank(dravanixUser, "The \"dravanixUser\" should not be empty");
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return DeliveryDownloadedCheckerConsumerComponent.class;
    }

    @Override
    public @NonNull Set<ComponentType> supportedComponentTypes() {
        // Only consumer placement is allowed, because this component starts a route from the cron
        // schedule rather than handling an incoming exchange.
        return ComponentType.ONLY_CONSUMER;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
