/*
 * Keeps a process-wide map from data source name to its DbType and DataSource, reachable through
 * getInstance so that code outside the Spring context can look up which kind of database a name
 * points at. DataSourceBeanFactory fills it at startup and removes each name on shutdown, while
 * clearRegistry empties it entirely. A name can be added only once until it is removed again.
 */
package com.dravanix.camel.config.jdbc;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.experimental.FieldDefaults;

import org.springframework.util.Assert;

/**
 * Contains a globally accessible dataSource registry.
 */
public class DataSourceRegistry {

    protected static final String DATASOURCE_ALREADY_SET_EXCEPTION_MESSAGE = "dataSources can only exits once and can not be overwritten";

    protected static final DataSourceRegistry INSTANCE = new DataSourceRegistry();

    @SuppressFBWarnings(value = "MS_EXPOSE_REP", justification = "This is a false positive as we explicitly want to expose the instance here and anything exposed by the class should be reported on that method and not this")
    public static DataSourceRegistry getInstance() {
        return INSTANCE;
    }

    public static void clearRegistry() {
        INSTANCE.internalRegistry.clear();
    }

    public enum DbType {
        MYSQL, MSSQL
    }

    @FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
    @Data
    public static class DataSourceRegistryEntry {
        DbType databaseType;
        DataSource dataSourceBean;
    }

    @Getter(AccessLevel.PROTECTED)
    private final Map<String, DataSourceRegistryEntry> internalRegistry = new HashMap<>();

    public void addToRegistry(String name, DbType databaseType, DataSource dataSource) {
        // Throws IllegalArgumentException when the name is already present, so an entry is never
        // silently replaced.
        Assert.isNull(internalRegistry.get(name), "dataSources can only exits once and can not be overwritten");
        internalRegistry.put(name, new DataSourceRegistryEntry(databaseType, dataSource));
    }

    public void removeFromRegistry(String name) {
        internalRegistry.remove(name);
    }

    public DbType getDatabaseType(String dataSourceName) {
        DataSourceRegistryEntry dataSourceRegistryEntry = internalRegistry.get(dataSourceName);
        if (dataSourceRegistryEntry == null) {
            // Unknown names fail immediately instead of returning null to the caller.
            throw new IllegalStateException("Could not find dataSource bean for name \"" + dataSourceName + "\"");
        }
        return dataSourceRegistryEntry.getDatabaseType();
    }
}
