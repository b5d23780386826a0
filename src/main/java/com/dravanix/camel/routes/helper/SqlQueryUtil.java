/*
 * Builds SQL statement strings for INSERT, SELECT (plain, filtered, paginated), UPDATE and DELETE,
 * and turns a list of result rows into a set of one column's values. Every builder first gets a
 * SqlQueryEscaper for the data source name and sends each table path, column name and value
 * through it, so the quoting matches that data source. Only the paginated SELECT checks column
 * names itself, rejecting dollar signs and curly brackets before any text is assembled. The
 * methods share no state and can be called in any order.
 */
package com.dravanix.camel.routes.helper;

import com.google.common.base.Joiner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

import org.springframework.util.Assert;

/**
 * Lombok's UtilityClass makes the class final with a private constructor and treats every member
 * as static, so callers use the methods without creating an instance.
 */
@UtilityClass
public class SqlQueryUtil {

  /**
   * This is the message of the IllegalArgumentException that Spring's Assert.doesNotContain throws
   * when checkColumnNamesForSimpleInjection rejects a name.
   */
  protected static final String SIMPLE_INJECTION_ERROR =
      "For security reasons, using the dollar sign ($) or curly brackets ({}) in the column name is not allowed";

  /**
   * Creates a query like this: <pre>
   *     INSERT INTO schema.table (column1, column2, column3) VALUES(:#{property1}, :#{property2}, :#{property3})
   * </pre>
   *
   * @param schema schema part of the table path
   * @param dataSourceName name of the data source
   * @param tableName name of the table
   * @param columnValues a mapping from column names to the property names to use
   * @return the constructed query using named parameters referencing properties of the Exchange.
   */
  public static String createInsertStatementWithNamedParameters(
      String schema, String dataSourceName, String tableName,
      Map<String, String> columnValues) {

    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);

    StringBuilder insertStatement = new StringBuilder();
    insertStatement.append("INSERT INTO ").append(escaper.tableName(tableName, schema));

    List<String> columns = new ArrayList<>();
    List<String> values = new ArrayList<>();

    // Both lists fill in the same pass, so the n-th column always matches the n-th value, and the
    // map's iteration order sets the column order in the statement.
    columnValues.forEach((columnName, propertyExpression) -> {
      columns.add(escaper.column(columnName));
      values.add(escaper.camelNamedParameter(propertyExpression));
    });

    // For columns a and b with values x and y, the result is "INSERT INTO t (a, b) VALUES(x, y)"
    // after the escaped table path.
    insertStatement.append(" (").append(Joiner.on(", ").join(columns)).append(") ");
    insertStatement.append("VALUES(").append(Joiner.on(", ").join(values)).append(')');

