/*
 * Holds the settings for a component that performs lookups in a database table for mail routes:
 * connection name, optional schema, table and lookup-to-target mappings. Validation requires the
 * connection, the table and at least one mapping, and the returned builder class turns these
 * settings into the route component.
 */
package com.dravanix.camel.config.component;

import com.dravanix.camel.config.ComponentType;
import com.dravanix.camel.config.ConfigurationUtil;
import com.dravanix.camel.config.RouteComponentConfiguration;
import com.dravanix.camel.config.component.mapping.SingleParameterMapping;
import com.dravanix.camel.config.verification.AssertComponentConfiguration;
import com.dravanix.camel.model.RouteDataType;
import com.dravanix.camel.route.RouteComponentBuilder;
import com.dravanix.camel.route.component.AddMetaDataToDatabaseTableComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.NonNull;

/**
 * Either the primary or the alternative name selects this type.
 */
@RouteConfigurationType(name = "AddMetaDataToDatabaseTable", alternativeNames = { "AddMetaDataToDatabase" })
@Data
@NoArgsConstructor
@AllArgsConstructor
public class AddMetaDataToDatabaseTableConfiguration implements RouteComponentConfiguration {

    /**
     * The name of the data source for the database.
     * Mandatory
     */
    private String databaseConnectionName;

    /**
     * The name of the schema, where to lookup within the database.
     */
    private String lookupSchemeName;

    /**
     * The name of the table within the database.
     * Mandatory
     */
    private String lookupTableName;

    /**
     * The mappings to lookup within the table of the database, each built from a "lookup" and a "target" entry.
     * Must contain at least one entry.
     */
    private List<SingleParameterMapping> mappings = new ArrayList<>();

    @Override
    public void doValidate(
            ConfigurationUtil configurationUtil,
            RouteDataType routeDataType,
            AssertComponentConfiguration assertConfiguration) {
        // Under property binding the list is filled only through setMappings, so this fails when
        // the properties had no mapping entries.
        assertConfiguration.notEmpty(mappings, "There should be at least one mapping configuration");
        assertConfiguration.notBlank(databaseConnectionName, "The \"databaseConnectionName\" may not be empty");
        // The schema name is not checked and may remain null.
        assertConfiguration.notBlank(lookupTableName, "The \"lookupTableName\" may not be empty");
    }

    @Override
    public @NonNull Class<? extends RouteComponentBuilder<? extends RouteComponentConfiguration>> getRouteComponentBuilderClass() {
        return AddMetaDataToDatabaseTableComponent.class;
    }

    // Binding delivers mappings as a map of entries, each itself a map with "lookup" and "target"
    // keys. The outer keys are ignored, each entry is appended to the existing list, and a missing
    // key gives null on that side. For example, {a: {lookup: ID, target: customerId}} adds one
    // mapping from ID to customerId. Because this method exists, Lombok generates no setter of the
    // same name for the list.
    public void setMappings(Map<String, Map<String, String>> lookupMappings) {
        lookupMappings.values().forEach(x -> mappings.add(new SingleParameterMapping(x.get("lookup"), x.get("target"))));
    }

    @Override
    public @NonNull Set<ComponentType> supportedComponentTypes() {
        return ComponentType.ALL_EXCEPT_CONSUMER;
    }

    @Override
    public @NonNull Set<RouteDataType> supportedDataTypes() {
        return Set.of(RouteDataType.MAIL);
    }
}
