/*
 * Turns a Camel message body holding a list of rows into a MultiKeyTable. evaluate normalises the
 * body to a list of lists, adding a header row taken from map keys when rows are maps, and hands
 * the result to processTableLists, which subclasses implement. Subclasses walk the rows with
 * processRows and resolve each row's key with getKeyValueForRow. Rows with no usable key are
 * skipped, with a warning unless the static configuration suppresses it.
 */
package com.dravanix.camel.processor;

import com.dravanix.camel.config.StaticConfigurationHolder;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.commons.collections4.CollectionUtils;

/**
 * Transforms an Excel-like <code>List&lt;List&lt;?&gt;&gt;</code> into a <code>MultiKeyTable</code>, where each row
 * is one "entry" in the table, with the columns being the values. Rows given as maps get a header row built from the
 * keys of the first map.
 *
 * @param <C> type of the identifier after "transforming" the base Excel table into the internal, row x value representation in a MultiKeyTable.
 */
@Slf4j
@NoArgsConstructor
public abstract class BaseRowListColumnListToTableTransformExpression<C> implements Expression {

    /**
     * Entry point for Camel. A null or empty body yields an empty table; any other body is
     * normalised and then converted by the subclass.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T evaluate(Exchange exchange, Class<T> type) {

        if (!MultiKeyTable.class.isAssignableFrom(type) && !Object.class.isAssignableFrom(type))
            throw new IllegalArgumentException("This expression can only create MultiKeyTables, but the requested type is: " + type);

        List<?> rowList = exchange.getMessage().getBody(List.class);
        // Returning here guarantees that later steps always see at least one row, so reading the
        // first row or header never hits an empty list.
        if (rowList == null || rowList.isEmpty())
            return (T) new MultiKeyTable<String, C, Object>();

        List<List<?>> rows = convertToTableLists(rowList);

        return (T) processTableLists(exchange, rows);

    }

    /**
     * Chooses the conversion by the class of the first element only. A list of maps becomes header
     * plus value rows, a list of lists is passed through unchanged, and anything else throws
     * IllegalArgumentException.
     */
    @SuppressWarnings("unchecked")
    protected List<List<?>> convertToTableLists(List<?> rowList) {
        Class<?> elementclass = rowList.get(0).getClass();
        List<List<?>> rows;
        if (Map.class.isAssignableFrom(elementclass)) {
            rows = convertMapsInListToListsInListWithHeaderRow((List<Map<String, ?>>) rowList);
        } else if (List.class.isAssignableFrom(elementclass)) {
            rows = (List<List<?>>) rowList;
        } else {
            throw new IllegalArgumentException("Unknown class for rows in table: " + elementclass);
        }
        return rows;
    }

    /**
     * The header comes from the first map's key order, and each map contributes its values in its
     * own iteration order. For example, [{a=1,b=2},{a=3,b=4}] becomes [[a,b],[1,2],[3,4]].
     */
    private List<List<?>> convertMapsInListToListsInListWithHeaderRow(List<Map<String, ?>> rowList) {
        List<List<?>> rows = new ArrayList<>();
        rows.add(Lists.newArrayList(rowList.get(0).keySet()));
        List<? extends List<?>> collect = rowList.stream().map(Map::values).map(ArrayList::new).toList();
        rows.addAll(collect);
        return rows;
    }

    /**
     * Transforms the given raw table (as a list of lists of objects), into a MultiKeyTable.
     *
     * @param exchange the exchange. since this is a camel expression, we sometimes need some context from the current message or exchange
     * @param tableList the list of lists of objects, which were obtained from the first message body
     * @return the created MultiKeyTable
     */
    protected abstract MultiKeyTable<String, C, Object> processTableLists(Exchange exchange, List<List<?>> tableList);

    /**
     * Consumes the remaining rows of the iterator in order. The caller may already have taken a
     * header row from it. Each row is formatted once and that text is passed to the processor
     * along with the row.
     */
    protected void processRows(Iterator<List<?>> rowIterator, RowProcessor processor) {
        while (rowIterator.hasNext()) {
            List<?> currentRow = rowIterator.next();

            // isEmpty is true for both null and empty rows, so neither reaches the processor.
            if (CollectionUtils.isEmpty(currentRow)) {
                log.debug("The current row to resolve is empty. It seems like an empty row was loaded from an Excel file, " +
                        "which can happen sometimes.");
                continue;
            }

            String currentRowAsString = getCurrentRowAsString(currentRow);
            log.debug("Starting to resolve row {{}}", currentRowAsString);

            processor.process(currentRow, currentRowAsString);
        }
    }

    /**
     * Returns the key cell as text, or empty when the index is past the row's end or the cell is
     * null. oneBasedIndex changes only the number shown in the warning: index 4 on a three-cell
     * row is logged as 5 when it is true.
     */
    protected Optional<String> getKeyValueForRow(List<?> currentRow, String currentRowString, int keyColumnIndex, boolean oneBasedIndex) {

        if (keyColumnIndex >= currentRow.size()) {
            if (showKeyColumnNullWarning()) {
                // Callers may pass null for the row text, in which case it is formatted here only
                // when a warning is actually logged.
                String rowText = currentRowString != null ? currentRowString : getCurrentRowAsString(currentRow);
                log.warn("The key column index {} is outside the bounds of the current row: {{}}", oneBasedIndex ? keyColumnIndex + 1 : keyColumnIndex, rowText);
            }
            return Optional.empty();
        }


        Object rowIdObject = currentRow.get(keyColumnIndex);

        if (rowIdObject == null) {
            if (showKeyColumnNullWarning()) {
                String rowText = currentRowString != null ? currentRowString : getCurrentRowAsString(currentRow);
                log.warn("The value in the key column for the following row was 'null'. Make sure that " +
                        "all values in the key column are set. It will be ignored for further processing. {{}}", rowText);
            }
            return Optional.empty();
        }

        // The key is the cell's toString, so a numeric cell 7 and a text cell "7" give the same
        // row key.
        String rowId = rowIdObject.toString();
        log.debug("Resolving row {{}} using key \"{}\"", currentRowString, rowId);
        return Optional.of(rowId);
    }

    /**
     * Joins cells with a comma and a space, printing nulls literally; for example, [1, null, x]
     * becomes "1, null, x".
     */
    protected String getCurrentRowAsString(List<?> currentRow) {
        // TODO this will also log the key column value, which is rather redundant. How?
        return Joiner.on(", ")
                .useForNull("null")
                .join(currentRow);
    }

    /**
     * Warnings are shown unless a configuration instance exists and its suppress flag is
     * explicitly true. A missing instance or a null flag both mean the warning is shown.
     */
    private boolean showKeyColumnNullWarning() {
        return StaticConfigurationHolder.getInstance() == null || StaticConfigurationHolder.getInstance().getSuppressKeyColumnNullWarning() == null || !StaticConfigurationHolder.getInstance().getSuppressKeyColumnNullWarning();
    }

    /**
     * Per-row callback used by processRows; it receives the non-empty row and its preformatted
     * text.
     */
    @FunctionalInterface
    protected interface RowProcessor {

        void process(List<?> currentRow, String currentRowString);

    }

}
