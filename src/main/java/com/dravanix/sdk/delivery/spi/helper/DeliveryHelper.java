/*
 * Filters string collections, dropping null entries and the literal text null.
 */
package com.dravanix.sdk.delivery.spi.helper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class DeliveryHelper {

    /**
     * Takes a Collection of Strings and returns only those which are not null and not
     * representing the String "null" in a list.
     * 
     * @param input
     *            Collection of Strings
     * @return a list
     */
    public static List<String> filterNullStrings(final Collection<String> input) {
        // Null input yields an empty ArrayList instead of throwing. The comparison is
        // case-sensitive and order is kept, so [a, null, "null", NULL] becomes [a, NULL]. Only the
        // null branch is guaranteed to be mutable, because Collectors.toList promises no list
        // type.
        return input == null ? new ArrayList<>()
                        : input.stream().filter(result -> result != null && !"null".equals(result))
                                        .collect(Collectors.toList());
    }

    private DeliveryHelper() {}
}
