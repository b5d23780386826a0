/*
 * Index-driven table conversion with no header row: every row is data. The caller gives the key
 * column as a one-based number, which is converted to zero-based for lookups. Each row becomes a
 * map from one-based column number to cell value, without the key column, stored under the row's
 * key text.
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
public abstract class IndexBasedRowListColumnListToTableTransformExpression extends BaseRowListColumnListToTableTransformExpression<Integer> {

    /**
     * The index of the key column, starting from 1
     *
     * @param exchange the exchange. since this is a camel expression, we sometimes need some context from the current message or exchange
     * @return the key column index (one based)
     */
    @Nonnull
    public abstract Integer getUserKeyColumnIndex(Exchange exchange);

    @Override
    protected MultiKeyTable<String, Integer, Object> processTableLists(Exchange exchange, List<List<?>> tableList) {
        MultiKeyTable<String, Integer, Object> mappingTable = new MultiKeyTable<>();

        Integer userKeyColumnIndex = getUserKeyColumnIndex(exchange);
        // Example: user index 2 becomes 1, the second cell of each row.
        Integer zeroBasedColumnKeyIndex = userKeyColumnIndex - 1;
        Iterator<List<?>> rowIterator = tableList.iterator();
        resolveRows(mappingTable, rowIterator, zeroBasedColumnKeyIndex);

        log.debug("Created mapping table using ID column index: {}\n{}", userKeyColumnIndex, mappingTable);

        return mappingTable;
    }

    /**
     * Passes oneBasedIndex as true so warnings show the same column number the user configured.
     */
    private void resolveRows(MultiKeyTable<String, Integer, Object> mappingTable, Iterator<List<?>> rowIterator, Integer zeroBasedColumnKeyIndex) {
        processRows(rowIterator, (currentRow, currentRowString) -> {
            Optional<String> rowIdOpt = getKeyValueForRow(currentRow, currentRowString, zeroBasedColumnKeyIndex, true);
            if (rowIdOpt.isEmpty())
                return; // "continue"

            Map<Integer, Object> mappingRow = buildNewRow(zeroBasedColumnKeyIndex, currentRow);
            mappingTable.put(rowIdOpt.get(), mappingRow);
        });
    }

    /**
     * Example: zero-based key index 1 and row [a, K, c] give key "K" and the map {1=a, 3=c}, so
     * the numbering still matches the original columns.
     */
    private Map<Integer, Object> buildNewRow(Integer zeroBasedColumnKeyIndex, List<?> currentRow) {
        Map<Integer, Object> mappingRow = new HashMap<>();
        for (int currentIndex = 0; currentIndex < currentRow.size(); currentIndex++) {
            if (currentIndex == zeroBasedColumnKeyIndex)
                continue; // skip column with the key entries

            // put a one-based column index into the mapping table, one-based for more readable config expressions
            mappingRow.put(currentIndex + 1, currentRow.get(currentIndex));
        }
        return mappingRow;
    }

}
