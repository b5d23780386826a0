package com.dravanix.camel.config;

import com.dravanix.camel.config.verification.AssertConfiguration;

/**
 * Objects whose configuration has to be validated before use
 */
@FunctionalInterface
public interface ValidatingConfigurationObject {

    /**
     * Validate the configuration object and prepare it for use in a route
     *
     * @param assertConfiguration The configuration used to build an assert
     *         object, that can be used to assert parameters
     */
    void prepareAndValidate(AssertConfiguration assertConfiguration);
}
