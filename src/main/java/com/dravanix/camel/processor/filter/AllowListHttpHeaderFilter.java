/*
 * Restricts which headers pass between Camel messages and HTTP to a case-insensitive allow list,
 * applied after the inherited default header rules. The public constructors filter both
 * directions, while forCamelHeadersOnly leaves incoming external headers to the inherited rules
 * alone.
 */
package com.dravanix.camel.processor.filter;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.Exchange;
import org.apache.camel.http.base.HttpHeaderFilterStrategy;

public class AllowListHttpHeaderFilter extends HttpHeaderFilterStrategy {
    private final Set<String> allowedHeaders;
    private final boolean filterExternalHeaders;

    public AllowListHttpHeaderFilter(String... headers) {
        this(new HashSet<>(Arrays.asList(headers)));
    }

    public AllowListHttpHeaderFilter(Set<String> headerSet) {
        this(headerSet, true);
    }

    private AllowListHttpHeaderFilter(Set<String> headerSet, boolean filterExternalHeaders) {
        // Names are lower-cased once here and lookups lower-case too, so "Content-Type" and
        // "content-type" hit the same entry, and duplicates collapse in the set.
        this.allowedHeaders = headerSet.stream().map(String::toLowerCase).collect(Collectors.toSet());
        this.filterExternalHeaders = filterExternalHeaders;
    }

    public static AllowListHttpHeaderFilter forCamelHeadersOnly(String... headers) {
        return new AllowListHttpHeaderFilter(new HashSet<>(Arrays.asList(headers)), false);
    }

    @Override
    public boolean applyFilterToCamelHeaders(String headerName, Object headerValue, Exchange exchange) {
        if (super.applyFilterToCamelHeaders(headerName, headerValue, exchange)) {
            return true;
        }
        // Returning true drops the header, so an allowed name such as "X-Id" returns false and is
        // sent.
        return !allowedHeaders.contains(headerName.toLowerCase());
    }

    @Override
    public boolean applyFilterToExternalHeaders(String headerName, Object headerValue, Exchange exchange) {
        if (super.applyFilterToExternalHeaders(headerName, headerValue, exchange)) {
            return true;
        }
        // With filterExternalHeaders false this is always false, so only the inherited rules can
        // drop an incoming header.
        return filterExternalHeaders && !allowedHeaders.contains(headerName.toLowerCase());
    }
}
