/*
 * Request body for changing a user's password, written by Jackson as userUuid then password under
 * a command root. The two-argument creator constructor is the only constructor.
 */
package com.dravanix.sdk.user.model.command;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonRootName;

import lombok.Data;
import lombok.ToString;

@Data
@JsonRootName(ChangePasswordCommand.COMMAND_JSON_OBJECT_NAME)
@JsonPropertyOrder({ChangePasswordCommand.USER_UUID_PROPERTY,ChangePasswordCommand.PASSWORD_UUID_PROPERTY})
public class ChangePasswordCommand {
    public static final String COMMAND_JSON_OBJECT_NAME = "command";
    public static final String USER_UUID_PROPERTY = "userUuid";
    public static final String PASSWORD_UUID_PROPERTY = "password";

    @JsonProperty(USER_UUID_PROPERTY)
    private String userUuid;
    // The constant name says UUID, but its JSON key is password; the value is left out of the
    // Lombok toString output.
    @JsonProperty(PASSWORD_UUID_PROPERTY)
    @ToString.Exclude
    private String password;

    public ChangePasswordCommand(@JsonProperty(USER_UUID_PROPERTY) String userUuid, @JsonProperty(PASSWORD_UUID_PROPERTY) String password) {
        this.userUuid = userUuid;
        this.password = password;
    }

}
