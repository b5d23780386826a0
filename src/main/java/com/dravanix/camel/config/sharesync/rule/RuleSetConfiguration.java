/*
 * A named list of rules, exposed as one item of an iterable configuration.
 */
package com.dravanix.camel.config.sharesync.rule;

import com.dravanix.camel.config.IterableConfiguration;

import java.util.Collections;
import java.util.List;

import lombok.Data;

@Data
public class RuleSetConfiguration implements IterableConfiguration {

    private String name;
    private List<RuleHolder> rules;

    @Override
    public String getUniqueIdentifiable() {
        // Prefixes the name with an arrow, so a null name gives "-> null".
        return "-> " + name;
    }

    public void setRules(List<RuleHolder> rules) {
        // Stores a read-only view rather than a copy: later changes to the caller's list still
        // show through, and a null argument throws NullPointerException.
        this.rules = Collections.unmodifiableList(rules);
    }
}
