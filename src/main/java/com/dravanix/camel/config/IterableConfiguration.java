/*
 * Gives configurations a key that tells entries apart; the key is left out of JSON serialization.
 */
package com.dravanix.camel.config;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface IterableConfiguration {

    @JsonIgnore
    String getUniqueIdentifiable();

}
