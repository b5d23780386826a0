/*
 * Groups one rule's priority, target, when-states, condition and action; Lombok generates the
 * accessors, equals and hashCode.
 */
package com.dravanix.camel.config.sharesync.rule;

import lombok.Data;

@Data
public class RuleHolder {

    private Integer priority;
    private String appliesTo;
    private WhenHolder when;
    private ConditionHolder condition;
    private ActionHolder action;

}
