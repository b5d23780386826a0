/*
 * Lombok builder form of a user group.
 */
package com.dravanix.sdk.user.model.dto;

import com.dravanix.sdk.user.model.UserGroupRole;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.Singular;

/**
 * @see com.dravanix.sdk.user.model.DRAVANIXUserGroup
 *
 * User group object.
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class UserGroupDTO {
    private String name;
    private String description;
    /**
     * The builder gains role for single adds and roles for whole collections, building an
     * unmodifiable set.
     */
    @Singular
    private Set<UserGroupRole> roles;
    /**
     * Without Builder.Default, build() would yield 0 here instead of 30.
     */
    @Builder.Default
    private int groupType = 30;
}
