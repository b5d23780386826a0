/*
 * Mutable user group holding name, description, role set and group type, with Lombok-generated
 * accessors and constructors.
 */
package com.dravanix.sdk.user.model;

import java.util.HashSet;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class DRAVANIXUserGroup {
    private String name;
    private String description;
    private Set<UserGroupRole> roles = new HashSet<>();
    private int groupType = 30;

    /**
     * Leaves groupType at 30 and stores the given roles set itself, not a copy.
     */
    public DRAVANIXUserGroup(final String name, final String description, final Set<UserGroupRole> roles){
        this.name = name;
        this.description = description;
        this.roles = roles;
    }
}