    return insertStatement.toString();
  }

  /**
   * Creates a query like this: <pre>
   *     SELECT column1, column2, column3 FROM schema.table
   * </pre>
   *
   * @param schema schema part of the table path
   * @param dataSourceName name of the data source
   * @param tableName name of the table
   * @param columnNames the columns to select
   * @return the constructed query.
   */
  public static String createSelectStatementForTable(
      String schema, String dataSourceName, String tableName, Collection<String> columnNames) {

    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);

    return "SELECT " + escaper.columns(columnNames) + " FROM " + escaper.tableName(tableName, schema);
  }

  /**
   * Creates a query like this: <pre>
   *     SELECT column1, column2, column3 FROM schema.table WHERE column1 = '#{property1}' AND column2 = 'hard coded2' AND ... AND column5 like '%#{property2}%'
   * </pre>
   */
  public static String createSelectStatementForTableWhere(
      String schema, String dataSourceName, String tableName, Collection<String> columnNames,
      Map<String, String> columnPropertyValues, Map<String, String> columnLikeValues) {

    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);
    // The SELECT part comes from createSelectStatementForTable, and createWhereEqualsClause adds
    // its own "WHERE " prefix, so only a separating space is appended here.
    String query = createSelectStatementForTable(schema, dataSourceName, tableName, columnNames);

    query += " " + createWhereEqualsClause(dataSourceName, columnPropertyValues);
    // Each LIKE value is wrapped in percent signs before escaping, so the value "abc" becomes
    // expressionValue("%abc%") and matches any text containing it.
    if (!columnLikeValues.isEmpty()) {
      query += " AND " + columnLikeValues.entrySet().stream()
          .map(entry -> escaper.column(entry.getKey()) + " like "
              + escaper.expressionValue("%".concat(entry.getValue()).concat("%")))
          .collect(Collectors.joining(" AND "));
    }

    return query;
  }

  /**
   * Creates a query like this: <pre>
   *     SELECT column1, column2, column3 FROM schema.table ORDER BY column10 LIMIT 100 OFFSET 0
   * </pre>
   *
   * @param schema schema part of the table path
   * @param dataSourceName name of the data source
   * @param tableName name of the table
   * @param orderColumn column to order by
   * @param columnNames the columns to select
   * @param limit number of entries per page
   * @param offsetProperty property name of the page index
   * @return the constructed query using named parameters referencing properties of the Exchange.
   */
  public static String createSelectStatementForTableWithPagination(
      String schema, String dataSourceName, String tableName, String orderColumn,
      List<String> columnNames, int limit, String offsetProperty) {

    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);

    // in order to avoid simple injection attacks, the column names are checked here
    checkColumnNamesForSimpleInjection(columnNames);
    // The order column is wrapped in a one-element list so that the same checker covers it.
    checkColumnNamesForSimpleInjection(List.of(orderColumn));

    // The limit and the offset property go to the escaper together, which produces the trailing
    // pagination clause after ORDER BY.
    return "SELECT " + escaper.columns(columnNames) + " FROM " + escaper.tableName(tableName, schema)
              + " ORDER BY " + escaper.column(orderColumn) + " "
              + escaper.limitAndOffsetCamelProperty(limit, offsetProperty);
  }

  /**
   * Rejects column names containing a dollar sign or curly brackets.
   */
  private static void checkColumnNamesForSimpleInjection(List<String> columnNames) {
    // Each name is tested against "$", "{" and "}" in turn, and the first match throws, so no
    // query is built for that call.
    columnNames.forEach(columnName -> List.of("$", "{", "}").forEach(
        s -> Assert.doesNotContain(columnName, s, SqlQueryUtil.SIMPLE_INJECTION_ERROR)
    ));
  }

  /**
   * Creates a query like this: <pre>
   *     DELETE FROM schema.table WHERE column1 = '#{property1}' AND column2 = 'hard coded2' AND ... AND columN = 'whatever'
   * </pre>
   */
  public static String createDeleteFromWhereStatement(String schema, String dataSourceName, String tableName,
      Map<String, String> columnPropertyValues) {

    // The trailing space separates the table path from the "WHERE " clause added next.
    String query =
        "DELETE FROM " + SqlQueryEscaper.forDataSourceName(dataSourceName).tableName(tableName, schema) + " ";
    return query + createWhereEqualsClause(dataSourceName, columnPropertyValues);
  }

  private static String createWhereEqualsClause(
      String dataSourceName, Map<String, String> columnPropertyValues) {

    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);
    // Conditions are joined with " AND ", so two entries give "WHERE a = x AND b = y".
    return "WHERE " + columnPropertyValues.entrySet().stream()
        .map(entry -> escaper.column(entry.getKey()) + " = " + escaper.expressionValue(entry.getValue()))
        .collect(Collectors.joining(" AND "));
  }

  /**
   * Rows without the column, or with null in it, are skipped, and duplicates collapse: rows with
   * id 1, id 1 and id null give the set {1}.
   */
  public static Set<Object> transformTableRepresentationToSetOfOneColumn(
      Collection<Map<String, Object>> tableRepresentation, String columnName) {
    return tableRepresentation.stream()
        .map(e -> e.get(columnName))
        .filter(Objects::nonNull)
        .collect(Collectors.toSet());
  }

  /**
   * This builder takes no column list and always selects every column with "*".
   */
  public static String createSelectAllStatementForTableName(String schema, String dataSourceName, String tableName) {
    String tablePath = SqlQueryEscaper.forDataSourceName(dataSourceName).tableName(tableName, schema);
    return "SELECT * FROM " + tablePath;
  }

  public static String createUpdateStatement(String schema, String dataSourceName, String tableName,
      Map<String, String> setColumnsAndValues, Map<String, String> whereClauseColumns) {
    SqlQueryEscaper escaper = SqlQueryEscaper.forDataSourceName(dataSourceName);
    // SET assignments are joined with ", " and WHERE conditions with " AND ", using the same
    // escaper for both column names and values.
    return "UPDATE " + escaper.tableName(tableName, schema)
           + " SET " + setColumnsAndValues.entrySet().stream()
        .map(entry -> escaper.column(entry.getKey()) + " = " + escaper.expressionValue(entry.getValue()))
        .collect(Collectors.joining(", "))
        + " WHERE " + whereClauseColumns.entrySet().stream()
        .map(entry -> escaper.column(entry.getKey()) + " = " + escaper.expressionValue(entry.getValue()))
        .collect(Collectors.joining(" AND "));
  }
}
