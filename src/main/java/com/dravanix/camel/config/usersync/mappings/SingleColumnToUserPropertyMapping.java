/*
 * Maps one source column name to one target user property name; Lombok generates constructors,
 * accessors, equality and toString.
 */
package com.dravanix.camel.config.usersync.mappings;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class SingleColumnToUserPropertyMapping {
    private String column;
    private String target;
}
