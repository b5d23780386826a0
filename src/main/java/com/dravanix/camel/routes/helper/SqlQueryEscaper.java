/*
 * Quotes identifiers and string values for MySQL or MSSQL when SQL is built as text, and builds
 * paging clauses and Camel named parameters. One shared instance exists per database type, and
 * forDataSourceName picks it from the type registered for a data source. Identifiers that contain
 * the dialect's quoting characters are not escaped. They are rejected with an
 * IllegalArgumentException from Spring's Assert.
 */
package com.dravanix.camel.routes.helper;

import com.dravanix.camel.config.jdbc.DataSourceRegistry;

import java.util.Collection;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class SqlQueryEscaper {

    public static final SqlQueryEscaper MYSQL = new SqlQueryEscaper(DataSourceRegistry.DbType.MYSQL);
    public static final SqlQueryEscaper MSSQL = new SqlQueryEscaper(DataSourceRegistry.DbType.MSSQL);
    public static final String MYSQL_EC = "`"; // MySQL escape character
    public static final String MYSQL_VEC = "'"; // MySQL valued escape character
    public static final String MSSQL_ECO = "["; // MSSQL escape character opener
    public static final String MSSQL_ECC = "]"; // MSSQL escape character closer
    public static final String MSSQL_VEC = "'"; // MSSQL valued escape character
    /**
     * The parameter prefix used by the camel SQL component.<br>
     * All camel named parameters start with {@code :?}<br>
     */
    public static final String CAMEL_NAMED_PARAMETER_PREFIX = ":?";
    private final DataSourceRegistry.DbType dbType;

    public static SqlQueryEscaper forDataSourceName(String dataSourceName) {
        // A switch expression over the enum without a default must cover every DbType constant, so
        // these two cases are all of them.
        return switch (DataSourceRegistry.getInstance().getDatabaseType(dataSourceName)) {
            case DataSourceRegistry.DbType.MYSQL -> MYSQL;
            case DataSourceRegistry.DbType.MSSQL -> MSSQL;
        };
    }

    public String tableName(String scheme, String tableName) {
        return switch (dbType) {
            case DataSourceRegistry.DbType.MYSQL -> {
                // A non-blank scheme fails here; for table "users" the result is `users`.
                Assert.isTrue(StringUtils.isBlank(scheme), "MySQL does not support schemes");
                Assert.doesNotContain(tableName, MYSQL_EC, "Table name cannot contain escape character: " + MYSQL_EC);
                yield MYSQL_EC + tableName + MYSQL_EC;
            }
            case DataSourceRegistry.DbType.MSSQL -> {
                String schemeClause = "";
                // A blank or null scheme means no prefix: ("dbo","users") gives [dbo].[users], and
                // (null,"users") gives [users].
                if (StringUtils.isNotBlank(scheme)) {
                    Assert.doesNotContain(scheme, MSSQL_ECO, "Scheme name cannot contain escape character: " + MSSQL_ECO);
                    Assert.doesNotContain(scheme, MSSQL_ECC, "Scheme name cannot contain escape character: " + MSSQL_ECC);
                    schemeClause = MSSQL_ECO + scheme + MSSQL_ECC + ".";
                }
                Assert.doesNotContain(tableName, MSSQL_ECO, "Table name cannot contain escape character: " + MSSQL_ECO);
                Assert.doesNotContain(tableName, MSSQL_ECC, "Table name cannot contain escape character: " + MSSQL_ECC);
                yield schemeClause + MSSQL_ECO + tableName + MSSQL_ECC;
            }
        };
    }

    public String columns(Collection<String> columns) {
        // Each column is quoted on its own and the results are joined with ", ": ["id","name"]
        // gives `id`, `name` for MySQL, and an empty collection gives an empty string.
        return columns.stream()
                .map(this::column)
                .collect(Collectors.joining(", "));
    }

    public String column(String column) {
        return switch (dbType) {
            case DataSourceRegistry.DbType.MYSQL -> {
                Assert.doesNotContain(column, MYSQL_EC, "Where column cannot contain escape character: " + MYSQL_EC);
                yield MYSQL_EC + column + MYSQL_EC;
            }

            case DataSourceRegistry.DbType.MSSQL -> {
                Assert.doesNotContain(column, MSSQL_ECO, "Where column cannot contain escape character: " + MSSQL_ECO);
                Assert.doesNotContain(column, MSSQL_ECC, "Where column cannot contain escape character: " + MSSQL_ECC);
                yield MSSQL_ECO + column + MSSQL_ECC;
            }
        };
    }

    public String expressionValue(String value) {
        if (value == null) {
            // The SQL keyword NULL, unquoted, so a null value does not become the text 'null'.
            return "NULL";
        }

        return switch (dbType) {
            // Quotes are doubled first, then backslashes, which MySQL treats as escapes by
            // default: O'Brien becomes 'O''Brien' and a\b becomes 'a\\b'. Neither replacement adds
            // the other's character, so their order does not change the result.
            case DataSourceRegistry.DbType.MYSQL -> MYSQL_VEC + value
                    .replace(MYSQL_VEC, MYSQL_VEC + MYSQL_VEC)
                    .replace("\\", "\\\\")
                    + MYSQL_VEC;
            // Here only quotes are doubled: O'Brien becomes 'O''Brien'.
            case DataSourceRegistry.DbType.MSSQL -> MSSQL_VEC + value.replace(MSSQL_VEC, MSSQL_VEC + MSSQL_VEC) + MSSQL_VEC;
        };
    }

    public String limitAndOffsetCamelProperty(int limit, String offsetProperty) {
        return switch (dbType) {
            // The limit is fixed now, while the offset stays a Simple placeholder that Camel fills
            // from the exchange property at run time. Limit 10 and property "offset" give "LIMIT
            // 10 OFFSET ${exchangeProperty.offset}" for MySQL and "OFFSET
            // ${exchangeProperty.offset} ROWS FETCH NEXT 10 ROWS ONLY" for MSSQL, which SQL Server
            // accepts only after an ORDER BY.
            case DataSourceRegistry.DbType.MYSQL -> "LIMIT " + limit + " OFFSET ${exchangeProperty." + offsetProperty + "}";
            case DataSourceRegistry.DbType.MSSQL -> "OFFSET ${exchangeProperty." + offsetProperty + "} ROWS FETCH NEXT " + limit + " ROWS ONLY";
        };
    }

    public String camelNamedParameter(String valueIdentifier) {
        // Needs at least one letter, digit, underscore or hyphen and nothing else: "order_id"
        // gives ":?order_id", while "a b" or an empty string throws.
        Assert.isTrue(valueIdentifier.matches("[a-zA-Z0-9_-]+"),
                "Parameter name can only contain alphanumeric characters, underscores, and hyphens");
        return CAMEL_NAMED_PARAMETER_PREFIX + valueIdentifier;
    }
}
