/*
 * Holds a MISSING or EXISTS state for each of a rule's two connections.
 */
package com.dravanix.camel.config.sharesync.rule;

import lombok.Data;

@Data
public class WhenHolder {

    public enum Type {
        MISSING, EXISTS
    }

    private Type connection1;
    private Type connection2;

}
