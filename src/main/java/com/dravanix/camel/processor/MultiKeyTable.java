/*
 * Stores table rows as column-value maps in a Guava HashMultimap keyed by row key, so one row key
 * can hold several distinct maps. Queries scan those maps: column and containsColumn look across
 * all rows, while get and remove cover every map under one row key. update works only on rows with
 * at most one map, creating an empty one when needed. size counts stored maps, not distinct row
 * keys.
 */
package com.dravanix.camel.processor;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.HashMultiset;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multiset;
import com.google.common.collect.Table;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * A simple data structure that represents values in an excel-like table, accessible by a row and column key. <br/>
 * <br/>
 * More specifically, one adds a row to the table, which represents an object, and is a an entry in the mapping table.
 * Optionally, this row contains column values, that say something about the object/row.
 * <br/>
 * The actual value can be queried using both keys. Any number of entries can be returned, if they exist in a
 * specific row.
 *
 * @param <R> row key
 * @param <C> column key
 * @param <V> value type
 */
@ToString
@EqualsAndHashCode
public class MultiKeyTable<R, C, V> {

    /**
     * Within a HashMultimap the maps under each key form a set, so adding an equal map again for
     * the same key changes nothing.
     */
    private final Multimap<R, Map<C, V>> internalTable = HashMultimap.create();

    public void clear() {
        internalTable.clear();
    }

    /**
     * Builds a new multimap from row key to every value stored under this column in any of that
     * row's maps. A null column key gives an empty result; for example, rows a={x=1} and b={x=2,
     * y=3} with column x give {a=[1], b=[2]}.
     */
    public Multimap<R, V> column(@Nullable C columnKey) {
        HashMultimap<R, V> result = HashMultimap.create();
        if (columnKey != null) {
            for (Map.Entry<R, Map<C, V>> row : internalTable.entries()) {
                row.getValue()
                        .entrySet()
                        .stream()
                        .filter(columnKeyValue -> columnKey.equals(columnKeyValue.getKey()))
                        .forEach(columnKeyValue -> result.put(row.getKey(), columnKeyValue.getValue()));
            }
        }
        return result;
    }

    /**
     * True as soon as any stored map, in any row, holds the column key.
     */
    public boolean containsColumn(@Nullable C columnKey) {
        return internalTable.values()
                .stream()
                .anyMatch(map -> map.containsKey(columnKey));
    }

    public boolean containsRow(@Nullable R rowKey) {
        return internalTable.containsKey(rowKey);
    }

    public boolean containsValue(@Nullable V value) {
        return internalTable.values()
                .stream()
                .anyMatch(map -> map.containsValue(value));
    }

    /**
     * Retrieves the <code>V</code> value from the table, using the <code>R</code> row key and the <code>C</code> column key.
     *
     * @param rowKey    row key
     * @param columnKey column key
     * @return All entries in the table, or an empty collection, if the values does not exist in this table.
     */
    public Collection<V> get(@Nullable R rowKey, @Nullable C columnKey) {
        // A missing row gives an empty set. Maps without the column are filtered out, and equal
        // values from several maps collapse into one entry.
        return internalTable.get(rowKey)
                .stream()
                .map(map -> map.get(columnKey))
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());
    }

    public boolean isEmpty() {
        return internalTable.isEmpty();
    }

    /**
     * Adds an entry for a row, with optional column values in the given <code>columns</code> parameter, to this table.
     *
     * @param rowKey  a key that identifies a row in the table
     * @param columns any optional column values for the entry
     */
    public void put(@Nullable R rowKey, @Nullable Map<C, V> columns) {
        // Adds another map under the row key rather than replacing the maps already there.
        internalTable.put(rowKey, columns);
    }

    /**
     * Adds all row-column-value entries in the given table to this table. If this table already contains any
     * row-column-value entry, the behaviour is the same as in the
     * {@link MultiKeyTable#put(Object, Map)} method.
     *
     * @param moreTable the table whose entries are added
     */
    public void putAll(Table<? extends R, ? extends C, ? extends V> moreTable) {
        // Each row of the Guava table is copied into its own HashMap, so later changes to the
        // source table do not reach this one.
        moreTable.rowMap().forEach((rowKey, values) -> internalTable.put(rowKey, new HashMap<>(values)));
    }

    @Nullable
    public Collection<V> remove(@Nullable R rowKey, @Nullable C columnKey) {
        // Removes the column from every map under the row. The returned list has one element per
        // map, null where the map lacked the column, and is empty when the row is absent.
        return internalTable.removeAll(rowKey)
                .stream()
                .map(map -> {
                    try {
                        return map.remove(columnKey);
                    } finally {
                        internalTable.put(rowKey, map);
                    }
                })
                .collect(Collectors.toList());
    }

    /**
     * Returns the multimap's collection for the key, which is empty rather than null when the row
     * is absent.
     */
    public Collection<Map<C, V>> row(R rowKey) {
        return internalTable.get(rowKey);
    }

    public Set<R> rowKeySet() {
        return internalTable.keySet();
    }

    /**
     * Counts stored row maps: two maps under a and one under b give 3.
     */
    public int size() {
        return internalTable.size();
    }

    @Nullable
    public V update(@Nullable R outerKey, @Nullable C innerKey, @Nullable V value) {
        if (!containsRow(outerKey))
            internalTable.put(outerKey, new HashMap<>());
        Collection<Map<C, V>> row = row(outerKey);
        // Rows holding more than one map are rejected because it is not clear which map the value
        // belongs to.
        if (row.size() > 1)
            throw new UnsupportedOperationException("Updating in a table with more than one row matching the row key \"" + outerKey + "\" is not allowed");

        if (innerKey == null || value == null)
            return null;
        Map<C, V> map = row.iterator().next();
        internalTable.remove(outerKey, map);
        try {
            return map.put(innerKey, value);
        } finally {
            internalTable.put(outerKey, map);
        }
    }

    /**
     * Collects every stored value from every map into a multiset, keeping duplicates: maps {x=1}
     * and {y=1} give 1 twice.
     */
    public Multiset<V> values() {
        HashMultiset<V> values = HashMultiset.create();
        if (!internalTable.isEmpty()) {
            internalTable.values().stream()
                    .filter(map -> !map.isEmpty())
                    .forEach(map -> values.addAll(map.values()));
        }
        return values;
    }

}
