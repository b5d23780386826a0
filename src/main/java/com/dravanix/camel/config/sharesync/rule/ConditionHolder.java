/*
 * Holds a rule condition as two fact strings joined by an operation string.
 */
package com.dravanix.camel.config.sharesync.rule;

import lombok.Data;

@Data
public class ConditionHolder {

    private String fact1;
    private String operation;
    private String fact2;

}
