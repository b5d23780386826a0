/*
 * Marks code that is allowed to change the configuration of a Jackson ObjectMapper, for example by
 * registering a module. The justification explains why this does not affect the shared mappers;
 * architecture checks read it from the class files.
 */
package com.dravanix.camel.architecture;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.FIELD})
public @interface ArchitectureAllowMutateObjectMapper {

    /**
     * Why changing the ObjectMapper is acceptable at this place.
     */
    String justification();
}
