package com.dravanix.camel.config.component.mapping;

/**
 * Record to hold a single parameter mapping for a given column index.
 */
public record IndexedParameterMapping(int lookup, String target)
{
}
