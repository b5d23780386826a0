/*
 * Plain data holder for a rule action's two connection strings, with Lombok-generated accessors.
 */
package com.dravanix.camel.config.sharesync.rule;

import lombok.Data;

@Data
public class ActionHolder {

    private String connection1;
    private String connection2;

}
