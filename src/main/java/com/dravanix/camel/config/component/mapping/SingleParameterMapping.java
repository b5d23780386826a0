package com.dravanix.camel.config.component.mapping;

/**
 * Record to hold a single parameter mapping
 */
public record SingleParameterMapping(String lookup, String target)
{
}
