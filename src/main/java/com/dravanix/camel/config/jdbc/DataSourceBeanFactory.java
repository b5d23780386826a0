/*
 * Turns each connection entry bound under the jdbc prefix into a DataSource at startup. The
 * database type is read from the JDBC URL and mapped to a driver class. The result is registered
 * both as a Spring singleton under the entry's name and in the global DataSourceRegistry with its
 * DbType. createdDataSources remembers every instance built, so that on shutdown closeDataSources
 * can drop each name from the registry and close those that wrap AutoCloseable. Only the mysql and
 * sqlserver types are accepted; any other type fails startup.
 */
package com.dravanix.camel.config.jdbc;

import jakarta.annotation.PostConstruct;
import jakarta.annotation.PreDestroy;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.extern.slf4j.Slf4j;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.util.Assert;

@Configuration
@ConfigurationProperties(prefix = "jdbc")
@RequiredArgsConstructor
@Setter
@Slf4j
public class DataSourceBeanFactory {

    /**
     * Keys are the type segment taken from the JDBC URL; mysql maps to the MariaDB driver,
     * matching the URL rewrite in createDataSource.
     */
    protected static final Map<String, String> DATABASE_DRIVER_FOR_DATABASE_TYPE = Map.of(
            "mysql", "org.mariadb.jdbc.Driver",
            "sqlserver", "com.microsoft.sqlserver.jdbc.SQLServerDriver");

    private static final Pattern DATABASE_TYPE_FROM_JDBC_URL_REGEX_PATTERN = Pattern.compile("jdbc:(?<dbType>[^:]*):.*");

    private static String getDriverClass(String jdbcUrl) {
        Matcher jdbcRegexMatcher = DATABASE_TYPE_FROM_JDBC_URL_REGEX_PATTERN.matcher(jdbcUrl);
        jdbcRegexMatcher.find();
        return jdbcRegexMatcher.group("dbType");
    }

    private final ConfigurableApplicationContext applicationContext;
    /**
     * Insertion-ordered, so shutdown closes sources in the order they were created.
     */
    private final Map<String, DataSource> createdDataSources = new LinkedHashMap<>();
    /**
     * Bound through the generated setter from the jdbc properties; stays null when none are
     * configured.
     */
    private List<DataSourceConfiguration> dataSources;

    protected DataSource createDataSource(DataSourceConfiguration dataSourceConfig, String driverClassName) {
        String jdbcUrl = dataSourceConfig.getJdbcUrl();
        if (jdbcUrl.startsWith("jdbc:mysql")) {
            //Replace mysql driver by mariadb driver
            jdbcUrl = jdbcUrl.replaceFirst("mysql", "mariadb");
        }
        return DataSourceBuilder.create()
                .driverClassName(driverClassName)
                .url(jdbcUrl)
                .username(dataSourceConfig.getUsername())
                .password(dataSourceConfig.getPassword())
                .build();
    }

    /**
     * Runs after property binding, so dataSources is already filled when the loop starts.
     */
    @PostConstruct
    public void resolveAndCreateDataSourceBeans() {
        if (dataSources != null) {
            dataSources.forEach(dataSourceConfig -> {
                String jdbcUrl = dataSourceConfig.getJdbcUrl();
                String name = dataSourceConfig.getName();
                log.info("Creating database connection with name \"{}\" and jdbcUrl \"{}\"", name, jdbcUrl);
                String databaseFromJdbcUrl = getDriverClass(jdbcUrl);
                String driverClassName = DATABASE_DRIVER_FOR_DATABASE_TYPE.get(databaseFromJdbcUrl);
                // Throws IllegalArgumentException for any type missing from the driver map, which
                // aborts context startup.
                Assert.notNull(driverClassName, "Unknown database type: \"" + databaseFromJdbcUrl + "\"");
                log.debug("Found driver class \"{}\" for connection name \"{}\"", driverClassName, name);
                DataSource dataSource = createDataSource(dataSourceConfig, driverClassName);
                createdDataSources.put(name, dataSource);
                applicationContext.getBeanFactory().registerSingleton(name, dataSource);
                // A name that is already present is rejected here by the registry's assertion.
                DataSourceRegistry.getInstance().addToRegistry(name, toDbType(databaseFromJdbcUrl), dataSource);
                log.debug("Registered dataSource \"{}\" with name \"{}\"", dataSource, name);
            });
        } else {
            log.info("No database connections configured");
        }
    }

    @PreDestroy
    public void closeDataSources() {
        createdDataSources.forEach((name , dataSource) -> {
            DataSourceRegistry.getInstance().removeFromRegistry(name);
            try {
                // Only sources exposing AutoCloseable are closed; others are left as they are. A
                // failure is logged rather than rethrown, so the remaining sources are still
                // closed.
                if (dataSource.isWrapperFor(AutoCloseable.class)) {
                    log.debug("Closing database connection pool {}", dataSource);
                    dataSource.unwrap(AutoCloseable.class).close();
                }
            } catch (Exception e) {
                log.warn("Could not close database connection pool {}", dataSource, e);
            }
        });
        createdDataSources.clear();
    }

    private DataSourceRegistry.DbType toDbType(@NonNull String databaseFromJdbcUrl) {
        if ("sqlserver".equals(databaseFromJdbcUrl)) {
            return DataSourceRegistry.DbType.MSSQL;
        }
        // "mysql" becomes MYSQL through upper-casing; a type with no matching constant would make
        // valueOf throw IllegalArgumentException.
        return DataSourceRegistry.DbType.valueOf(databaseFromJdbcUrl.toUpperCase());
    }
}
