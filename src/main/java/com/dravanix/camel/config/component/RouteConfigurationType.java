/*
 * Marks a route component configuration class with its preferred name and optional alternative
 * names. Runtime retention lets code read these names reflectively from the class.
 */
package com.dravanix.camel.config.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface RouteConfigurationType {

    /**
     * The main/preferred name of the route component.
     * @return The name of this configuration type
     */
    String name();

    /**
     *
     * @return All other alternative names of the route component
     */
    String[] alternativeNames() default {};
}
