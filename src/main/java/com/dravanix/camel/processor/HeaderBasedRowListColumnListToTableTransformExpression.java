/*
 * Header-driven table conversion. The first row is the header, and the key column is found by its
 * header name. Every later row becomes a map from header name to cell value, with the key column
 * left out, stored in the table under the row's key text. Rows without a key are skipped, and
 * cells beyond the header's width are logged and dropped.
 */
package com.dravanix.camel.processor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nonnull;

import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;

@Slf4j
public abstract class HeaderBasedRowListColumnListToTableTransformExpression extends BaseRowListColumnListToTableTransformExpression<String> {

    /**
     * Must return the exact header text of the key column for this exchange; it is looked up again
     * on every evaluation.
     */
    @Nonnull
    public abstract String getKeyColumn(Exchange exchange);

    @Override
    protected MultiKeyTable<String, String, Object> processTableLists(Exchange exchange, List<List<?>> tableList) {
        MultiKeyTable<String, String, Object> mappingTable = new MultiKeyTable<>();

        String keyColumn = getKeyColumn(exchange);
        Iterator<List<?>> rowIterator = tableList.iterator();
        List<?> headerRow = rowIterator.next();
        // Throws IllegalArgumentException when no header cell matches, so the whole conversion
        // fails rather than producing an empty table.
        Integer columnIndexOfKey = findHeaderColumnIndex(keyColumn, headerRow);

        resolveRows(mappingTable, rowIterator, headerRow, columnIndexOfKey);

        log.debug("Created mapping table using ID column: \"{}\"\n{}", keyColumn, mappingTable);

        return mappingTable;
    }

    /**
     * indexOf compares with equals, so the header cell must be a String equal to the name; a
     * numeric header 5 does not match "5". The first matching column wins.
     */
    private Integer findHeaderColumnIndex(String keyColumn, List<?> headerRow) {
        int idHeaderIndex = headerRow.indexOf(keyColumn);
        if (idHeaderIndex < 0)
            throw new IllegalArgumentException("Could not find column with key name \"" + keyColumn + "\", which is used as the key column");

        log.debug("Found column index {} for keys from identifier \"{}\"", idHeaderIndex, keyColumn);

        return idHeaderIndex;
    }

    /**
     * Each keyed row is added with put, so repeated keys give several maps under one row key, but
     * identical maps under the same key collapse into one.
     */
    private void resolveRows(MultiKeyTable<String, String, Object> mappingTable, Iterator<List<?>> rowIterator,
                             List<?> headerRow, Integer columnIndexOfKey) {
        processRows(rowIterator, (currentRow, currentRowString) -> {
            Optional<String> rowIdOpt = getKeyValueForRow(currentRow, currentRowString, columnIndexOfKey, false);
            if (rowIdOpt.isEmpty())
                return; // "continue"

            Map<String, Object> mappingRow = buildNewRow(headerRow, columnIndexOfKey, currentRow);
            mappingTable.put(rowIdOpt.get(), mappingRow);
        });
    }

    /**
     * Example: header [id, name, city], key index 0, row [7, Bob, Rome, x] gives {name=Bob,
     * city=Rome}, with x logged and dropped. Rows shorter than the header just give fewer entries.
     */
    private Map<String, Object> buildNewRow(List<?> headerRow, Integer columnIndexOfKey, List<?> currentRow) {
        Map<String, Object> mappingRow = new HashMap<>();
        for (int columnIndex = 0; columnIndex < currentRow.size(); columnIndex++) {
            Object currentRowValue = currentRow.get(columnIndex);

            if (columnIndex == columnIndexOfKey)
                continue;

            if (columnIndex >= headerRow.size()) {
                log.warn("Value \"{}\" in row {{}} is outside the expected table (taking the header row as a reference) and will thus be ignored",
                        currentRowValue, getCurrentRowAsString(currentRow));
            } else
                mappingRow.put(headerRow.get(columnIndex).toString(), currentRowValue);
        }
        return mappingRow;
    }

}
