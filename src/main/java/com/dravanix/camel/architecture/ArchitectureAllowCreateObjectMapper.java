/*
 * Marks code that is allowed to create its own Jackson ObjectMapper instead of using the shared
 * mappers, for example a private copy of a shared mapper. The justification explains why the
 * exception is harmless; architecture checks read it from the class files.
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
public @interface ArchitectureAllowCreateObjectMapper {

    /**
     * Why creating an ObjectMapper is acceptable at this place.
     */
    String justification();
}
