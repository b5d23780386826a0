/*
 * Carries a user's enabled flag, which Jackson names dravanixUserState as root when root wrapping is
 * on.
 */
package com.dravanix.sdk.user.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;

@Data
@JsonRootName(UserState.STATE_JSON_OBJECT_NAME)
public class UserState {
    public static final String STATE_JSON_OBJECT_NAME = "dravanixUserState";
    public static final String ENABLED_PROPERTY = "enabled";

    @JsonProperty(ENABLED_PROPERTY)
    private boolean enabled;

    /**
     * Unboxes the Boolean, so a null argument throws NullPointerException.
     */
    public UserState(@JsonProperty(ENABLED_PROPERTY) Boolean enabled) {
        this.enabled = enabled;
    }

}
